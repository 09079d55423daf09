/*
 * Shows a schema's tables as a folder node labelled with a plural name and a count, and offers one
 * popup command to add a table. The constructor registers the node as an observer of the schema,
 * so each update call rebuilds the label from the schema's current table values. Its lookup holds
 * a CollectorMapNm naming the schema and the table class, and its children come from
 * TablesChildren.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.panel.TableAddPanel;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.TablesChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class TableFolderNode extends AbstractNode implements IObserver
{
    private Schema schema_;
    private String displayNm_;
    /**
     * Class name used both to fetch the plural label and to read the schema's table values for the
     * count.
     */
    public final static String CLZ_NM = Table.getClassName();

    public TableFolderNode(Schema schema)
    {
        super(new TablesChildren(schema), Lookups.singleton(new CollectorMapNm(schema, Table.getClassName())));
        this.schema_ = schema;
        // The plural label is read only once, here, so later updates refresh the count but not the
        // label text.
        this.displayNm_ = schema_.getDisplayPlural(CLZ_NM);
        this.schema_.addObserver(this);
        this.updateDisplayName();
        this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
    }

    private void updateDisplayName()
    {
        // The label is built from the current values on every call, so it stays correct however
        // many notifications arrive.
        this.setDisplayName(StrHelper.getDisplayWithCount(this.displayNm_, this.schema_.values(CLZ_NM)));
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getAddCmd()};
    }

    /**
     * Builds a fresh editor on each call, so every popup gets a new TableAddPanel for the current
     * user.
     */
    private Command getAddCmd()
    {
        Database db = this.schema_.getDb();

        TableAddPanel dataEditor = new TableAddPanel(this.schema_, App.getUser(), db);
        String clzNm = Table.getClassName();
        return new PromptCollectionAdd(db, clzNm, dataEditor);
    }

    @Override
    public void update(UpdateChain chain)
    {
        this.updateDisplayName();
    }
}
