/*
 * Supplies four colors, A to D, for layered highlight strokes.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.obdadex.element.ui.Color;

@Deprecated
public interface IColorScheme {

    Color getColorA();

    Color getColorB();

    Color getColorC();

    Color getColorD();
}
