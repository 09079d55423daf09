/*
 * Selects and unselects glyphs of one diagram by setting each glyph's selected flag; no separate
 * selection list is kept. Queries read the diagram's glyph list, with or without links, and filter
 * on that flag. Unselecting walks the collector's selection order and also clears the anchor
 * store's selected zone glyph. The store is fetched once, when the manager is built.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.obdadex.sketch.diagram.glyph.AnchorStore;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Manages Selection and Unselection of glyphs */
public final class SelectionManager {
   private final CommandChain cmdChain = CommandChain.getInstance();
   private IDeleteGlyphsCmdFactory deleteGlyphsCmdfactory_;
   private final Diagram diagram;
   /**
    * Taken from the diagram at construction.
    */
   private final AnchorStore anchorStore;

   public SelectionManager(final Diagram diagram) {
      this.diagram = diagram;
      this.anchorStore = diagram.getAnchorStore();
   }

    public List<Glyph> getSelectedGlyphs(boolean includeLinks) {
        // Keeps the diagram's glyph order and returns a new list on each call.
        return getGlyphs(includeLinks).stream().filter(Glyph::getSelected)
                .collect(Collectors.toList());
    }

    public void unselectGlyphs() {
        // Only glyphs currently selected are changed; the selected zone glyph is cleared and the
        // diagram marked updated even when nothing was selected.
        getGlyphsInSelectionOrder().stream().filter(Glyph::getSelected).forEach(glyph -> glyph.setSelected(false));
        anchorStore.setSelectedZoneGlyph(null);
        diagram.setIsUpdated(true);
    }

    public void select(List<Glyph> glyphs) {
        // Glyphs already selected stay selected; an empty list still marks the diagram updated.
        glyphs.forEach(glyph -> glyph.setSelected(true));
        this.diagram.setIsUpdated(true);
    }

    private  List<Glyph> getGlyphsInSelectionOrder() {
        return this.diagram.getDiagramCollector().getGlyphsInSelectionOrder();
    }

    private List<Glyph> getGlyphs(boolean includeLinks) {
        return this.diagram.getGlyphs(includeLinks);
    }


    public List<Glyph> getSelecteds(boolean includeLinks) {
        // Builds the same result as getSelectedGlyphs, in the diagram's glyph order.
        List<Glyph> selectedGlyphs = new ArrayList<Glyph>();
       for (Glyph selectable : getSelectables(includeLinks)) {
           if (selectable.getSelected()) {
               selectedGlyphs.add(selectable);
           }
       }
       return selectedGlyphs;
    }

    public ForeignKeyGlyph getSelectedForeignKeyGlyph() {
        List<Glyph> selectables = getSelecteds(true);

        // A glyph is returned only when exactly one glyph, links included, is selected and it is a
        // ForeignKeyGlyph; in every other case, including no selection, the result is null.
        if (selectables.size() == 1) {
            Object selected = selectables.get(0);
            if (selected instanceof ForeignKeyGlyph) {
                return (ForeignKeyGlyph) selected;
            }
        }

        return null;
    }


    /**
     * Clears the whole selection first, then selects each glyph, links included, whose name is in
     * the list; the raw list is matched with contains, and names with no glyph are ignored.
     */
    public void setSelectedGlyphs(List glyphNms) {
    	 unselectGlyphs();
    	
    	Glyph lastSelectable = null;
       for (Glyph selectable : getSelectables(true) ) {
       	if (glyphNms.contains(selectable.getName())) {
       		selectable.setSelected(true);
       		lastSelectable = selectable;
       	}
       }
    }

    public void setDeleteGlyphsCmdFactory(
        			IDeleteGlyphsCmdFactory factory) {
        deleteGlyphsCmdfactory_ = factory;
    }

    @Deprecated
    private List<Glyph> getSelectables(boolean includeLinks) {
        List<Glyph> glyphs = new ArrayList<Glyph>();
        for (Glyph glyph : getGlyphs(includeLinks)) {
            glyphs.add(glyph);
        }
        return glyphs;
    }
    

}
