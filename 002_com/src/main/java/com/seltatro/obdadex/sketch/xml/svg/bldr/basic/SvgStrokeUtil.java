package com.seltatro.obdadex.sketch.xml.svg.bldr.basic;

import com.seltatro.obdadex.element.ui.Color;

import org.w3c.dom.Element;

/**
 * Sets the stroke of an SVG element; a null color leaves the SVG default.
 */
final class SvgStrokeUtil {

    private SvgStrokeUtil() {
    }

    static void setStroke(final Element elm, final Color color, final int thickness) {
        if (color != null) {
            elm.setAttribute("stroke", "rgb" + color.getRgbCsv());
            elm.setAttribute("stroke-opacity", String.valueOf(color.getAlphaAsDecimal()));
        }
        // This is written whatever the colour, so every element carries a stroke-width, even one
        // left with the default stroke.
        elm.setAttribute("stroke-width", Integer.toString(thickness));
    }
}
