/*
 * A command that places glyphs for a list of tables into a diagram, skips tables that already have
 * a glyph there, and arranges the new glyphs around a given point. execute filters the tables, has
 * TableGlyphBuilder build glyphs for the rest, and lets AutoLayoutService position them. It then
 * invalidates the diagram so it redraws. The built glyphs are kept in a field so that undo removes
 * those glyphs and no others.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.autoLayout.AutoLayoutService;
import com.seltatro.obdadex.diagram.bldr.TableGlyphBuilder;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.List;
import java.util.stream.Collectors;

public class AddTablesToDiagram extends Command {
    public AddTablesToDiagram(Diagram diagram, List<Table> tables, Point point) {
        super();
        this.tables = tables;
        this.diagram = diagram;
        // The collector is captured once at construction and shared by execute's filter and by
        // undo.
        this.diagramCollector = diagram.getDiagramCollector();
        this.point = point;

        this.setProps();
    }

    @Override
    public void execute() {
        // A table counts as drawn when the collector finds a glyph under its dot note. For
        // example, with tables A and B where A is already drawn, only B gets a glyph, and undo
        // removes only B's glyph.
        final List<Table> filteredTables = this.tables
                .stream()
                .filter((table) -> this.diagramCollector.getTableGlyph(table.getDotNote()) == null)
                .collect(Collectors.toList());

        TableGlyphBuilder glyphBuilder = new TableGlyphBuilder();
        this.tableGlyphs = glyphBuilder.buildGlyphs(this.diagram, filteredTables);

        // The layout service gets the database from DatabaseLookup on every execute.
        AutoLayoutService autoLayoutService = new AutoLayoutService(DatabaseLookup.getDatabase());
        autoLayoutService.layoutGlyphs(this.diagram, this.tableGlyphs, this.point);
        diagram.invalidate();
    }

    private void setTableGlyphs(List<TableGlyph> tableGlyphs) {
        this.tableGlyphs = tableGlyphs;
    }

    @Override
    public Command duplicate() {
        AddTablesToDiagram duplicate = new AddTablesToDiagram(this.diagram, this.tables, this.point);
        duplicate.setTableGlyphs(this.tableGlyphs);
        this.cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void undo() {
        this.tableGlyphs.forEach((tableGlyph) -> this.diagramCollector.removeTableGlyph(tableGlyph));
        this.diagram.invalidate();
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add table to diagram";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }

    private List<TableGlyph> tableGlyphs;
    private final List<Table> tables;
    private final Point point;
    private final Diagram diagram;
    private final DiagramCollector diagramCollector;
}
