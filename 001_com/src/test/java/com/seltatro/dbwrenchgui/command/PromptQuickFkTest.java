/*
 * Sets up a database whose default schema and a second schema "sales" each hold a keyed "customer"
 * table, puts the key-less child "orders" on the default diagram, and fires the quick-FK item of
 * the diagram's menu. A helper thread answers the modal table-choice dialog by picking "customer
 * (sales)", and the test then checks the new key and column and undoes them through its own
 * command chain.
 */
package com.seltatro.dbwrenchgui.command;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramCmdBldr;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A quick foreign key from the diagram's right-click menu on a child table: the parent chosen in
 * the list (by "table (schema)" when the design has several schemas) gives its key column to the
 * child, and undo takes key and column away again.
 */
class PromptQuickFkTest
{
    /**
     * Each table gets a non-null integer "id" column with a primary key named "pk_" plus the table
     * name on it, so the same name in two schemas yields two keyed tables.
     */
    private static Table keyedTable(Schema sch, String name) throws Exception
    {
        Table table = new Table(name);
        sch.add(table);
        table.add(new Column("id", Types.INTEGER, null, false));
        List<String> keyCols = new ArrayList<String>();
        keyCols.add("id");
        table.setPrimaryKey(new PrimaryKey("pk_" + name, (ArrayList) keyCols));
        return table;
    }

    /**
     * Depth-first search of the component tree for the first component with the given name; null
     * when none matches.
     */
    private static Component find(Container parent, String name)
    {
        for (Component comp : parent.getComponents())
        {
            Component found = name.equals(comp.getName()) ? comp
                : comp instanceof Container ? find((Container) comp, name) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void quickFkFromDiagramMenuAddsKeyToChosenParentAndUndoRemovesIt() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        // A fresh chain is made current, so the undo at the end reverts only the quick-FK command.
        CommandChain chain = new CommandChain("quickFkTest");
        CommandChainMgr.getInstance().setCommandChain(chain);
        Database db = new Database("shop");
        Schema sales = new Schema("sales");
        db.add(sales);
        db.addDefaultDiagram();
        CentralLookup.getDefault().addOrReplace(db, Database.class);
        Schema schA = db.getSchema(Database.DEFAULT_SCHEMA_NM);
        // Both schemas hold a "customer" and only the "sales" one is the expected parent, so the
        // list must tell them apart by schema.
        keyedTable(schA, "customer");
        Table parent = keyedTable(sales, "customer");
        Table child = new Table("orders");
        schA.add(child);
        child.add(new Column("order_no", Types.INTEGER, null, false));
        Diagram diagram = db.getDiagram(Database.DEFAULT_DIA_NM);
        diagram.addGlyph(new DbTableGlyph(new Point(40, 40), child, db, diagram));
        // The point (50,50) lies inside the orders glyph placed at (40,40); index 6 picks the
        // seventh command the builder returns, so the test depends on that order.
        JMenuItem mniQuickFk = (JMenuItem) new DbwDiagramCmdBldr(diagram).getCommands(new Point(50, 50)).get(6);

        // Polls every open window until a showing dialog holds the "lstTables" list, then picks
        // the parent and clicks OK on the event thread.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null)
            {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && find((JDialog) window, "lstTables") != null)
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            SwingUtilities.invokeLater(() -> {
                ((JList) find(shown.getContentPane(), "lstTables")).setSelectedValue("customer (sales)", false);
                ((AbstractButton) find(shown.getContentPane(), "btnOk")).doClick();
            });
        });
        // A daemon thread does not keep the JVM running if the dialog never shows; the test's
        // timeout ends the test instead.
        answerer.setDaemon(true);
        answerer.start();
        mniQuickFk.getAction().actionPerformed(null);
        // Waits at most ten seconds for the answerer to finish.
        answerer.join(10000);

        List<ForeignKey> fks = child.values(ForeignKey.getClassName());
        assertThat(fks.size(), is(1));
        assertThat(fks.get(0).getParTbl(), is(parent));
        // contains checks the exact order: the new "id" column comes before the child's own
        // "order_no".
        assertThat(new ArrayList<String>(child.getKeys(Column.getClassName())), contains("id", "order_no"));
        chain.execUndo();
        assertThat(child.size(ForeignKey.getClassName()), is(0));
        assertThat(new ArrayList<String>(child.getKeys(Column.getClassName())), contains("order_no"));
    }
}
