/*
 * Checks that an AddTableToDiagram command both adds a table to its schema and places a glyph for
 * it on a diagram at a given point, and that undoing the command reverses both. Setup loads sample
 * data, registers it with DatabaseLookup, adds an empty diagram named testDiagram to the database,
 * and creates a table linked to schemaA but not yet held in it.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.DataGen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class AddTableToDiagramTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();

    private AddTableToDiagram addTableToDiagram;

    private Diagram diagram;
    private Schema schema;
    private Table table;
    private Table dataTransferTable;

    private Point point;
    private String tableDotNote;

    private static final String TABLE_NAME = "myTable";
    private static final int ORIGIN_Y = 200;
    private static final int ORIGIN_X = 100;

    @BeforeEach
    public void beforeEach() {
        DatabaseLookup.setIsUnitTest(true);
        Database db = DataGen.getDatabaseData();
        this.schema = db.getSchema("schemaA");
        DatabaseLookup.setDatabase(db);

        this.diagram = new Diagram("testDiagram");
        db.add(this.diagram);

        this.table = new Table(TABLE_NAME);
        this.table.setSchema(this.schema);
        // The dot note is read before the command runs and is the key for finding the table's
        // glyph on the diagram, both after execution and after undo.
        this.tableDotNote = this.table.getDotNote();

        // The glyph's bounds are expected to start at this point, so x 100 and y 200 reappear as
        // the bounds' x and y.
        this.point = new Point(ORIGIN_X, ORIGIN_Y);
    }

    @Test
    public void addToDiagramAndUndo() {
        this.addTableToDiagram = new AddTableToDiagram(this.diagram, this.table, this.point);
        COMMAND_CHAIN.execute(this.addTableToDiagram);

        Glyph glyph = diagram.getGlyph(tableDotNote);

        // assertAll runs every check and reports all failures together rather than stopping at the
        // first.
        assertAll(
            () -> assertThat("Added to schema", schema.getTable(TABLE_NAME), is(notNullValue())),
            () -> assertThat("Glyph X", glyph.getBounds().getX(), is(ORIGIN_X)),
            () -> assertThat("Glyph Y", glyph.getBounds().getY(), is(ORIGIN_Y))
        );

        // Undo must remove the table from the schema's map and drop the glyph, so a lookup by the
        // same dot note returns null.
        COMMAND_CHAIN.undo();
        assertAll(
            () -> assertThat("Removed from schema", schema.contains(table.getMapName(), TABLE_NAME), is(false)),
            () -> assertThat("Table comment", diagram.getGlyph(tableDotNote), is(nullValue()))
        );
    }
}
