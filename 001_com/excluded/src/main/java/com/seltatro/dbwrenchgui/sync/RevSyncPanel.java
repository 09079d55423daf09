/*
 * Shows, in a Swing panel, the database objects that differ between a design database and a live
 * server database, and copies the differences a user picks back into the design. A connection
 * chosen in the config list panel is reverse-engineered through its metadata controller inside a
 * foxtrot Worker job. The result is handed to the sync controller, whose data matrix fills the
 * grid and whose diff results fill the detail fields and the compare dialog. The panel observes
 * the config panel, the sync controller and the metadata controller, and update() turns their
 * notifications into status text or a refresh. cfg_ holds the last selected connection and is
 * shared by refresh, getRevEngDb and update.
 */
package com.seltatro.dbwrenchgui.sync;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.list.IConfigList;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.scanner.SqlKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.coregui.table.ColorableJTable;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.coregui.text.TextComparePanel;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.panel.JdbcConfigListPanel;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reverse synchronize design database with a server database.
 */

public class RevSyncPanel extends JPanel implements ITitled, ISized, IStorable, IChildComponent, IObserver {
    /**
     * Receives the design db, server db and config from this panel and supplies the column names,
     * data matrix, diff results, sync check and synced-count message.
     */
    private RevSyncCtrl syncCtrl_;
    private DbUser user_;
    /**
     * CompareResult entries looked up by grid row index; assigned only in refreshData, and only
     * when the controller holds a server db.
     */
    private NamedList diffResults_;
    /**
     * Taken from the selected config on each getRevEngDb call; update reads its milestone
     * description for the status text.
     */
    private IMetaDataCtrl metaDataCtrl_ = null;
    private RootPaneContainer parentContainer_;
    private TableModelBasic model_;
    private ColorableJTable grid_;
    private StatusLabel readyStatus_;
    private Animator animator_ = new Animator();
    /**
     * Last selected connection, or null when none is selected; update compares its name with the
     * new selection to decide whether to refresh.
     */
    private JdbcConfig cfg_;
    private JdbcConfigListPanel cfgPanel_;
    private IOptionMgr forEngOptMgr_;
    private StatusPanel statusPanel_;
    private JScrollPane scrPane_;
    private JScrollPane scrDetails_;
    private JButton btnRefresh_ = ButtonUtil.getRefreshBtn();
    private JButton btnSync_ = new JButton("Sync\n Design");
    private JTextField txtObjType_ = new JTextField();
    private JTextField txtObjNm_ = new JTextField();
    private JTextArea txtDetails_ = new JTextArea();
    private JLabel lblObjType_ = new JLabel("Object Type");
    private JLabel lblObjNm_ = new JLabel("Object Name");
    private JButton btnDetail_ = new JButton("Difference");
    private SwingThemeCtrl themeCtrl_;
    /**
     * Headers from the sync controller, reused by every setDataVector call so the columns, and the
     * indexes found for them, stay the same when the grid is emptied.
     */
    private Object[] colNames_;
    /**
     * Background used both for the read-only detail fields and for grid rows already synced.
     */
    private Color unEditColor_;
    /**
     * Both stay -1 until setColumnIndexes finds the "Object Name" and "Synced" headers on the
     * built grid.
     */
    private int diffNmColIdx = -1;
    private int syncedColIdx = -1;
    private boolean unitTestMode_ = false;
    public static final String CLAZZ = "RevSyncPanel";
    /**
     * buildStatusPanel creates exactly one label, so index 0 is readyStatus_.
     */
    private static final int STATUS_ID = 0;
    public static final String TITLE = "Reverse Synchronize";

