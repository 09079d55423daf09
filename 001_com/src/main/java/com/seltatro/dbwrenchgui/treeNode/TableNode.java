/*
 * Wraps one database table as a tree node and builds its subtree at construction. The constructor
 * caches the table, its schema and database, and the command chain, then builds folders for
 * columns, foreign keys, parent relations, indexes and triggers. Every TableNode shares one static
 * edit panel and one static property panel, and each getter points its panel at this node's table
 * before returning it. The schema is reported as the collector.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.FolderNode;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.table.ColumnTableDriver;
import com.seltatro.dbwrenchgui.table.ForeignKeyTableDriver;
import com.seltatro.dbwrenchgui.table.IndexTableDriver;
import com.seltatro.dbwrenchgui.table.TriggerTableDriver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A node that holds a table as its user object.
 */

public final class TableNode extends AbstractBasicTreeNode {
    private Table table_;
    private Schema schema_;
    /**
     * Read by addFkNodes to ask the database's foreign-key utility for the relations of this
     * table.
     */
    private Database db_;

    private CommandChain cmdChain_;

    /* Shared panels */
    private static TableDetailsPanel editPanel__ = null;
    /**
     * Created only by the first TableNode built. Later instances reuse it, so a panel already
     * handed out shows whichever table asked for it last.
     */
    private static TableDetailsPanel propPanel__ = null;

    /**
     * Creates a new instance of TableNode
     */
    public TableNode(Table table) {
        table_ = table;
        schema_ = table_.getSchema();
        db_ = schema_.getDb();
        cmdChain_ = App.getCommandChain();
        if (editPanel__ == null) editPanel__ = TableDetailsPanel.getInstance();
        if (propPanel__ == null) propPanel__ = TableDetailsPanel.getInstance();

        setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
        this.setUserObject(table_);
        this.setName(table_.getName());

        // Must stay after the field assignments, because the folder builders read db_ and
        // cmdChain_.
        addChildNodes();
    } /* ctor */

    public Identifiable getIdf() {
        return table_;
    }

    /**
     * Get an edit panel for this object.
     */
    @Override
    public JPanel getEditPanel() {
        // Rebinding is needed because the panel is static and may still hold another table.
        editPanel__.setTable(table_);
        return editPanel__;
    } /* getEditPanel */

    /**
     * Get a property panel for this object.
     */
    public JPanel getPropertyPanel() {
        propPanel__.setTable(table_);
        return propPanel__;
    }

    protected void addChildNodes() {
        List columnItems = new ArrayList();
        List fkActItems = new ArrayList();
        List indexItems = new ArrayList();
        List triggerItems = new ArrayList();

        // Pools all four kinds of metadata in one list. The loop below sorts each item by its map
        // name, so an item whose name matches none of the four is skipped.
        List tmp = table_.values(Column.getClassName());
        tmp.addAll(table_.values(ForeignKey.getClassName()));
        tmp.addAll(table_.values(Index.getClassName()));
        tmp.addAll(table_.values(Trigger.getClassName()));

        Identifiable metaOb;
        String metaType;

        /* Sort out meta data into proper type. */
        for(Object obj : tmp) {
            metaOb = (Identifiable) obj;
            metaType = metaOb.getMapName();

            if(metaType.equals(Column.getClassName())) {
                // Column, index and trigger nodes also receive the owning table. Foreign key nodes
                // take only the key.
                columnItems.add(new ColumnNode((Column) metaOb, table_));
            }

            if(metaType.equals(ForeignKey.getClassName())) {
                fkActItems.add(new ForeignKeyNode((ForeignKey) metaOb));
            }

            if(metaType.equals(Index.getClassName())) {
                indexItems.add(new IndexNode((Index) metaOb, table_));
            }

            if(metaType.equals(Trigger.getClassName())) {
                triggerItems.add(new TriggerNode((Trigger) metaOb, table_));
            }
        }

        /* Add all nodes to table node */
        /* Columns */
        ColumnTableDriver driver = new ColumnTableDriver(table_);
        // Children appear in the order they are added: columns, foreign keys, parent relations,
        // indexes, then triggers.
        add(new FolderNode(App.getRes("display.plural.Column"),
                columnItems, driver, cmdChain_));

        /* Add Relation label nodes before Action and Parent nodes. */
        addFkNodesDisp();

        /* Indexes */
        IndexTableDriver indexDriver = new IndexTableDriver(table_);
        add(new FolderNode(App.getRes("display.plural.Index"),
                indexItems, indexDriver, cmdChain_));

        /* Triggers */
        TriggerTableDriver triggerDriver = new TriggerTableDriver(table_);
        add(new FolderNode(App.getRes("display.plural.Trigger"),
                triggerItems, triggerDriver, cmdChain_));
    } /* addChildNodes */

    /* CHILD_ID lists this table's foreign keys, PARENT_ID its parent relations. */
    private void addFkNodesDisp() {
        // Child relations are added before parent relations, so the foreign key folder comes ahead
        // of the parent folder.
        addFkNodes(ForeignKey.CHILD_ID);
        addFkNodes(ForeignKey.PARENT_ID);
    }

    private void addFkNodes(int relation) {
        ForeignKeyNode fkn;
        List list = new ArrayList();
        // Foreign keys come from the database's utility, filtered by relation, not from the
        // table's own values. Keys held by other tables can therefore appear under the parent
        // relation.
        Iterator iter = db_.getFkUtil().
                getFksForTable(table_, relation).iterator();
        while(iter.hasNext()) {
            fkn = new ForeignKeyNode((ForeignKey) iter.next());
            list.add(fkn);
        }

        String label;
        // Only the parent label is read from resources. The child label is a fixed English string.
        if(relation == ForeignKey.CHILD_ID)
            label = "Foreign Keys";
        else
            label = App.getResource("foreignKey.relation.parent.plural");

        // The driver gets the same relation, boxed, so the folder's table lists the same kind of
        // key as its nodes.
        ForeignKeyTableDriver driver = new ForeignKeyTableDriver(table_,
                new Integer(relation));
        add(new FolderNode(label, list, driver, cmdChain_));
    }

    public Collector getCollector() {
        return table_.getSchema();
    }

    /**
     * Get an icon appropriate to the given type.
     */
    public ImageIcon getIcon(String type) {
        ImageIcon icon = null;

        // All three tree states use the same table icon. Any other type string returns null.
        if(type.equals("ClosedIcon"))
            icon = Icons.TABLE;
        else if(type.equals("LeafIcon"))
            icon = Icons.TABLE;
        else if(type.equals("OpenIcon"))
            icon = Icons.TABLE;

        return icon;
    } /* getIcon */
}
