/*
 * Contract for a holder of a diagram that can be told to switch to a new integer zoom level.
 */
package com.seltatro.obdadex.sketch.interfaces;

public interface IDiagramContainer
{

	void doZoom(final int newZoom);
}
