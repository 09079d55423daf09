/*
 * Shows one table of a schema as an explorer node. Its children come from a TableChildren built on
 * the table, its lookup carries a CollectorIdf of schema and table, and its popup offers only a
 * remove command aimed at the schema.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchnb.tree.children.TableChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/**
 * Node for a table in a schema; it holds the table's column, foreign key, index and trigger folders.
 */
public class TableNbNode extends AbstractNode
{
    private Table table_;
    private Schema schema_;

    public TableNbNode(Schema schema, Table table)
    {
        // Unlike the note and zone nodes, this node is not a leaf. The children object and the
        // lookup are made before the fields are assigned, so they get the table and schema passed
        // in, not the fields.
        super(new TableChildren(table), Lookups.singleton(new CollectorIdf(schema, table)));
        this.table_ = table;
        this.schema_ = schema;

        this.setDisplayName(table.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/TblEc14.gif");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getRemoveCmd()};
    }

    private Command getRemoveCmd()
    {
        // Built fresh on each popup call, so the command names the table by its name at that
        // moment and targets the schema's tables by class name.
        return new PromptCollectionRemove(this.schema_, Table.getClassName(), this.table_.getName());
    }
}
