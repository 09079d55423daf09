/*
 * A command that adds a table to its collector and, in the same step, places a glyph for it in a
 * diagram at a given point. execute delegates the model change to an AddIdentifiable built for the
 * table and run directly. It then creates and registers the glyph. undo reverses both steps by
 * removing the table from its schema and the stored glyph from the diagram's collector.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.j2d.draw.GlyphFactory;

public class AddTableToDiagram extends Command {
    private final Table table;
    private final Diagram diagram;

    public AddTableToDiagram(Diagram diagram, Table table, Point point) {
        super();
        this.table = table;
        this.diagram = diagram;
        this.point = point;

        this.setProps();
    }

    @Override
    public void execute() {
        final AddIdentifiable addTable = AddIdentifiable.Builder.newInstance(this.table).build();
        // The inner add runs directly rather than through CommandChain, so this command's own undo
        // must reverse it instead of the inner command's undo.
        addTable.execute();
        this.tableGlyph = GlyphFactory.createTableGlyph(this.point, this.table, this.diagram);
        this.diagram.getDiagramCollector().addGlyph(this.tableGlyph);
    }

    private void setTableGlyph(TableGlyph tableGlyph) {
        this.tableGlyph = tableGlyph;
    }

    @Override
    public Command duplicate() {
        final AddTableToDiagram duplicate = new AddTableToDiagram(this.diagram, this.table, this.point);
        duplicate.setTableGlyph(this.tableGlyph);
        this.cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void undo() {
        // The schema is read from the table at undo time, and the table is removed before its
        // glyph.
        Schema schema = this.table.getSchema();
        schema.remove(this.table);
        this.diagram.getDiagramCollector().removeTableGlyph(this.tableGlyph);
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add " + this.table.getName();
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }

    private TableGlyph tableGlyph;
    private final Point point;
}
