/*
 * Shows one zone of a diagram as a childless explorer node. Its lookup carries a CollectorIdf
 * built from the diagram and the zone, and its popup offers only a remove command aimed at the
 * diagram.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Zone;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.Lookups;

/**
 * Leaf node for a zone of a diagram.
 */
public class ZoneNbNode extends AbstractNode
{
    private Zone zone_;
    private Diagram diagram_;

    public ZoneNbNode(Diagram diagram, Zone zone)
    {
        // Children.LEAF gives the node no expand handle. The lookup is fixed here, so the node
        // keeps the same diagram and zone for its whole life.
        super(Children.LEAF, Lookups.singleton(new CollectorIdf(diagram, zone)));
        this.zone_ = zone;
        this.diagram_ = diagram;

        // The name is read once; nothing in this class updates it if the zone is renamed later.
        this.setDisplayName(zone.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/zone16.png");
    }

    @Override
    public Action[] getActions(boolean popup)
    {
        return new Action[]{this.getRemoveCmd()};
    }

    private Command getRemoveCmd()
    {
        // A new command is made on each popup call, so it takes the zone's name as it is at that
        // moment.
        return new PromptCollectionRemove(this.diagram_, Zone.getClassName(), this.zone_.getName());
    }
}