    /**
     * Constructor.
     * @param user
     * @param designDb
     * @param cfg
     */
    public RevSyncPanel(final DbUser user, final Database designDb, final JdbcConfig cfg) {
        // The config panel is created before setConfig, which forwards to it, and the filter is
        // applied before cfg_ is read from its selection. Observers are added only after that, the
        // model, grid and color exist before setupGui lays them out and attaches listeners, and
        // setColumnIndexes runs last because it needs the finished grid.
        super();
        syncCtrl_ = new RevSyncCtrl(designDb);
        user_ = user;
        // Option manager looked up by key; updateFilterConns reads its connection-filter flag.
        forEngOptMgr_ = user_.getOptionMgr("forward.engineer.option.mgr");
        cfgPanel_ = new JdbcConfigListPanel(user_);

        if(cfg != null) {
            setConfig(cfg);
        }
        updateFilterConns();
        // May be null when the list has no selection.
        cfg_ = (JdbcConfig)cfgPanel_.getSelectedConfig();

        cfgPanel_.addObserver(this);
        syncCtrl_.addObserver(this);
        colNames_ = syncCtrl_.getColNames();
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        model_ = new TableModelBasic(new Object[][] {}, colNames_);
        model_.setEditable(false);
        grid_ = new ColorableJTable(model_);
        unEditColor_ = themeCtrl_.getUneditColumnBackground();
        setupGui();
        setColumnIndexes();
    }                       

    /**
     * Set design db.
     * @param designDb
     */
    public void setDb(final Database designDb) {
        // Unlike setDesignDb, also reapplies the connection filter for the new design and empties
        // the grid and detail fields, so rows computed for the old design are not left on screen.
        syncCtrl_.setDesignDb(designDb);
        updateFilterConns();
        clearAll();
    }
    
    public void setConfig(final JdbcConfig config) {
        // Sets the controller and the list panel together so both hold the same connection.
        syncCtrl_.setConfig(config);
        cfgPanel_.setConfig(config);
    }

    public void setSvrDb(final Database svrDb) {
        // refreshData passes the reverse-engineered db here; in unit test mode a caller sets it
        // directly instead.
        syncCtrl_.setSvrDb(svrDb);
    }
    
    // when on, refresh does not reverse engineer the server db
    public void setUnitTestMode(final boolean turnOn) {
        unitTestMode_ = turnOn;
    }
    
    /**
     * Passes the database to the sync controller as its design db.
     * @param designDb
     */
    public void setDesignDb(final Database designDb) {
        syncCtrl_.setDesignDb(designDb);
    }

    /**
     * Set parent root and add a cancel action to it.
     * @param parentContainer
     */
    public void setParentContainer(final RootPaneContainer parentContainer) {
        // The reference is stored first because addParentListeners reads the field; a null
        // container gets no cancel action.
        parentContainer_ = parentContainer;
        addParentListeners();
    }

    /**
     * Refresh differences.
     */
    public void refresh() {
        // The animator runs while the grid is cleared and reloaded. A null cfg_ still goes to
        // refreshData because getRevEngDb reads the selection again and reports an empty one; only
        // a generic connection is refused, and both branches stop the animator.
        animator_.start();
        clearAll();
        if(cfg_ == null || !cfg_.isGeneric()) {
            refreshData();
            refreshTable();
            animator_.stop();
        } else {
            animator_.stop();
            GuiMessageHelper.showWarningMsg(null, TITLE,
                    "Can not reverse synchronize using a generic connection. \n" +
                    "Please a specify a connection to an existing database.");
        }
    }

    /**
     * Clear table and display objects.
     */
    private void clearAll() {
        // An empty row array with the same headers keeps the columns, so diffNmColIdx and
        // syncedColIdx stay valid.
        model_.setDataVector(new Object[][] { }, colNames_);
        txtObjType_.setText("");
        txtObjNm_.setText("");
        txtDetails_.setText("");
    }

    /**
     * Set connection filter.
     */
    private void updateFilterConns() {
        // The list panel's filter is changed only when this option is on; otherwise it is left as
        // it was.
        if(forEngOptMgr_.getBoolValue("forward.engineer.filter.conn")) {
            cfgPanel_.setFilterDatabase(syncCtrl_.getDesignDb());
        }
    }

    /**
     * Refresh internal data but not table.
     */
    private void refreshData() {
        // In unit test mode the server db set earlier through setSvrDb is kept. Otherwise the
        // result of getRevEngDb, null on no selection or a failed connection, is passed on, and
        // the controller refresh below runs only if the controller then reports a server db.
        if(!unitTestMode_) {
            setSvrDb(getRevEngDb()); // execute action in thread.
        }
        if(syncCtrl_.getSvrDb() != null) {
            // The config is pushed again because getRevEngDb may just have replaced cfg_ with the
            // current selection.
            syncCtrl_.setConfig(cfg_);
            syncCtrl_.refresh();
            diffResults_ = syncCtrl_.getDiffResults();
        }
    }

