/*
 * Drives a GUI smoke test of the MDI application through simulated user input. The constructor
 * builds generated sample database and diagram data, keeps its "schemaA" schema, and creates the
 * shared helper droids bound to the frame's desktop pane. doTests runs each requested area in a
 * fixed order. Most tests first ask MdiDroid to open the matching screen through the menus, then
 * hand that screen to a per-screen droid that gets the same desktop pane and runs its own
 * doSmokeTest. The database-objects and reverse-engineering tests end with a pause and a save of
 * the open database.
 */
package com.seltatro.dbwrenchgui.autoTest;

import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.dbwrenchgui.autoTest.edit.RenameDroid;
import com.seltatro.dbwrenchgui.autoTest.edit.SwingCodeDroid;
import com.seltatro.dbwrenchgui.autoTest.help.RuntimeInfoDroid;
import com.seltatro.dbwrenchgui.autoTest.prefs.PrefsDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.ConnDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.DataViewerDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.DbDocDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.ForEngDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.RevEngDroid;
import com.seltatro.dbwrenchgui.autoTest.tools.SqlCommDroid;
import com.seltatro.dbwrenchgui.run.MdiFrame;
import com.seltatro.sketch.core.Diagram;

import java.awt.Point;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;

public class SmokeTest {

    private MdiFrame mdi_ = null;
    private JDesktopPane desktopPane_;
    private Database db_ = null;
    private Schema schDef_ = null;
    private MdiDroid mdiDroid_ = null;
    private DbExplorerDroid dbExplorerDroid_ = null;
    private SwingCodeDroid swingCodeDroid_;
    private JMenu mnuFile_ = null;

    /**
     * Names accepted by doTests. An entry in the list must equal one of these exactly, because the
     * checks use List.contains, so a misspelt name simply runs nothing.
     */
    public static final String LICENSE = "License";
    public static final String PREFS = "Prefs";
    public static final String CONNECTIONS = "testConnections";
    public static final String REV_ENG = "RevEng";
    public static final String DB_DOCS = "DbDoc";
    public static final String DATA_VIEWER = "DataViewer";
    public static final String SQL_COMM = "SqlComm";
    public static final String FOR_ENG = "ForEng";
    public static final String DB_OBJECTS = "DbObjects";
    public static final String RENAME = "Rename";
    public static final String HELP = "Help";

    /**
     * desktopPane_ must be assigned before createDroids, since the droids are handed that pane;
     * db_ and schDef_ feed only testDbObjects.
     */
    public SmokeTest(MdiFrame mdi){
        db_ = DataGenSketch.getDatabaseAndDiagramData();
        schDef_ = db_.getSchema("schemaA");
        mdi_ = mdi;
        desktopPane_ = mdi_.getDesktopPane();
        createDroids();

    }

    /**
     * Order comes from the sequence of checks here, not from the list: for ["Help", "License"],
     * testLicense runs first and testHelp last. A duplicated entry still runs its test once, and
     * an empty list runs nothing.
     */
    public void doTests(List<String> testsToRun){
        if(testsToRun.contains(LICENSE)){
            testLicense();
        }
        if(testsToRun.contains(PREFS)){
            testPrefs();
        }
        if(testsToRun.contains(CONNECTIONS)){
            testConnections();
        }
        if(testsToRun.contains(REV_ENG)){
            testRevEng();
        }
        if(testsToRun.contains(DB_DOCS)){
            testDbDoc();
        }
        if(testsToRun.contains(DATA_VIEWER)){
            testDataViewer();
        }
        if(testsToRun.contains(SQL_COMM)){
            testSqlComm();
        }
        if(testsToRun.contains(FOR_ENG)){
            testForEng();
        }
        if(testsToRun.contains(DB_OBJECTS)){
            testDbObjects();
        }
        if(testsToRun.contains(RENAME)){
            testRename();
        }
        if(testsToRun.contains(HELP)){
            testHelp();
        }
    }

