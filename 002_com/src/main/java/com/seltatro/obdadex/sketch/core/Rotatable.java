/*
 * Lets an object take a rotation angle in degrees.
 */
package com.seltatro.obdadex.sketch.core;

public interface Rotatable 
{
	public void setAngle(double angleInDegrees);
}
