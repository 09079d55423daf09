/*
 * Checks that publishing a table folder's CollectorMapNm in the central lookup makes the object
 * details window fill a grid with that schema's tables. The test builds a schema of three tables
 * and replaces the central lookup entry on the event thread. It then walks the window's component
 * tree to read the grid's first column.
 */
package com.seltatro.dbwrenchnb.panel.detail;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.dbwrenchnb.tree.folders.TableFolderNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Selecting a schema's table folder node shows, in the object details window, a grid
 * listing that schema's tables through its table driver.
 */
class ObjectDetailsTopComponentTest
{
    /**
     * Depth-first search over nested containers; returns the first JTable met in tree order, or
     * null when there is none.
     */
    private static JTable findTable(Container parent)
    {
        for (Component comp : parent.getComponents())
        {
            JTable found = comp instanceof JTable ? (JTable) comp
                : comp instanceof Container ? findTable((Container) comp) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    void tableFolderSelectionShowsGridOfTheSchemasTables() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        sch.add(new Table("orders"));
        sch.add(new Table("customer"));
        Table item = new Table("item");
        item.setComment("line of an order");
        sch.add(item);
        ObjectDetailsTopComponent[] tc = new ObjectDetailsTopComponent[1];
        SwingUtilities.invokeAndWait(() -> {
            tc[0] = ObjectDetailsTopComponent.getDefault();
            CollectorMapNm folder = new TableFolderNode(sch).getLookup().lookup(CollectorMapNm.class);
            // addOrReplace puts the folder's CollectorMapNm in place of any earlier entry of that
            // class.
            CentralLookup.getDefault().addOrReplace(folder, CollectorMapNm.class);
        });

        // The grid is read as soon as invokeAndWait returns, so the window must have built its
        // rows while handling the lookup change on the event thread.
        JTable grid = findTable(tc[0]);
        List<Object> names = new ArrayList<Object>();
        for (int row = 0; row < grid.getRowCount(); row++)
            names.add(grid.getValueAt(row, 0));
        // The tables were added as orders, customer, item, yet the rows must come out as customer,
        // item, orders, which is sorted by name.
        assertThat(names, contains("customer", "item", "orders"));
        // After sorting, row 1 is item, and its second column must hold the comment set on it
        // above.
        assertThat(grid.getValueAt(1, 1), is("line of an order"));
    }
}
