/*
 * Picks the x offset of header text inside a box, either centred on the box width or just right of
 * the left icon column. Each constant carries a display name, which toString returns.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.calc.IconGlyphSizeCalc;

public enum HeaderTextXCalc {

    CENTERED("Centered") {
        @Override
        public int getXPos(RenderConfig rc, int textWidth, int boxWidth) {
            // textWidth / 2 is integer division before widening, so an odd width loses half a
            // pixel. Example: text 51 in box 200 gives 100 - 25 = 75.
            double halfTextWidth = textWidth / 2;
            double boxMidX = 0.5 * boxWidth;
            double centeringX = boxMidX - halfTextWidth;
            return (int) centeringX;
        }
    },
    AFTER_LEFT_ICON("AfterLeftIcon") {
        @Override
        public int getXPos(RenderConfig rc, int textWidth, int boxWidth) {
            IconGlyphSizeCalc iconGlyphSizeCalc = new IconGlyphSizeCalc();
            // The text starts one pixel past the scaled icon width; the text width and box width
            // are ignored.
            return iconGlyphSizeCalc.getIconWidth(rc.getScaleFactor()) + 1;
        }
    };

    private final String name;

    HeaderTextXCalc(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public abstract int getXPos(RenderConfig rc, int textWidth, int boxWidth);

}
