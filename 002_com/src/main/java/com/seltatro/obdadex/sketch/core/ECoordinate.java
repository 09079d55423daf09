/*
 * Names the two axes, X and Y.
 */
package com.seltatro.obdadex.sketch.core;

public enum ECoordinate{
	X,
	Y;
}
