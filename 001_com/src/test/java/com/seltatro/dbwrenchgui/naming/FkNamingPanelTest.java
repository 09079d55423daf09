/*
 * Puts a foreign key name builder that uses both table names into the shared name builder service,
 * and adds a key from orders to customer. It then clicks one box on the naming panel and adds a
 * key from invoice to customer. The first key must keep the child table's name and the second must
 * lose it. The builder that was there before is registered again in finally, so later tests get it
 * back.
 */
package com.seltatro.dbwrenchgui.naming;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;

import com.seltatro.coreclasses.naming.INameBldr;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.dbwrenchgui.command.AddFkFromPk;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.FkNameBldr;

import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.awt.Component;
import java.awt.Container;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/**
 * Preferences > Naming > Foreign Keys: a box ticked off in the panel changes the names the next
 * foreign keys get.
 */
class FkNamingPanelTest
{
    /**
     * Depth-first search that returns the first component with the name, or null.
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

    /**
     * Adds a table to the schema with one integer column, name plus "_id", and a primary key pk_
     * plus name over it, so AddFkFromPk has a key to copy from the parent.
     */
    private static Table keyedTable(Schema sch, String name) throws Exception
    {
        Table table = new Table(name);
        sch.add(table);
        table.add(new Column(name + "_id", Types.INTEGER, null, false));
        ArrayList<String> keyCols = new ArrayList<String>();
        keyCols.add(name + "_id");
        table.setPrimaryKey(new PrimaryKey("pk_" + name, keyCols));
        return table;
    }

    @Test
    void untickedChildTableNameLeavesItOutOfTheNextFkName() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        DbwNameBldrSvr svr = DbwNameBldrSvr.instance();
        // The builder registered under "FkNameBldr" is kept here and registered again in finally.
        INameBldr saved = svr.getNameBldr("FkNameBldr");
        FkNameBldr bldr = new FkNameBldr("fk", "_", "");
        bldr.setUseParentTableName(true);
        bldr.setUseChildTableName(true);
        svr.addNameBldr(bldr);
        try
        {
            Database db = new Database("shop");
            Schema sch = db.getSchema(Database.DEFAULT_SCHEMA_NM);
            Table parent = keyedTable(sch, "customer");
            Table child = keyedTable(sch, "orders");
            Table other = keyedTable(sch, "invoice");
            CommandChain chain = new CommandChain("fkNamingTest");
            // This key is added before the panel is touched, so its name uses both tables, child
            // before parent: fk_orders_customer.
            new AddFkFromPk(db, child, parent, chain).actionPerformed(null);

            FkNamingPanel panel = new FkNamingPanel();
            ((AbstractButton) find(panel, "chkUseChildTableName")).doClick();
            new AddFkFromPk(db, other, parent, chain).actionPerformed(null);

            // contains requires exactly one key on each table, with the expected name.
            assertThat(new ArrayList<String>(child.getKeys(ForeignKey.getClassName())), contains("fk_orders_customer"));
            assertThat(new ArrayList<String>(other.getKeys(ForeignKey.getClassName())), contains("fk_customer"));
        }
        finally
        {
            svr.addNameBldr(saved);
        }
    }
}
