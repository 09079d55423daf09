package com.seltatro.obdadex.fx.diagram;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.sketch.command.AddGlyphs;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.VBox;

public class DbwDiagramPanelMouseHelper
{

    private Object tableDetailsPanel_ = null;
    private Diagram diagram_;
    private boolean showWarnings_ = true;

    /**
     * @param diagram the diagram to set
     */
    public void setDiagram(Diagram diagram)
    {
        this.diagram_ = diagram;
    }

    /**
     * @param show the showWarnings to set
     */
    public void setShowWarnings(boolean show)
    {
        showWarnings_ = show;
    }

    /**
     * @return the showWarnings
     */
    public boolean getShowWarnings()
    {
        return showWarnings_;
    }

    /**
     * Places table(s) in the diagram.
     * @param dropGlyphs
     * @param pt
     */
    public Command getAddGlyphsCmd(List<Glyph> dropGlyphs, Point pt)
    {
        Command cmd = null;

        // Skip Glyphs already in the diagram and collect their names.
        List addGlyphs = new ArrayList<Glyph>();
        List dupGlyphNms = new ArrayList<String>();
        for (Glyph glyph : dropGlyphs)
        {
            // Matches by glyph name against the diagram's glyphs, so a different glyph with the
            // same name counts as a duplicate.
            boolean alreadyIn = diagram_.getOnlyGlyphs().contains(glyph.getName());
            if (alreadyIn)
                dupGlyphNms.add(glyph.getName());
            else
                addGlyphs.add(glyph);
        }

        // Build a warning msg if a Glyph already exists in the diagram.
        if (!dupGlyphNms.isEmpty())
        {
            String title = "Warning - Duplicate Glyphs";
            // The duplicate names are listed one per line after the heading.
            String s = "These tables already exist in this diagram: \n" + StrHelper.getLineFeedList(dupGlyphNms, true);
        }

        if (!addGlyphs.isEmpty())
        {
            // Only glyphs not yet in the diagram are added, in their dropped order.
            cmd = new AddGlyphs(diagram_, addGlyphs, Command.getStateDo());
        }
        return cmd;
    }

    /**
     * Returns the property panel for the selected glyph; no panel is built here.
     * @param selectedGlyph
     * @return
     */
    public VBox getPropertyPanel(Glyph selectedGlyph)
    {
        VBox propertyPanel = null;

        DatabaseLookup.getDatabase();

        return propertyPanel;
    }

    @SuppressWarnings("unused")
    private Identifiable parseIdf(Database db, String itemString)
    {
        return null;
    }

}
