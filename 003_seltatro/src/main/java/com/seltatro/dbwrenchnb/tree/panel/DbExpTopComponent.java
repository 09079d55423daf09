/*
 * Shows the database held in the central lookup as a tree driven by an ExplorerManager. The
 * component observes the lookup and rebuilds the root only when an update brings a database other
 * than the one shown. setDb builds the root over DbChildren and re-expands the node paths stored
 * in that database. getExpandedPaths reads the same paths back from the current tree for saving.
 */
package com.seltatro.dbwrenchnb.tree.panel;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchnb.nb.NodeExpansionMgr;
import com.seltatro.dbwrenchnb.tree.children.DbChildren;

import java.awt.BorderLayout;
import java.util.List;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

/**
 * Database Explorer: the tree of the database in the lookup, rebuilt when another database is
 * posted, with the expanded nodes that database stored restored.
 */
public final class DbExpTopComponent extends TopComponent implements ExplorerManager.Provider, IObserver
{
    public static final String PREFERRED_ID = "DbExpTopComponent";

    private ExplorerManager mgr_ = new ExplorerManager();
    private myBTV treeView_ = new myBTV();
    /**
     * Declared after treeView_, since field initializers run in order and the manager needs the
     * view.
     */
    private NodeExpansionMgr expansionMgr_ = new NodeExpansionMgr(treeView_);
    private Database db_ = null;

    public DbExpTopComponent()
    {
        setName("Database Explorer");
        setToolTipText("Database Explorer");
        setIcon(Icons.DATABASE.getImage());
        setLayout(new BorderLayout());
        add(treeView_, BorderLayout.CENTER);
        // Gives the window's lookup the explorer's selected nodes and the action map.
        associateLookup(ExplorerUtils.createLookup(mgr_, getActionMap()));

        CentralLookup.getDefault().addObserver(this);
        // Shows the database already in the lookup when the window is created.
        setDb(LookupUtil.getLookupDb());
    }

    public ExplorerManager getExplorerManager()
    {
        return mgr_;
    }

    /**
     * Paths of the nodes expanded now, as the database stores them when it is saved.
     */
    public List<String> getExpandedPaths()
    {
        return expansionMgr_.getExpandedPaths(mgr_.getRootContext());
    }

    public void update(UpdateChain chain)
    {
        if (LookupUtil.isDbLookupUpdate(chain))
        {
            Database db = LookupUtil.getLookupDb();
            // Updates that leave the same database in place keep the tree and its expansion.
            if (LookupUtil.isNewDbSet(db_, db))
            {
                setDb(db);
            }
        }
    }

    private void setDb(Database db)
    {
        db_ = db;
        if (db_ == null)
        {
            // No database leaves an empty tree with no paths to restore.
            mgr_.setRootContext(Node.EMPTY);
            return;
        }
        AbstractNode root = new AbstractNode(new DbChildren(db_));
        // The name starts the stored paths, the display name is what the tree shows.
        root.setName(db_.getName());
        root.setDisplayName(db_.getName());
        root.setIconBaseWithExtension("com/seltatro/coregui/images/DbEc16.gif");
        mgr_.setRootContext(root);

        // The paths are set before expandNodes, which expands the matching nodes under the new
        // root.
        expansionMgr_.setExpandedPaths(db_.getExplorerPaths());
        expansionMgr_.expandNodes(root);
    }

    public int getPersistenceType()
    {
        // The window system keeps this window across sessions.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    protected String preferredID()
    {
        return PREFERRED_ID;
    }
}
