package com.seltatro.coreclasses.interfaces;

/**
 * A view whose content is worked out again on request.
 */
public interface IRecalcable
{
	void recalculate();
}
