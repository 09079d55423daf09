/*
 * Builds a Swing dialog that hosts one application panel at a time so the panel can be tried by
 * hand outside the main window. The constructor sets the Plastic look and feel, loads a database
 * model from file, registers it with App and LookupUtil, and copies a sample table and its first
 * column, trigger, index, view and foreign key into fields. It then calls addPanels, which sets a
 * BorderLayout and runs one test method. Each test method builds its panel from those shared
 * fields, sizes the dialog and adds the panel, so the constructor must have run first.
 */
package com.seltatro.dbwrenchgui.run;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.security.BasicLogin;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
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
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceBlue;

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
import javax.swing.UIManager;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Just a test
 */
public final class TestContainer extends JDialog
{
    /**
     * Content pane saved by addPanels before it calls a test method; test methods that add to cp
     * depend on that assignment having happened.
     */
    private Container cp;
    /**
     * Sample model objects filled by the constructor and shared by the test methods; view_ and fk_
     * stay null when the loaded data has no view or the sample table has no foreign key.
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
     * Connection settings from ConnData. As field initializers they run after the JDialog super
     * constructor but before the rest of the constructor body, so they are ready before any panel
     * is built.
     */
    private JdbcConfig configMySql_ = ConnData.getMysqlConfig();
    private JdbcConfig configSqlSvr_ = ConnData.getMsSqlSvrConfig();
    private JdbcConfig configDbA_ = ConnData.getDbAConfig();
    /**
     * Holds the DbmsTestData built by the last call to getDbmsTestDbMB or getDbmsTestDbSB; each
     * call replaces it.
     */
    private DbmsTestData td_;

    /**
     * Fixed connection names: a MySQL JDBC URL and an ODBC data source URL.
     */
    public static final String MYSQL_DBMS_TEST_DB_CONFIG_NAME = "jdbc:mysql://localhost/dbmstestdb";
    public static final String MS_ACCESS_SAMPLE_CONFIG_NAME = "jdbc:odbc:NorthWind";
    


