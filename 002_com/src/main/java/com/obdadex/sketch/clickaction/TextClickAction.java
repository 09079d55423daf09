package com.obdadex.sketch.clickaction;

import com.seltatro.obdadex.diagram.GlyphImageFactory;
import com.seltatro.obdadex.diagram.WritableImageRenderable;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.ui.zoom.Zoom;

/**
 * A click action on a text of a glyph, e.g. a column name. While the mouse is over it the text is
 * drawn again in the click action colour, from the image that getRenderable makes.
 */
public class TextClickAction extends ClickAction {
    private final TextRenderable textRenderable;
    private final Zoom zoom;
    private final Runnable action;

    /**
     * @param parentOrigin the origin of the glyph the text is drawn in; the text's own origin is
     * relative to it.
     */
    public TextClickAction(TextRenderable textRenderable, Point parentOrigin, Zoom zoom,
            Runnable action) {
        // The text's bounds are moved by parentOrigin, so the click area is in diagram
        // coordinates.
        super(FxUtils.getTranslatedTextBounds(textRenderable, parentOrigin));
        this.textRenderable = textRenderable;
        this.zoom = zoom;
        this.action = action;
    }

    public WritableImageRenderable getRenderable() {
        // Builds a new image on each call. It is drawn at this action's origin, scaled by the zoom
        // given at construction, in DEFAULT_COLOR on white and in the text's own font.
        return GlyphImageFactory.createTextImage(textRenderable, getOrigin(), zoom, DEFAULT_COLOR, Colors.WHITE,
            textRenderable.getFont());
    }

    @Override
    public void doAction() {
        action.run();
    }
}
