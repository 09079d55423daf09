/*
 * Swing dialog harness that loads a sample database from a file, registers it with the App and
 * LookupUtil statics, and picks sample model objects from it and from DataGen. It then places one
 * GUI panel in its content pane so the panel can be viewed by hand. The constructor must run
 * first: it fills the shared fields (db_, table_, user_, column_, trigger_, index_, view_, fk_)
 * that the test methods read, then calls addPanels, which runs the one chosen test method. Most
 * test methods follow the same pattern: build a panel from those fields, size the dialog from the
 * panel's preferred bounds or from fixed numbers, and add the panel to cp in the center. main
 * builds the modal dialog on the event thread, and closing the window ends the process.
 */
package com.seltatro.dbwrenchgui.run;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IScriptCtrl;
import com.seltatro.coreclasses.list.abstraction.IComboArrayCtrl;
import com.seltatro.coreclasses.script.ISendReceiveDriver;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.prompt.PromptCollectionRemove;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dataEntry.NameBuilderPanel;
import com.seltatro.coregui.list.ComboArrayPanel;
import com.seltatro.coregui.list.DualListPanel;
import com.seltatro.coregui.listener.TextSelector;
import com.seltatro.coregui.naming.RenameMgrPanel;
import com.seltatro.coregui.panel.LoginPanel;
import com.seltatro.coregui.panel.OkCancelPanel;
import com.seltatro.coregui.panel.RuntimeInfoPanel;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.obdadex.dataConversion.DbConversionComboArrayCtrl;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.JdbcSendReceiveDriver;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ColumnSortPanelCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.testData.DbmsTestData;
import com.seltatro.dbwrenchgui.db.DataViewerPanel;
import com.seltatro.dbwrenchgui.db.SendReceivePanel;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.dbwrenchgui.diagram.DiagramPropertyPanel;
import com.seltatro.dbwrenchgui.diagram.TreeExplorerPanel;
import com.seltatro.dbwrenchgui.doc.DocCtrlPanel;
import com.seltatro.dbwrenchgui.option.PreferencesPanel;
import com.seltatro.dbwrenchgui.panel.ColumnSortPanel;
import com.seltatro.dbwrenchgui.panel.DbDataConversionEditPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;
import com.seltatro.dbwrenchgui.panel.JdbcConfigEditPanel;
import com.seltatro.dbwrenchgui.panel.ReverseEngineerPanel;
import com.seltatro.dbwrenchgui.panel.ScriptExplorerPanel;
import com.seltatro.dbwrenchgui.panel.TableAddPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchgui.sync.RevSyncPanel;
import com.seltatro.dbwrenchgui.table.ConversionTableDriver;
import com.seltatro.dbwrenchgui.table.JdbcConfigTableDriver;
import com.seltatro.dbwrenchgui.treeNode.DatabaseNode;
import com.seltatro.dbwrenchgui.treeNode.TreePanel;
import com.seltatro.sketch.command.AddGlyphToDiagram;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.GlyphTextLine;
import com.seltatro.sketch.core.RenderConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * tests to run specific part of the GUI
 * <br>
 * Note: the testing configs specified should be found within the ConnData class
 */
public final class TestContainer extends JDialog {
    /**
     * Content pane cached by addPanels; test methods add to it, so they must run after addPanels
     * has set it, or they fail on a null cp.
     */
    private Container cp;

    /**
     * Sample model objects set once in the constructor and shared by the test methods;
     * testColumnSortPanel later replaces table_.
     */
    private DbUser user_;
    private Database db_;
    private Table table_;
    private Column column_;
    private ForeignKey fk_;
    private Trigger trigger_;
    private Index index_;
    private View view_;

    /**
     * Connection configs from ConnData. Field initializers run after super(parent, modal) but
     * before the constructor body, so these are ready before any panel is built.
     */
    private JdbcConfig configMySql_ = ConnData.getMySQLConfig();
    private JdbcConfig configSqlSvr_ = ConnData.getMsSqlSvrConfig();
    private JdbcConfig configDbA_ = ConnData.getDbAConfig();

    /**
     * Stays null until one of the getDbmsTestDb methods builds it from a config.
     */
    private DbmsTestData td_;

