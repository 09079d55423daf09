/*
 * Draws a foreign key's name as a label image centred on one of its lines. Each draw picks the
 * line from the number of lines, then sizes the label from the font metrics plus padding. The
 * first draw paints a white-smoke rounded rectangle and the name text into an image. Every draw
 * then moves that image so its centre sits on the chosen line's midpoint.
 */
package com.seltatro.obdadex.fx.drawer;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.GlyphImageFactory;
import com.seltatro.obdadex.diagram.WritableImageRenderable;
import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;
import com.seltatro.obdadex.sketch.relation.line.LineRole;
import com.seltatro.obdadex.sketch.relation.line.PositionableLine;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.text.Font;

public class ForeignKeyNameDrawer implements Drawer {
    private final ForeignKeyGlyph foreignKeyGlyph;
    private final List<Renderable> renderables;
    /**
     * Built on the first draw only; later draws reuse it and change only its origin.
     */
    private WritableImageRenderable nameRenderable;
    private String name;
    private Point rectangleTopLeft;
    private int height;
    private int width;
    
    private final int BOTTOM_PADDING = 7;
    private final int SIDE_PADDING = 8;
    private final int CORNER_RADIUS = 8;
    
    /**
     * The text's bottom-left point in the label's own coordinates, before the image is placed on
     * the diagram.
     */
    private Point textBottomLeftUntranslated;
    

    public ForeignKeyNameDrawer(ForeignKeyGlyph foreignKeyGlyph) {
        renderables = new ArrayList<>();
        this.foreignKeyGlyph = foreignKeyGlyph;
    }

    @Override
    public void draw() {
        // The name is read again on every draw, so the size and position are recalculated even
        // when the image is reused.
        this.name = foreignKeyGlyph.getForeignKeyName();
        PositionableLine line = getLineForText();
        doCalcs(line.getMidPoint());

        Zoom zoom = getRenderConfig().getZoom();
        
        if(nameRenderable == null) {
            // The rectangle starts at 0,0 because it is drawn in the image's own space, not the
            // diagram's.
            RoundedRectangle roundedRectangle = new RoundedRectangle(0, 0, this.width, this.height, CORNER_RADIUS);
            renderables.clear();
            renderables.add(new RoundedRectangleRenderable(roundedRectangle, null, Colors.WHITE_SMOKE));

            renderables.add(TextRenderable.Builder.newInstance(name, getRenderConfig().getFont(), textBottomLeftUntranslated)
                    .withForeColor(foreignKeyGlyph.getStrokeColor())
                    .build());

            nameRenderable = GlyphImageFactory.createRenderablesImage(renderables, width, height, zoom);
        }

        // The top-left comes from doCalcs, so the label is centred on the chosen line's midpoint.
        nameRenderable.setOrigin(rectangleTopLeft.getX(), rectangleTopLeft.getY());

    }

    WritableImageRenderable getNameImage() {
        return nameRenderable;
    }

    /**
     * One line gives the single line, two give the child line and three give the middle line; any
     * other count throws. If the glyph has no line with the expected role, get() throws
     * NoSuchElementException.
     */
    private PositionableLine getLineForText() {
        int lineCount = foreignKeyGlyph.getLines().size();

        switch(lineCount) {
            case 1:
                return foreignKeyGlyph.findLineByRole(LineRole.SINGLE_LINE).get();
            case 2:
                return foreignKeyGlyph.findLineByRole(LineRole.CHILD_LINE).get();
            case 3:
                return foreignKeyGlyph.findLineByRole(LineRole.MIDDLE_LINE).get();
            default:
                throw new IllegalStateException("Unexpected number of lines for ForeignKeyNameDrawer: " + lineCount);
        }
    }

    /**
     * Example: with a font line height of 15 and a name 60 wide, height is 22 and width is 68. A
     * midpoint of (100, 50) gives a top-left of (66, 39), and the text's bottom-left is (4, 15),
     * since 8/2 is 4 in integer division.
     */
    private void doCalcs(Point centerPoint) {
        Font fxFont = getRenderConfig().getFxFont();
        height = FxUtils.getFontLineHeight(fxFont) + BOTTOM_PADDING;
        width = FxUtils.getStringWidth(fxFont, this.name) + SIDE_PADDING;
        rectangleTopLeft = new Point(centerPoint.getX() - 0.5 * width, centerPoint.getY() - 0.5 * height);
        textBottomLeftUntranslated = new Point(SIDE_PADDING/2, height - BOTTOM_PADDING);
    }

    
    private RenderConfig getRenderConfig() {
        return foreignKeyGlyph.getDiagram().getRenderConfig();
    }
}
