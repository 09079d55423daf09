/*
 * Builds database objects in the explorer window from a model by simulated mouse and keyboard
 * input: an empty diagram, tables with their columns, primary keys, indexes and triggers, foreign
 * keys, views, procedures and sequences. findPanel locates the explorer panel inside its internal
 * frame and caches its tree panel and diagram property panel. Those two panels then serve as mouse
 * targets and as the screen origin for diagram coordinates. Each public add method first selects a
 * tree node or moves the pointer, then posts a foxtrot Job that presses accelerator keys, pauses,
 * and hands the model object to a per-object droid that fills in the dialog just opened. The
 * public methods return a successful DataEntryResult unconditionally.
 */
package com.seltatro.dbwrenchgui.autoTest;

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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * An auto-testing utility for the db explorer panel widgets
 *
 */
public class DbExplorerDroid extends BasicDroid {
    /**
     * Set by findPanel; findComponents searches inside it by component name, so the two child
     * panels below are only resolved once this holds the explorer panel.
     */
    private TreeExplorerPanel editPanel_ = null;
    private JDesktopPane desktopPane_ = null;
    /**
     * selectDbNode clicks into this tree to give it keyboard focus, so the letter and arrow keys
     * pressed afterwards move its selection.
     */
    private TreePanel treePanel_ = null;
    /**
     * Its screen location is the origin for turning diagram coordinates into screen points, and it
     * also contains the table details tab pane.
     */
    private DiagramPropertyPanel diagramPropPanel_ = null;

    /**
     * Pixels added in x and y to a glyph's corner so the right click lands inside the glyph; for
     * example, a glyph at diagram point (25, 25) is clicked at (35, 35) relative to the panel.
     */
    public final static int OFFSET_IN_TBL_GLYPH = 10;

    /**
     * The given component is where selectDbNode starts its first pointer move towards the tree.
     */
    public DbExplorerDroid(JComponent mouseBaseComponent) {
        super();
        super.setMouseBaseComp(mouseBaseComponent);
    }


    /**
     * Each public add method calls findPanel again, so the cached panels are re-resolved from this
     * desktop every time.
     */
    public void setDesktopPane(JDesktopPane desktopPane) {
        desktopPane_ = desktopPane;
        findComponents();
    }


    /**
     * Finds the internal frame by the explorer title, then the component carrying that same name
     * inside it, and caches it and its children, replacing any earlier references.
     */
    private void findPanel() {
        final String dbExpTitle = TreeExplorerPanel.TITLE;
        final JInternalFrame frame = GuiHelper.getFrame(desktopPane_, dbExpTitle);
        JPanel editPanel = (JPanel)findComponent(frame, dbExpTitle);
        setEditPanel(editPanel);
    }


    private void setEditPanel(final JPanel editPanel) {
        editPanel_ = (TreeExplorerPanel)editPanel;
        findComponents();
    }


    /**
     * Selects the root node and moves the selection down seven rows, half a second apart, to reach
     * the node the add accelerator acts on. DiagramDroid then fills in the dialog that the A key
     * opens.
     */
    public ITestResult addEmptyDiagram(final Diagram diagram) {
        findPanel();
        selectDbNode();
        for (int index = 0; index < 7; index++) {
            pressKey(KeyEvent.VK_DOWN);
            delayFoxTrot(500);
        }

        // Inside Worker.post the pauses do not freeze Swing, so the posted key event is handled
        // and the dialog opens during the two second wait.
        Worker.post(new Job() {
            public Object run() {
                pressKeyInvokeLater(KeyEvent.VK_A, true, false);
                delayFoxTrot(2000);

                DiagramDroid diagramDroidLocal = new DiagramDroid();
                diagramDroidLocal.addEmptyDiagram(diagram);
                return null;
            }
        });

        return new DataEntryResult(true);
    }

    
    /**
     * With the root node selected, pressing V moves the tree selection by its type-ahead to a node
     * starting with V. Each view then gets its own A press and its own ViewDroid. A schema with no
     * views opens no dialog.
     */
    public ITestResult addViews(final Schema sch) {
        findPanel();
        selectDbNode();
        pressKey(KeyEvent.VK_V);
        delayFoxTrot(1200);

        // nested class will need to see this
        final List<View> views = sch.values(View.getClassName());

        Worker.post(new Job() {
            public Object run() {
                Iterator<View> it = views.iterator();
                while (it.hasNext()) {
                    View v = it.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false);
                    delayFoxTrot(2000);

                    ViewDroid droid = new ViewDroid();
                    droid.addView(v);
                    delayRobot(500);
                }
                return null;
            }
        });

