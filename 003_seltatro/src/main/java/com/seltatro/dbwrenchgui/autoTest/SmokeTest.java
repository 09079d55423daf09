/*
 * Runs a smoke test of the application GUI by handing each enabled area to a droid that drives it
 * through simulated input. The constructor loads the sample database and diagram from
 * DataGenSketch, takes schema "schemaA" as the source for tables and other objects, and builds the
 * shared droids. doTests then runs every test whose name is in the given list, in a fixed order
 * that does not follow the list. Most tests open a tool window through MdiDroid, then bind a new
 * tool droid to the same desktop pane and call its doSmokeTest.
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

/**
 * Drives the gui through a smoke test of the tools whose
 * test names are enabled.
 */
public class SmokeTest {
    private MdiFrame mdi_ = null;
    private JDesktopPane desktopPane_;
    /**
     * Sample model built by DataGenSketch; the objects the explorer droid creates in the GUI come
     * from it and its schema below.
     */
    private Database db_ = null;
    private Schema schDef_ = null;
    private MdiDroid mdiDroid_ = null;
    private DbExplorerDroid dbExplorerDroid_ = null;
    private SwingCodeDroid swingCodeDroid_;
    private JMenu mnuFile_ = null;

    /**
     * Matched with List.contains, so callers must pass these exact, case-sensitive strings.
     */
    public final static String LICENSE           = "License";
    public final static String PREFS             = "Prefs";
    public final static String CONNECTIONS       = "testConnections";
    public final static String REV_ENG           = "RevEng";
    public final static String DB_DOCS           = "DbDoc";
    public final static String DATA_VIEWER       = "DataViewer";
    public final static String SQL_COMM          = "SqlComm";
    public final static String FOR_ENG           = "ForEng";
    public final static String DB_OBJECTS        = "DbObjects";
    public final static String RENAME           = "Rename";
    public final static String HELP              = "Help";


    /**
     * The model and the desktop pane are fetched before createDroids, which needs the pane.
     */
    public SmokeTest(MdiFrame mdi) {
        this.db_ = DataGenSketch.getDatabaseAndDiagramData();
        this.schDef_ = this.db_.getSchema("schemaA");
        this.mdi_ = mdi;

        this.desktopPane_ = mdi_.getDesktopPane();

        createDroids();
    }


    /**
     * Names that match no constant are ignored, and a name listed twice still runs its test once.
     * A null list throws NullPointerException at the first check.
     */
    public void doTests(List enabledTestNames) {
        if (enabledTestNames.contains(LICENSE)) {
            testLicense();
        }

        if (enabledTestNames.contains(PREFS)) {
            testPrefs();
        }

        if (enabledTestNames.contains(CONNECTIONS)) {
            testConnections();
        }

        if (enabledTestNames.contains(REV_ENG)) {
            testRevEng();
        }

        if (enabledTestNames.contains(DB_DOCS)) {
            testDbDoc();
        }

        if (enabledTestNames.contains(DATA_VIEWER)) {
            testDataViewer();
        }

        if (enabledTestNames.contains(SQL_COMM)) {
            testSqlComm();
        }

        if (enabledTestNames.contains(FOR_ENG)) {
            testForEng();
        }

        if (enabledTestNames.contains(DB_OBJECTS)) {
            testDbObjects();
        }

        if (enabledTestNames.contains(RENAME)) {
            testRename();
        }

        if (enabledTestNames.contains(HELP)) {
            testHelp();
        }
    }


    /**
     * Creates an empty database named after the sample, then the empty diagram B, the car table at
     * (25, 25) and the engine table at (300, 100). The foreign key comes after both tables,
     * because its step looks up a table glyph in diagram B. The schema node is expanded before
     * views, procedures and sequences, and the database is saved after a two second pause.
     */
    private void testDbObjects() {
        mdiDroid_.addEmptyDb(db_.getName());

        final Diagram diagramB = db_.getDiagram(DataGenSketch.DIAGRAM_B_NAME);
        dbExplorerDroid_.addEmptyDiagram(diagramB);

        final Table tblCar = schDef_.getTable(DataGen.CAR_NM);
        dbExplorerDroid_.addTableUseDiagram(diagramB, tblCar, new Point(25, 25));

        final Table tblEngine = schDef_.getTable(DataGen.ENGINE_NM);
        dbExplorerDroid_.addTableUseDiagram(diagramB, tblEngine, new Point(300, 100));

        final ForeignKey fkCarEngine = tblCar.getForeignKey(DataGen.getFkEngineName());
        dbExplorerDroid_.addFkUseDiagram(diagramB, fkCarEngine);

        dbExplorerDroid_.expandDefaultSchemaNode();
        dbExplorerDroid_.addViews(schDef_);
        dbExplorerDroid_.addProcs(schDef_);

        dbExplorerDroid_.addSequences(schDef_);

        mdiDroid_.delayFoxTrot(2000);
        mdiDroid_.saveDb();
    }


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
     * Reuses the SwingCodeDroid made in createDroids instead of creating one per call.
     */
    private void testLicense() {
        mdiDroid_.showSwingCode();

        swingCodeDroid_.testLicense();
    }

    private void testConnections() {
        mdiDroid_.showConnections();

        ConnDroid droid = new ConnDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }


    /**
     * After the reverse engineering run, waits two seconds and saves the database.
     */
    private void testRevEng() {
        mdiDroid_.showRevEng();

        RevEngDroid droid = new RevEngDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();

        mdiDroid_.delayFoxTrot(2000);
        mdiDroid_.saveDb();
    }


    private void testForEng() {
        mdiDroid_.showForEng();

        ForEngDroid droid = new ForEngDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }


    private void testSqlComm() {
        mdiDroid_.showSqlComm();

        SqlCommDroid droid = new SqlCommDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }


    private void testDataViewer() {
        mdiDroid_.showDataViewer();

        DataViewerDroid droid = new DataViewerDroid();
        droid.setDesktopPane(desktopPane_);
        droid.doSmokeTest();
    }


    /**
     * Exercises the runtime info window, then opens help contents without driving them.
     */
    private void testHelp() {
        mdiDroid_.showRuntimeInfo();

        RuntimeInfoDroid runtimeInfoDroid = new RuntimeInfoDroid();
        runtimeInfoDroid.setDesktopPane(desktopPane_);
        runtimeInfoDroid.doSmokeTest();

        mdiDroid_.showHelpContents();
    }


    /**
     * The explorer droid is given MdiDroid's mouse base component, so its pointer moves start from
     * the same component.
     */
    private void createDroids() {

        mdiDroid_ = new MdiDroid(mdi_);
        dbExplorerDroid_ = new DbExplorerDroid(mdiDroid_.getMouseBaseComp());
        dbExplorerDroid_.setDesktopPane(desktopPane_);

        swingCodeDroid_ = new SwingCodeDroid();
        swingCodeDroid_.setDesktopPane(desktopPane_);
    }
}
