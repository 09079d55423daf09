package com.seltatro.obdadex.db.script;

import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.option.OptionMgr;

/**
 * Builds the script step that changes an old object into a new one (JavaFX model;
 * the Swing model uses com.seltatro.coreclasses.script.IScriptBuilder).
 */
public interface IScriptBuilder
{
	/** @return whether the objects differ so that a step is needed */
	boolean needsUpdate(Identifiable oldObj, Identifiable newObj);

	/** @return the step: an add when oldObj is null, a remove when newObj is null */
	IStep getStep(Identifiable oldObj, Identifiable newObj);

	void setForEngOptMgr(OptionMgr forEngOptMgr);
}
