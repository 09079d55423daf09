/*
 * Lays out a note glyph. The constructor sizes the note's bounds from its text lines and registers
 * a click-action store in the diagram under a name built from the note. Each draw recomputes the
 * bounds, passes them to the store, and rebuilds the renderables in a fixed order: a rounded
 * background rectangle, the note icon with its click action, then one text line per string.
 * Renderables are placed relative to DRAW_ORIGIN, while the bounds use the note's own origin.
 */
package com.seltatro.obdadex.fx.drawer;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.sketch.clickaction.ClickActionFactory;
import com.obdadex.sketch.clickaction.ClickActionStore;
import com.seltatro.obdadex.draw.render.Renderable;
import com.seltatro.obdadex.draw.render.RoundedRectangleRenderable;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.geo.RoundedRectangle;
import com.seltatro.obdadex.fx.render.ImageRenderable;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.core.TextRenderable;
import com.seltatro.obdadex.sketch.glyph.GlyphPosUtil;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.j2d.draw.Drawer;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.util.ArrayList;
import java.util.List;

public class NoteDrawer implements Drawer {
    private final NoteGlyph noteGlyph;
    /**
     * Its render configuration is set again at the start of every bounds calculation.
     */
    private final GlyphPosUtil posUtil_ = new GlyphPosUtil();
    private final ClickActionStore clickActionStore;
    private final List<Renderable> renderables = new ArrayList<>();
    private final Point lastTypeGlyphOrigin = new Point();
    private static final int VERT_SPACER_COUNT = 4;

    public NoteDrawer(NoteGlyph noteGlyph) {
        this.noteGlyph = noteGlyph;
        // Bounds must be computed before the store is given them, since getBounds reads what
        // calcBounds sets on the glyph.
        calcBounds();

        clickActionStore = new ClickActionStore(ClickActionStore.buildStoreName(noteGlyph));
        // The store receives the bounds as they are now; draw() recomputes the glyph bounds and
        // updates the store again.
        clickActionStore.setBounds(getBounds());
        getDiagram().getClickActionStores().put(clickActionStore.getName(), clickActionStore);
    }
    
    @Override
    public void draw() {
        // Bounds are recomputed before anything is built, so text changes since construction
        // resize both the background and the store.
        calcBounds();
        clickActionStore.setBounds(getBounds());
        renderables.clear();
        renderables.add(createRoundedRectangleRenderable());
        // Each call also adds a note click action to the store at the icon's position.
        renderables.add(createImageRenderable(ImageKey.NOTE));
        renderables.addAll(createRenderables(noteGlyph.getTextParts()));
        
        noteGlyph.setRenderables(renderables);
    }
    
    private RoundedRectangleRenderable createRoundedRectangleRenderable() {
        // The rectangle takes the current bounds' size but sits at DRAW_ORIGIN, not at the note's
        // origin.
        RoundedRectangle roundedRect = new RoundedRectangle(DRAW_ORIGIN.getX(), DRAW_ORIGIN.getY(), getBounds().getWidth(), getBounds().getHeight(), getRenderConfig().getCornerRadius());
        return new RoundedRectangleRenderable(roundedRect, null, noteGlyph.getColor());
    }

    public final Rectangle getBounds() {
        return noteGlyph.getBounds();
    }

    private ImageRenderable createImageRenderable(ImageKey imageKey) {
        // The icon point is DRAW_ORIGIN shifted 2 down, and the click action uses the same point.
        Point cursor = DRAW_ORIGIN.move(0, 2);
        clickActionStore.add(ClickActionFactory.createNoteClickAction(noteGlyph, cursor));
        
        return new ImageRenderable(imageKey, cursor);
    }

    /**
     * Calculates the bounds of the box around the note's text lines.
     */
    private void calcBounds() {
        posUtil_.setRenderConfig(noteGlyph.getRenderConfig());
        List<String> textParts = noteGlyph.getTextParts();
        
        // Example: a line height of 15 and three text parts give 15 * 3 + 8 = 53; with no text
        // parts the height is just 8.
        int boxHeight = (posUtil_.getLineHeight() * textParts.size()) + 8;
        int boxWidth = posUtil_.getApproxBoxWidth(textParts);
        
        Point origin = getOrigin();
        // The bounds are placed at the note's own origin in diagram coordinates.
        noteGlyph.setBounds(new Rectangle(origin.getX(), origin.getY(), boxWidth, boxHeight));
    }
    
    private Point getOrigin() {
        return noteGlyph.getOrigin();
    }

    public Point getLastTypeGlyphOrigin() {
        return lastTypeGlyphOrigin;
    }

    private List<Renderable> createRenderables(List<String> textStrs) {
        List<Renderable> textDrawables = new ArrayList<>();
        int yPos = DRAW_ORIGIN.getY();
        // Text starts after the icon space, so it sits to the right of the icon.
        int xPos = DRAW_ORIGIN.getX() + posUtil_.getIconSpace();
        int lineHeight = posUtil_.getLineHeight();
        // The first line starts one line height below the top, and each later line one more. For
        // example, with DRAW_ORIGIN at y 0 and a line height of 15, three lines sit at 15, 30 and
        // 45.
        yPos += lineHeight;

        for(String str : textStrs) {
            Point lineStart = new Point(xPos, yPos);
            TextRenderable textLine = TextRenderable.Builder.newInstance(str, getRenderConfig().getFont(), lineStart).build();
            textDrawables.add(textLine);
            yPos += lineHeight;
        }

        return textDrawables;
    }
    
    private RenderConfig getRenderConfig() {
        return noteGlyph.getRenderConfig();
    }
    
    private Diagram getDiagram() {
        return noteGlyph.getDiagram();
    }
    
    private Zoom getZoom() {
        return noteGlyph.getDiagram().getZoom();
    }
}
