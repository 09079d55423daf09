/*
 * Supplies a green highlight palette through one shared instance, typed as GreenColorScheme so
 * callers get the concrete class; colors A to D map in order to four green color getters of
 * Colors.
 */
package com.seltatro.obdadex.diagram.hilight;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.ui.Color;

public class GreenColorScheme implements IColorScheme {

    private static final GreenColorScheme instance = new GreenColorScheme();
    
    public static GreenColorScheme getInstance() {
        return instance;
    }
    
    
    @Override
    public Color getColorA() {
        return Colors.getGreenLight();
    }

    @Override
    public Color getColorB() {
        return Colors.getGreenLighter();
    }
    
    @Override
    public Color getColorC() {
        return Colors.getGreenVeryLight();
    }
    
    @Override
    public Color getColorD() {
        return Colors.getGreenUltraLight();
    }
}
