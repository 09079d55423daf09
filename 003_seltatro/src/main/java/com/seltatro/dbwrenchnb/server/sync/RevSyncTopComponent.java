/*
 * Shows the items where the design database and the live server's schema differ, and lets the user
 * copy selected server differences back into the design. Refresh reverse-engineers the server
 * through the current connection's metadata controller on a Foxtrot worker. It passes both
 * databases to RevSyncCtrl and loads the resulting matrix into a read-only table whose rows line
 * up with the CompareResult list in diffResults_. Selecting a row fills the details text; a
 * compare dialog shows values side by side. Observer callbacks clear the view or update the status
 * bar, and the window is a singleton that serialization resolves back to.
 */
package com.seltatro.dbwrenchnb.server.sync;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.subPanel.ServerStatusBar;
import com.seltatro.coregui.table.ColorableJTable;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.coregui.text.TextComparePanel;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.sync.RevSyncCtrl;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window component that is also an observer; the connection manager, central lookup, sync
 * controller and each metadata controller used for reverse engineering call update on it.
 */
final public class RevSyncTopComponent extends TopComponent implements IObserver {

    private RevSyncCtrl syncCtrl_;
    /**
     * Compare results from the last server refresh; index i is read for grid row i, so it must
     * stay in the same order as the rows of the data matrix.
     */
    private NamedList diffResults_;
    /**
     * Set on each reverse-engineer run so update can read the current milestone description from
     * it.
     */
    private IMetaDataCtrl metaDataCtrl_ = null;
    private CentralLookup centralLookup_ = CentralLookup.getDefault();
    private ConnMgr connMgr_ = ConnMgr.getInstance();
    private TableModelBasic model_;
    private ColorableJTable grid_;
    private ServerStatusBar statusBar_ = new ServerStatusBar();
    private JScrollPane scrPane_;
    private JScrollPane scrDetails_;
    private JButton btnRefresh_ = ButtonUtil.getRefreshBtn();
    private JButton btnSync_ = new JButton("Sync Design");
    private JTextField txtObjType_ = new JTextField();
    private JTextField txtObjNm_ = new JTextField();
    private JTextArea txtDetails_ = new JTextArea();
    private JButton btnDetail_ = new JButton("Difference Details");
    private SwingThemeCtrl themeCtrl_;
    /**
     * Column titles from the sync controller; they include the "Clz" column, which stays in the
     * model but is removed from the visible column model.
     */
    private Object[] colNames_;
    private Color unEditColor_;
    /**
     * When true, refreshData skips reverse engineering and keeps whatever server database was
     * already set on syncCtrl_.
     */
    private boolean unitTestMode_ = false;
    /**
     * Model column indexes, -1 until setColumnIndexes runs; they are model indexes, so hiding
     * "Clz" in the view does not shift them.
     */
    private int diffNmColIdx = -1;
    private int idfClzColIdx = -1;
    private int syncedColIdx = -1;

