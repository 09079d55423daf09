package com.seltatro.coregui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An abstract implementation of the BasicTreeNode interface
 */

public abstract class AbstractBasicTreeNode extends DefaultMutableTreeNode implements BasicTreeNode, IObservable {
    private String name_;
    private BasicObservable observable_ = new BasicObservable();
    private INodeCmdBldr nodeCmdBldr_ = null;

    /**
     * Adds an item to the list of children nodes
     *
     * @param newChild - the DefaultMutableTreeNode to add to the list of children nodes
     */

    public void add(DefaultMutableTreeNode newChild) {
        // Delegates to DefaultMutableTreeNode.add, which first detaches the child from any
        // previous parent, so a node can appear under only one parent at a time.
        super.add(newChild);
    }

    /**
     * Get the list of Commands for this TreeNode
     *
     * @return Return the list of Commands for this TreeNode
     */

    public List getCommands() {
        // Starts from an empty list so callers always get a non-null list, even when no command
        // builder has been set.
        List commands = new ArrayList();

        if (nodeCmdBldr_ != null) {
            // The builder receives this node's collector and user object; for this base class the
            // collector is always null.
            commands = nodeCmdBldr_.getCommands(getCollector(), getUserObject());
        }

        return commands;
    }

    /**
     * Subclasses map a key such as "ClosedIcon", "LeafIcon" or "OpenIcon" to an image; an unknown
     * key gives null.
     */
    public abstract ImageIcon getIcon(String key);

    protected void setName(String name) {
        name_ = name;
    }

    /**
     * Add the child nodes to this element node
     */

    protected void addChildNodes() {
    }

    /**
     * Get the name of this node
     *
     * @return Return the name of this node
     */

    public String getName() {
        return (name_);
    }

    /**
     * Get the property panel for this node
     *
     * @return Return the property panel for this node
     */

    public JPanel getPropertyPanel() {
        // A fresh empty panel is built on every call, so callers must not expect the same instance
        // twice.
        return (new JPanel());
    }

    /**
     * Get the panel which should be used to edit this node
     *
     * @return the panel which should be used to edit this node
     */

    public JPanel getEditPanel() {
        // Editing uses the same panel as viewing unless a subclass overrides this.
        return (getPropertyPanel());
    }

    /**
     * Returns the name of this node
     *
     * @return - a String representation of the node for use in the tree
     */

    public String toString() {
        // The tree renders nodes with toString, so the label shown is the name and is null until
        // setName is called.
        return (getName());
    }

    /**
     * Get the collection that this node belongs to
     *
     * @return Return the collection that this node belongs to
     */

    public Collector getCollector() {
        return (null);
    }

    /**
     * Set the node command builder to use to build commands for this tree node
     *
     * @param nodeCmdBldr - the INodeCmdBldr to use when building commands for this tree node
     */

    public void setNodeCmdBldr(INodeCmdBldr nodeCmdBldr) {
        nodeCmdBldr_ = nodeCmdBldr;
    }

    /**
     * Returns the number of observers for an updateChain
     *
     * @return - the int value of the number of observers
     */

    public int getObserverCount() {
        return (observable_.getObserverCount());
    }

    /**
     * Removes all observers for the updateChain
     */

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    /**
     * Adds an observer to be notified of updates
     *
     * @param anObserver - the IObserver object to add to the get notified of updates
     */

    public void addObserver(IObserver anObserver) {
        observable_.addObserver(anObserver);
    }

    /**
     * Notify the observers of changes to the update chain
     *
     * @param anUpdateChain - the UpdateChain which has been updated
     */

    public void notifyObservers(UpdateChain anUpdateChain) {
        // A null chain starts a new chain here, so this node can be the origin of a notification.
        if (anUpdateChain == null) {
            anUpdateChain = new UpdateChain();
        }

        // This node is appended before the observers are told, so the chain records every node the
        // update passed through.
        anUpdateChain.add(this);

        observable_.notifyObservers(anUpdateChain);
    }

    /**
     * removes an observer of the update chain
     *
     * @param anObserver - the IObserver which should no longer be notified of updates
     */

    public void removeObserver(IObserver anObserver) {
        observable_.removeObserver(anObserver);
    }
}
