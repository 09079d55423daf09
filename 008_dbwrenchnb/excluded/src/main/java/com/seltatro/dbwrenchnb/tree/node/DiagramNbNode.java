/*
 * Shows one diagram as a tree node whose children come from DiagramChildren and whose lookup holds
 * a CollectorIdf pairing the database with the diagram. The default action and the only popup
 * entry both open the diagram, each through a new ShowDiagram command built when requested.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.obdadex.object.Database;
import com.seltatro.dbwrenchnb.action.diagram.ShowDiagram;
import com.seltatro.dbwrenchnb.tree.children.DiagramChildren;
import com.seltatro.sketch.core.Diagram;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.util.lookup.Lookups;

public class DiagramNbNode extends AbstractNode
{
    private Diagram diagram_;
    
    public DiagramNbNode(Database db, Diagram diagram)
    {
        super(new DiagramChildren(diagram), Lookups.singleton(new CollectorIdf(db, diagram)));
        this.diagram_ = diagram;
        
        this.setDisplayName(diagram.getName());
        this.setIconBaseWithExtension("com/seltatro/coregui/images/relation16.gif");
    }

    @Override
    public Action getPreferredAction()
    {
        return new ShowDiagram(this.diagram_);
    }
    
    @Override
    public Action[] getActions(boolean context)
    {
        return new Action[]{new ShowDiagram(this.diagram_)};
    }
}
