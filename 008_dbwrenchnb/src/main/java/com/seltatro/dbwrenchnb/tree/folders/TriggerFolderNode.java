/*
 * Shows a table's triggers as a folder node labelled with a plural name and a count, and offers an
 * "Add Trigger" popup entry. The node observes the table, and each update call rebuilds the label
 * from the table's current trigger values. Children come from TriggersChildren, and the lookup
 * holds a CollectorMapNm naming the table and the trigger class.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;
import com.seltatro.dbwrenchnb.action.edit.ShowEditor;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.TriggersChildren;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class TriggerFolderNode extends AbstractNode implements IObserver
{
    private Table table_;

    private String displayNm_;
    private final static String CLZ_NM = Trigger.getClassName();

    public TriggerFolderNode(Table table)
    {
        super(new TriggersChildren(table), Lookups.singleton(new CollectorMapNm(table, Trigger.getClassName())));
        this.table_ = table;
        // The plural label is fixed at construction; only the count part changes later.
        this.displayNm_ = table_.getDisplayPlural(CLZ_NM);

        // Without this registration, update would not be called and the count would stay at its
        // constructor value.
        this.table_.addObserver(this);
        this.updateDisplayName();
        this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
    }

    private void updateDisplayName()
    {
        this.setDisplayName(StrHelper.getDisplayWithCount(this.displayNm_, this.table_.values(CLZ_NM)));
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getAddCmd()};
    }

    private Action getAddCmd()
    {
        // A new panel bound to this table is built on each popup request, so no editor state
        // carries over between requests.
        TriggerEditPanel dataEditor = new TriggerEditPanel(null, this.table_);

        return new ShowEditor(dataEditor, "Add Trigger");
    }

    @Override
    public void update(UpdateChain chain)
    {
        updateDisplayName();
    }
}