    /**
     * Builds the controller and observer links first, then the table, then the GUI; unEditColor_
     * must be read before setupGui because setCosmetics paints the text fields with it.
     */
    private RevSyncTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(RevSyncTopComponent.class, "CTL_RevSyncTopComponent"));
        setToolTipText(NbBundle.getMessage(RevSyncTopComponent.class, "HINT_RevSyncTopComponent"));
        setIcon(Icons.REV_SYNC.getImage());

        // Create ctrls.
        syncCtrl_ = new RevSyncCtrl(LookupUtil.findDb());
        syncCtrl_.addObserver(this);
        connMgr_.addObserver(this);
        centralLookup_.addObserver(this);

        // Setup table.
        colNames_ = syncCtrl_.getColNames();
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        model_ = new TableModelBasic(new Object[][]{}, colNames_);
        model_.setEditable(false);
        grid_ = new ColorableJTable(model_);
        // Removing "Clz" from the view keeps it readable through model_ for building sync names
        // while the user never sees it.
        hideColumns();
        unEditColor_ = themeCtrl_.getUneditColumnBackground();

        // Setup GUI.
        setupGui();
        // Indexes are looked up by title in the model, so they still find "Clz" after it has been
        // hidden.
        setColumnIndexes();
    }

    /**
     * Refreshes design tables to report differences.
     */
    public void refresh() {
        // The grid is emptied first, so a refresh that stops early, such as for a generic config,
        // leaves an empty table rather than stale rows.
        clearAll();
        JdbcConfig config = getConfig();

        // A generic configuration returns here before the refresh button is disabled or the status
        // changes, so no reset is needed afterwards.
        if (config != null && config.isGeneric()) {
            String msg = StrHelper.getGenericCfgMsg("reverse synchronize");
            GuiMessageHelper.showWarningMsg(null, "Reverse Synchronize", msg);
            return;
        }

        statusBar_.setStatusMsg("Locating Server...");
        // Reverse engineering runs through Worker.post, which keeps the event thread processing
        // events; disabling the button stops a second refresh from starting meanwhile.
        btnRefresh_.setEnabled(false);
        if (ConnChecker.isConfigValid(config)) {
            statusBar_.startAnimation();
            refreshData();
            refreshTable();
            statusBar_.stopAnimation();
        }
        btnRefresh_.setEnabled(true);
        statusBar_.setStatusMsg(StrHelper.READY_STR);
        // After the status reset the grid gets focus and its first row is selected, which in turn
        // fills the detail text through the selection listener.
        setFocusOnGrid();
    }

    private void clearAll() {
        // Clear table.
        model_.setDataVector(new Object[0][colNames_.length], colNames_);
        // setDataVector rebuilds the visible columns from the model, bringing "Clz" back, so it
        // must be hidden again after every reset.
        hideColumns();

        // Clear selection info.
        txtObjType_.setText("");
        txtObjNm_.setText("");
        txtDetails_.setText("");
    }

    private void refreshData() {
        // The design database is looked up again on each refresh so the comparison uses whatever
        // design is current now.
        syncCtrl_.setDesignDb(LookupUtil.findDb());

        if (!unitTestMode_) {
            statusBar_.setStatusMsg("Connecting to Server...");
            Database revEngDb = getRevEngDb();
            syncCtrl_.setSvrDb(revEngDb);
        }

        // A null server database, for example after a reverse-engineer error, skips the
        // comparison, and diffResults_ keeps its earlier value.
        if (syncCtrl_.getSvrDb() != null) {
            syncCtrl_.setConfig(getConfig());
            syncCtrl_.refresh();
            diffResults_ = syncCtrl_.getDiffResults();
        }
    }

    private void refreshTable() {
        // The matrix always comes from the controller, even if refreshData skipped its refresh;
        // colors and widths are redone since the columns were recreated.
        Object[][] data = syncCtrl_.getDataMatrix();
        model_.setDataVector(data, colNames_);
        hideColumns();
        // Column widths are fitted to content with 250 as the cap passed to the helper.
        GuiHelper.optimizeTableColumnWidths(grid_, 250);
        updateSyncedColor();
    }

    private void hideColumns() {
        TableColumnModel tcm = this.grid_.getColumnModel();
        // getColumn throws if no column has this title, so this relies on "Clz" being visible when
        // called; each call site follows a setDataVector or table creation.
        TableColumn clzCol = grid_.getColumn("Clz");
        tcm.removeColumn(clzCol);
    }

    private void setStatusMsg(String msg) {
        statusBar_.setStatusMsg(msg);
    }

    private void setFocusOnGrid() {
        grid_.requestFocus();

        if (grid_.getRowCount() > 0) {
            // Selecting row 0 fires the selection listener, which shows that row's details.
            grid_.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Selected rows are view indexes passed straight to model_, which holds only while the table
     * is unsorted and unfiltered.
     */
    private void syncDesign() {
        int[] selectRows = grid_.getSelectedRows();
        // The selection check runs after selectRows is read; it re-reads the same selection and
        // warns the user itself when it fails.
        boolean selectOk = getSelectionOk();
        if (!selectOk) {
            return;
        }

        List selectedDiffNms = new ArrayList();
        // Every selected row is sent, including rows already synced, once at least one unsynced
        // row is present.
        for (int i = 0; i < selectRows.length; i++) {
            int row = selectRows[i];
            String idfClz = model_.getValueAt(row, idfClzColIdx).toString();
            String objNm = model_.getValueAt(row, diffNmColIdx).toString();
            // Names are the hidden class column and the object name joined by a dot; a row with
            // Clz "Table" and name "orders" gives "Table.orders".
            String fullNm = idfClz + "." + objNm;
            selectedDiffNms.add(fullNm);
        }

        // Validate input
        ITestResult validRslt = syncCtrl_.getIsSyncValid(selectedDiffNms);
        if (!validRslt.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, validRslt);
            return;
        }

        syncDesignDisp(selectedDiffNms);
    }

    private void syncDesignDisp(List selectedDiffNms) {
        // The controller receives a copy, so whatever syncDb does with its list leaves the
        // caller's list unchanged.
        List dupSelectedDiffNms = new ArrayList(selectedDiffNms);
        setStatusMsg(StrHelper.SYNCING_STR);
        syncCtrl_.syncDb(dupSelectedDiffNms);

        // Regenerate the table.
        clearAll();
        refreshTable();
        setStatusMsg(StrHelper.READY_STR);
    }

    /**
     * Returns true only when at least one row is selected and at least one selected row has a
     * Synced value equal to NO_STR, ignoring case; otherwise it shows a warning and returns false.
     */
    private boolean getSelectionOk() {
        int[] selectRows = grid_.getSelectedRows();

        if (selectRows.length == 0) {
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                    "At least one row must be selected.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        boolean validRowSelected = false;
        for (int i = 0; i < selectRows.length; i++) {
            int row = selectRows[i];

            // Check if this row has already been synced.
            String cellStr = model_.getValueAt(row, syncedColIdx).toString();
            // Any single unsynced row is enough; the loop does not stop early but the result is
            // the same.
            if (cellStr.equalsIgnoreCase(StrHelper.NO_STR)) {
                validRowSelected = true;
            }
        }

        if (!validRowSelected) {
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                    "At least one non synchronized row must be selected.",
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * The color matrix is sized by visible columns, so the hidden "Clz" column gets no entry.
     */
    private void updateSyncedColor() {
        int rowCount = grid_.getRowCount();
        int colCount = grid_.getColumnModel().getColumnCount();

        Color[][] colors = new Color[rowCount][colCount];

        // Get the correct color for each cell.
        for (int row = 0; row < rowCount; row++) {
            String cellStr = model_.getValueAt(row, syncedColIdx).toString();
            // Rows marked YES_STR, in any case, are painted in the uneditable color and all others
            // white; with three rows where only the second is synced and four visible columns, the
            // four cells of row 1 get unEditColor_ and the other eight get white.
            Color cellColor = (cellStr.equalsIgnoreCase(StrHelper.YES_STR)) ? unEditColor_ : Color.WHITE;

            for (int col = 0; col < colCount; col++) {
                colors[row][col] = cellColor;
            }
        }

        grid_.setColorMatrix(colors);
    }

    private JdbcConfig getConfig() {
        return connMgr_.getCurrentCfg();
    }

    /**
     * Returns null when the config is invalid or reverse engineering throws; refreshData then
     * skips the comparison.
     */
    private Database getRevEngDb() {
        Database revEngDb = null;
        JdbcConfig config = getConfig();

        if (ConnChecker.isConfigValid(config)) {
            config = ConnMgr.getInstance().getCurrentCfg();
            metaDataCtrl_ = config.getMetaDataCtrl();
            // Registering as an observer lets milestone changes from reverse engineering reach
            // update and show progress in the status bar.
            metaDataCtrl_.addObserver(this);

            // Foxtrot's Worker.post runs the job on a worker thread and blocks this call until it
            // returns, while the event thread keeps repainting and handling events.
            revEngDb = (Database) Worker.post(new Job() {

                public Object run() {
                    try {
                        setStatusMsg("Connecting to Server...");
                        Database revDbLocal = metaDataCtrl_.reverseEngineer();
                        setStatusMsg(StrHelper.READY_STR);
                        return revDbLocal;
                    } catch (Exception e) {
                        // The exception message is passed through the MySQL cleanup helper before
                        // being shown, and the job returns null so the caller sees no server
                        // database.
                        String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
                        GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
                        return null;
                    }
                }
            });
        }
        return revEngDb;
    }

    private void showNoCfgSelectMsg() {
        GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                "A connection to a database server must be specified.",
                JOptionPane.WARNING_MESSAGE);
    }

    private void setColumnIndexes() {
        idfClzColIdx = GuiHelper.getTableModelColIdx(model_, "Clz");
        diffNmColIdx = GuiHelper.getTableModelColIdx(model_, "Object Name");
        syncedColIdx = GuiHelper.getTableModelColIdx(model_, "Synced");
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(getSyncPanel(), BorderLayout.CENTER);
        add(statusBar_, BorderLayout.SOUTH);
    }

    private JPanel getSyncPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getGridPanel(), BorderLayout.CENTER);
        GuiHelper.addEmptyBorder(panel);
        return panel;
    }

    private JPanel getGridPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        scrPane_ = new JScrollPane(grid_);
        panel.add(scrPane_, BorderLayout.CENTER);
        panel.add(getSouthPanel(), BorderLayout.SOUTH);
        GuiHelper.setTitledBorderBuffered(panel, "Items Not In Sync");
        return panel;
    }

    private JPanel getSouthPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        panel.add(getButtonPanel(), BorderLayout.NORTH);
        panel.add(getDetailPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getDetailPanel() {
        JPanel panel = new JPanel();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        panel.setLayout(gbl);

        int row = 0;
        // The button column has weight 10 and the details area weight 90, so extra width goes
        // mostly to the text.
        GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0, 0.0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(btnDetail_, gbc);

        // row++ moves past the single row; only the details scroll pane gets vertical weight, so
        // it takes any extra height.
        GuiHelper.buildGridBagConstraints(gbc, 1, row++, 1, 1, 90.0, 30);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        scrDetails_ = new JScrollPane(txtDetails_);
        panel.add(scrDetails_, gbc);

        // Sizing
        Dimension minBounds = new Dimension(100, 50);
        panel.setMinimumSize(minBounds);
        panel.setPreferredSize(minBounds);

        return panel;
    }

    private JPanel getButtonPanel() {
        Dimension gap = new Dimension(5, 0);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        // Leading glue pushes the refresh and sync buttons to the right edge.
        panel.add(Box.createHorizontalGlue());

        panel.add(btnRefresh_);
        panel.add(Box.createRigidArea(gap));
        panel.add(btnSync_);

        themeCtrl_.process(panel);
        return panel;
    }

    private void setCosmetics() {
        // Buttons
        sizeButtons();

        btnRefresh_.setToolTipText("Refresh Items Not In Sync");
        btnSync_.setToolTipText("Synchronize Selected Items");

        // Text
        txtObjType_.setBackground(unEditColor_);
        txtObjType_.setEditable(false);
        txtObjNm_.setBackground(unEditColor_);
        txtObjNm_.setEditable(false);
        txtDetails_.setBackground(unEditColor_);
        txtDetails_.setEditable(false);
        Font textFont = txtObjNm_.getFont();
        // The details area takes the text field font so both use the same font.
        txtDetails_.setFont(textFont);

        // Table
        themeCtrl_.process(grid_);
        themeCtrl_.process(scrPane_);

        // Mnemonics
        btnSync_.setMnemonic('S');
        btnDetail_.setMnemonic('D');
    }

    private void sizeButtons() {
        // BoxLayout stretches a component up to its maximum size, so capping refresh at the sync
        // button's minimum size stops it growing wider.
        Dimension commonSize = btnSync_.getMinimumSize();
        btnRefresh_.setMaximumSize(commonSize);
    }

    private void setNames() {
        grid_.setName("grid");
        txtObjType_.setName("txtObjType");
        txtObjNm_.setName("txtObjNm");
        txtDetails_.setName("txtDetails");
        btnRefresh_.setName("btnRefresh");
        btnSync_.setName("btnSync");
    }

    private void addListeners() {
        //
        // Listener for row selection change.
        //
        ListSelectionListener lisSelect = new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // The anchor row is used as an index into diffResults_, so this relies on grid
                // rows matching that list's order.
                int rowIndex = grid_.getSelectionModel().getAnchorSelectionIndex();

                if (rowIndex >= 0) {
                    CompareResult result = (CompareResult) diffResults_.get(rowIndex);
                    txtObjType_.setText(result.getDisplayClzNm());
                    txtObjNm_.setText(result.getObjectName());
                    txtDetails_.setText(result.getDetail());
                    txtDetails_.setCaretPosition(0);
                }
            }
        };
        grid_.getSelectionModel().addListSelectionListener(lisSelect);

        //
        // Button listeners.
        //
        btnRefresh_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refresh();
            }
        });
        btnSync_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                syncDesign();
            }
        });
        btnDetail_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showTextCompare();
            }
        });

        addTableMouseListeners();
        addGridKeyListeners();
    }

    private void addTableMouseListeners() {
        //
        // Table has been double clicked.
        //
        grid_.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click opens the compare dialog; single clicks just change the
                // selection.
                if (e.getClickCount() == 2) {
                    showTextCompare();
                }
            }
        });
    }

    private void addGridKeyListeners() {
        //
        // Table key pressed.
        //
        grid_.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showTextCompare();
                    // Consuming Enter keeps the table's own Enter binding, which moves the
                    // selection down, from running after the dialog opens.
                    e.consume();
                }
            }
        });
    }

    /**
     * Clears only the view when the design database now in the lookup differs from the one last
     * given to the controller; the controller keeps its old design until the next refresh.
     */
    private void checkDbChanged() {
        Database currentDb = LookupUtil.findDb();

        if (currentDb != null) {
            Database lastDb = syncCtrl_.getDesignDb();
            // currentDb is known to be non-null here, so equals can be called on it even if the
            // controller has no design yet.
            boolean changed = !currentDb.equals(lastDb);
            if (changed) {
                clearAll();
            }
        }
    }

    //
    // Method called by ctrls to update.
    //
    public void update(UpdateChain chain) {
        // One chain may match several checks below; each runs on its own, in this order.
        if (chain.hasInteface(IMetaDataCtrl.class.getName())) {
            updateRevEngStatus(metaDataCtrl_.getMilestoneDesc());
        }

        // Any connection manager change may mean a different server, so rows from the old
        // comparison are cleared.
        if (chain.hasClassName(ConnMgr.class.getName())) {
            clearAll();
        }

        if (chain.hasClassName(CentralLookup.class.getName()) ||
                chain.hasClassName(Database.class.getName())) {
            checkDbChanged();
        }

        // The controller is matched by its simple class name, while the other checks use fully
        // qualified names.
        if (chain.hasClassName(RevSyncCtrl.class.getSimpleName())) {
            setStatusMsg(syncCtrl_.getSyncedCountMsg());
        }
    }

    //
    // Update the main form status.
    //
    private void updateRevEngStatus(String mileStone) {
        // The last check that matches wins: a milestone containing both "foreign key" and "table"
        // gives "foreign keys...". Matching is case-sensitive, so "Proc" needs a capital P. A
        // milestone matching none leaves the status unchanged.
        String prefix = "Analyzing Server Database: Analyzing ";
        String suffix = "";
        String msg = "";
        boolean refresh = false;

        if (mileStone == null) {
            return;
        }

        if (mileStone.indexOf("schema") >= 0) {
            suffix = "schemas...";
        }

        if (mileStone.indexOf("table") >= 0) {
            suffix = "tables...";
        }

        if (mileStone.indexOf("foreign key") >= 0) {
            suffix = "foreign keys...";
        }

        if (mileStone.indexOf("Proc") >= 0) {
            suffix = "procedures...";
        }

        if (mileStone.indexOf("view") >= 0) {
            suffix = "views...";
        }

        if (suffix.length() > 0) {
            setStatusMsg(prefix + suffix);
        }
    }

    //
    // Show side by side difference info.
    //
    private void showTextCompare() {
        // The dialog shows the lowest selected row, which may differ from the anchor row the
        // details text shows when several rows are selected.
        int rowIndex = grid_.getSelectionModel().getMinSelectionIndex();
        if (rowIndex >= 0) {
            CompareResult result = (CompareResult) diffResults_.get(rowIndex);
            StringBuffer sbSvr = new StringBuffer();
            StringBuffer sbDesign = new StringBuffer();
            List diffItems = result.getDiffItems();

            for (Iterator it = diffItems.iterator(); it.hasNext();) {
                DiffItem diffItem = (DiffItem) it.next();
                String valueA = diffItem.getValueA();
                String valueB = diffItem.getValueB();
                // Multi-line values put the title on its own line; a newline only at index 0 does
                // not count, since the test is greater than zero.
                boolean doLineFeed = valueA.indexOf("\n") > 0 ||
                        valueB.indexOf("\n") > 0;

                // A one-line item titled "Type" with values "int" and "bigint" adds "Type: int" to
                // the server text and "Type: bigint" to the design text.
                String lineFeedStr = doLineFeed ? ":\n" : ": ";

                String title = diffItem.getTitle() + lineFeedStr;
                sbSvr.append(title + valueA + "\n");
                sbDesign.append(title + valueB + "\n");
            }

            TextComparePanel panel = new TextComparePanel(sbSvr.toString(),
                    sbDesign.toString(), "Server Value", "Design Value");

            String title = "Server & Design Values for: " +
                    result.getObjectName() + " (" +
                    result.getDisplayClzNm() + ")";

            panel.setKeywordScanner(SqlKeywordScanner.instance());
            panel.setTitle(title);
            // The dialog is created modal, so this call returns only after the user closes it.
            CloseDialog dlg = new CloseDialog(null, true, panel);
            dlg.setVisible(true);
        } else {
            GuiMessageHelper.showInputErrMsg(null, "Invalid Selection",
                    "A row must be selected from the above table.");
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
     * Lazily creates the single shared instance; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized RevSyncTopComponent getDefault() {
        if (instance == null) {
            instance = new RevSyncTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the RevSyncTopComponent instance. Never call
     * {@link #getDefault} directly!
     */
    public static synchronized RevSyncTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            Logger.getLogger(RevSyncTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            // When the window system has no component under this ID, the lazily created singleton
            // is used instead.
            return getDefault();
        }
        if (win instanceof RevSyncTopComponent) {
            return (RevSyncTopComponent) win;
        }
        Logger.getLogger(RevSyncTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public int getPersistenceType() {
        // PERSISTENCE_ALWAYS makes the window system save this component, and writeReplace
        // controls what is written.
        return TopComponent.PERSISTENCE_ALWAYS;
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Replaces this in object stream.
     */
    @Override
    public Object writeReplace() {
        // Only a small helper is serialized instead of the component, so no table or controller
        // state is written.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Deserialization returns the shared singleton, so restoring the window never makes a
         * second instance.
         */
        public Object readResolve() {
            return RevSyncTopComponent.getDefault();
        }
    }
    private static RevSyncTopComponent instance;
    public static final String PREFERRED_ID = "RevSyncTopComponent";

    private static final int STATUS_ID = 0;
}
