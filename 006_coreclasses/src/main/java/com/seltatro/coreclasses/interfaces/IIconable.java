package com.seltatro.coreclasses.interfaces;

/**
 * An item shown with the icon at its URL; the same contract as the model's IIconable.
 */
public interface IIconable
	extends com.seltatro.obdadex.element.ui.IIconable
{
}
