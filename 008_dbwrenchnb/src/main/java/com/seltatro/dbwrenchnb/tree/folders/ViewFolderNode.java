/*
 * Shows a schema's views as a folder node labelled with a plural name and a count, and offers an
 * "Add View" popup entry. The node observes the schema, and each update call rebuilds the label
 * from the schema's current view values. Children come from ViewsChildren, and the lookup holds a
 * CollectorMapNm naming the schema and the view class.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.ViewsChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class ViewFolderNode extends AbstractNode implements IObserver
{
    private Schema schema_;
    private String displayNm_;
    public final static String CLZ_NM = View.getClassName();

    public ViewFolderNode(Schema schema)
    {
        super(new ViewsChildren(schema), Lookups.singleton(new CollectorMapNm(schema, View.getClassName())));
        this.schema_ = schema;
        // The plural label is read once here, and only the count is refreshed by updates.
        this.displayNm_ = this.schema_.getDisplayPlural(CLZ_NM);

        // This registration is what makes update run, keeping the count in line with the schema's
        // views.
        this.schema_.addObserver(this);
        this.updateDisplayName();
        this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
    }

    private void updateDisplayName()
    {
        this.setDisplayName(StrHelper.getDisplayWithCount(this.displayNm_, this.schema_.values(CLZ_NM)));
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getAddCmd()};
    }

    private Action getAddCmd()
    {
        // The panel is built from the schema alone, and a new one is made for every popup request.
        ViewEditPanel dataEditor = new ViewEditPanel(this.schema_);

        return new ShowEditor(dataEditor, "Add View");
    }

    @Override
    public void update(UpdateChain chain)
    {
        this.updateDisplayName();
    }
}
