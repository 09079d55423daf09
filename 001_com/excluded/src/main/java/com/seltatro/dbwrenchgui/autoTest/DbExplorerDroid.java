/*
 * Drives the app's database explorer window through robot keyboard and mouse input to add
 * diagrams, views, sequences, procedures, tables with their columns, keys, indexes and triggers,
 * and foreign keys. Each public add method first looks up the explorer panel in the desktop pane,
 * so setDesktopPane must have been called before any of them. It then caches the tree panel and
 * the diagram property panel, moves focus with key presses or mouse moves, and posts a foxtrot
 * Job. That job opens the add dialog and hands the model object to a dedicated droid. The result
 * is always a successful DataEntryResult, and nothing the droids did is checked.
 */
package com.seltatro.dbwrenchgui.autoTest;

import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.RENDER_DELAY_LONG;
import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.RENDER_DELAY_MED;
import static com.seltatro.dbwrenchgui.autoTest.AutoTestPanel.RENDER_DELAY_SHORT;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.dbwrenchgui.autoTest.objects.ColumnPanelDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.DiagramDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.FkDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.IndexDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.PkDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.ProcDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.SequenceDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.TableAddDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.TablePropDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.TriggerDroid;
import com.seltatro.dbwrenchgui.autoTest.objects.ViewDroid;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;
import com.seltatro.dbwrenchgui.diagram.TreeExplorerPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.treeNode.TreePanel;
import com.seltatro.sketch.core.Diagram;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Controls the Db Explorer app.
 */
public class DbExplorerDroid extends BasicDroid {

    /**
     * Explorer panel found by title in findPanel; findComponents searches inside it for the tree
     * panel and the diagram property panel.
     */
    private TreeExplorerPanel editPanel_ = null;
    /**
     * Desktop pane that findPanel searches for the explorer frame; it is set only through
     * setDesktopPane.
     */
    private JDesktopPane desktopPane_ = null;
    /**
     * Tree panel cached by findComponents; selectDbNode moves the mouse to its center and clicks
     * it.
     */
    private TreePanel treePanel_ = null;
    /**
     * Diagram property panel; its screen location is the origin for diagram coordinates, and it is
     * the parent panel for the key and table property droids.
     */
    private DiagramPropertyPanel diagramPropPanel_ = null;

    /** Offset into a table glyph so the mouse lands inside it. */
    public static final int OFFSET_IN_TBL_GLYPH = 10;

    ///////////////////////////////////////////////////////////////////////////

    /**
    Constructor.
    */
    public DbExplorerDroid(JComponent mouseCompBase) {
        // The base constructor creates the Robot that every key press and mouse move in this class
        // goes through.
        super();
        // Start point of the mouse move in selectDbNode.
        setMouseBaseComp(mouseCompBase);
    }

    ///////////////////////////////////////////////////////////////////////////

    public void setDesktopPane(JDesktopPane desktopPane) {
        desktopPane_ = desktopPane;
        findComponents();
    }

    /**
     * The same TreeExplorerPanel.TITLE string is used both to find the frame and as the component
     * name inside it; every add method calls this first, so the cached panels are looked up again
     * each time.
     */
    private void findPanel() {
        String panelNm = TreeExplorerPanel.TITLE;
        JPanel panel = (JPanel) findComponent(GuiHelper.getFrame(desktopPane_, panelNm), panelNm);
        setEditPanel(panel);
    }

    private void setEditPanel(JPanel panel)
    {
        // The cast throws ClassCastException if the component found by that name is not a
        // TreeExplorerPanel.
        editPanel_ = (TreeExplorerPanel) panel;
        findComponents();  // get sub components cached
    }

    public ITestResult addEmptyDiagram(final Diagram diagram) {
        findPanel();
        selectDbNode();
        // down to the default node, right key to the schema node...
        // add diagram will then be the first choice on the context menu
        for (int i = 0; i < 7; i++) { pressKey(KeyEvent.VK_DOWN); delayFoxTrot(500); }
        
        // The key press is queued onto the event thread with Alt held; the long delay gives the
        // dialog time to appear before DiagramDroid fills it.
        Job smokeTestBegin = new Job() { 
            public Object run() { 
                pressKeyInvokeLater(KeyEvent.VK_A, true, false); 
                delayFoxTrot(RENDER_DELAY_LONG);
                DiagramDroid droid = new DiagramDroid();
                droid.addEmptyDiagram(diagram);
                return null;
            }
        };
        // Foxtrot runs the job off the event thread while it keeps dispatching events, so the
        // queued key presses and the dialogs they open are processed while the job waits.
        Worker.post(smokeTestBegin);
        
        DataEntryResult res = new DataEntryResult(true);
        return res;
    }
    
