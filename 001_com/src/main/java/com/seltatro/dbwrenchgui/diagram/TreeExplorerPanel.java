package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.coregui.treeNode.BasicTreeNode;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.treeNode.DatabaseNode;
import com.seltatro.dbwrenchgui.treeNode.TreePanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.zoom.IZoomablePanel;
import com.seltatro.sketch.zoom.ZoomToolbar;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Database Tree and Diagram Explorer
 * Shows available diagrams in a database along with a tree view of the database contents
 */
final public class TreeExplorerPanel extends JPanel implements IZoomablePanel, ISized, IStorable, ITitled {
    // ==================================================================
    // Members
    private TreePanel treePanel_;
    private Database db_;
    private DiagramPropertyPanel diagramPropertyPanel_ = null;
    private AbstractBasicTreeNode rootNode_;

    private JSplitPane spVert_;
    private IOptionMgr splitPosOptMgr_;

    private DbUser user_;
    private PropertyChangeListener lisSpVert_;

    private SwingThemeCtrl themeCtrl_;
    // temp
    private Runtime runtime_ = Runtime.getRuntime();


    // ==================================================================
    // Constants

    /**
     * Panel title
     **/
    public static final String TITLE =App.getRes("database.explorer.title");
    /**
     * Storage class
     **/
    public static final String CLAZZ = "TreeExplorerPanel";

    // ==================================================================
    // Constructor

    /**
     * Constructor requires reference to the tree root node
     */
    public TreeExplorerPanel(AbstractBasicTreeNode rootNode) {
        // remember tree root node
        rootNode_ = rootNode;

        themeCtrl_ = App.getThemeCtrl();
        user_ = App.getUser();
        splitPosOptMgr_ = user_.getOptionMgr("splitter.pos.opt.mgr");

        extractDb(rootNode);

        initComponents();
        buildPanel();
        addListeners();
        setNames();
        setCosmetics();

        expandFirstNodes();
    }

    /**
     * Swaps the tree to a new root and points the property panel at the newly extracted database,
     * then expands the first rows again.
     */
    public void setRootNode(AbstractBasicTreeNode rootNode) {
        rootNode_ = rootNode;
        treePanel_.setRootNode(rootNode_);
        extractDb(rootNode);
        diagramPropertyPanel_.setDb(db_);
        // Passing null relies on componentResized not reading its event; it forces a re-layout for
        // the new database.
        diagramPropertyPanel_.componentResized(null);

        expandFirstNodes();
    }

    public void setBusyCursor() {
        diagramPropertyPanel_.setBusyCursor();
    }

    public void setDefaultCursor() {
        diagramPropertyPanel_.setDefaultCursor();
    }

    // ==================================================================
    // Implementation


    private void extractDb(AbstractBasicTreeNode rootNode) {
        // extract db from root node
        if (rootNode != null) {
            // A non-null root must be a DatabaseNode, or this cast throws ClassCastException; a
            // null root leaves the panel with no database.
            db_ =((DatabaseNode) rootNode).getDb();
        }else
            db_ = null;
    }

    /** Expand first level of tree for convenience **/
    private void expandFirstNodes() {
        // Rows are expanded by index, so row 1 is only the types node while the database node is
        // expanded first; the order of these calls matters.
        if (db_ != null) {
            treePanel_.expandRow(0); // database
            treePanel_.expandRow(1); // types
            // A database with many schemas keeps its schema list collapsed, so only a single
            // default schema is opened.
            if (!db_.getHasManySchemas())
                treePanel_.expandRow(2); // default schema
        }
    }

    /**
     * Construct and layout components
     */
    private void buildPanel() {
        // The divider splits left and right, with the tree on the left and the diagram and
        // property view on the right.
        spVert_ = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT);
        treePanel_ = new TreePanel(rootNode_);
        diagramPropertyPanel_ = new DiagramPropertyPanel(db_);

        // two way locator communication
        diagramPropertyPanel_.setDragSource(treePanel_.getDragSource());
        treePanel_.setDiagramPropertyPanel(diagramPropertyPanel_);

        spVert_.setLeftComponent(treePanel_);
        spVert_.setRightComponent(diagramPropertyPanel_);

        // restore previous divider location
        int dividerPos =  splitPosOptMgr_.getIntValue("split.pos.db.exp.tree");

        // The saved position is read before any listener is attached, so restoring it does not
        // write the same value straight back.
        spVert_.setDividerLocation(dividerPos);
        spVert_.setDividerSize(5);
        themeCtrl_.process(spVert_);

        // layout main panel
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        add(spVert_, BorderLayout.CENTER);