    // you may need to edit this, depending on the mysql db added to your machine
    public static final String MYSQL_DBMS_TEST_DB_CONFIG_NAME = "jdbc:mysql://localhost/dbmstestdb";
    public static final String MS_ACCESS_SAMPLE_CONFIG_NAME = "jdbc:odbc:NorthWind";

    /**
     * Order matters here: the database is loaded and handed to App and LookupUtil before any
     * sample objects are read or panels built, since the panels are built from these shared
     * objects.
     */
    public TestContainer(Frame parent, boolean modal) throws Exception {
        super(parent, modal);
        setLaf();
        this.initComponents();
        this.db_ = Database.fromFile("DbmsTestDb_Psql8");
        App.startup(null, 0);
        App.setDb(this.db_);
        LookupUtil.postDb(this.db_);
        this.table_ = DataGen.getTableData();
        this.user_ = new DbUser(BasicLogin.getTestLogin());
        // Each get(0) needs the DataGen table to hold at least one column, one trigger and one
        // index; an empty list throws IndexOutOfBoundsException here and the dialog is never
        // built.
        this.column_ = (Column)this.table_.values(Column.getClassName()).get(0);
        this.trigger_ = (Trigger)this.table_.values(Trigger.getClassName()).get(0);
        this.index_ = (Index)this.table_.values(Index.getClassName()).get(0);
        // view_ is set only if the database has views and fk_ only if the table has foreign keys;
        // otherwise both stay null and later code receives null.
        if(!this.db_.getAllViews().isEmpty())
            this.view_ = (View)this.db_.getAllViews().get(0);
        if(this.table_.size(ForeignKey.getClassName()) > 0)
            this.fk_ = (ForeignKey)this.table_.values(ForeignKey.getClassName()).get(0);
        new TextSelector();
        // Installs the TextSelector behavior through its static install call before any panels,
        // and so any text fields, are created.
        TextSelector.install();
        this.addPanels();
        this.setCosmetics();
        // Closing the window ends the whole JVM with status 0 instead of only disposing the
        // dialog.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e){
                System.exit(0);
            } });
    }

    /**
     * Sets a BorderLayout on the content pane, then runs the view-edit test. Each other test
     * method follows the same add-to-cp pattern, so calling one of them here shows that panel
     * instead.
     */
    public void addPanels(){
        this.cp = this.getContentPane();
        this.cp.setLayout(new BorderLayout());

        this.testEditPanel();
    }

    /**
     * ViewEditPanel gets view_, which is null when the loaded database has no views.
     */
    private void testEditPanel(){
        new Schema("aSchema");
        final JPanel panel = new ViewEditPanel(this.view_);
        // The panel's static type is JPanel, so the sizing interfaces are checked at runtime. An
        // ISized panel supplies its own bounds; otherwise the dialog falls back to x 600, y 50,
        // 600 wide, 200 high.
        if(panel instanceof ISized){
            this.setBounds(((ISized)panel).getPreferredBounds());
        } else
            this.setBounds(600,50,600,200);

        this.cp.add(panel, BorderLayout.CENTER);
        // The focus hand-off is queued with invokeLater so it runs after the current event-thread
        // work, which includes this constructor. Clearing the global focus owner first lets
        // transferFocus start from no owner rather than from whatever component held focus.
        if(panel instanceof IFocusable)
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                    ((IFocusable)panel).transferFocus();
                }});
    }

    private void testDocPanel(){
        DocCtrlPanel panel = new DocCtrlPanel();
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testDiagramEditPanel(){
        // Needs the loaded database to hold at least one diagram; get(0) on an empty list throws.
        Diagram diagram = (Diagram)this.db_.getDiagrams().get(0);
        DiagramEditPanel panel = new DiagramEditPanel(diagram, this.db_);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testNamingPanel(){
        // Builder seeded with prefix, base and suffix parts so the panel opens with values to
        // edit.
        BasicNameBuilder bldr = new BasicNameBuilder("pre", "base", "suf", true);
        NameBuilderPanel panel = new NameBuilderPanel(bldr);
        this.setBounds(50, 50, 400, 200);
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testForwardEngineerPanel(){
        // The script explorer is given a table driver over the database's DbDataConversion
        // entries, an empty database script and a JDBC script controller. Unlike
        // testScriptExplorerPanel, it also wires in the App file-use manager and the database.
        ITableDriver driver = new ConversionTableDriver(this.db_, DbDataConversion.getClassName());
        IScript script = DatabaseScriptBuilder.getEmptyScript();
        IScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        ScriptExplorerPanel panel = new ScriptExplorerPanel(script, driver, scriptCtrl, this.user_);
        panel.setFileUseMgr(App.getFileUseMgr());
        panel.setDb(this.db_);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testReverseEngineerPanel(){
        ReverseEngineerPanel panel = new ReverseEngineerPanel(this.user_, null);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testRuntimeInfoPanel(){
        RuntimeInfoPanel panel = new RuntimeInfoPanel("DcWrench", "0.5.2", Icons.ABOUT_BIG);
        // Passes the dialog itself as the panel's parent container.
        panel.setParentContainer(this);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testPreferencesPanel(){
        PreferencesPanel panel = new PreferencesPanel(this.user_);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testRenamePanel(){
        RenameMgrPanel panel = new RenameMgrPanel(this.db_.getRenameMgr());
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testLoginPanel(){
        LoginPanel panel = new LoginPanel(this.user_);
        this.setBounds(panel.getPreferredBounds());
        this.setTitle(panel.getTitle());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTablePanel(){
        Database db = this.db_;
        db.getSchema("schemaA");
        ITableDriver driver = new JdbcConfigTableDriver(this.user_);
        TablePanel tablePanel = new TablePanel(driver);
        // The table panel is wrapped in an add/remove container, built with the argument 5, over a
        // driver listing the user's JDBC configs.
        AddRemoveContainer container = new AddRemoveContainer(tablePanel, 5);
        this.setBounds(600, 50, 800, 260);
        this.cp.add(container, BorderLayout.CENTER);
    }

    private void testConnConfigEditPanel(){
        new OkCancelPanel();
        JdbcConfigEditPanel panel = new JdbcConfigEditPanel(null);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableDataViewerSqlSvr(){
        Database db = this.db_;
        Schema sch = db.getSchema("Company");
        Schema sch_ = db.getSchema("Finance");
        // One viewer holds tables from two schemas, Company.PictureFile and Finance.Account, and
        // reads them through configSqlSvr_.
        DataViewerPanel panel = new DataViewerPanel(this.user_, this.db_, this.configSqlSvr_);
        panel.addTable(sch.getTable("PictureFile"));
        panel.addTable(sch_.getTable("Account"));
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableDataViewerMySql(){
        Database db = this.db_;
        Schema sch = db.getSchema("schemaA");
        // Same viewer over schemaA.Receivable, this time through configMySql_.
        DataViewerPanel panel = new DataViewerPanel(this.user_, this.db_, this.configMySql_);
        panel.addTable(sch.getTable("Receivable"));
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableDataViewerDbA(){
        Schema sch = this.db_.getSchema("schemaA");
        // Same viewer over schemaA.defect through configDbA_.
        DataViewerPanel panel = new DataViewerPanel(this.user_, this.db_, this.configDbA_);
        panel.addTable(sch.getTable("defect"));
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableAddPanel(){
        Database db = this.db_;
        Schema sch = db.getSchema("schemaA");
        this.user_.getOptionMgr("db.option.mgr");
        // The add-table panel is scoped to schemaA within db_ and to user_.
        TableAddPanel panel = new TableAddPanel(sch, this.user_, this.db_);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testConversionEditPanel(){
        this.setBounds(600, 50, 300, 100);
        DataGenSketch.getDatabaseAndDiagramData();
        DbDataConversionEditPanel panel = new DbDataConversionEditPanel(this.db_);
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testSendReceivePanel(){
        ISendReceiveDriver driverFull_ = new JdbcSendReceiveDriver(this.user_);
        SendReceivePanel panel = new SendReceivePanel(driverFull_);
        // Seeds the editor with several statements separated by blank lines, so the send/receive
        // panel opens with text to run.
        panel.setSendText("sp_tables;\n\nshow tables;\n\n\\d patient;\n\nselect * from pathologist;\nselect * from names;\n\nselect relacl from pg_catalog.pg_class;");
        // The same user object serves as the panel's abbreviation and option-manager source.
        panel.setAbbreviationSvr(this.user_);
        panel.setOptionMgrSvr(this.user_);
        panel.setFileUseMgr(App.getFileUseMgr());
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableMsgPanelSpeedTestPanel(){

    }

    private void textComboArrayPanel(){
        this.setBounds(600, 50, 300, 100);
        Collector db = DataGenSketch.getDatabaseAndDiagramData();
        // The combo-array controller works on the generated sketch database, not on db_, and
        // starts from an empty HashMap.
        IComboArrayCtrl fullCtrl = new DbConversionComboArrayCtrl(db, new HashMap<>());
        ComboArrayPanel panel = new ComboArrayPanel(fullCtrl);
        this.cp.add(panel, BorderLayout.CENTER);
    }

    private void testScriptExplorerPanel(){
        ITableDriver driver = new ConversionTableDriver(this.db_, DbDataConversion.getClassName());
        IScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        IScript script = DatabaseScriptBuilder.getEmptyScript();
        ScriptExplorerPanel panel = new ScriptExplorerPanel(script, driver, scriptCtrl, this.user_);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel, BorderLayout.CENTER);
    }

    /**
     * Builds a standalone table with one trigger, runs the prompt-driven remove command on it with
     * a null event, then asks App's command chain to undo. This needs App.startup to have run,
     * which the constructor does.
     */
    private void testPopupDelete() throws Exception {
        this.setBounds(400, 50, 800, 500);
        Table table = new Table("testtable");
        String triggerName = "trgA";
        String mapName = Trigger.getClassName();
        Trigger trigger = new Trigger(triggerName, true, false, true, "insert xx", true, false);
        table.add(trigger);
        // The map name is Trigger's class name, the same key the constructor uses with
        // table.values(...) to find triggers, so the command looks for trgA in the trigger
        // collection.
        Command cmd = new PromptCollectionRemove(table, mapName, triggerName);
        cmd.actionPerformed(null);
        App.getCommandChain().execUndo();
    }

    private void testExplorerPanel(){
        // The explorer's root node wraps db_ and user_.
        TreeExplorerPanel explorerPanel = new TreeExplorerPanel(new DatabaseNode(this.db_, this.user_));
        this.setBounds(explorerPanel.getPreferredBounds());
        this.cp.add(explorerPanel);
    }

    private void testSplitPane(){
        this.setBounds(400, 50, 800, 500);
        // Tree on the left and diagram panel on the right, with the divider 200 pixels from the
        // left of an 800-pixel-wide dialog.
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        TreePanel treePanel = new TreePanel(new DatabaseNode(this.db_, this.user_));
        DiagramPropertyPanel diagramScrollPane = new DiagramPropertyPanel(this.db_);
        // Shows the first diagram that DataGenSketch returns for db_.
        diagramScrollPane.setDiagram((Diagram)DataGenSketch.getDiagrams(this.db_).get(0));
        sp.setLeftComponent(treePanel);
        sp.setRightComponent(diagramScrollPane);
        sp.setDividerLocation(200);
        this.cp.add(sp);
    }

    private void testColumnSortPanel(){
        // Overwrites the shared table_ field with internal.pathologist, so any later use of table_
        // in this instance sees this table.
        this.table_ = this.db_.getSchema("internal").getTable("pathologist");
        ColumnSortPanelCtrl ctrl = new ColumnSortPanelCtrl(this.db_, this.table_);
        ColumnSortPanel panel = new ColumnSortPanel(ctrl);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel);
    }

    private void testRevSyncPanel(){
        new BasicDbmsCompareCtrl(this.configSqlSvr_, true);
        RevSyncPanel panel = new RevSyncPanel(this.user_, this.db_, null);
        this.setBounds(panel.getPreferredBounds());
        this.cp.add(panel);
    }

    private void testTreeePanel(){
        this.setBounds(600, 50, 600, 300);
        TreePanel treePanel = new TreePanel(new DatabaseNode(this.db_, this.user_));
        this.cp.add(treePanel, BorderLayout.CENTER);
    }

    private void testFkPanel(){
        // The foreign-key panel is built with null as its first argument and db_ as its second.
        ForeignKeyPanel fkPanel = new ForeignKeyPanel(null, this.db_);
        this.setBounds(fkPanel.getPreferredBounds());
        this.cp.add(fkPanel, BorderLayout.CENTER);
    }

    /**
     * The popup is bound to the dialog's own mouse events, and its listener prints each show, hide
     * and cancel to standard output.
     */
    private void addPopupMenu(){
        this.setBounds(500, 50, 600, 400);
        final JPopupMenu popup = new JPopupMenu();
        JMenu subMenu = new JMenu("SubMenu");
        subMenu.add(new JMenuItem("SubOne"));
        subMenu.add(new JMenuItem("SubTwo"));
        popup.add(new JMenuItem("one"));
        popup.add(new JMenuItem("two"));
        popup.addSeparator();
        popup.add(subMenu);
        popup.add(new JMenuItem("three"));
        popup.add(new JMenuItem("four"));
        // Adds the AddGlyphToDiagram command as a menu entry alongside the plain items.
        popup.add(new AddGlyphToDiagram());
        popup.addPopupMenuListener(new PopupMenuListener(){
            @Override
            public void popupMenuCanceled(PopupMenuEvent e){
                System.out.println("menu canceled");
            }
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e){
                System.out.println("menu become visible");
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
                System.out.println("menu become invisible");
            }
        });
        // Both press and release are checked because Swing platforms differ in which of the two
        // reports isPopupTrigger as true. "popup" prints on every press and release, and the menu
        // opens only on the trigger.
        this.addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e){
                this.maybeShowPopup(e);
            }
            @Override
            public void mouseReleased(MouseEvent e){
                this.maybeShowPopup(e);
            }
            private void maybeShowPopup(MouseEvent e){
                System.out.println("popup");
                if(e.isPopupTrigger()){
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Because size is also incremented inside the call, each pass uses an odd size. The passes run
     * 1, 3, 5 ... 39, which makes 20 text lines. y grows by 40 before each call, so the lines sit
     * at x 40 and y 40, 80 ... 800.
     */
    private void testFonts(){
        int x = 40;
        int y = 0;
        int vertStep = 40;
        ArrayList glyphs = new ArrayList();
        for(int size=1; size<40; size++){
            this.getTestFont(x, (y+=vertStep), size++, glyphs);
        }
        // The diagram is drawn at scale 1.0 from the glyph list built above.
        RenderConfig config = new RenderConfig(1.0);
        Diagram diagram = new Diagram("testDiagram", config, glyphs);
        DiagramPropertyPanel diagramScrollpane = new DiagramPropertyPanel(this.db_);
        diagramScrollpane.setDiagram(diagram);
        this.setBounds(500, 50, 300, 300);
        this.cp.add(diagramScrollpane, BorderLayout.CENTER);
    }

    /**
     * Adds one text glyph at (x, y) whose text is the font's own toString, so each line labels its
     * own font and size.
     */
    private void getTestFont(int x, int y, int size, ArrayList glyphs){
        Font font = new Font("NewTimesRoman", Font.PLAIN, size);
        Point2D start = new Point2D.Double(x, y);
        GlyphTextLine text = new GlyphTextLine(font.toString(), start, font, 1, Color.BLACK);
        glyphs.add(text);
    }

    private void testGlyphTextLine(){
        this.setBackground(Color.WHITE);
        Database db = this.db_;
        Schema sch = db.getSchema("schemaA");
        // A scale of 0.5 draws the diagram at half size.
        RenderConfig config = new RenderConfig(0.5);
        Diagram diagram = new Diagram("testDiagram", config);
        // Three table glyphs from schemaA are placed at fixed points on the same diagram and then
        // added together with addGlyphs.
        DbTableGlyph glyphCar = new DbTableGlyph(new Point(60,90), sch.getTable("Car"), diagram);
        DbTableGlyph glyphEngine = new DbTableGlyph(new Point(150,180), sch.getTable("Engine"), diagram);
        DbTableGlyph glyphChassis = new DbTableGlyph(new Point(210,50), sch.getTable("Tire"), diagram);
        ArrayList glyphs = new ArrayList();
        glyphs.add(glyphCar);
        glyphs.add(glyphEngine);
        glyphs.add(glyphChassis);
        diagram.addGlyphs(glyphs);
        DiagramPropertyPanel diagramScrollpane = new DiagramPropertyPanel(this.db_);
        diagramScrollpane.setDiagram(diagram);
        this.setBounds(500, 50, 300, 300);
        this.cp.add(diagramScrollpane, BorderLayout.CENTER);
        diagramScrollpane.setBackground(Color.WHITE);
        JPanel buttonPanel = new JPanel();
        JButton button = new JButton("render");
        // Zoom field and render button sit in a white strip below the diagram, in the SOUTH
        // region.
        JTextField txtZoom = new JTextField("1");
        buttonPanel.add(txtZoom);
        buttonPanel.add(button);
        this.cp.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setBackground(Color.WHITE);
        button.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent evt){

            }});
    }

    private void showColorChooser(){

        final JColorChooser chooser = new JColorChooser();
        ColorSelectionModel model = chooser.getSelectionModel();
        this.setBounds(50, 50, 400, 300);
        this.getContentPane().add(chooser);
        // Each color selection change prints the chooser's current color.
        model.addChangeListener(new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e){
                System.out.println("Color: " + chooser.getColor());
            }
        });
    }

    private void testTableDetailsPanel(){
        Schema sch = this.db_.getSchema("schemaA");
        Table tblCar = sch.getTable(DataGen.CAR_NM);
        // The details panel comes from the static getInstance and is then pointed at the schemaA
        // car table named by DataGen.CAR_NM.
        TableDetailsPanel tableDetailsPanel = TableDetailsPanel.getInstance();
        tableDetailsPanel.setTable(tblCar);
        this.setBounds(50, 50, 355, 150);
        this.getContentPane().add(tableDetailsPanel);
    }

    private void testDualListPanel(){
        this.setBounds(50, 50, 300, 250);
        // The left list holds "lefta" twice, so the panel is shown with a duplicate entry.
        String[] leftItems = {"lefta", "lefta", "leftb", "leftc", "leftd"};
        String[] rightItems = {"righta", "rightb", "rightc", "rightd"};
        this.cp.add(new DualListPanel(leftItems, rightItems));
    }

    private void testIndexEditPanel(){
        this.setBounds(50, 50, 300, 250);
        // Uses a fresh DataGen table rather than table_, and needs it to hold at least one index;
        // get(0) throws otherwise.
        Table table = DataGen.getTableData();
        Index index = (Index)table.values(Index.getClassName()).get(0);
        IndexEditPanel indexEditPanel = new IndexEditPanel(index, table);
        this.cp.add(indexEditPanel);
    }

    private void testTriggerEditPanel(){
        // Same pattern as testIndexEditPanel, for the table's first trigger.
        Table table = DataGen.getTableData();
        Trigger trigger = (Trigger)table.values(Trigger.getClassName()).get(0);
        TriggerEditPanel triggerEditPanel = new TriggerEditPanel(trigger, table);
        this.setBounds(triggerEditPanel.getPreferredBounds());
        this.cp.add(triggerEditPanel);
    }

    private void initComponents(){

    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt){
        // Hides the dialog before disposing it, which releases its native window resources.
        this.setVisible(false);
        this.dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Exception {
        // The modal dialog blocks inside setVisible until it is hidden, and closing it exits the
        // process through the window listener. The panels are built on the event thread, where the
        // editor kit fills the SQL editor's toolbar before NbEditPanel trims it.
        SwingUtilities.invokeAndWait(new Runnable(){
            @Override
            public void run(){
                // Runnable.run cannot throw checked exceptions, so constructor failures are
                // wrapped in IllegalStateException. invokeAndWait then rethrows them from main as
                // an InvocationTargetException.
                try{
                    new TestContainer(new JFrame(), true).setVisible(true);
                }catch(Exception e){
                    throw new IllegalStateException(e);
                }
            }});
    }

    @Deprecated
    private void setLaf(){

    }

    /** sets dialog title */
    private void setCosmetics(){
        // Title is fixed here; testLoginPanel sets its own title, and that call comes first, so
        // this later setCosmetics call replaces it.
        this.setTitle("Test Container");
    }

    /**
     * Builds the test-data set from configMySql_, keeps it in td_, and returns the database stored
     * under key "B". A missing key returns null, as Map.get does.
     */
    private Database getDbmsTestDbMB(){
        this.td_ = new DbmsTestData(this.configMySql_);
        Map dbs = this.td_.getDatabases();
        Database dbB = (Database)dbs.get("B");
        return dbB;
    }

    private Database getDbmsTestDbSB(){
        // Same as getDbmsTestDbMB but reads through configSqlSvr_; it also replaces td_.
        this.td_ = new DbmsTestData(this.configSqlSvr_);
        Map dbs = this.td_.getDatabases();
        return (Database)dbs.get("B");
    }

}
