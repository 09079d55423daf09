/*
 * Shows one view as a leaf tree node with edit, remove and change-schema popup entries, and the
 * default action is the edit. Its lookup pairs the owning schema with the view. Each command is
 * built on request, so every popup works with fresh panels and lists.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.command.PromptChangeSchema;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

public class ViewNbNode extends AbstractNode
{
    private View view_;
    private Schema schema_;

    
    public ViewNbNode(Schema schema, View view)
    {
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(schema, view)));
        this.view_ = view;
        this.schema_ = schema;

        this.setDisplayName(view.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/ViewEc16.gif");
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
        // The panel is given the existing view, unlike the folder's add command, which passes the
        // schema.
        ViewEditPanel dataEditor = new ViewEditPanel(this.view_);

        return new ShowEditor(dataEditor, null);
    }

    private Command getRemoveCmd()
    {
        // The view is found in the schema by class name and by its name as read when this command
        // is built.
        return new PromptCollectionRemove(this.schema_, View.getClassName(), this.view_.getName());
    }

    private Action getChangeSchemaCmd()
    {
        // A one-item list holds only this view, and the database passed on comes from the owning
        // schema.
        List items = new ArrayList<>();
        items.add(this.view_);
        return new PromptChangeSchema(schema_.getDb(), items);
    }
}