    public ITestResult addViews(Schema sch) {
         findPanel();
        selectDbNode();

        // jump to the node starting with V
        pressKey(KeyEvent.VK_V);
        delayFoxTrot(RENDER_DELAY_MED);
    
        // Empty when the schema has no views, and then no dialog is opened; each view gets one
        // Alt+A and a fresh ViewDroid.
        final List views = sch.values(View.getClassName());        
        Job smokeTestBegin = new Job() { 
            public Object run() {
                Iterator iter = views.iterator();
                while (iter.hasNext()) {
                    View view = (View) iter.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false); 
                    delayFoxTrot(RENDER_DELAY_LONG);
                    ViewDroid droid = new ViewDroid();
                    droid.addView(view);
                    // This pause blocks the worker thread directly instead of going through a
                    // foxtrot post.
                    delayRobot(500);
                }
                return null;
            }                    
        };
        Worker.post(smokeTestBegin);
        
        DataEntryResult res = new DataEntryResult(true);
        return res;    
    }

    public ITestResult addSequences(Schema sch) {
         findPanel();
        selectDbNode();

        // step through the nodes starting with S to reach the Sequences node
        pressKey(KeyEvent.VK_S);
        // Each S press moves the tree selection to the next node starting with S; the pauses let
        // each jump finish before the next press.
        delayFoxTrot(RENDER_DELAY_MED);
        pressKey(KeyEvent.VK_S);
        delayFoxTrot(RENDER_DELAY_MED);
        pressKey(KeyEvent.VK_S);
        delayFoxTrot(RENDER_DELAY_MED);
    
        // One Alt+A and one SequenceDroid per sequence, in the order the schema returns them.
        final List seqs = sch.values(Sequence.getClassName());        
        Job smokeTestBegin = new Job() { 
            public Object run() {
                Iterator iter = seqs.iterator();
                while (iter.hasNext()) {
                    Sequence seq = (Sequence) iter.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false); 
                    delayFoxTrot(RENDER_DELAY_LONG);
                    SequenceDroid droid = new SequenceDroid();
                    droid.addSequence(seq);
                    delayRobot(500);
                }
                return null;
            }                    
        };
        Worker.post(smokeTestBegin);
        
        DataEntryResult res = new DataEntryResult(true);
        return res;
    }

    public ITestResult addProcs(Schema sch) {
         findPanel();
        selectDbNode();

        // jump to the node starting with P
        pressKey(KeyEvent.VK_P);
        delayFoxTrot(RENDER_DELAY_MED);
    
        // One Alt+A and one ProcDroid per procedure; an empty list adds nothing.
        final List procs = sch.values(Proc.getClassName());        
        Job smokeTestBegin = new Job() { 
            public Object run() {
                Iterator iter = procs.iterator();
                while (iter.hasNext()) {
                    Proc proc = (Proc) iter.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false); 
                    delayFoxTrot(RENDER_DELAY_LONG);
                    ProcDroid droid = new ProcDroid();
                    droid.addProc(proc);
                    delayRobot(500);
                }
                return null;
            }                    
        };
        Worker.post(smokeTestBegin);
        
        DataEntryResult res = new DataEntryResult(true);
        return res;
    }
    
    public ITestResult addTableUseDiagram(Diagram diagram, final Table tbl, Point ptPosition) {
        findPanel();

        // need to translate from the desktop position
        int x = ptPosition.x;
        int y = ptPosition.y;
        // ptPosition is relative to the diagram property panel, so the panel's screen location is
        // added to it: a panel at (100, 200) and a position of (30, 40) give (130, 240).
        Point ptDesktop = diagramPropPanel_.getLocationOnScreen();
        final Point ptTableTopRight = new Point((int) (ptDesktop.x +x),
                                                (int) (ptDesktop.y + y));

        // The mouse starts at the panel's top-left corner and glides to the target point in steps.
        moveMouse(ptDesktop, ptTableTopRight);
        Job smokeTestBegin = new Job() {
            public Object run() {
                // A right click at the target opens the popup, and a plain T press picks the table
                // entry from it.
                clickMouseInvokeLater(MouseEvent.BUTTON3_MASK);
                delayFoxTrot(RENDER_DELAY_SHORT);
                pressKeyInvokeLater(KeyEvent.VK_T, false, false);
                delayFoxTrot(RENDER_DELAY_LONG);

                // fill in table, click ok
                TableAddDroid droid = new TableAddDroid();
                droid.addTable(tbl);
                delayFoxTrot(RENDER_DELAY_SHORT);

                // add any new columns, primary key, index, trigger
                ColumnPanelDroid droidCol = new ColumnPanelDroid();

                // start of the left corner
                Point ptCol1 = new Point(ptTableTopRight.x + OFFSET_IN_TBL_GLYPH, ptTableTopRight.y + OFFSET_IN_TBL_GLYPH);

                // get list of existing Columns
                String colClassName = Column.getClassName();
                // Reads the table back from App.getDb() by dot notation after TableAddDroid has
                // filled in its dialog, to see which columns it already has.
                Table tblDb = App.getDb().getTableFromDotNote(tbl.getDotNote());
                List fileColNames = new ArrayList(tbl.getKeys(colClassName));
                List dbColNames = new ArrayList(tblDb.getKeys(colClassName));

                // remove the list of existing columns from column nm set
                fileColNames.removeAll(dbColNames);

                // col name list now holds the list of columns to add
                Iterator iter = fileColNames.iterator();
                while (iter.hasNext()) {
                    String colNm = (String) iter.next();
                    Column col = (Column) tbl.getColumn(colNm);

                    // move the mouse to the column row, right click
                    moveMouse(ptTableTopRight, ptCol1);
                    clickMouseInvokeLater(MouseEvent.BUTTON3_MASK);
                    delayFoxTrot(RENDER_DELAY_SHORT);
                    pressKeyInvokeLater(KeyEvent.VK_C, false, false);
                    delayFoxTrot(RENDER_DELAY_LONG);
                    droidCol.addColumn(col);
                }

                // table set a primary key ?
                setPk(tbl);

                // indexes & triggers
                addIndexes(tbl);
                addTriggers(tbl);

                // for testing, look at the table properties page
                if (tbl.getName().equals(DataGen.CAR_NM)) { testTablePropPanel(); }
                return null;
            }
        };
        Worker.post(smokeTestBegin);
        
        DataEntryResult res = new DataEntryResult(true);
        return res;
    }

    private void setPk(Table tbl) {
        // Tab 0 is selected even when the table has no primary key, and in that case the method
        // only waits.
        selectTableDetailsTab(0);
        PrimaryKey pk = tbl.getPrimaryKey();
        if (pk != null) {
            // select PK panel
            PkDroid droid = new PkDroid();
            droid.setParentPanel(diagramPropPanel_);
            droid.addPk(pk);
        }
        delayFoxTrot(RENDER_DELAY_MED);
    }

    public ITestResult testTablePropPanel() {
        // Tab 1 of the table details pane holds the properties that TablePropDroid checks.
        selectTableDetailsTab(1);
        TablePropDroid droid = new TablePropDroid();
        droid.setParentPanel(diagramPropPanel_);
        droid.testTableProps();
        return new DataEntryResult(true);
    }

    public ITestResult addFkUseDiagram(Diagram diagram, final ForeignKey fk) {
        findPanel();
        // The mouse is placed over the child table's glyph, and F picks the foreign key entry from
        // its popup.
        moveMouseOverGlyph(diagram, fk.getChdTbl().getDotNote());
        
        // right click brings up the table popup
        
        Job smokeTestBegin = new Job() {
            public Object run() {
                clickMouseInvokeLater(MouseEvent.BUTTON3_MASK);
                delayFoxTrot(RENDER_DELAY_SHORT);
                pressKeyInvokeLater(KeyEvent.VK_F, false, false);
                delayFoxTrot(RENDER_DELAY_LONG);
            
                FkDroid fkDroid = new FkDroid();

                fkDroid.addFk(fk);
                return null;
            }            
        };
        Worker.post(smokeTestBegin);
        
        return new DataEntryResult(true);
    }

    private void addIndexes(Table tbl) {
        // Tab 3 is selected so that Alt+A opens the index dialog; after the loop the method goes
        // back to tab 0.
        selectTableDetailsTab(3);
        
        List inds = tbl.values(Index.getClassName());
        Iterator iter = inds.iterator();
        while (iter.hasNext()) {
            Index ind = (Index) iter.next();
            this.pressKeyInvokeLater(KeyEvent.VK_A, true, false);
            delayFoxTrot(RENDER_DELAY_LONG);

            IndexDroid droid = new IndexDroid();
            droid.addIndex(ind);
            delayFoxTrot(RENDER_DELAY_LONG);
        }
        selectTableDetailsTab(0);
        delayFoxTrot(RENDER_DELAY_MED);
    }

    private void addTriggers(Table tbl) {
        // Tab 4 is selected for the trigger dialogs; after the loop the method goes back to tab 0,
        // as addIndexes does.
        selectTableDetailsTab(4);

        List trgs = tbl.values(Trigger.getClassName());
        Iterator iter = trgs.iterator();
        while (iter.hasNext()) {
            Trigger trg = (Trigger) iter.next();
            pressKeyInvokeLater(KeyEvent.VK_A, true, false);
            delayFoxTrot(RENDER_DELAY_LONG);

            TriggerDroid droid = new TriggerDroid();
            droid.addTrigger(trg);
            delayFoxTrot(RENDER_DELAY_LONG);
        }
        selectTableDetailsTab(0);
        delayFoxTrot(RENDER_DELAY_MED);
    }

    private void selectDbNode() {
        // move mouse to the database node and expand it
        moveMouse(getMouseBaseComp(), treePanel_);
        // The click gives the tree keyboard focus, so that later key presses reach it.
        clickMouse(MouseEvent.BUTTON1_MASK);
        delayFoxTrot(RENDER_DELAY_SHORT);

        // Selecting the root makes the key navigation in the callers start from the same node
        // every time.
        treePanel_.selectRootNode();
    }

     public void expandDefaultSchemaNode() {
        // move mouse to the database node and expand it
        selectDbNode();

        // Queued in order on the event thread and run after this method returns: down, right to
        // expand, down, right to expand again.
        pressKeyInvokeLater(KeyEvent.VK_DOWN, false, false);
        pressKeyInvokeLater(KeyEvent.VK_RIGHT, false, false);
        pressKeyInvokeLater(KeyEvent.VK_DOWN, false, false);
        pressKeyInvokeLater(KeyEvent.VK_RIGHT, false, false);
    }

    /* **********************************************************
     * Find the desired tab in the table details panel, then select it.
     */
    private void selectTableDetailsTab(int indTab) {
        // Found by the component names tableDetailsPanel and tabPane; this class uses tab indexes
        // 0, 1, 3 and 4.
        TableDetailsPanel panel = (TableDetailsPanel) findComponent(diagramPropPanel_, "tableDetailsPanel");
        JTabbedPane pane = (JTabbedPane) findComponent(panel, "tabPane");
        pane.setSelectedIndex(indTab);
        delayFoxTrot(RENDER_DELAY_LONG);
    }

    /**
     * Moves the mouse over the glyph whose start coordinate is relative to the
     * diagram property panel.
     */
    private void moveMouseOverGlyph(Diagram diagram, String dotNote) {
        // The glyph is looked up by the table's dot notation; its start point is relative to the
        // diagram property panel.
        DbTableGlyph glyph = (DbTableGlyph) diagram.getGlyph(dotNote);

        int x = glyph.getStart().x;
        int y = glyph.getStart().y;

        // convert to screen coordinates
        Point ptDesktop = diagramPropPanel_.getLocationOnScreen();
        Point pt = new Point((int) (ptDesktop.x + x), (int) (ptDesktop.y + y));
        
        Point ptShift = new Point(pt.x + OFFSET_IN_TBL_GLYPH, pt.y + OFFSET_IN_TBL_GLYPH);
        
        // The mouse ends on the glyph's start point itself, with no offset into the glyph.
        moveMouse(ptDesktop, pt);
    }

    /**
     * Both lookups search inside editPanel_ by name, so they depend on the explorer panel found
     * last.
     */
    private void findComponents() {
        treePanel_ = (TreePanel) findComponent(editPanel_, "treePanel");
        diagramPropPanel_ = (DiagramPropertyPanel) findComponent(editPanel_, "diagramPropertyPanel");
    }
}
