/*
 * Supplies the blue highlight palette as one shared IColorScheme, the default scheme of
 * FkGlyphHilighter; colors A, B and C map to Colors' BlueHiLightB, C and D, and D repeats C's
 * color.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.ui.Color;

public class BlueColorScheme implements IColorScheme {

    private static final IColorScheme instance = new BlueColorScheme();
    
    public static IColorScheme getInstance() {
        return instance;
    }
    
    @Override
    public Color getColorA() {
        return Colors.getBlueHiLightB();
    }

    @Override
    public Color getColorB() {
        return Colors.getBlueHiLightC();
    }

    @Override
    public Color getColorC() {
        return Colors.getBlueHiLightD();
    }
    
    @Override
    public Color getColorD() {
        return Colors.getBlueHiLightD();
    }
}
