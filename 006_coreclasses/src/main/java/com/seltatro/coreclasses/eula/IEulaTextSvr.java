package com.seltatro.coreclasses.eula;

/**
 * Serves the title and the HTML text of the licence agreement.
 */
public interface IEulaTextSvr {
	String getEulaTitle();
	String getEulaHtml();
}
