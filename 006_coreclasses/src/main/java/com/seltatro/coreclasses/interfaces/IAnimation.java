package com.seltatro.coreclasses.interfaces;

/**
 * A view that shows an animation while work runs; the same contract as the model's IAnimation.
 */
public interface IAnimation
	extends com.seltatro.obdadex.element.ui.IAnimation
{
}
