package com.seltatro.coreclasses.script;

import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.option.IOptionMgr;

/**
 * Builds the script step that changes an old object into a new one.
 */
public interface IScriptBuilder
{
	/** @return whether the objects differ so that a step is needed */
	boolean needsUpdate(Identifiable oldObj, Identifiable newObj);

	/** @return the step, or null when nothing needs to change */
	IStep getStep(Identifiable oldObj, Identifiable newObj);

	void setForEngOptMgr(IOptionMgr forEngOptMgr);
}