    /**
     * Builds a database from scratch: a new empty database named after the generated one, diagram
     * B, two tables and the foreign key joining them. The key is added only after both tables are
     * on the diagram. Then the default schema node is expanded and schemaA's views, procedures and
     * sequences are added, followed by a 2000 delay and a save.
     */
    private void testDbObjects() {
        mdiDroid_.addEmptyDb(db_.getName());

        com.seltatro.sketch.core.Diagram dia = db_.getDiagram(DataGenSketch.DIAGRAM_B_NAME);
        dbExplorerDroid_.addEmptyDiagram(dia);

        Table tblFrom = schDef_.getTable(DataGen.CAR_NM);
        // The tables go at (25,25) and (300,100), so the second one sits to the right of and below
        // the first rather than on top of it.
        dbExplorerDroid_.addTableUseDiagram(dia, tblFrom, new Point(25, 25));
        Table tblTo = schDef_.getTable(DataGen.ENGINE_NM);
        dbExplorerDroid_.addTableUseDiagram(dia, tblTo, new Point(300, 100));

        // The key is looked up on the CAR table, the side the key belongs to, by the engine key
        // name from DataGen.
        ForeignKey fk = tblFrom.getForeignKey(DataGen.getFkEngineName());
        dbExplorerDroid_.addFkUseDiagram(dia, fk);

        dbExplorerDroid_.expandDefaultSchemaNode();

        dbExplorerDroid_.addViews(schDef_);
        dbExplorerDroid_.addProcs(schDef_);
        dbExplorerDroid_.addSequences(schDef_);

        mdiDroid_.delayFoxTrot(2000);

        mdiDroid_.saveDb();
    }

    /**
     * Every screen test follows this order: open the screen through MdiDroid first, then create a
     * fresh droid that works on that screen through the desktop pane.
     */
    private void testPrefs() {
        mdiDroid_.showPrefs();
        PrefsDroid droid = new PrefsDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }

    private void testDbDoc() {
        mdiDroid_.showDbDoc();
        DbDocDroid droid = new DbDocDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }

    private void testRename() {
        mdiDroid_.showRename();
        RenameDroid droid = new RenameDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }


    /**
     * Uses the single swingCodeDroid_ built in createDroids instead of a fresh droid per run.
     */
    private void testLicense(){
        mdiDroid_.showSwingCode();
        swingCodeDroid_.testLicense();
    }

    private void testConnections(){
        mdiDroid_.showConnections();
        ConnDroid connDroid = new ConnDroid();
        connDroid.setDesktopPane(desktopPane_);
        connDroid.doSmokeTest();
    }

    private void testRevEng(){
        mdiDroid_.showRevEng();
        RevEngDroid droid = new RevEngDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
        // The pause lets the reverse-engineering work settle before the database is saved.
        mdiDroid_.delayFoxTrot(2000);

        mdiDroid_.saveDb();
    }

    private void testForEng(){
        mdiDroid_.showForEng();
        ForEngDroid droid = new ForEngDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }

    private void testSqlComm(){
        mdiDroid_.showSqlComm();
        SqlCommDroid droid = new SqlCommDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }

    private void testDataViewer(){
        mdiDroid_.showDataViewer();
        DataViewerDroid droid = new DataViewerDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }

    /**
     * After the runtime-info droid finishes, help contents is opened but not checked by any droid.
     */
    private void testHelp(){
        mdiDroid_.showRuntimeInfo();
        RuntimeInfoDroid droid = new RuntimeInfoDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
        mdiDroid_.showHelpContents();
    }

    /**
     * mdiDroid_ must exist first, since dbExplorerDroid_ takes its mouse base component, which
     * MdiDroid sets to the File menu.
     */
    private void createDroids(){
        mdiDroid_ = new MdiDroid(mdi_);
        dbExplorerDroid_ = new DbExplorerDroid(mdiDroid_.getMouseBaseComp());
        dbExplorerDroid_.setDesktopPane(desktopPane_);
        swingCodeDroid_ = new SwingCodeDroid();
        swingCodeDroid_.setDesktopPane(desktopPane_);
    }
}
