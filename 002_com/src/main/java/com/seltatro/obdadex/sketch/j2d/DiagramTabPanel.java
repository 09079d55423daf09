/*
 * Deprecated class with no fields or methods.
 */
package com.seltatro.obdadex.sketch.j2d;

@Deprecated
public final class DiagramTabPanel
{
}
