/*
 * Wraps a single step as a tree node named after the step, using the step icon for the closed,
 * leaf and open keys and null for any other key.
 */
package com.seltatro.coregui.treeNode;

import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coregui.Icons;

import javax.swing.ImageIcon;

/**
 * Concrete implementation of a step node.
 */

public final class StepNode extends AbstractBasicTreeNode {
    private IStep step_;

    public StepNode(IStep step) {
        step_ = step;

        setUserObject(step_);

        setName(step_.getName());
    }

    /**
     * Refresh the node status
     */

    public void refresh() {
        removeAllChildren();

        setName(step_.getName());

        // addChildNodes is the empty inherited version here, so refresh only renames the node and
        // leaves it without children.
        addChildNodes();
    }

    public ImageIcon getIcon(String icon) {
        ImageIcon image = null;

        if (icon.equals("ClosedIcon")) {
            image = Icons.STEP;
        }

        if (icon.equals("LeafIcon")) {
            image = Icons.STEP;
        }

        if (icon.equals("OpenIcon")) {
            image = Icons.STEP;
        }

        return (image);
    }
}
