/*
 * Mirrors a script as a tree node and builds its children recursively from the script's values.
 * Nested scripts become ScriptNodes and every other value is wrapped in a StepNode. Calling
 * refresh discards the children and rebuilds them with the script's current name.
 */
package com.seltatro.coregui.treeNode;

import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coregui.Icons;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Concrete implementation of a script node for the script tree.
 */

public final class ScriptNode extends AbstractBasicTreeNode {
    private IScript script_;

    public ScriptNode(IScript script) {
        script_ = script;
        setUserObject(script_);
        setName(script_.getName());
        addChildNodes();
    }

    /**
     * Refresh the node status
     */

    public void refresh() {
        // Children are cleared first so that the rebuild below does not append duplicates next to
        // the existing nodes.
        removeAllChildren();
        setName(script_.getName());
        addChildNodes();
    }

    /**
     * Add the child nodes to this script node
     */

    protected void addChildNodes() {
        List elements = script_.values();

        for (Iterator iter = elements.iterator(); iter.hasNext(); ) {
            Object object = iter.next();

            if (object instanceof IScript) {
                add(new ScriptNode((IScript) object));
            } else {
                // Any value that is not an IScript is cast to IStep, so a value of another type
                // fails here with a ClassCastException.
                add(new StepNode((IStep) object));
            }
        }
    }

    public ImageIcon getIcon(String icon) {
        ImageIcon image = null;

        if (icon.equals("ClosedIcon")) {
            image = Icons.SCRIPT;
        }

        if (icon.equals("LeafIcon")) {
            image = Icons.SCRIPT;
        }

        if (icon.equals("OpenIcon")) {
            image = Icons.SCRIPT;
        }

        return (image);
    }
}
