package com.seltatro.obdadex.sketch.command.clickAction.draw;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.GlyphImageOld;

import javafx.scene.image.Image;

/**
 * The icon glyph of an icon click action, drawn at the top left of the action's draw rect.
 */
@Deprecated
public class ClickActionIconImgBldr {

    public ClickActionIconImgBldr() {
    }

    public GlyphImageOld getIconImgGlyph(Image icon, Rectangle drawRect, double scaleFactor) {
        // Only the origin of drawRect is used; its size does not limit the icon.
        final GlyphImageOld iconImgGlyph = new GlyphImageOld(icon, drawRect.getOrigin());
        // The scale is set on the glyph, so the icon is drawn scaled from that origin.
        iconImgGlyph.setScaleFactor(scaleFactor);
        return iconImgGlyph;
    }
}
