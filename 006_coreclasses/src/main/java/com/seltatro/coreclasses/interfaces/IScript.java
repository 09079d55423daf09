/*
 * Combines IStep with IOrderedMap and reports whether it has sub-steps.
 */
package com.seltatro.coreclasses.interfaces;

public interface IScript
	extends IStep, IOrderedMap
{

	/** @return boolean */
	boolean hasSubSteps();
}
