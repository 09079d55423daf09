package com.seltatro.dbwrenchnb.server.forward.tree;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;

import java.util.ArrayList;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

/**
 * Tree node for a script; its children are the script's steps in order, a step that is itself a
 * script being shown with its own steps. Each node's lookup holds its step, so selecting it
 * selects the step.
 */
public class ScriptNbNode extends AbstractNode
{
    public ScriptNbNode(IScript script)
    {
        // The node's lookup holds the script itself, so selecting a nested script selects that
        // script.
        super(new StepChildren(script), Lookups.singleton(script));
        setDisplayName(script.getName());
        setIconBaseWithExtension("com/seltatro/coregui/images/ScriptEc15.gif");
    }

    private static class StepChildren extends Children.Keys<IStep>
    {
        private IScript script_;

        StepChildren(IScript script)
        {
            script_ = script;
        }

        protected void addNotify()
        {
            // Keys are read when the node is first expanded. Nothing here reloads them when the
            // script later changes.
            setKeys(new ArrayList<IStep>(script_.values()));
        }

        protected Node[] createNodes(IStep step)
        {
            if (step instanceof IScript)
            {
                // A nested script gets a full script node, so its steps show beneath it
                // recursively.
                return new Node[] {new ScriptNbNode((IScript) step)};
            }
            // A plain step is a leaf whose lookup holds just that step.
            AbstractNode node = new AbstractNode(Children.LEAF, Lookups.singleton(step));
            node.setDisplayName(step.getName());
            node.setIconBaseWithExtension("com/seltatro/coregui/images/StepEc12.gif");
            return new Node[] {node};
        }
    }
}
