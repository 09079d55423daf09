package com.seltatro.coreclasses.list;

/**
 * Holds the node tree that is shown at present, so its selection can be kept over changes of
 * the objects it shows.
 */
public final class NodeTreeMgr
{
    /**
     * Private, so getInstance gives the only instance.
     */
    private NodeTreeMgr()
    {
    }

    public static NodeTreeMgr getInstance()
    {
        return instance__;
    }

    /** @return the current tree, or null when none is shown */
    public INodeTree getNodeTree()
    {
        return nodeTree_;
    }

    public void setNodeTree(INodeTree nodeTree)
    {
        nodeTree_ = nodeTree;
    }

    private static final NodeTreeMgr instance__ = new NodeTreeMgr();
    /**
     * Null until setNodeTree is called, and again whenever null is set.
     */
    private INodeTree nodeTree_ = null;
}