    /**
     * The order of steps matters. The look and feel is set before any panel is created, so new
     * components pick up its UI delegates. App is started and given db_ before addPanels builds
     * the panels, some of which read App.getFileUseMgr or App.getCommandChain.
     */
    public TestContainer(Frame parent, boolean modal)
    {
        super(parent, modal);
        setLaf();
        initComponents();
        db_ = Database.fromFile("DbmsTestDb_Psql8");
        App.startup(null, 0);
        App.setDb(db_);
        LookupUtil.postDb(db_);
        table_ = DataGen.getTableData();
        user_ = new DbUser(BasicLogin.getTestLogin());
        // The first column, trigger and index are taken with get(0) and no size check, so the
        // DataGen table is expected to hold at least one of each. Views and foreign keys are
        // checked first and left null if there are none.
        column_ = ((Column)table_.values(Column.getClassName()).get(0));
        trigger_ = ((Trigger)table_.values(Trigger.getClassName()).get(0));
        index_ = ((Index)table_.values(Index.getClassName()).get(0));
        if(!db_.getAllViews().isEmpty())
        {
            view_ = ((View)db_.getAllViews().get(0));
        }
        if(table_.size(ForeignKey.getClassName()) > 0)
        {
            fk_ = ((ForeignKey)table_.values(ForeignKey.getClassName()).get(0));
        }
        
        new TextSelector();
        TextSelector.install();
        addPanels();
        setCosmetics();
        // Closing the window ends the JVM with status 0 instead of only hiding the dialog, so the
        // program stops as soon as the user closes it.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                System.exit(0);
            }
        });
    }
    
    /**
     * Sets the content pane layout, then picks the panel to show. Replacing the testEditPanel call
     * with another test method shows that panel instead. This must run after the constructor has
     * filled the sample fields.
     */
    public void addPanels()
    {
        cp = getContentPane();
        cp.setLayout(new BorderLayout());
        testEditPanel();
    }

    /**
     * Shows a ViewEditPanel for view_, which is null when the loaded database has no views. The
     * size comes from the panel when it implements ISized; otherwise the dialog gets a fixed box
     * at (600, 50), 600 wide and 200 high.
     */
    private void testEditPanel()
    {
        new Schema("aSchema");
        final ViewEditPanel panel = new ViewEditPanel(view_);
        if(panel instanceof ISized)
        {
            setBounds((((ISized)panel).getPreferredBounds()));
        }
        else
        {
            setBounds(600, 50, 600, 200);
        }
        cp.add(panel, BorderLayout.CENTER);
        
        if(panel instanceof IFocusable)
        {
            // The focus change is queued to the event dispatch thread, where Swing focus calls
            // belong. Clearing the current global focus owner first lets the panel's own
            // transferFocus choose where focus starts.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
                    ((IFocusable)panel).transferFocus();
                }
            });
        }
        
    }
    
    /**
     * The usual pattern for the test methods: build the panel, size the dialog to the panel's
     * preferred bounds, then add the panel in the centre.
     */
    private void testDocPanel()
    {
        final DocCtrlPanel panel = new DocCtrlPanel();
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testDiagramEditPanel()
    {
        // Takes the first diagram stored in db_; get(0) expects the loaded file to hold at least
        // one diagram.
        final Diagram dia = (Diagram)db_.getDiagrams().get(0);
        final DiagramEditPanel panel = new DiagramEditPanel(dia, db_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testNamingPanel()
    {
        // The name builder starts with the prefix "pre", base "base" and suffix "suf", so the
        // panel opens with all three parts filled.
        BasicNameBuilder bnb = new BasicNameBuilder("pre", "base", "suf", true);
        final NameBuilderPanel panel = new NameBuilderPanel(bnb);
        setBounds(50, 50, 400, 200);
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testForwardEngineerPanel()
    {
        // Wires a script explorer from four pieces: a ConversionTableDriver over db_'s
        // DbDataConversion objects, an empty script from DatabaseScriptBuilder, a new
        // JdbcScriptCtrl and user_. Unlike testScriptExplorerPanel, this version also gives the
        // panel App's file use manager and db_.
        final ConversionTableDriver dc = new ConversionTableDriver(db_, DbDataConversion.getClassName());
        final IScript script = DatabaseScriptBuilder.getEmptyScript();
        final JdbcScriptCtrl ctrl = new JdbcScriptCtrl();
        final ScriptExplorerPanel panel = new ScriptExplorerPanel(script, dc, ctrl, user_);
        panel.setFileUseMgr(App.getFileUseMgr());
        panel.setDb(db_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testReverseEngineerPanel()
    {
        final ReverseEngineerPanel panel = new ReverseEngineerPanel(user_, null);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testRuntimeInfoPanel()
    {
        // The name, version string and icon are passed in directly. setParentContainer hands the
        // panel this dialog as its parent.
        final RuntimeInfoPanel panel = new RuntimeInfoPanel("DcWrench", "0.5.2", Icons.ABOUT_BIG);
        panel.setParentContainer(this);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testPreferencesPanel()
    {
        final PreferencesPanel panel = new PreferencesPanel(user_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testRenamePanel()
    {
        final RenameMgrPanel panel = new RenameMgrPanel(db_.getRenameMgr());
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }
    
    private void testLoginPanel()
    {
        // The login panel supplies both the size and the dialog title.
        final LoginPanel panel = new LoginPanel(user_);
        setBounds(panel.getPreferredBounds());
        setTitle(panel.getTitle());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testTablePanel()
    {
        final Database db = db_;
        db.getSchema("schemaA");
        // The TablePanel is driven by a JdbcConfigTableDriver built for user_ and wrapped in an
        // AddRemoveContainer. The dialog uses a fixed 800 by 260 size, not the panel's preferred
        // bounds.
        JdbcConfigTableDriver cDriver = new JdbcConfigTableDriver(user_);
        TablePanel panel = new TablePanel(cDriver);
        AddRemoveContainer container = new AddRemoveContainer(panel, 5);
        setBounds(600, 50, 800, 260);
        cp.add(container, BorderLayout.CENTER);
    }

    private void testConnConfigEditPanel()
    {
        new OkCancelPanel();
        final JdbcConfigEditPanel panel = new JdbcConfigEditPanel(null);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    /**
     * Uses the same db_ model, viewed through the SQL Server connection. The schemas Internal and
     * Finance and the tables PictureFile and Account are looked up by name, so the loaded model is
     * expected to contain them.
     */
    private void testTableDataViewerSqlSvr()
    {
        final Schema sInternal = db_.getSchema("Internal");
        final Schema sFinance = db_.getSchema("Finance");
        final DataViewerPanel panel = new DataViewerPanel(user_, db_ ,configSqlSvr_);
        panel.addTable(sInternal.getTable("PictureFile"));
        panel.addTable(sFinance.getTable("Account"));
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    /**
     * Same viewer, but through the MySQL connection, showing schemaA's Receivable table.
     */
    private void testTableDataViewerMySql()
    {
        final Database db = db_;
        final Schema s = db.getSchema("schemaA");
        final DataViewerPanel panel = new DataViewerPanel(user_, db_, configMySql_);
        panel.addTable(s.getTable("Receivable"));
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    /**
     * Same viewer, but through the DbA connection from ConnData, showing schemaA's defect table.
     */
    private void testTableDataViewerDbA()
    {
        final Schema s = db_.getSchema("schemaA");
        final DataViewerPanel panel = new DataViewerPanel(user_, db_, configDbA_);
        panel.addTable(s.getTable("defect"));
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableAddPanel()
    {
        final Database db = db_;
        final Schema s = db.getSchema("schemaA");
        user_.getOptionMgr("db.option.mgr");
        // Builds the add-table panel against schemaA of db_ for user_.
        final TableAddPanel panel = new TableAddPanel(s, user_, db_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testConversionEditPanel()
    {
        // The size is set before the panel is built, because this panel provides no preferred
        // bounds here.
        setBounds(600, 50, 300, 100);
        DataGenSketch.getDatabaseAndDiagramData();
        DbDataConversionEditPanel panel = new DbDataConversionEditPanel(db_);
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testSendReceivePanel()
    {
        JdbcSendReceiveDriver sDriver = new JdbcSendReceiveDriver(user_);
        final SendReceivePanel panel = new SendReceivePanel(sDriver);
        // The send area is preloaded with several statements, separated by blank lines, written in
        // the syntax of different database systems. user_ serves as both the abbreviation source
        // and the option source, and App supplies the file use manager.
        panel.setSendText("sp_tables;\n\nshow tables;\n\n\\d patient;\n\nselect * from pathologist;\nselect * from names;\n\nselect relacl from pg_catalog.pg_class;");
        panel.setAbbreviationSvr(user_);
        panel.setOptionMgrSvr(user_);
        panel.setFileUseMgr(App.getFileUseMgr());
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testTableMsgPanelSpeedTestPanel()
    {
    }

    private void textComboArrayPanel()
    {
        setBounds(600, 50, 300, 100);
        // Uses a fresh database from DataGenSketch instead of db_, and gives the combo controller
        // an empty HashMap.
        final Database db = DataGenSketch.getDatabaseAndDiagramData();
        DbConversionComboArrayCtrl dataModel = new DbConversionComboArrayCtrl(db, new HashMap());
        ComboArrayPanel panel = new ComboArrayPanel(dataModel);
        cp.add(panel, BorderLayout.CENTER);
    }

    private void testScriptExplorerPanel()
    {
        final ConversionTableDriver dc = new ConversionTableDriver(db_, DbDataConversion.getClassName());
        final JdbcScriptCtrl ctrl = new JdbcScriptCtrl();
        final IScript script = DatabaseScriptBuilder.getEmptyScript();
        final ScriptExplorerPanel panel = new ScriptExplorerPanel(script, dc, ctrl, user_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }
    
    /**
     * Builds a table holding one trigger named trgA and runs the remove prompt command directly
     * with a null event. It then undoes the removal through App's command chain, which App.startup
     * in the constructor set up. Anything the command or the undo throws passes out of this
     * method.
     */
    private void testPopupDelete() throws Exception
    {
        setBounds(400, 50, 800, 500);
        final Table t = new Table("testtable");
        final String name = "trgA";
        final String type = Trigger.getClassName();
        Trigger trg = new Trigger(name, true, false, true, "insert xx", true, false);
        t.add(trg);
        final PromptCollectionRemove cmd = new PromptCollectionRemove(t, type, name);
        cmd.actionPerformed(null);
        App.getCommandChain().execUndo();
    }
    
    private void testExplorerPanel()
    {
        // The tree explorer is rooted at a DatabaseNode for db_ and user_. It is added with the
        // default BorderLayout position, which is the centre.
        final TreeExplorerPanel panel = new TreeExplorerPanel(new DatabaseNode(db_, user_));
        setBounds(panel.getPreferredBounds());
        cp.add(panel);
    }
    
    private void testSplitPane()
    {
        // The tree sits on the left and the diagram properties on the right, with the divider 200
        // pixels from the left edge. The diagram shown is the first one DataGenSketch returns for
        // db_.
        setBounds(400, 50, 800, 500);
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        TreePanel treePanel = new TreePanel(new DatabaseNode(db_, user_));
        DiagramPropertyPanel diaPanel = new DiagramPropertyPanel(db_);        
        Diagram dia = (Diagram)DataGenSketch.getDiagrams(db_).get(0);
        diaPanel.setDiagram(dia);
        sp.setLeftComponent(treePanel);
        sp.setRightComponent(diaPanel);    
        sp.setDividerLocation(200);
        cp.add(sp);
    }

    private void testColumnSortPanel()
    {
        // Reassigns the shared table_ field to internal.pathologist, so any code that reads table_
        // afterwards sees that table and not the DataGen sample.
        table_ = db_.getSchema("internal").getTable("pathologist");
        final ColumnSortPanelCtrl sortCtrl = new ColumnSortPanelCtrl(db_, table_);
        final ColumnSortPanel panel = new ColumnSortPanel(sortCtrl);
        setBounds(panel.getPreferredBounds());
        cp.add(panel);
    }

    private void testRevSyncPanel()
    {
        new BasicDbmsCompareCtrl(configSqlSvr_, true);
        // The RevSyncPanel is built for user_ and db_, with null as its third argument.
        final RevSyncPanel panel = new RevSyncPanel(user_, db_, null);
        setBounds(panel.getPreferredBounds());
        cp.add(panel);
    }
    
    private void testTreeePanel()
    {
        setBounds(600, 50, 600, 300);
        final TreePanel panel = new TreePanel(new DatabaseNode(db_, user_));
        cp.add(panel, BorderLayout.CENTER);
    }
    
    private void testFkPanel()
    {
        // The foreign key panel gets null as its first argument and db_ as its database.
        final ForeignKeyPanel panel = new ForeignKeyPanel(null, db_);
        setBounds(panel.getPreferredBounds());
        cp.add(panel, BorderLayout.CENTER);
    }

    private void addPopupMenu()
    {
        // Builds a popup with four plain items, a separator, a two-item submenu and an
        // AddGlyphToDiagram entry. The listener prints a line each time the popup is shown, hidden
        // or cancelled.
        setBounds(500, 50, 600, 400);
        final JPopupMenu popup = new JPopupMenu();
        final JMenu smenu = new JMenu("SubMenu");
        smenu.add(new JMenuItem("SubOne"));
        smenu.add(new JMenuItem("SubTwo"));
        popup.add(new JMenuItem("one"));
        popup.add(new JMenuItem("two"));
        popup.addSeparator();
        popup.add(smenu);
        popup.add(new JMenuItem("three"));
        popup.add(new JMenuItem("four"));
        final AddGlyphToDiagram addFont = new AddGlyphToDiagram();
        popup.add(addFont);
        popup.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e)
            {
                System.out.println("menu canceled");
            }
            
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                System.out.println("menu become visible");
            }
            
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                System.out.println("menu become invisible");
            }
        });
        // Both press and release are checked because isPopupTrigger is true on press on some
        // platforms and on release on others. The popup opens at the mouse position inside the
        // clicked component.
        addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                maybeShowPopup(e);
            }
            
            @Override
            public void mouseReleased(MouseEvent e)
            {
                maybeShowPopup(e);
            }
            
            private void maybeShowPopup(MouseEvent e)
            {
                System.out.println("popup");
                if(e.isPopupTrigger())
                {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Builds a diagram of text lines at font sizes 1, 3, 5 and so on up to 39, then shows it in a
     * DiagramPropertyPanel.
     */
    private void testFonts()
    {
        int xPos = 40;
        int yPos = 0;
        int size = 40;
        ArrayList toAdd = new ArrayList();
        // ndx goes up twice per pass, once in the call and once in the loop header. Tracing it:
        // the call gets 1, ndx becomes 2, then 3; the next call gets 3; the last call gets 39,
        // after which ndx reaches 41 and the loop stops. That makes 20 lines, at y = 40, 80, up to
        // 800, all at x = 40.
        for(int ndx = 1; ndx < 40; ndx++)
        {
            getTestFont(xPos, yPos += size, ndx++, toAdd);
        }
        RenderConfig rc = new RenderConfig(1);
        Diagram dia = new Diagram("testDiagram", rc, toAdd);
        final DiagramPropertyPanel panel = new DiagramPropertyPanel(db_);
        panel.setDiagram(dia);
        setBounds(500, 50, 300, 300);
        cp.add(panel, BorderLayout.CENTER);
    }

    /**
     * Adds one GlyphTextLine at (xPos, yPos) whose text is the Font's own toString, so each line
     * prints its font details at its own size.
     */
    private void getTestFont(int xPos, int yPos, int fontSize, ArrayList toAdd)
    {
        final Font font = new Font("NewTimesRoman", Font.PLAIN, fontSize);
        final Point2D.Double loc = new Point2D.Double(xPos, yPos);
        toAdd.add(new GlyphTextLine(font.toString(), loc, font, 1, Color.BLACK));
    }

    private void testGlyphTextLine()
    {
        // Places the Car, Engine and Tire tables of schemaA as table glyphs at fixed points on a
        // new diagram with render scale .5, then shows the diagram. A zoom field starting at "1"
        // and a render button sit in the south area.
        setBackground(Color.WHITE);
        // Get a table
        final Database db = db_;
        final Schema sa = db.getSchema("schemaA");
        final RenderConfig rc = new RenderConfig(.5);
        Diagram dia = new Diagram("testDiagram", rc);
        DbTableGlyph cGlyph = new DbTableGlyph(new Point(60, 90), sa.getTable("Car"), db_, dia);
        DbTableGlyph eGlyph = new DbTableGlyph(new Point(150, 180), sa.getTable("Engine"), db_, dia);
        DbTableGlyph tGlyph = new DbTableGlyph(new Point(210, 50), sa.getTable("Tire"), db_, dia);
        ArrayList toAdd = new ArrayList();
        toAdd.add(cGlyph);
        toAdd.add(eGlyph);
        toAdd.add(tGlyph);
        dia.addGlyphs(toAdd);
        final DiagramPropertyPanel panel = new DiagramPropertyPanel(db_);
        panel.setDiagram(dia);
        setBounds(500, 50, 300, 300);
        cp.add(panel, BorderLayout.CENTER);
        panel.setBackground(Color.WHITE);
        JPanel panelButtons = new JPanel();
        JButton buttonRender = new JButton("render");
        JTextField fieldZoomPercent = new JTextField("1");
        panelButtons.add(fieldZoomPercent);
        panelButtons.add(buttonRender);
        cp.add(panelButtons, BorderLayout.SOUTH);
        panelButtons.setBackground(Color.WHITE);
        buttonRender.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
            }
        });
    }

    private void showColorChooser()
    {
        // The change listener prints the chosen colour each time the selection model changes.
        final JColorChooser colorChooser = new JColorChooser();
        ColorSelectionModel model = colorChooser.getSelectionModel();
        setBounds(50, 50, 400, 300);
        getContentPane().add(colorChooser);
        model.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                System.out.println("Color: " + colorChooser.getColor());
            }
        });
    }
    
    private void testTableDetailsPanel()
    {
        final Database db = db_;
        final Schema sa = db.getSchema("schemaA");
        final Table table = sa.getTable(DataGen.CAR_NM);
        // getInstance supplies the panel, which is then pointed at schemaA's table named by
        // DataGen.CAR_NM.
        TableDetailsPanel ggw = TableDetailsPanel.getInstance();
        ggw.setTable(table);
        setBounds(50, 50, 355, 150);
        getContentPane().add(ggw);
    }
    
    private void testDualListPanel()
    {
        // The left list gets five strings, two of them equal, and the right list gets four.
        setBounds(50, 50, 300, 250);
        String[] sList = new String[5];
        String[] dList = new String[4];
        sList[0] = "lefta";
        sList[1] = "lefta";
        sList[2] = "leftb";
        sList[3] = "leftc";
        sList[4] = "leftd";
        dList[0] = "righta";
        dList[1] = "rightb";
        dList[2] = "rightc";
        dList[3] = "rightd";
        DualListPanel panel = new DualListPanel(sList, dList);
        cp.add(panel);
    }
    
    private void testIndexEditPanel()
    {
        setBounds(50, 50, 300, 250);
        // Uses a fresh table from DataGen instead of the table_ and index_ fields, so earlier
        // changes to those fields do not affect this panel.
        final Table table = DataGen.getTableData();
        final Index index = ((Index)table.values(Index.getClassName()).get(0));
        final IndexEditPanel panel = new IndexEditPanel(index, table);
        cp.add(panel);
    }
    
    private void testTriggerEditPanel()
    {
        // Like testIndexEditPanel, this uses a fresh DataGen table and its first trigger, not the
        // trigger_ field.
        final Table table = DataGen.getTableData();
        final Trigger trigger = (Trigger)table.values(Trigger.getClassName()).get(0);
        final TriggerEditPanel panel = new TriggerEditPanel(trigger, table);
        setBounds(panel.getPreferredBounds());
        cp.add(panel);
    }
    
    private void initComponents()
    {
    }
    
    /**
     * Hides the dialog, then disposes of it to release its native window resources.
     */
    private void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }
    
    /**
     * For a modal dialog, setVisible(true) blocks the calling thread until the dialog is hidden.
     * The owning JFrame is never shown.
     */
    public static void main(String args[])
    {
        final TestContainer container = new TestContainer(new JFrame(), true);
        container.setVisible(true);
    }


    
    /**
     * The theme is set before the look and feel is installed, so Plastic uses ExperienceBlue. If
     * installing fails, the error is only printed and the default look stays in place.
     */
    private void setLaf()
    {
        PlasticXPLookAndFeel.setPlasticTheme(new ExperienceBlue());
        try
        {
            UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
        }
        catch(Exception e)
        {
            e.printStackTrace();        
        }
    }

    private void setCosmetics()
    {
        setTitle("Test Container");
    }
    
    /**
     * Builds test data from the MySQL config and returns the database stored under key "B"; td_
     * keeps the builder. getDbmsTestDbSB does the same with the SQL Server config.
     */
    private Database getDbmsTestDbMB()
    {
        td_ = new DbmsTestData(configMySql_);
        final Database db = (Database)td_.getDatabases().get("B");
        return db;
    }
    
    private Database getDbmsTestDbSB()
    {
        td_ = new DbmsTestData(configSqlSvr_);
        final Database db = (Database)td_.getDatabases().get("B");
        return db;
    }


}