        return new DataEntryResult(true);
    }


    /**
     * S is pressed three times, because each press advances the type-ahead to the next node
     * starting with S; the third match is where the A presses for sequences are sent.
     */
    public ITestResult addSequences(final Schema sch) {
        findPanel();
        selectDbNode();
        pressKey(KeyEvent.VK_S);
        delayFoxTrot(1200);
        pressKey(KeyEvent.VK_S);
        delayFoxTrot(1200);
        pressKey(KeyEvent.VK_S);
        delayFoxTrot(1200);

        // nested class will need to see this
        final List<Sequence> seqs = sch.values(Sequence.getClassName());

        Worker.post(new Job() {
            public Object run() {
                Iterator<Sequence> it = seqs.iterator();
                while (it.hasNext()) {
                    Sequence seq = it.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false);
                    delayFoxTrot(2000);

                    SequenceDroid droid = new SequenceDroid();
                    droid.addSequence(seq);
                    delayRobot(500);
                }
                return null;
            }
        });

        return new DataEntryResult(true);
    }


    /**
     * Same pattern as addViews, reaching the target with one P press and filling each procedure
     * through a fresh ProcDroid.
     */
    public ITestResult addProcs(final Schema sch) {
        findPanel();
        selectDbNode();
        pressKey(KeyEvent.VK_P);
        delayFoxTrot(1200);

        // nested class will need to see this
        final List<Proc> procs = sch.values(Proc.getClassName());

        Worker.post(new Job() {
            public Object run() {
                Iterator<Proc> it = procs.iterator();
                while (it.hasNext()) {
                    Proc proc = it.next();
                    pressKeyInvokeLater(KeyEvent.VK_A, true, false);
                    delayFoxTrot(2000);

                    ProcDroid droid = new ProcDroid();
                    droid.addProc(proc);
                    delayRobot(500);
                }

                return null;
            }
        });

        return new DataEntryResult(true);
    }


    /**
     * location is in diagram coordinates and is converted by adding the property panel's screen
     * origin; a panel at (100, 200) with location (25, 25) gives the screen point (125, 225).
     * There a right click and T open the add table wizard, and the missing columns, primary key,
     * indexes and triggers follow.
     */
    public ITestResult addTableUseDiagram(final Diagram diagram, final Table table, final Point location) {
        findPanel();

        // for diagram glyph
        // location is diagram coordinate that table face will take up
        final int x = location.x;
        final int y = location.y;

        // for the visual
        // position of mouse on screen
        final Point ptDiagram = diagramPropPanel_.getLocationOnScreen();
        final Point ptGlyph = new Point(ptDiagram.x+x, ptDiagram.y+y);

        moveMouse(ptDiagram, ptGlyph);

        Worker.post(new Job() {
            public Object run() {
                // right click context menu
                clickMouseInvokeLater(InputEvent.BUTTON3_MASK);
                delayFoxTrot(700);

                // add table wizard
                pressKeyInvokeLater(KeyEvent.VK_T, false, false);
                delayFoxTrot(2000);

                TableAddDroid tblAddDroid = new TableAddDroid();
                tblAddDroid.addTable(table);
                delayFoxTrot(700);

                // make column panel(s)
                ColumnPanelDroid colPanelDroid = new ColumnPanelDroid();

                // now add the columns, start with a mouse coordinate over the glyph
                // just in the top left corner of the table glyph
                final Point ptOnGlyph = new Point(ptGlyph.x + OFFSET_IN_TBL_GLYPH, ptGlyph.y + OFFSET_IN_TBL_GLYPH);

                // only the columns not yet in the db table get added
                String colClazz = Column.getClassName();

                // The new table is read back from the application database by its dot-notation
                // name. Only model columns it still lacks go through the column wizard: if the
                // database table already holds A and the model has A and B, only B is added.
                Table dbTable = App.getDb().getTableFromDotNote(table.getDotNote());
                List<String> addedColNames = new ArrayList<String>(dbTable.getKeys(colClazz));
                List<String> toAddColNames = new ArrayList<String>(table.getKeys(colClazz));
                // Both lists are copies, so removeAll leaves the key lists of the two table
                // objects unchanged.
                toAddColNames.removeAll(addedColNames);

                Iterator<String> it = toAddColNames.iterator();
                while (it.hasNext()) {
                    String colNm = it.next();
                    Column addColumn = table.getColumn(colNm);

                    // The pointer is moved back inside the glyph before every column, so each
                    // right click opens the glyph's context menu.
                    moveMouse(ptGlyph, ptOnGlyph);

                    // right click context menu
                    clickMouseInvokeLater(InputEvent.BUTTON3_MASK);
                    delayFoxTrot(700);

                    // add column wizard
                    pressKeyInvokeLater(KeyEvent.VK_C, false, false);
                    delayFoxTrot(2000);

                    colPanelDroid.addColumn(addColumn);
                }

                // now add the constraints/index/triggers
                setPk(table);
                addIndexes(table);
                addTriggers(table);

                // exercise table property panel, only on car table
                if (table.getName().equals(DataGen.CAR_NM)) {
                    testTablePropPanel();
                }

                return null;
            }
        });

        return new DataEntryResult(true);
    }


    /**
     * A table without a primary key only gets the tab switch and the pause.
     */
    private void setPk(final Table table) {
        // select pk panel
        selectTableDetailsTab(0);

        PrimaryKey pk = table.getPrimaryKey();
        if (pk != null) {
              // add the pk ui panel
            PkDroid pkDroid = new PkDroid();
            pkDroid.setParentPanel(diagramPropPanel_);
            pkDroid.addPk(pk);
        }

        delayFoxTrot(1200);
    }


    /**
     * Tab 1 of the table details pane holds the table properties that TablePropDroid exercises.
     */
    public ITestResult testTablePropPanel() {
        // select table properties panel
        selectTableDetailsTab(1);

        TablePropDroid tpDroid = new TablePropDroid();
        tpDroid.setParentPanel(diagramPropPanel_);
        tpDroid.testTableProps();

        return new DataEntryResult(true);
    }


    /**
     * The glyph is looked up in the diagram by the child table's dot-notation name, so that table
     * must already be drawn on it; F in the glyph's context menu opens the foreign key dialog.
     */
    public ITestResult addFkUseDiagram(final Diagram diagram, final ForeignKey fk) {
        findPanel();

        moveMouseOverGlyph(diagram, fk.getChdTbl().getDotNote());

        Worker.post(new Job() {
            public Object run() {
                // right click context menu
                clickMouseInvokeLater(InputEvent.BUTTON3_MASK);
                delayFoxTrot(700);

                pressKeyInvokeLater(KeyEvent.VK_F, false, false);
                delayFoxTrot(2000);

                FkDroid fkDroid = new FkDroid();
                fkDroid.addFk(fk);

                return null;
            }
        });

        return new DataEntryResult(true);
    }


    /**
     * Tab 3 holds indexes. Each index gets an A press, a fresh IndexDroid and a two second pause,
     * and the pane then returns to tab 0.
     */
    private void addIndexes(final Table table) {
        // select index panel
        selectTableDetailsTab(3);

        // add the index ui panels
        Iterator<Index> it = table.values(Index.getClassName()).iterator();
        while (it.hasNext()) {
            Index idx = it.next();
            // keyboard accelerator to add index
            pressKeyInvokeLater(KeyEvent.VK_A, true, false);
            delayFoxTrot(2000);

            IndexDroid idxPanelDroid = new IndexDroid();
            idxPanelDroid.addIndex(idx);

            delayFoxTrot(2000);
        }

        // select pk panel
        selectTableDetailsTab(0);

        delayFoxTrot(1200);
    }

    /**
     * Same flow as addIndexes on tab 4, with a TriggerDroid for each trigger.
     */
    private void addTriggers(final Table table) {
        // select trigger panel
        selectTableDetailsTab(4);

        // add the trigger ui panels
        Iterator<Trigger> it = table.values(Trigger.getClassName()).iterator();
        while (it.hasNext()) {
            Trigger trg = it.next();
            // keyboard accelerator to add trigger
            pressKeyInvokeLater(KeyEvent.VK_A, true, false);
            delayFoxTrot(2000);

            TriggerDroid trgDroid = new TriggerDroid();
            trgDroid.addTrigger(trg);

            delayFoxTrot(2000);
        }

        // select pk panel deselecting trigger panel
        selectTableDetailsTab(0);

        delayFoxTrot(1200);
    }


    /**
     * The left click focuses the tree, and selecting the root in code then gives the later key
     * presses a known starting row.
     */
    private void selectDbNode() {
        moveMouse(getMouseBaseComp(), treePanel_);
        clickMouse(InputEvent.BUTTON1_MASK);
        delayFoxTrot(700);


        // select the db node
        treePanel_.selectRootNode();
    }


    /**
     * From the root, moves down and expands twice, so the schema's child nodes become visible for
     * the letter presses in addViews, addProcs and addSequences.
     */
    public void expandDefaultSchemaNode() {
        selectDbNode();

        // walk down and expand to the default schema node
        pressKeyInvokeLater(KeyEvent.VK_DOWN, false, false);
        pressKeyInvokeLater(KeyEvent.VK_RIGHT, false, false);
        pressKeyInvokeLater(KeyEvent.VK_DOWN, false, false);
        pressKeyInvokeLater(KeyEvent.VK_RIGHT, false, false);
    }


    /**
     * Callers use index 0 for the primary key, 1 for properties, 3 for indexes and 4 for triggers.
     * The pane is found by component name on every call.
     */
    private void selectTableDetailsTab(final int tabIndex) {
        TableDetailsPanel tableDetailsPanel = (TableDetailsPanel)findComponent(diagramPropPanel_, "tableDetailsPanel");
        JTabbedPane tabPane = (JTabbedPane)findComponent(tableDetailsPanel, "tabPane");
        tabPane.setSelectedIndex(tabIndex);
        delayFoxTrot(2000);
    }


    /**
     * Glyph start plus panel origin plus offset gives the target; a start of (300, 100) with the
     * panel at (100, 200) puts the pointer at (410, 310).
     */
    private void moveMouseOverGlyph(final Diagram diagram, final String glyphNm) {
        // move mouse over glyph
        DbTableGlyph glyph = (DbTableGlyph)diagram.getGlyph(glyphNm);
        int x = glyph.getStart().x;
        int y = glyph.getStart().y;

        // for the visual
        // position of mouse on screen
        Point ptDiagram = diagramPropPanel_.getLocationOnScreen();
        Point ptTableTopRight = new Point(ptDiagram.x+x, ptDiagram.y+y);

        // line barely on glyph
        Point ptOnGlyph = new Point(ptTableTopRight.x + OFFSET_IN_TBL_GLYPH, ptTableTopRight.y + OFFSET_IN_TBL_GLYPH);

        // Moves to the point offset by OFFSET_IN_TBL_GLYPH that is built above, not to the corner
        // itself.
        moveMouse(ptDiagram, ptOnGlyph);
    }


    /**
     * Both lookups are by component name inside editPanel_, so findPanel must set it first.
     */
    private void findComponents() {
        treePanel_ = (TreePanel)findComponent(editPanel_, "treePanel");
        diagramPropPanel_ = (DiagramPropertyPanel)findComponent(editPanel_, "diagramPropertyPanel");
    }
}