        // This back reference lets the tree panel call doNodeClickEffects and the cursor methods
        // on this panel.
        treePanel_.setTreeExplorerPanel(this);
    }

    private void setCosmetics() {
        themeCtrl_.process(this);
    }

    /**
     * Listeners
     **/
    private void addListeners() {
        // tell diagram property panel which agency to send locator requests to
        diagramPropertyPanel_.setDragSource(treePanel_.getDragSource());

        lisSpVert_ = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                    checkSplitterSetLocation(evt);
                }

        };
        // Each divider move fires lastDividerLocation, which saves the new position to the user's
        // options.
        spVert_.addPropertyChangeListener(lisSpVert_);

        // hook into tree events
        treePanel_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                doNodeClickEffects();
            }
        });
    }

    /** Effects to do after user clicks on a node or row **/
    public void doNodeClickEffects() {
        // temp monitor memory
        final long bytesUsed =(runtime_.totalMemory() - runtime_.freeMemory());
        // The formatted result is discarded, so only the memory reading itself is done here.
        StrHelper.getMegaBytesFormatted(bytesUsed);

        Object selObj = treePanel_.getSelectedObject();
        // specialise on type
        if (selObj instanceof Diagram) {
            setDiagram((Diagram) selObj);
        }

        // change property view
        Object lastObj = treePanel_.getLastPathComponent();
        // Only BasicTreeNode rows supply a property panel; other rows leave the current property
        // view in place.
        if (lastObj instanceof BasicTreeNode) {
            diagramPropertyPanel_.setPropertyMainPanel(
                  ((BasicTreeNode) lastObj).getPropertyPanel());
        }

        // locate object (table or fk) on diagram for -> and <- association
        if (( selObj instanceof Table)
              || ( selObj instanceof ForeignKey  )
              ) {
            // delay so that any swing works completes before delegating work
            // to thread manager
            delayFoxTrot(30);
            // Both Table and ForeignKey are cast to IDotNotable, so any new type added to this
            // test must implement it too.
            IDotNotable dn = (IDotNotable)selObj;
            diagramPropertyPanel_.locateGlyph(dn.getDotNote());
        }
    }

    /**
     * Sleep inside the foxtrot thread manager so the EDT is
     * released for the given delay
     **/
    public void delayFoxTrot(final int milliSecs) {
        Job jobRead = new Job() {
            @Override
            public Object run() {
                try {
                    final Thread thisThread =Thread.currentThread();

                    // Thread.sleep is static, so this sleeps the Foxtrot worker thread and never
                    // the EDT.
                    thisThread.sleep(milliSecs);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return null;
            }
        };
        // delegate the delay to Foxtrot thread manager
        Worker.post(jobRead);
    }

    /**
     * If the divider location changes, save the new position
     * @param evt Property change event
     */
    private void checkSplitterSetLocation(PropertyChangeEvent evt) {
        String p = evt.getPropertyName();
        // Other property events, such as continuous drags, are ignored; only the settled
        // lastDividerLocation is saved.
        if (p.equals("lastDividerLocation"))
            if (splitPosOptMgr_ != null) {
                final int pos = spVert_.getDividerLocation();
                splitPosOptMgr_.setIntValue("split.pos.db.exp.tree", pos);
            }

    }

    /** Set component names
     **/
    private void setNames() {
        this.setName(TITLE);
        // tree renderer in a panel
        treePanel_.setName("treePanel");
        // re name property panel inside diagram property panel
        diagramPropertyPanel_.setName("diagramPropertyPanel");
    }

    private void setDiagram(Diagram diagram) {
        // get current diagram
        Diagram current = diagramPropertyPanel_.getDiagram();
        // set diagram view if different to current diagram
        if (current==null || !current.getName().equals(diagram.getName())) {
            diagramPropertyPanel_.setDiagram(diagram);
        }
    }

    // ==================================================================
    // Property retrieval

    /** Return database for this diagram catalog **/
    public Database getDb() {
        return db_;
    }


    // ==================================================================
    // Overrides

    public String getTitle() {
        return TITLE;
    }

    public ImageIcon getIcon() {
        return Icons.DB_EXPL;
    }

    public String getToolTip() {
      return getTitle();
    }

    public void setZoomToolbar(ZoomToolbar zoomToolbar) {
        diagramPropertyPanel_.setZoomToolbar(zoomToolbar);
    }

    public String getStorageName() {
        return CLAZZ;
    }

    // ====================================================================== 
    // Generated code
        /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
//GEN-BEGIN:initComponents
        setLayout(null);
    }//GEN-END:initComponents

    /**
     * Initial size and position
     *
     * @return Rectangle
     */
    public Rectangle getPreferredBounds()
    {
        // Default frame at x 400, y 50, sized 770 by 570 pixels.
        return new Rectangle(400, 50, 770, 570);
    }

}
