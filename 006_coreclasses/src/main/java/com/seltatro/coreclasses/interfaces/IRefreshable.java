package com.seltatro.coreclasses.interfaces;

/**
 * A view that can be refreshed from its data; the same contract as the model's IRefreshable.
 */
public interface IRefreshable
	extends com.seltatro.obdadex.element.ui.IRefreshable
{
}
