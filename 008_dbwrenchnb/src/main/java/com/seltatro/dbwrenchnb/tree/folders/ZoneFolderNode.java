/*
 * Shows a diagram's zones as a folder node labelled with a plural name and a count, and offers one
 * popup command that adds a zone. The node observes the diagram, and each update call rebuilds the
 * label from the diagram's current zone values. Children come from ZonesChildren, and the lookup
 * holds a CollectorMapNm naming the diagram and the zone class.
 */
package com.seltatro.dbwrenchnb.tree.folders;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionAdd;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.dbwrenchnb.tree.children.ZonesChildren;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.panel.ZoneEditPanel;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class ZoneFolderNode extends AbstractNode implements IObserver
{
    private Diagram diagram_;
    private String displayNm_;
    public final static String CLZ_NM = Zone.getClassName();

    public ZoneFolderNode(Diagram diagram)
    {
        super(new ZonesChildren(diagram), Lookups.singleton(new CollectorMapNm(diagram, Zone.getClassName())));
        this.diagram_ = diagram;
        // The plural label is read once, and later updates change only the count.
        this.displayNm_ = diagram_.getDisplayPlural(CLZ_NM);
        this.diagram_.addObserver(this);
        this.updateDisplayName();
        this.setIconBaseWithExtension(NbUtil.getFolderClosedImgPath());
    }

    private void updateDisplayName()
    {
        this.setDisplayName(StrHelper.getDisplayWithCount(this.displayNm_, this.diagram_.values(CLZ_NM)));
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getAddCmd()};
    }

    private Command getAddCmd()
    {
        // The panel gets a null first argument and the owning diagram, and it is rebuilt on every
        // popup request.
        DataEditor dataEditor = new ZoneEditPanel(null, this.diagram_);

        // The add command targets the diagram's zone collection by the same class name used for
        // the count, so added zones show up in the next label refresh.
        return new PromptCollectionAdd(diagram_, CLZ_NM, dataEditor);

    }

    @Override
    public void update(UpdateChain chain)
    {
        this.updateDisplayName();
    }
}
