package com.seltatro.coreclasses.interfaces;

/**
 * Something with a name; the same contract as the model's INamed, so a named item serves both.
 */
public interface INamed
	extends com.seltatro.obdadex.element.naming.INamed
{
}
