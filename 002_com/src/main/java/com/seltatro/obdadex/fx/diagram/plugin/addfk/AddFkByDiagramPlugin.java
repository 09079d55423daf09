/*
 * Diagram plugin that lets the user choose a parent table for a foreign key, starting from a fixed
 * child table glyph. As the pointer moves, processOverGlyph keeps a single PotentialFkGlyph aimed
 * at the table glyph under the pointer, and getDrawables exposes it for painting. Moving over
 * anything that is not a table glyph discards the preview. A mouse-down while a preview exists
 * runs an AddFkFromPk command for the child and parent tables on the shared CommandChain, then
 * clears the preview.
 */
package com.seltatro.obdadex.fx.diagram.plugin.addfk;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.command.AddFkFromPk;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.interfaces.IDiagramPlugin;
import com.seltatro.obdadex.sketch.j2d.draw.IDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.scene.input.KeyEvent;

public class AddFkByDiagramPlugin implements IDiagramPlugin {
    private final TableGlyph childGlyph;
    private final Object diagramPanel;
    /**
     * Null while no candidate parent is under the pointer; its presence decides what getDrawables
     * returns and whether a mouse-down does anything.
     */
    private PotentialFkGlyph potentialFkGlyph;

    public AddFkByDiagramPlugin(Object diagramPanel, TableGlyph childGlyph) {
        this.childGlyph = childGlyph;
        this.diagramPanel = diagramPanel;
    }

    @Override
    public Collection<IDrawable> getDrawables() {
        // A fresh list on each call, empty when there is no candidate.
        List<IDrawable> drawables = new ArrayList<>();
        if (this.isPotentialFkGlyphSet()) {
            drawables.add(this.potentialFkGlyph);
        }
        return drawables;
    }

    @Override
    public void processOverGlyph(Glyph overGlyph) {
        if (overGlyph instanceof TableGlyph) {
            TableGlyph parentGlyph = (TableGlyph) overGlyph;
            // Hovering the child's own glyph neither retargets nor clears the current preview.
            if (!parentGlyph.equals(this.childGlyph)) {
                this.updatePotentialFkGlyph(parentGlyph);			}
        } else {
            // Any non-table glyph clears the preview, and so does null, since instanceof is false
            // for null.
            this.clear();
        }
    }

    private void clear() {
        if (this.isPotentialFkGlyphSet()) {
            // The preview glyph gets its own clear call before the reference is dropped.
            this.potentialFkGlyph.clear();
        }
        this.potentialFkGlyph = null;
    }

    private boolean isPotentialFkGlyphSet() {
        return this.potentialFkGlyph != null;
    }

    private void updatePotentialFkGlyph(TableGlyph parentGlyph) {
        if (this.isPotentialFkGlyphSet()) {
            // The existing preview is retargeted instead of a new glyph being built on every
            // pointer move.
            this.potentialFkGlyph.setParentTableGlyph(parentGlyph);
        } else {
            this.potentialFkGlyph = new PotentialFkGlyph(parentGlyph, this.childGlyph);
        }
    }

    @Override
    public void processKeyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void processMouseDown() {
        // A mouse-down with no candidate parent is ignored.
        if (this.isPotentialFkGlyphSet()) {
            Table childTable = this.childGlyph.getTable();
            Table parentTable = this.potentialFkGlyph.getParentTableGlyph().getTable();
            // The database is reached through the child table's schema.
            AddFkFromPk cmd= new AddFkFromPk(childTable.getSchema().getDatabase(), childTable, parentTable, CommandChain.getInstance());
            cmd.actionPerformed();

            // Clearing afterwards means another mouse-down cannot add a second key until a new
            // parent is hovered.
            this.exitPlugin();
        }
    }

    private void exitPlugin() {
        this.clear();
    }
}