    /**
     * Refresh grid but not internal data.
     */
    private void refreshTable() {
        // Rows come straight from the controller; after the data is replaced the color matrix is
        // rebuilt, since it is sized to the current row and column counts.
        Object[][] dataMatrix = syncCtrl_.getDataMatrix();
        model_.setDataVector(dataMatrix, colNames_);
        GuiHelper.optimizeTableColumnWidths(grid_, 250);
        updateSyncedColor();
    }

    /**
     * Set status message.
     * @param msg
     */
    private void setStatusMsg(final String msg) {
        // Writes to the single status label.
        statusPanel_.getStatusLabel(STATUS_ID).setText(msg);
    }

    /**
     * Sync design db with server db.
     */
    private void syncDesign() {
        // Collects the Object Name of each selected row, e.g. rows 0 and 2 give two names. Rows
        // already synced are still added; getSelectionOk only demands that at least one selected
        // row be unsynced.
        final int[] selectedRows = grid_.getSelectedRows();
        if(!getSelectionOk()) {
            return;
        }
        final List<String> selectedDiffNms = new ArrayList<String>();
        for(int i = 0; i < selectedRows.length; ++i) {
            final int row = selectedRows[i];
            selectedDiffNms.add(grid_.getValueAt(row, diffNmColIdx).toString());
        }

        // The controller's own check returns an ITestResult; on failure its message is shown and
        // nothing is synced.
        ITestResult r = syncCtrl_.getIsSyncValid(selectedDiffNms);
        if(!r.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, r);
            return;
        }
        syncDesignDisp(selectedDiffNms);        
    }
    
    /**
     * Sync design with server.
     * @param selectedDiffNms
     */
    private void syncDesignDisp(final List selectedDiffNms) {
        // The names are copied into a new list for the job. Worker.post runs syncDb off the event
        // thread while Swing keeps dispatching events, and returns only when the job ends, so the
        // grid is rebuilt from the controller's matrix after the sync finishes. The status label
        // shows the syncing text during the job and the ready text after.
        setBusyCursor();
        final List dupSelectedDiffNms = new ArrayList(selectedDiffNms);
        statusPanel_.getStatusLabel(STATUS_ID).setText(StrHelper.SYNCING_STR);
        Worker.post(new Job() {
            public Object run() {
                syncCtrl_.syncDb(dupSelectedDiffNms);
                return null;
            }
        });
        // Emptying the detail fields first drops text that described a row as it was before the
        // sync.
        clearAll();
        refreshTable();
        statusPanel_.getStatusLabel(STATUS_ID).setText(StrHelper.READY_STR);
        setDefaultCursor();
    }

    /**
     * Determines if the selection can be sync'ed.
     * @return Returns true if sync is ok, else false if sync is not ok.
     */
    private boolean getSelectionOk() {
        // Example: selected rows marked "Yes" and "No" pass; rows all marked "Yes" get the
        // warning. The Synced cell is compared with StrHelper.NO_STR ignoring case, and an empty
        // selection is rejected before the loop.
        boolean valid = false;
        int[] selectedRows = grid_.getSelectedRows();
        if(selectedRows.length == 0) {
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                "At least one row must be selected.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        for(int i = 0; i < selectedRows.length; ++i) {
            int row = selectedRows[i];
            if(grid_.getValueAt(row, syncedColIdx).toString().equalsIgnoreCase(StrHelper.NO_STR)) {
                valid = true;
            }
        }
        if(!valid) {
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                "At least one non synchronized row must be selected.", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Paint synced color.
     */
    private void updateSyncedColor() {
        // One color per row, copied into every cell: rows whose Synced cell equals
        // StrHelper.YES_STR, ignoring case, get the uneditable color, all others white. Example: 3
        // rows by 5 columns gives a 3x5 matrix.
        int numRows = grid_.getRowCount();
        int colmns = grid_.getColumnCount();
        Color[][] clrArray = new Color[numRows][colmns];
        for(int r = 0; r < numRows; ++r) {
            Color rowClr = grid_.getValueAt(r, syncedColIdx).toString().equalsIgnoreCase(StrHelper.YES_STR) ?
                unEditColor_ :
                    Color.WHITE;
            for(int c = 0; c < colmns; ++c) {
                clrArray[r][c] = rowClr;
            }
        }
        grid_.setColorMatrix(clrArray);
    }

    /**
     * Get server db.
     * @return Database server db or null if connection couldn't be made.
     */
    private Database getRevEngDb() {
        // Reads the current selection into cfg_, so the caller's later steps use the same
        // connection. The panel registers with the selection's metadata controller so
        // reverse-engineering milestones reach update.
        Database svrDb = null;
        try {
            cfg_ = (JdbcConfig)cfgPanel_.getSelectedConfig();
            if(cfg_ == null) {
                showNoCfgSelectMsg();
                return null;
            }
            metaDataCtrl_ = cfg_.getMetaDataCtrl();
            metaDataCtrl_.addObserver(this);
            // The inner catch covers a failed reverse engineering, shows the cleaned message and
            // lets the job return null; the outer catch covers errors from getting the controller
            // or posting the job.
            svrDb = (Database)Worker.post(new Job() {
                public Object run() {
                    Database db = null;
                    try {
						setStatusMsg("Connecting to Server...");
                        // Runs inside the job, off the event dispatch thread; the status text
                        // brackets it.
                        db = metaDataCtrl_.reverseEngineer();
                        setStatusMsg(StrHelper.READY_STR);
                    } catch (Exception e) {
                        // The exception message passes through the JDBC helper's MySQL
                        // connection-message cleanup before it is shown.
                        String msg = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
                        GuiMessageHelper.showGeneralAppErrMsg(null, msg);
                    }
                    return db;
                }
            });
        } catch (Exception ex) {
            GuiMessageHelper.showGeneralAppErrMsg(null, ex.getMessage());
        }
        return svrDb;
    }

    /**
     * Show no server connection selected message.
     */
    private void showNoCfgSelectMsg() {
        GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR,
                "A connection to a database server must be specified.", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Set index of appropriate columns.
     */
    private void setColumnIndexes() {
        // The header texts must match the names in colNames_ supplied by the sync controller.
        ColorableJTable table = grid_;
        diffNmColIdx = GuiHelper.getColumnIndex(table, "Object Name");
        syncedColIdx = GuiHelper.getColumnIndex(table, "Synced");
    }

    /**
     * Set busy cursor.
     */
    private void setBusyCursor() {
        // Sets the same components that setDefaultCursor resets, so the two must be changed
        // together.
        GuiHelper.setBusyCursor(this);
        GuiHelper.setBusyCursor(grid_);
        GuiHelper.setBusyCursor(txtObjType_);
        GuiHelper.setBusyCursor(txtObjNm_);
        GuiHelper.setBusyCursor(txtDetails_);
        GuiHelper.setBusyCursor(btnRefresh_);
        GuiHelper.setBusyCursor(btnSync_);
    }

    /**
     * Set default cursor.
     */
    private void setDefaultCursor() {
        GuiHelper.setDefaultCursor(this);
        GuiHelper.setDefaultCursor(grid_);
        GuiHelper.setDefaultCursor(txtObjType_);
        GuiHelper.setDefaultCursor(txtObjNm_);
        GuiHelper.setDefaultCursor(txtDetails_);
        GuiHelper.setDefaultCursor(btnRefresh_);
        GuiHelper.setDefaultCursor(btnSync_);
    }

    /**
     * Setup all components.
     */
    private void setupGui() {
        // layoutComponents builds statusPanel_ and scrPane_, which setCosmetics themes, so it must
        // run first; listeners are attached once every component exists.
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    /**
     * Layout components.
     */
    private void layoutComponents() {
        // The status panel is built first because it is added at the south edge below.
        buildStatusPanel();
        setLayout(new BorderLayout());
        add(getConnPanel(), BorderLayout.NORTH);
        add(getSyncPanel(), BorderLayout.CENTER);
        add(statusPanel_, BorderLayout.SOUTH);
    }

    /**
     * Build status panel.
     */
    private void buildStatusPanel() {
        // The animator is given this label, so refresh's start and stop animate its icon.
        readyStatus_ = new StatusLabel(100, StrHelper.READY_STR, null);
        animator_.setIconLabel(readyStatus_);

        List statusLbls = new ArrayList();
        statusLbls.add(readyStatus_);
        statusPanel_ = new StatusPanel(statusLbls, true);
    }

    /**
     * Get connection panel.
     * @return Connection panel.
     */
    private JPanel getConnPanel() {
        // The config list is held at the west edge; an empty label fills the east.
        JPanel storedConns = new JPanel(new BorderLayout());
        storedConns.add(cfgPanel_, BorderLayout.WEST);
        storedConns.add(new JLabel(), BorderLayout.EAST);
        GuiHelper.addEmptyBorder(storedConns);
        return storedConns;
    }

    /**
     * Get sync panel.
     * @return Sync panel.
     */
    private JPanel getSyncPanel() {
        JPanel syncPanel = new JPanel(new BorderLayout());
        syncPanel.add(getGridPanel(), BorderLayout.CENTER);
        syncPanel.add(getDetailPanel(), BorderLayout.SOUTH);
        GuiHelper.addEmptyBorder(syncPanel);
        return syncPanel;
    }

    /**
     * Get grid panel.
     * @return Grid panel.
     */
    private JPanel getGridPanel() {
        // The vertical gap of 4 separates the grid from the button row under it.
        JPanel gridPanel = new JPanel(new BorderLayout(0, 4));
        scrPane_ = new JScrollPane(grid_);
        gridPanel.add(scrPane_, BorderLayout.CENTER);
        gridPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        GuiHelper.setTitledBorderBuffered(gridPanel, "Items Not In Sync");
        return gridPanel;
    }

    /**
     * Get detail panel.
     * @return Sync details panel.
     */
    private JPanel getDetailPanel() {
        // Two label/field rows come first, then a third row with the Difference button in column 0
        // and the scrolling details in column 1. Weights 10 and 90 give the details most of the
        // width and its weighty lets it grow in height; the panel's minimum and preferred sizes
        // are both fixed at 100x150.
        JPanel syncEle = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints con = new GridBagConstraints();
        syncEle.setLayout(gridBag);
        int rowIdx = 0;

        GuiHelper.addGridbagPair(lblObjType_, txtObjType_, con, syncEle, rowIdx++);
        GuiHelper.addGridbagPair(lblObjNm_, txtObjNm_, con, syncEle, rowIdx++);

        GuiHelper.buildGridBagConstraints(con, 0, rowIdx, 1, 1, 10, 0);
        con.fill = GridBagConstraints.NONE;
        con.anchor = GridBagConstraints.NORTHWEST;
        syncEle.add(btnDetail_, con);

        GuiHelper.buildGridBagConstraints(con, 1, rowIdx++, 1, 1, 90, 30);
        con.fill = GridBagConstraints.BOTH;
        con.anchor = GridBagConstraints.NORTHWEST;
        scrDetails_ = new JScrollPane(txtDetails_);
        syncEle.add(scrDetails_, con);
        GuiHelper.setTitledBorderBuffered(syncEle, "Difference Details");
        Dimension d = new Dimension(100, 150);
        syncEle.setMinimumSize(d);
        syncEle.setPreferredSize(d);
        return syncEle;
    }

    /**
     * Get button panel.
     * @return button panel.
     */
    private JPanel getButtonPanel() {
        // Horizontal glue pushes the two buttons to the right edge, with a 5-pixel gap between
        // them.
        Dimension space = new Dimension(5, 0);
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
        btnPanel.add(Box.createHorizontalGlue());
        btnPanel.add(btnRefresh_);
        btnPanel.add(Box.createRigidArea(space));
        btnPanel.add(btnSync_);
        themeCtrl_.process(btnPanel);
        return btnPanel;
    }

    /**
     * Set GUI cosmetics.
     */
    private void setCosmetics() {
        // The three detail fields are read-only and use the uneditable background; the details
        // area takes the text field's font so the three fields match.
        sizeButtons();
        btnRefresh_.setToolTipText("Refresh Items Not In Sync");
        btnSync_.setToolTipText("Synchronize Selected Items");
        txtObjType_.setBackground(unEditColor_);
        txtObjType_.setEditable(false);
        txtObjNm_.setBackground(unEditColor_);
        txtObjNm_.setEditable(false);
        txtDetails_.setBackground(unEditColor_);
        txtDetails_.setEditable(false);
        Font fd = txtObjNm_.getFont();
        txtDetails_.setFont(fd);
        
        themeCtrl_.process(grid_);
        themeCtrl_.process(scrPane_);
        btnSync_.setMnemonic('S');
        btnDetail_.setMnemonic('D');
    }

    /**
     * Limit the refresh button to the sync button's minimum size.
     */
    private void sizeButtons() {
        // The refresh button's maximum size is capped at the sync button's minimum size.
        Dimension refBtnSz = btnSync_.getMinimumSize();
        btnRefresh_.setMaximumSize(refBtnSz);
    }

    /**
     * Set names of components
     */
    private void setNames() {
        // The names identify the components independently of their visible text.
        grid_.setName("grid");
        txtObjType_.setName("txtObjType");
        txtObjNm_.setName("txtObjNm");
        txtDetails_.setName("txtDetails");
        btnRefresh_.setName("btnRefresh");
        btnSync_.setName("btnSync");
    }

    /**
     * Add all listeners.
     */
    private void addListeners() {
        // The selection's anchor row doubles as the index into diffResults_, so the grid rows and
        // that list are read in the same order; a negative anchor leaves the fields unchanged. The
        // caret is moved to the start so long details show from the top.
        ListSelectionListener tableListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selRow = grid_.getSelectionModel().getAnchorSelectionIndex();
                if(selRow >= 0) {
                    CompareResult res = (CompareResult)diffResults_.get(selRow);
                    txtObjType_.setText(res.getDisplayClzNm());
                    txtObjNm_.setText(res.getObjectName());
                    txtDetails_.setText(res.getDetail());
                    txtDetails_.setCaretPosition(0);
                }
            }
        };
        grid_.getSelectionModel().addListSelectionListener(tableListener);

        ActionListener refreshListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        };
        btnRefresh_.addActionListener(refreshListener);

        // The Sync button goes through the selection checks in syncDesign before anything is
        // synced.
        ActionListener syncListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                syncDesign();
            }
        };
        btnSync_.addActionListener(syncListener);
        
        // The Difference button, a double click on the grid and Enter on the grid all open the
        // same compare dialog.
        ActionListener detailListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTextCompare();
            }
        };
        btnDetail_.addActionListener(detailListener);
        addTableMouseListeners();
        addGridKeyListeners();
    }

    /**
     * Add mouse listeners for table.
     */
    private void addTableMouseListeners() {
        MouseAdapter mia = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    showTextCompare();
                }
            }
        };
        grid_.addMouseListener(mia);            
        
    }

    /**
     * Add grid key listeners.
     */
    private void addGridKeyListeners() {
        KeyAdapter ka = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Consuming Enter keeps the JTable key binding for Enter, which moves to the next
                // row, from also acting on the key.
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showTextCompare();
                    e.consume();
                }
            }
        };
        grid_.addKeyListener(ka);
    }

    /**
     * Add listeners to parent.
     */
    private void addParentListeners() {
        // A null parent is skipped.
        if(parentContainer_ != null) {
            GuiHelper.addContainerCancelAction(parentContainer_);
        }
    }


    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.dataEntry.ISized#getPreferredBounds()
     */
    public Rectangle getPreferredBounds() {
        // Fixed preferred size of 720 by 560 pixels.
        return new Rectangle(720, 560);
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.ITitled#getIcon()
     */
    public ImageIcon getIcon() {
        return Icons.REV_SYNC;
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.ITitled#getTitle()
     */
    public String getTitle() {
        return TITLE;
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.ITitled#getToolTip()
     */
    public String getToolTip() {
        // Tooltip text is the title.
        return getTitle();
    }

    /* (non-Javadoc)
     * @see com.seltatro.coreclasses.interfaces.IStorable#getStorageName()
     */
    public String getStorageName() {
        // Stored under the CLAZZ constant.
        return CLAZZ;
    }

    /**
     * Each branch checks the chain on its own, so one chain can hit several. The metadata branch
     * reads metaDataCtrl_, which getRevEngDb sets and registers for.
     */
    public void update(final UpdateChain uc) {
        if(uc.hasInteface(IMetaDataCtrl.class.getName())) {
            updateRevEngStatus(metaDataCtrl_.getMilestoneDesc());
        }
        if(uc.hasInteface(IConfigList.class.getName())) {
            final JdbcConfig selCfg = (JdbcConfig)cfgPanel_.getSelectedConfig();
            final JdbcConfig oldCfg = cfg_;
            cfg_ = selCfg;
            // On the first config notification the previous config may be null, so any selection
            // then triggers a refresh. After that, only a change of connection name triggers one,
            // and only while the panel is visible.
            if(oldCfg != null) {
                if(selCfg != null && !selCfg.getName().equals(oldCfg.getName()) && isVisible()) {
                    refresh();
                }
            } else {
                if(isVisible()) {
                    refresh();
                }
            }
        }
        // Matches the controller by class-name string and shows its synced-count message.
        if(uc.hasClassName("RevSyncCtrl")) {
            setStatusMsg(syncCtrl_.getSyncedCountMsg());
        }
    }

    /**
     * Update reverse engineer message with server status.
     * @param msg
     */
    private void updateRevEngStatus(final String msg) {
        // The checks run in order and a later match overwrites an earlier one: a message with both
        // "table" and "foreign key" gives "Analyzing Server Database: Analyzing foreign keys...".
        // The "Proc" test is case-sensitive, and a message matching none leaves the status
        // unchanged.
        final String prefix = "Analyzing Server Database: Analyzing ";
        String rest = "";
        String postfix = "";
        int idx = 0;
        if(msg.indexOf("schema") >= 0) {
            rest = "schemas...";
        }
        if(msg.indexOf("table") >= 0) {
            rest = "tables...";
        }
        if(msg.indexOf("foreign key") >= 0) {
            rest = "foreign keys...";
        }
        if(msg.indexOf("Proc") >= 0) {
            rest = "procedures...";
        }
        if(msg.indexOf("view") >= 0) {
            rest = "views...";
        }
        if(rest.length() > 0) {
            setStatusMsg(prefix + rest);
        }
    }
    
    /**
     * Show difference text compare dialog.
     */
    private void showTextCompare() {
        // Uses the lowest selected row, where the selection listener uses the anchor row. Each
        // DiffItem adds one line per side as title, separator and value; value A goes on the
        // server side and value B on the design side.
        int selRow = grid_.getSelectionModel().getMinSelectionIndex();
        if(selRow >= 0) {
            CompareResult res = (CompareResult)diffResults_.get(selRow);
            List items = res.getDiffItems();
            StringBuffer leftStr = new StringBuffer();
            StringBuffer rightStr = new StringBuffer();
            for(Iterator iter = items.iterator(); iter.hasNext();) {
                DiffItem di = (DiffItem)iter.next();
                String leftVal = di.getValueA();
                String rightVal = di.getValueB();
                // A newline counts only past position 0. Example: title "Type" with "int" and
                // "bigint" gives "Type: int" and "Type: bigint"; if either value is "a\nb", both
                // sides use ":\n", so the two texts keep the same line layout.
                boolean multiVal = (leftVal.indexOf("\n") > 0 || rightVal.indexOf("\n") > 0);
                String assignOp = multiVal ? ":\n" : ": ";
                String title = di.getTitle() + assignOp;
                leftStr.append(title + leftVal + "\n");
                rightStr.append(title + rightVal + "\n");
            }
            TextComparePanel tcp = new TextComparePanel(leftStr.toString(), rightStr.toString(),
                    "Server Value", "Design Value");
            String title = "Server & Design Values for: " + res.getObjectName() + " (" + res.getDisplayClzNm() + ")";
            tcp.setKeywordScanner(SqlKeywordScanner.instance());
            tcp.setTitle(title);
            // Modal dialog with no owner frame, so setVisible blocks until the user closes it.
            Dialog dlg = new CloseDialog((Frame)null, true, tcp);
            dlg.setVisible(true);

        } else {
            // Reached when no grid row is selected.
            GuiMessageHelper.showInputErrMsg(null, "Invalid Selection",
                    "A row must be selected from the above table.");
        }
    }
}
