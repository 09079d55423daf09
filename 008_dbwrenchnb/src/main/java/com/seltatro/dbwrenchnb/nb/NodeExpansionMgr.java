/*
 * Records which nodes of an explorer tree are expanded, and which node is selected, as
 * dot-separated paths of names. The recorded state can be applied again to a rebuilt tree.
 * storeExpanded() or setExpandedPaths() must supply the paths before expandNodes() uses them.
 * Likewise, storeLastSelectedPath() must run before selectLastSelectedNode().
 */
package com.seltatro.dbwrenchnb.nb;

import com.seltatro.util.LogUtil;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.view.TreeView;
import org.openide.nodes.Node;

/**
 * Manage which nodes are expanded, so that state
 *   can be rebuilt later.
 *
 */
public class NodeExpansionMgr {

    /**
     * Each path starts with the root's getName(), followed by each descendant's display name,
     * joined by ".".
     */
    private List<String> expandedPaths_ = new ArrayList();
    private TreeView treeView_;
    /**
     * Null means nothing is selected or nothing has been stored.
     */
    private String lastSelectedNodePath_;

    public NodeExpansionMgr(TreeView treeView) {
        treeView_ = treeView;
    }

    /**
     * Recomputes the paths from the current tree, then returns the list held in the field.
     */
    public List<String> getExpandedPaths(Node rootCtx) {
        storeExpanded(rootCtx);
        return expandedPaths_;
    }

    public void storeExpanded(Node rootContext) {
        expandedPaths_ = new ArrayList();
        checkExpanded(rootContext, rootContext.getName());
    }

    /**
     * A null list is stored as an empty list, so expandIfStored() can call contains() safely.
     */
    public void setExpandedPaths(List<String> paths) {
        if (paths != null) {
            expandedPaths_ = paths;
        } else {
            expandedPaths_ = new ArrayList();
        }
    }

    public void expandNodes(Node rootContext) {
        expandIfStored(rootContext, rootContext.getName());
    }

    public void storeLastSelectedPath(Node selectedNode) {
        lastSelectedNodePath_ = null;
        if (selectedNode != null) {
            lastSelectedNodePath_ = getNodePath(selectedNode);
        }
    }

    /**
     * Walks the whole tree and selects every node whose path matches. If two nodes share a path,
     * the last one visited stays selected.
     */
    public void selectLastSelectedNode(ExplorerManager explorerMgr) {
        // In the list of all nodes found using the root context,
        // find the node that has the same node path as what was stored.
        if (lastSelectedNodePath_ != null) {
            List<Node> allNodes = new ArrayList();
            addAllChildNodes(explorerMgr.getRootContext(), allNodes);
            for (Node node : allNodes) {
                String nodePath = getNodePath(node);
                if (lastSelectedNodePath_.equals(nodePath)) {
                    selectNode(explorerMgr, node);
                }
            }
        }
    }

    /**
     * Builds the path from display names alone. For example, node "Orders" under "Tables" under a
     * root shown as "MyDb" gives "MyDb.Tables.Orders".
     */
    public String getNodePath(Node node) {
        StringBuffer sb = new StringBuffer(node.getDisplayName());
        prependParentPath(node.getParentNode(), sb);

        return sb.toString();
    }

    private void prependParentPath(Node parentNode, StringBuffer currentPath) {
        if (parentNode != null) {
            currentPath.insert(0, parentNode.getDisplayName() + ".");
            Node parentsParent = parentNode.getParentNode();
            if (parentsParent != null) {
                prependParentPath(parentsParent, currentPath);
            }
        }
    }

    private void selectNode(ExplorerManager explorerMgr, Node node) {
        Node[] nodes = new Node[1];
        nodes[0] = node;

        try {
            explorerMgr.setSelectedNodes(nodes);
        } catch (PropertyVetoException ex) {
            LogUtil.logErr("NodeExpansionMgr.selectLastSelectedNode().err: " + ex.getMessage());
        }
    }

    /**
     * Pre-order: each node is added before its children.
     */
    private void addAllChildNodes(Node node, List<Node> nodes) {
        nodes.add(node);

        Node[] childNodes = node.getChildren().getNodes();
        for (int i=0; i<childNodes.length; i++) {
            Node childNode = childNodes[i];
            addAllChildNodes(childNode, nodes);
        }
    }

    // Note the use of getDisplayName() for setting node itemization path.
    private void checkExpanded(Node node, String path) {
        // add if currently expanded
        if (treeView_.isExpanded(node)) {
            expandedPaths_.add(path);
        }

        Node[] childNodes = node.getChildren().getNodes();
        for (int i=0; i<childNodes.length; i++) {
            Node childNode = childNodes[i];

            // child path is the parent path plus "." and the child node's display name
            String idStr = childNode.getDisplayName();
            String childPath = path + "." + idStr;

            checkExpanded(childNode, childPath);
        }
    }

    /**
     * Matches use the same path scheme as checkExpanded(). Children with the same display name
     * share a path, so all of them expand together.
     */
    private void expandIfStored(Node node, String path) {
        if (expandedPaths_.contains(path)) {
            treeView_.expandNode(node);
        }

        Node[] childNodes = node.getChildren().getNodes();
        for (int i=0; i<childNodes.length; i++) {
            Node childNode = childNodes[i];

            // child path is the parent path plus "." and the child node's display name
            String idStr = childNode.getDisplayName();
            String childPath = path + "." + idStr;

            expandIfStored(childNode, childPath);
        }
    }

}
