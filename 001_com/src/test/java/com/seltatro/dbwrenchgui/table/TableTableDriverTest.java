/*
 * Builds a database whose default schema holds the table orders, with a glyph on the default
 * diagram. It passes TableTableDriver.buildObject a field map shaped like an edited grid row, then
 * checks the schema keys, the comment, the glyph and the driver's first cell. Finally it undoes
 * the edit through App's command chain.
 */
package com.seltatro.dbwrenchgui.table;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Editing a row of the tables grid: a new name renames the table and its diagram glyph, a new
 * comment is kept, and undo gives the old name back.
 */
class TableTableDriverTest
{
    @Test
    void editedRowRenamesTableAndGlyphAndUndoRestoresName() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // With the chain cleared, execUndo at 429 undoes this edit rather than a command left
        // behind by an earlier test in the same JVM.
        App.getCommandChain().clear();
        Database db = new Database("shop");
        db.addDefaultDiagram();
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        Table orders = new Table("orders");
        sch.add(orders);
        Diagram diagram = db.getDiagram(Database.DEFAULT_DIA_NM);
        diagram.addGlyph(new DbTableGlyph(new Point(40, 40), orders, db, diagram));
        TableTableDriver driver = new TableTableDriver(sch, App.getUser());
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("Name", "purchase");
        fields.put("Comment", "what was bought");
        fields.put("Table Options", orders.getTableOptions());
        // "ID" carries the table's current name, orders, while "Name" carries the new one,
        // purchase.
        fields.put("ID", "orders");

        driver.buildObject(fields);

        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("purchase"));
        assertThat(orders.getComment(), is("what was bought"));
        // The glyph is looked up by the table's getDotNote value, both after the rename and again
        // after the undo.
        assertThat(diagram.hasGlyph(orders.getDotNote()), is(true));
        // The first cell of the first row of the grid data must already show the new name.
        assertThat(driver.getDataMatrix()[0][0], is("purchase"));
        App.getCommandChain().execUndo();
        assertThat(new ArrayList<String>(sch.getKeys(Table.getClassName())), contains("orders"));
        assertThat(diagram.hasGlyph(orders.getDotNote()), is(true));
    }
}
