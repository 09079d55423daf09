/*
 * Adds glyphs to a diagram by running a command built by a mouse helper, then passes the glyphs
 * that command added to grid layout when there are two or more, and finally invalidates the
 * diagram and notifies its observers. The helper is created once per instance and pointed at the
 * target diagram before each command is requested, so one instance can serve several diagrams in
 * turn. layoutRightAngleLinks collects the table glyphs from a glyph list, but only when the
 * diagram's render configuration selects the right-angle link strategy.
 */
package com.seltatro.obdadex.fx.diagram.layout;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.autoLayout.AutoLayoutService;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.diagram.DbwDiagramPanelMouseHelper;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class LayoutGlyphsDisp {
    /**
     * One helper is kept for the life of this object; layoutGlyphsGrid sets its diagram before
     * asking it for the add command.
     */
    private final DbwDiagramPanelMouseHelper diagramPanelMouseHelper;

    public LayoutGlyphsDisp() {
        this.diagramPanelMouseHelper = new DbwDiagramPanelMouseHelper();
    }


    public void layoutGlyphs(Database db, Diagram diagram, List<TableGlyph> tableGlyphs, Point origin) {

    }

    public void layoutRightAngleLinks(Diagram diagram, List<? extends Glyph> glyphs) {
        // Glyphs are only gathered when the right-angle link strategy is switched on for this
        // diagram.
        if (diagram.getRenderConfig().isRightAngleLinkStrategy()) {
            List<TableGlyph> dbTableGlyphs = new ArrayList<>();
            for (Glyph glyph : glyphs) {
                if (glyph instanceof TableGlyph) {
                    dbTableGlyphs.add((TableGlyph) glyph);
                }
            }

        }
    }


    /**
     * Layout the glyph in a grid style
     */
    public void layoutGlyphsGrid(Database db, Diagram diagram, List<Glyph> glyphs, Point p) {
        AutoLayoutService layoutCtrl = new AutoLayoutService(db);
        // Snapshot taken before the command runs, so the difference afterwards is exactly what the
        // command added: with A and B present and C and D added, [A, B, C, D] minus [A, B] leaves
        // [C, D].
        List previousGlyphs = diagram.getOnlyGlyphs(); // glyphs which are on the diagram already
        this.diagramPanelMouseHelper.setDiagram(diagram);
        Command cmd = this.diagramPanelMouseHelper.getAddGlyphsCmd(glyphs, p);
        // A null command means no glyphs are added, and the diagram is then neither invalidated
        // nor notified.
        if (cmd != null) {
            // The command is attached to the single shared CommandChain before it is executed.
            cmd.setCommandChain(CommandChain.getInstance());
            cmd.actionPerformed();
            List newGlyphs = diagram.getOnlyGlyphs();
            newGlyphs.removeAll(previousGlyphs);
            // A lone new glyph stays where the command placed it; grid layout needs at least two.
            if (newGlyphs.size() > 1) {
                this.autoLayoutGlyphsGrid(diagram, layoutCtrl, newGlyphs, p);
            }

            // Invalidation and notification happen whether or not grid layout ran.
            diagram.invalidate();
            diagram.notifyObservers(null);
        }
    }

    private void autoLayoutGlyphsGrid(Diagram diagram, AutoLayoutService autoLayoutService, List glyphs, Point p) {

    }

}
