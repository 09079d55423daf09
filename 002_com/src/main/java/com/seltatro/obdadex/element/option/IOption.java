/*
 * Common contract for the options: an Identifiable that also supplies a display label.
 */
package com.seltatro.obdadex.element.option;

import com.seltatro.coreclasses.interfaces.Identifiable;

public interface IOption extends Identifiable {
	static public String HD_VALUE = "Value";

	static public String HD_LABEL = "Label";

	public String getLabel();

}
