package com.seltatro.coreclasses.element;

/**
 * An object that can let go of memory it can rebuild; the same contract as the model's IMemoryReclaimable.
 */
public interface IMemoryReclaimable
	extends com.seltatro.obdadex.element.ui.IMemoryReclaimable
{
}
