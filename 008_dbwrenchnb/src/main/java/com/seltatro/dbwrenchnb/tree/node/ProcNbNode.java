/*
 * Shows one stored procedure as a leaf tree node with edit, remove and change-schema popup
 * entries, and the default action is the edit. Its lookup pairs the owning schema with the
 * procedure. Each command is built on request, so every popup works with fresh panels and lists.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchgui.command.PromptChangeSchema;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

public class ProcNbNode extends AbstractNode
{
    private Proc proc_;
    private Schema schema_;

    
    public ProcNbNode(Schema schema, Proc proc)
    {
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(schema, proc)));
        this.proc_ = proc;
        this.schema_ = schema;

        this.setDisplayName(proc.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/ProcEc16.gif");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        // The array order sets the popup order: edit, remove, then change schema.
        return new Action[]{this.getEditCmd(), this.getRemoveCmd(), this.getChangeSchemaCmd()};
    }

    @Override
    public Action getPreferredAction()
    {
        return this.getEditCmd();
    }

    private Action getEditCmd()
    {
        ProcEditPanel dataEditor = new ProcEditPanel(this.proc_);

        // The editor opens with a null title, unlike the folder nodes, which pass a fixed title.
        return new ShowEditor(dataEditor, null);
    }

    private Command getRemoveCmd()
    {
        // The procedure is found in the schema by class name and by its name as read when this
        // command is built.
        return new PromptCollectionRemove(this.schema_, Proc.getClassName(), this.proc_.getName());
    }

    private Action getChangeSchemaCmd()
    {
        // A one-item list holds only this procedure, and the database comes from the owning
        // schema.
        List items = new ArrayList<>();
        items.add(this.proc_);
        return new PromptChangeSchema(schema_.getDb(), items);
    }
}
