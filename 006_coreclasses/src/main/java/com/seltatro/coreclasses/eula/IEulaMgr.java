package com.seltatro.coreclasses.eula;

/**
 * Keeps whether the licence agreement was accepted.
 */
public interface IEulaMgr {
	boolean getEulaAccepted();
	void setEulaAccepted(boolean eulaAccepted);
}
