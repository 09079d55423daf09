package com.seltatro.obdadex.sketch.glyph.calc;

public class IconGlyphSizeCalc {

    // get the icon space, so we can tell where the icon will be placed
    public int getIconSpace(final double scaleFactor) {
        // Adds two pixels of padding after the icon, giving 18 at any scale.
        final int iconSpace = getIconWidth(scaleFactor) + 2;
        return iconSpace;
    }

    public int getIconHeight(final double scaleFactor) {
        return getImgHeight(scaleFactor);
    }

    public int getIconWidth(final double scaleFactor) {
        // Fixed at 16 pixels; the scale factor is not used here.
        return 16;
    }

    private int getImgHeight(final double scaleFactor) {
        return 16;
    }
}
