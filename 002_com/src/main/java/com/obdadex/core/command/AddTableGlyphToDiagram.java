/*
 * A command that places a new glyph for an existing table into a diagram at a given point, and on
 * undo removes that glyph from the diagram's collector. GlyphFactory creates the glyph on each
 * execute, and the glyph is kept in a field so undo removes the same instance. duplicate hands the
 * current glyph to the copy so that the copy can undo it too.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.j2d.draw.GlyphFactory;

public class AddTableGlyphToDiagram extends Command {
    private final Table table;
    private final Diagram diagram;

    public AddTableGlyphToDiagram(Diagram diagram, Table table, Point point) {
        super();
        this.table = table;
        this.diagram = diagram;
        this.point = point;

        // Display properties are set at construction from the table name as it is then.
        this.setProps();
    }

    private void setTableGlyph(TableGlyph tableGlyph) {
        this.tableGlyph = tableGlyph;
    }

    @Override
    public void execute() {
        // Each call creates a new glyph and overwrites the stored one, so undo only removes the
        // glyph from the latest execute.
        this.tableGlyph = GlyphFactory.createTableGlyph(this.point, this.table, this.diagram);
        this.diagram.getDiagramCollector().addGlyph(this.tableGlyph);
    }

    @Override
    public Command duplicate() {
        final AddTableGlyphToDiagram duplicate = new AddTableGlyphToDiagram(this.diagram, this.table, this.point);
        duplicate.setTableGlyph(this.tableGlyph);
        this.cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void undo() {
        this.diagram.getDiagramCollector().removeTableGlyph(this.tableGlyph);
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add glyph for " + this.table.getName();
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }

    private TableGlyph tableGlyph;
    private final Point point;
}
