/*
 * Deprecated type with no members; J2dRenderer.renderShapes still tests list elements against it.
 */
package com.seltatro.obdadex.sketch.j2d;

@Deprecated
public class ThickLine {
}
