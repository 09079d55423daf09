/*
 * Tree node for one diagram. Its children come from DiagramChildren, and its lookup carries a
 * CollectorIdf that pairs the database with the diagram. Its display name and icon are set at
 * construction. The preferred action opens the diagram, and the context menu offers show, remove
 * and properties, built as new command objects on each call.
 */
package com.seltatro.dbwrenchnb.tree.node;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.command.props.UpdateDiagramSettings;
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
        diagram_ = diagram;
        // The name is copied once, so a later rename of the diagram is not reflected by this node.
        setDisplayName(diagram.getName());
        setIconBaseWithExtension("com/seltatro/coregui/images/relation16.gif");
    }

    @Override
    public Action getPreferredAction()
    {
        return (new ShowDiagram(diagram_));
    }
    
    @Override
    public Action[] getActions(boolean b)
    {
        return ((new Action[]
                { 
                    new ShowDiagram(diagram_),
                    getRemoveCmd(),
                    getShowPropertiesCmd()
                }));
    }

    private Command getRemoveCmd()
    {
        Database db = LookupUtil.getLookupDb();   //get db from lookup, as this object does not contain a db ref
        
        // The remove prompt names the diagram by its class name and its diagram name within the
        // database taken from the lookup, not the one passed to the constructor.
        return (new PromptCollectionRemove(db, Diagram.getClassName(), diagram_.getName()));
    }
    
    private Command getShowPropertiesCmd()
    {
        Command diaCmd = new UpdateDiagramSettings(diagram_);

        return (diaCmd);
    }
}
