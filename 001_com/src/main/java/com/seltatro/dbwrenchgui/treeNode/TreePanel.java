package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.CommandPopup;
import com.seltatro.coregui.command.prompt.PromptCollectionUpdate;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.dnd.DragTree;
import com.seltatro.coregui.dnd.IDragSource;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.BasicTreeNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.dbwrenchgui.command.LocateInDiagram;
import com.seltatro.dbwrenchgui.command.PromptChangeSchema;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;
import com.seltatro.dbwrenchgui.diagram.TreeExplorerPanel;
import com.seltatro.sketch.core.Diagram;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel which has a tree on it. Generally facilitates calling the methods
 * of the tree through its own method calls.
 */
public final class TreePanel extends JPanel implements IObserver,
                                                    TreeExpansionListener {
    /** Main tree */
    private DragTree tree_;
    private DefaultTreeModel treeModel_;
    /**
     * Set only when the root node is a DatabaseNode; multi-selection schema changes and the
     * diagram menu depend on it.
     */
    private Database db_; /** May be null */
    /** Main tree's parent */
    private JScrollPane scrollPane_;
    private AbstractBasicTreeNode rootNode_;
    private CommandPopup popup_;
    private TreeExplorerPanel treeExplorerPanel_;
    private DiagramPropertyPanel diagramPropertyPanel_;
    private TreeSelectionListener lisTreeSelect_;
    /* List of names of tree nodes that were expanded. This allows the tree
     * to retain "expanded" memory. */
    private List expandedPathStrings_ = new ArrayList();
    /* Used to allow or suppress tree updates. */
    private boolean allowUpdates_ = true;
    /**
     * Creates new form TreePanel
     */
    public TreePanel(AbstractBasicTreeNode rootNode) {
        initComponents();
        rootNode_ = rootNode; // should ref dbNode
        // This model is replaced by loadData, which gives the tree its own model for the same
        // root.
        treeModel_ = new DefaultTreeModel(rootNode_);
        if (rootNode_ != null) rootNode_.addObserver(this);
        buildPanel();
        // Run after buildPanel so db_ matches the root passed in; any non-database root leaves db_
        // null.
        extractDb(rootNode_); // in case built with db.
    } /* ctor */

    public void setRootNode(AbstractBasicTreeNode root) {
        rootNode_ = root;
        if (rootNode_ != null) rootNode_.addObserver(this);
        // The tree gets a new model, which drops all current expansion and selection.
        loadData();
        extractDb(rootNode_); // may have loaded before returning from opened
                                // file
    }

    public void setDiagramPropertyPanel(
            DiagramPropertyPanel diagramPropertyPanel) {
        diagramPropertyPanel_ = diagramPropertyPanel;
    }

    public void setTreeExplorerPanel(TreeExplorerPanel treeExplorerPanel) {
        treeExplorerPanel_ = treeExplorerPanel;
    }

    private void extractDb(AbstractBasicTreeNode node) {
        if (node == null || !(node instanceof DatabaseNode)) {
            db_ = null;
            return;
        } else {
            db_ = ((DatabaseNode) node).getDb();
        }
    } /* extractDb */

    public AbstractBasicTreeNode getRootNode() {
        return rootNode_;
    }

    public void selectRootNode() { tree_.setSelectionRow(0); }

    public int getRowCount() { return tree_.getRowCount(); }

    public void setSelectionRow(int row) { tree_.setSelectionRow(row); }

    /**
     * loadData runs twice, before and after the cosmetic setup; listeners are added last, so
     * building the model fires no listener code.
     */
    private void buildPanel() {
        initComponents();
        addPanels();
        loadData();
        setCosmetics();
        loadData();
        addListeners();
        setNames();
    } /* buildPanel */

    private void addPanels() {
        setLayout(new BorderLayout());
        tree_ = new DragTree();
        tree_.addTreeExpansionListener(this);
        DbTreeCellRenderer cr = new DbTreeCellRenderer();
        tree_.setCellRenderer(cr);
        scrollPane_ = new JScrollPane(tree_);
        add(scrollPane_, BorderLayout.CENTER);
    }

    public IDragSource getDragSource() { return tree_; }

    public void addTreeSelectionListener(TreeSelectionListener l) {
        tree_.addTreeSelectionListener(l);
    }

    public Object getLastPathComponent() {
        if (tree_.getSelectionPath() != null)
            return tree_.getSelectionPath().getLastPathComponent();
        return null;
    }

    private Object getLastPathCompForXY(int x, int y) {
        Object ret = null;
        int row = tree_.getRowForLocation(x, y);
        // A row of -1 means the point is on no row, and null is returned.
        if (row > -1) ret = tree_.getPathForRow(row).getLastPathComponent();
        return ret;
    } /* getLastPathCompForXY */

    /**
     * Attempts to build and return an object assumed to be selected.
     * @return selected object or null
     */
    public Object getSelectedObject() {
        Object ret = null;
        Object obj;
        // Only the lead selection path is used even when several rows are selected.
        if (tree_.getSelectionCount() > 0) {
            obj = tree_.getSelectionPath().getLastPathComponent();
            if (obj instanceof DefaultMutableTreeNode)
                ret = ((DefaultMutableTreeNode) obj).getUserObject();
        }
        return ret;
    } /* getSelectedObject */

    /**
     * @return List of selected objects or empty List -- no nulls.
     */
    public List getSelectedObjects() {
        Object obj;
        List ret = new ArrayList();
        TreePath[] paths = tree_.getSelectionPaths();
        if (paths != null) {
            for (int i=0; i<paths.length; i++) {
                obj = paths[i].getLastPathComponent();
                if (obj instanceof DefaultMutableTreeNode)
                    ret.add(((DefaultMutableTreeNode) obj).getUserObject());
            }
        }
        return ret;
    }

    /**
     * Gets tree built.
     */
    private void loadData() {
        tree_.setModel(new DefaultTreeModel(rootNode_));
    } /* loadData */

    /**
     * Handles only cosmetic setup for this component. Methods that build panel
     * components do not add size or color to allow looks to be separate from
     * form when possible.
     */
    private void setCosmetics() {
        scrollPane_.setPreferredSize(new Dimension(200, 400));
    } /* setCosmetics */

    /**
     * Add all component specific listeners.
     */
    private void addListeners() {
        lisTreeSelect_ = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                allowUpdates_ = true;
            }
        };
        tree_.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { showedPopup(e); }
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) showEditor(e);
            }
        });
        tree_.addTreeSelectionListener(lisTreeSelect_);
    } /* addListeners */

    /**
     * Give component (and sub-components) names useful for scripting.
     */
    private void setNames() {
        tree_.setName("tree");
    } /* setNames */

    /**
     * Reloads the tree model and re-expands the nodes that were expanded
     * before.
     */
    public void refresh() {
        // Both listeners are removed while reloading so collapse events from the reload cannot
        // prune the remembered expanded paths, and re-expansion cannot add duplicates.
        allowUpdates_ = false;
        tree_.removeTreeSelectionListener(lisTreeSelect_);
        tree_.removeTreeExpansionListener(this);
        AbstractBasicTreeNode node = rootNode_;

        /* If node was built by GUI or not built by ref to Collector, must
         * take it upon self to update itself. */
        if (node.getCollector() == null && node instanceof IRefreshable) {
            ((IRefreshable) node).refresh();
        }

        ((DefaultTreeModel) tree_.getModel()).reload();
        // Must come after reload, since reload collapses the tree and expandNodes reopens the
        // remembered paths.
        expandNodes();
        tree_.addTreeSelectionListener(lisTreeSelect_);
        tree_.addTreeExpansionListener(this);
        allowUpdates_ = true;
    } /* refresh */

    /**
     * Drops the collapsed path and every remembered path containing it, so descendants do not
     * reopen on refresh. For "[db, s1, t1]" the prefix "[db, s1, t1" also removes "[db, s1, t1,
     * Columns]".
     */
    public void treeCollapsed(TreeExpansionEvent evt) {
        String path = evt.getPath().toString();
        /* Strip trailing bracket */
        path = path.substring(0, path.length()-1);
        String con;
        List put = new ArrayList();
        for (Iterator iter=expandedPathStrings_.iterator(); iter.hasNext(); ) {
            con = (String) iter.next();
            // This is a substring match, so an unrelated path that contains the text anywhere is
            // also removed.
            if (con.indexOf(path) >= 0) put.add(con);
        }
        expandedPathStrings_.removeAll(put);
    } /* treeCollapsed */

    public void treeExpanded(TreeExpansionEvent evt) {
        String key = evt.getPath().toString();
        // Expanding the same path again adds another copy; collapsing removes every copy.
        expandedPathStrings_.add(key);
    } /* treeExpanded */

    private void printExpandedPathString() {
        for (Iterator iter=expandedPathStrings_.iterator(); iter.hasNext(); ) {
            System.out.println("TreePanel.expandPathString: "
                    + iter.next().toString());
        }
    }

    /**
     * Searches each node of tree, expands nodes whose paths are in
     * expandedPathStrings_.
     */
    private void expandNodes() {
        DefaultMutableTreeNode node;
        TreePath path;
        String str;
        // Breadth first order expands parents before children, so a remembered child path is
        // expandable when reached.
        Enumeration enm = ((DefaultMutableTreeNode)
             tree_.getModel().getRoot()).breadthFirstEnumeration();
        while (enm.hasMoreElements()) {
            node = (DefaultMutableTreeNode) enm.nextElement();
            path = new TreePath(node.getPath());
            str = path.toString();
            if (expandedPathStrings_.contains(str)) {
                tree_.expandPath(path);
            }
        }
    } /* expandNodes */

    public void expandRow(int row) {
        tree_.getPathForRow(row);
        tree_.expandRow(row);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(null);
    } //GEN-END:initComponents
    // </editor-fold>

    private void showEditor(MouseEvent evt) {
        Object lastPath = getLastPathCompForXY(evt.getX(), evt.getY());
        if (!(lastPath instanceof AbstractBasicTreeNode)) {
            return;
        }
        AbstractBasicTreeNode srcNode = (AbstractBasicTreeNode) lastPath;
        JPanel editPanel = srcNode.getEditPanel();
        if (editPanel instanceof DataEditor) {
            DataEditor editor = (DataEditor) editPanel;
            boolean conservable = editor instanceof ISpaceConservable;
            if(conservable)
                ((ISpaceConservable) editor).setConserveSpace(false);
            // With no collector the editor panel is fetched but never shown.
            Collector collector = srcNode.getCollector();
            Identifiable idfOld = editor.getDataObject();
            if (collector != null) {
                PromptCollectionUpdate p = new PromptCollectionUpdate(collector,
                                                                  idfOld, editor);
                // Space conservation is switched off only for the duration of the prompt and
                // restored afterwards.
                p.actionPerformed(null);
            }
            if(conservable)
                ((ISpaceConservable) editor).setConserveSpace(true);

            /* Give the tree explorer panel a chance to do any updates that
             * it may need to perform due to opening the editor. */
            if (treeExplorerPanel_ != null)
                treeExplorerPanel_.doNodeClickEffects();
        }
    } /* showEditor */

    /**
     * Pops up appropriate node popup on right mouse button press, or alt-left
     * click.
     * @return true if popup was shown, else false
     */
    private boolean showedPopup(MouseEvent evt) {
        // A press counts as a popup trigger only when it lands on a row; otherwise no popup is
        // shown and false is returned.
        boolean altLeft = evt.getButton() == MouseEvent.BUTTON1
                          && evt.isAltDown();
        boolean rightClick = evt.getButton() == MouseEvent.BUTTON3;
        boolean ret = altLeft || rightClick;
        if (ret) {
            if (tree_.getRowForLocation(evt.getX(), evt.getY()) > -1) {
                ret = true;
                showPopup(evt);
            } else {
                ret = false;
            }
        }
        return ret;
    } /* showedPopup */

    /**
     * Shows popup appropriate to last selected item for x and y locations.
     */
    private void showPopup(MouseEvent evt) {
        Object lastPathComp;
        ArrayList cmds = new ArrayList();

        List selected = getSelectedObjects();
        // With one selection the commands come from the node under the mouse, which need not be
        // the selected node.
        if (selected.size() == 1) {
            lastPathComp = getLastPathCompForXY(evt.getX(), evt.getY());
            if (lastPathComp instanceof BasicTreeNode) {
                BasicTreeNode node = (BasicTreeNode) lastPathComp;
                cmds.addAll(node.getCommands());
                if ((Object) node instanceof TableNode) {
                    cmds.add(new JSeparator());
                    cmds.add(getInDiagramCmds((TableNode) (Object) node));
                }
            }
        } else if (selected.size() > 1 && db_ != null) {
            cmds.add(new PromptChangeSchema(db_, selected));
        }

        popup_ = new CommandPopup(cmds);
        popup_.show(evt.getComponent(), evt.getX(), evt.getY());
    } /* showPopup */

    /** @param tableNode non-null */
    private JMenu getInDiagramCmds(TableNode tableNode) {
        JMenu menDiag = new JMenu("In Diagram");
        menDiag.setToolTipText("Diagrams That Contain This Table");
        menDiag.setMnemonic('D');
        // Without a diagram panel the menu is returned with no items, not even the none entry.
        if (diagramPropertyPanel_ == null) return menDiag;
        Table table = (Table) tableNode.getIdf();
        String dotNote = table.getDotNote();
        boolean added = false;

        // Assumes db_ is set whenever a diagram panel is present; a table is located in each
        // diagram by its dot note.
        List diagrams = db_.values(Diagram.getClassName());
        Diagram diag;
        Object gObj;
        for (Iterator iterDiags=diagrams.iterator(); iterDiags.hasNext(); ) {
            diag = (Diagram) iterDiags.next();
            gObj = diag.getGlyph(dotNote);
            if (gObj != null) {
                menDiag.add(new LocateInDiagram(
                    diagramPropertyPanel_, diag, table));
                added = true;
            }
        }
        if (!added) menDiag.add(new JMenuItem("(None)"));
        return menDiag;
    } /* getInDiagramCmds */

    @Override
    public void update(UpdateChain chain) {
        if (!allowUpdates_) return;
        // Updates about Point objects are ignored so glyph moves do not reload the tree.
        if (chain.hasClassName(Point.class.getName())) return;
        refresh();
    } /* update */
}
