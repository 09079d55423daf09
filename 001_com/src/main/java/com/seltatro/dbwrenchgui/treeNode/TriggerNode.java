/*
 * Represents one trigger of a table as a tree node. It keeps the owning table for its property
 * panel and reports that table as its collector.
 */
package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class TriggerNode extends AbstractBasicTreeNode {
    private Trigger trigger_;
    /**
     * Kept because both the property panel and getCollector need the owning table, which the
     * trigger itself is not asked for.
     */
    private Table table_;

    /**
     * Creates a new instance of TriggerNode
     */
    public TriggerNode(Trigger trigger, Table table) {
        trigger_ = trigger;
        table_ = table;
        setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
        this.setUserObject(trigger_);
        this.setName(trigger_.getName());

        addChildNodes();
    }

    public JPanel getPropertyPanel() {
        // Builds a new panel on every call, unlike the shared static panels of table and view
        // nodes.
        return new TriggerEditPanel(trigger_, table_);
    }

    public ImageIcon getIcon(String type) {
        ImageIcon icon = null;

        // Closed and open states use generic folder icons, while a leaf shows the trigger icon. An
        // unknown type returns null.
        if (type.equals("ClosedIcon")) {
            icon = Icons.CLOSE;
        } else if(type.equals("LeafIcon")) {
            icon = Icons.TRIGGER;
        } else if(type.equals("OpenIcon")) {
            icon = Icons.OPEN;
        }

        return icon;
    } /* getIcon */

    /**
     * The collector is the table, not the schema, so edits are gathered on the table.
     */
    public Collector getCollector() { return table_; }
}
