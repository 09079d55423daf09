/*
 * Sets the paint order for a database diagram. getOrderedDrawables first rebuilds the highlight
 * shapes for glyphs that are selected or under the mouse, then returns one list from back to
 * front: zones, table shadows, zone, note and table highlights, foreign key links, notes, tables,
 * foreign key highlights, and anchor glyphs last. The diagram and its collector from the latest
 * call are kept in fields, so getDbTableGlyphs and getFkGlyphs read that diagram and need
 * getOrderedDrawables to have run first. Anchor glyphs found while highlighting are also handed
 * out as a copy through getAnchorGlyphs.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.coregui.mouse.IRollOverable;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.glyph.AnchorGlyph;
import com.seltatro.sketch.glyph.IAnchorGlyphStore;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.interfaces.IHilightableGlyph;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.j2d.draw.IDrawableOrderer;
import com.seltatro.sketch.object.DiagramCollector;

import java.util.ArrayList;
import java.util.List;

public class DbDrawableOrderer implements IDrawableOrderer, IAnchorGlyphStore {

    private Diagram diagram;
    private DiagramCollector diagramColl;
    /**
     * Rebuilt on each ordering, so it holds only the anchors from the latest call.
     */
    private List<AnchorGlyph> anchorGlyphs = new ArrayList();
    private List<IDrawable>tblHighlightShapes =  new ArrayList();
    private List<IDrawable>fkHighlightShapes = new ArrayList();
    private List<IDrawable>noteHighlightShapes = new ArrayList();
    private List<IDrawable>zoneHighlightShapes = new ArrayList();

    public DbDrawableOrderer() {
    }


    @Override
    public List<IDrawable> getOrderedDrawables(Diagram diagram) {
        List<IDrawable> drawables = new ArrayList();
        this.diagram = diagram;
        this.diagramColl = diagram.getCollector();
        // Must run before the highlight lists are added below, because it replaces all of them.
        setHighLightedGlyphs();
        // Added first, so zones are painted beneath everything else.
        drawables.addAll(diagramColl.getZoneGlyphs());
        drawables.addAll(getShadows());
        drawables.addAll(zoneHighlightShapes);
        drawables.addAll(noteHighlightShapes);
        drawables.addAll(tblHighlightShapes);
        // Link lines are painted before notes and tables, so table boxes cover them, while foreign
        // key highlights come after the tables and stay visible.
        drawables.addAll(getFkGlyphs());
        drawables.addAll(diagramColl.getNoteGlyphs());
        drawables.addAll(getDbTableGlyphs());
        drawables.addAll(fkHighlightShapes);
        drawables.addAll(anchorGlyphs);
        return drawables;
    }

    /**
     * Keeps only table glyphs, in the diagram's own order.
     */
    public List<DbTableGlyph> getDbTableGlyphs() {
        List<DbTableGlyph> tblGlyphs = new ArrayList();
        for(Glyph glyph : diagram.getGlyphs()) {
            if(glyph instanceof DbTableGlyph) {
                tblGlyphs.add((DbTableGlyph)glyph);
            }
        }
        return tblGlyphs;
    }

    public List<ForeignKeyGlyph> getFkGlyphs() {
        List<ForeignKeyGlyph>fkGlyphs = new ArrayList();
        for(Object obj : diagram.getLinksList().asList()) {
            if(obj instanceof ForeignKeyGlyph) {
                fkGlyphs.add((ForeignKeyGlyph)obj);
            }
        }
        return fkGlyphs;
    }

    private List<IDrawable> getShadows() {
        List<IDrawable> shadows = new ArrayList();
        for(DbTableGlyph dbTableGlyph : getDbTableGlyphs()) {
            shadows.add(dbTableGlyph.getShadow());
        }
        return shadows;
    }

    /**
     * Fresh lists on each call mean highlights vanish for glyphs that are no longer selected or
     * hovered.
     */
    private void setHighLightedGlyphs() {
        tblHighlightShapes = new ArrayList();
        fkHighlightShapes = new ArrayList();
        noteHighlightShapes = new ArrayList();
        zoneHighlightShapes = new ArrayList();
        anchorGlyphs = new ArrayList();
        for(Object obj : diagram.getAllGlyphs()) {
            Glyph glyph = (Glyph) obj;
            boolean isMouseOver = getIsMouseOver(glyph);
            boolean selected = glyph.getSelected();

            // A glyph that is both selected and hovered still adds its shapes only once.
            if(selected || isMouseOver) {
                if (glyph instanceof IHilightableGlyph) {
                    IHilightableGlyph hlGlyph = (IHilightableGlyph) glyph;
                    List<IDrawable> hilightShapes = hlGlyph.getHilightShapes(diagram);
                    // The type checks are separate, so a glyph matching several types would add
                    // its shapes to each matching list.
                    if (hlGlyph instanceof DbTableGlyph) {
                        tblHighlightShapes.addAll(hilightShapes);
                    }
                    if(hlGlyph instanceof ForeignKeyGlyph) {
                        fkHighlightShapes.addAll(hilightShapes);
                    }
                    if(hlGlyph instanceof NoteGlyph) {
                        noteHighlightShapes.addAll(hilightShapes);
                    }
                    if(hlGlyph instanceof ZoneGlyph) {
                        zoneHighlightShapes.addAll(hilightShapes);
                    }
                    // Anchors stay in their type's list as well, so an anchor appears in its group
                    // and again at the end, where it is painted on top.
                    checkForAnchorGlyphs(hilightShapes);
                }
            }
        }
    }

    private void checkForAnchorGlyphs(List hilightShapes) {
        for(Object obj : hilightShapes) {
            if(obj instanceof AnchorGlyph) {
                AnchorGlyph anchor = (AnchorGlyph)obj;
                anchorGlyphs.add(anchor);
            }
        }
    }

    /**
     * A glyph that is not IRollOverable is never treated as under the mouse.
     */
    private boolean getIsMouseOver(Glyph glyph) {
        boolean isOver = false;
        if(glyph instanceof IRollOverable) {
            IRollOverable rollOverable = (IRollOverable)glyph;
            isOver = rollOverable.isMouseOver();
        }
        return isOver;
    }


    @Override
    public List<AnchorGlyph> getAnchorGlyphs() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList(anchorGlyphs);
    }
}
