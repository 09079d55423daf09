package com.seltatro.coreclasses.interfaces;

/**
 * A panel that is asked whether its window may close; the same contract as the model's ICloseVerify.
 */
public interface ICloseVerify
	extends com.seltatro.obdadex.element.ui.ICloseVerify
{
}
