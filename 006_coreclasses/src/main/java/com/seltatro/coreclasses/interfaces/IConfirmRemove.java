package com.seltatro.coreclasses.interfaces;

/**
 * An object that tells whether its remove is to be confirmed; the same contract as the model's IConfirmRemove.
 */
public interface IConfirmRemove
	extends com.seltatro.obdadex.element.ui.IConfirmRemove
{
}
