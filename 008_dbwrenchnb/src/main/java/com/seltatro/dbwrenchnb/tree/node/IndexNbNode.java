/*
 * Leaf tree node for one index of a table. Its lookup carries a CollectorIdf of the table and the
 * index, and its only action removes that index by name through a prompt.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Index;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/**
 * Leaf node for an index of a table.
 */
public class IndexNbNode extends AbstractNode
{
    private Index index_;
    private Table table_;

    public IndexNbNode(Table table, Index index)
    {
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(table, index)));
        this.index_ = index;
        this.table_ = table;

        this.setDisplayName(index.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/IndexEc14.gif");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        // The same single action is returned whether or not this is for a popup. A new command is
        // built on each call, so it uses the index's name as it is at that moment.
        return new Action[]{this.getRemoveCmd()};
    }

    private Command getRemoveCmd()
    {
        // Removal goes by the Index class name and the index name within the table, so the table
        // must still hold an index of that name.
        return new PromptCollectionRemove(this.table_, Index.getClassName(), this.index_.getName());
    }
}
