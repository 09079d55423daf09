/*
 * Shows the differences between a design database and the database read from a server connection,
 * and lets the user copy selected server-side changes into the design. Refresh reads the server
 * schema through the chosen connection's metadata controller, inside a foxtrot Worker job. It then
 * has RevSyncCtrl compare the two and loads the controller's data matrix into the colored grid.
 * Selecting a row fills the detail fields from diffResults_, looked up by the same row index. Sync
 * Design checks the selection, passes the chosen difference names to the controller, then reloads
 * the grid. The panel observes the config list, the metadata controller and the sync controller,
 * and update() turns their notices into refreshes or status text.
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
import com.seltatro.util.LogUtil;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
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
 * Reverse Synchronization Panel.
 */
@Deprecated
public class RevSyncPanel
		extends JPanel
		implements ITitled, ISized, IStorable, IChildComponent, IObserver {

	/**
	 * Does the comparing and syncing; it also supplies the column names and the data matrix shown
	 * in the grid.
	 */
	private RevSyncCtrl syncCtrl_;				//holds the syn controller
	private DbUser user_;						//holds the user
	/**
	 * Compare results read from the controller on refresh; the grid's row index is used directly
	 * as an index into this list.
	 */
	private NamedList diffResults_;				//holds the result.
	/**
	 * Set on each server read from the selected config, and read again in update() for milestone
	 * text, so it is null until the first read.
	 */
	private IMetaDataCtrl metaDataCtrl_ = null;	//works with meta data
	private RootPaneContainer parentContainer_;	//the parent container.
	private TableModelBasic model_;				//the table model
	private ColorableJTable grid_;				//the grid showing compare results
	private StatusLabel readyStatus_;			//ready status label
	private Animator animator_ = new Animator();//progress animatino
	/**
	 * Last config this panel acted on; update() compares its name with the current selection to
	 * decide whether to refresh.
	 */
	private JdbcConfig cfg_;					//holds selected configuration info.
	private JdbcConfigListPanel cfgPanel_;		//the configuration panel.
	private IOptionMgr forEngOptMgr_;			//options related to forward engineeering
	private StatusPanel statusPanel_;			//the status panel.
	private JScrollPane scrPane_;				//the scroll pane for the table grid
	private JScrollPane scrDetails_;			//the scroll panel for the details fields
	private JButton btnRefresh_ = ButtonUtil.getRefreshBtn(); //refresh button
	private JButton btnSync_ = new JButton("Sync Design");//button to synchronize tables
	private JTextField txtObjType_ = new JTextField(); //object type: table, trigger etc.
	private JTextField txtObjNm_ = new JTextField(); //object name
	private JTextArea txtDetails_ = new JTextArea(); //the details of the compare
	private JLabel lblObjType_ = new JLabel("Object Type"); //field label
	private JLabel lblObjNm_ = new JLabel("Object Name"); //field label
	private JButton btnDetail_ = new JButton("Difference");//detail button.
	private SwingThemeCtrl themeCtrl_; //holds the theme information.
	/**
	 * Column headers from the controller, reused each time the model's data vector is reset.
	 */
	private Object[] colNames_; //the column names.
	/**
	 * Theme background used for read-only fields and for rows already synced.
	 */
	private Color unEditColor_;
	/**
	 * Both indexes stay -1 until setColumnIndexes() finds the "Object Name" and "Synced" headers.
	 */
	private int diffNmColIdx = -1; //the diff name column index
	private int syncedColIdx = -1; //column to show if the item is synced or not

	/**
	 * When true, refreshData() skips reading the server and uses whatever database setSvrDb()
	 * supplied.
	 */
	private boolean unitTestMode_ = false;
    public static final String CLAZZ = "RevSyncPanel";
    /**
     * Index of the single label in the status panel built by buildStatusPanel().
     */
    private static final int STATUS_ID = 0;
    public static final String TITLE = "Reverse Synchronize";

    @Deprecated
    public RevSyncPanel(DbUser user, Database designDb, JdbcConfig cfg) {
        super();
        this.syncCtrl_ = new RevSyncCtrl(designDb);
        this.user_ = user;
        this.forEngOptMgr_ = user.getOptionMgr("forward.engineer.option.mgr");

        this.cfgPanel_ = new JdbcConfigListPanel(this.user_);
        if(cfg != null) {
            setConfig(cfg);
        }
        updateFilterConns();
        // Starts cfg_ from whatever the (possibly filtered) config panel shows, so a later config
        // notice can tell a real change from the first one.
        this.cfg_ = (JdbcConfig)this.cfgPanel_.getSelectedConfig();
        this.cfgPanel_.addObserver(this);
        this.syncCtrl_.addObserver(this);
        this.colNames_ = this.syncCtrl_.getColNames();
        this.themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
        this.model_ = new TableModelBasic(new Object[][] { }, colNames_);
        this.model_.setEditable(false);
        this.grid_ = new ColorableJTable(model_);
        this.unEditColor_ = themeCtrl_.getUneditColumnBackground();
        setupGui();  //setup java form controls.
        setColumnIndexes(); //set the index of any columns used in the table.

    }

    /**
     * Sets the design database.
     * @param designDb
     */
    public void setDb(Database designDb) {
        // Changing the design side re-applies the connection filter and empties the grid and
        // details, since any shown results compare against the old design.
        this.syncCtrl_.setDesignDb(designDb);
        updateFilterConns();
        clearAll();
    }

    public void setConfig(JdbcConfig cfg) {
       // Sets the config on both the controller and the selector so the two agree before any
       // refresh.
       this.syncCtrl_.setConfig(cfg);
       this.cfgPanel_.setConfig(cfg);
    }

    /**
     * Sets the server side database.
     * @param svrDb
     */
    public void setSvrDb(Database svrDb) {
        this.syncCtrl_.setSvrDb(svrDb);
    }

    public void setUnitTestMode(boolean isUnitTest) {
        unitTestMode_ = isUnitTest;
    }

    /**
     * Sets the design database on the controller; unlike setDb it leaves the filter and the table
     * as they are.
     */
    public void setDesignDb(Database designDb) {
        this.syncCtrl_.setDesignDb(designDb);
    }

    public void setParentContainer(RootPaneContainer parentContainer) {
       // The cancel action is attached each time a container is supplied; a null container gets
       // none.
       this.parentContainer_ = parentContainer;
       addParentListeners();
    }

    public void refresh() {
        // The animator runs on the status label while the data is reloaded, and each branch stops
        // it.
        this.animator_.start();
        clearAll();
        // A null cfg_ still goes the normal way, because refreshData() picks up the selected
        // config itself and reports when none exists. Only a generic config gets the warning
        // instead.
        if(this.cfg_ == null || !this.cfg_.isGeneric()) {
            refreshData(); //update the data collections
            refreshTable();  //update the table display
            animator_.stop();
        }
        else {
            animator_.stop();
            String msg = StrHelper.getGenericCfgMsg("reverse synchronize");
            GuiMessageHelper.showWarningMsg(null,TITLE, msg);
        }
    }

    
    private void clearAll() {
        // Resets to an empty matrix with the same headers, so column indexes found at build time
        // stay valid.
        this.model_.setDataVector(new Object[][] { }, this.colNames_);
        this.txtObjType_.setText("");
        this.txtObjNm_.setText("");
        this.txtDetails_.setText("");
    }

    /**
     * If set in the options this method
     * will ensure only the current design db is shown
     * in the config list.
     */
    private void updateFilterConns() {
        // When the option is off, the filter is never set here, so an earlier filter set by this
        // method is left in place.
        boolean filterConns = this.forEngOptMgr_.getBoolValue("forward.engineer.filter.conn");
        if(filterConns) {
            this.cfgPanel_.setFilterDatabase(this.syncCtrl_.getDesignDb());
        }
        
    }
    private void refreshData() {
        
        // In unit-test mode the server database comes only from setSvrDb(). Otherwise it is read
        // fresh, and a null result (no config, or a failed read) stops the refresh below.
        if(!unitTestMode_) {
            Database revEngDb = getRevEngDb();
            setSvrDb(revEngDb);
        }
        // With no server database the controller is not refreshed and diffResults_ keeps its
        // previous value, while refreshTable() still reloads the controller's matrix.
        if(this.syncCtrl_.getSvrDb() != null) {
            this.syncCtrl_.setConfig(cfg_);
            this.syncCtrl_.refresh();
            this.diffResults_ = this.syncCtrl_.getDiffResults();
        }
    }
    private void refreshTable() {
        Object[][] data = this.syncCtrl_.getDataMatrix();
        this.model_.setDataVector(data, this.colNames_);
        // Widths are fitted to content with 250 as the cap passed to the helper, then rows are
        // recolored because a new data vector drops the old color matrix's meaning.
        GuiHelper.optimizeTableColumnWidths(this.grid_, 250);
        updateSyncedColor();
    }
    private void setStatusMsg(String msg) {
        // Always writes to label STATUS_ID, the only label the status panel holds.
        StatusLabel statusLabel = this.statusPanel_.getStatusLabel(STATUS_ID);
        statusLabel.setText(msg);
    }

    /**
     * Syncs all of the "Design" sides
     * of the selected rows.
     */
    private void syncDesign() {
        // The rows are read before validation runs. Each one is turned into its name from the
        // "Clz" and "Object Name" columns, and the controller then checks the names as a group.
        int [] selectRows = grid_.getSelectedRows();
        // Returns early after the check has already shown its own warning, so nothing more is
        // reported here.
        boolean selectOk = getSelectionOk();
        if(!selectOk) return;
        List selectedDiffNms = new ArrayList();
        for(int i=0;i<selectRows.length;i++) {
            int row = selectRows[i];
            // Reads from the grid's view rows, so the names match what the user sees even if
            // column order differs from the model.
            String objNm = this.grid_.getValueAt(row, diffNmColIdx).toString();
            // The controller keys each difference as "<class>.<object name>".
            selectedDiffNms.add(this.grid_.getValueAt(row, GuiHelper.getColumnIndex(grid_, RevSyncCtrl.OBJ_CLZ_HDR)) + "." + objNm);
        }
        // The controller may still refuse names that passed the basic selection check; its result
        // carries the message shown to the user.
        ITestResult validRslt = this.syncCtrl_.getIsSyncValid(selectedDiffNms);
        if(!validRslt.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, validRslt);
            return;
        }
        syncDesignDisp(selectedDiffNms);

    }
    private void syncDesignDisp(List selectedDiffNms) {
        // The busy cursor is set on the panel and its main controls, because the event thread
        // keeps dispatching while the job runs.
        setBusyCursor();
        // The job works on its own copy of the names, so the caller's list is not touched while
        // the sync runs.
        final List dupSelectedDiffNms = new ArrayList(selectedDiffNms);
        this.statusPanel_.getStatusLabel(STATUS_ID).setText(StrHelper.SYNCING_STR);
        // foxtrot's Worker.post runs the job off the event thread but returns only when it
        // finishes, so the table reload below sees the synced state.
        Worker.post(new Job() {
            public Object run() {
                syncCtrl_.syncDb(dupSelectedDiffNms);
                return null;
            }
        });
        // The grid is reloaded from the controller's matrix and the status reset to ready;
        // setDefaultCursor() must follow, or the busy cursor stays.
        clearAll();
        refreshTable();
        this.statusPanel_.getStatusLabel(STATUS_ID).setText(StrHelper.READY_STR);
        setDefaultCursor();
    }

    /**
     * Determines if the selected rows are ok.<br>
     * This performs basic checks such as:<br>
     * 1.  Rows are selected.<br>
     * 2.  Selected rows  are out of sync.<br>
     * @return boolean. True is selections are valid.
     * False otherwise.
     */
    private boolean getSelectionOk() {
        // An empty selection is rejected first, so the loop below always has at least one row.
        int [] selectRows = this.grid_.getSelectedRows();
        if(selectRows.length == 0) {
            String msg = "At least one row must be selected.";
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR , msg, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        boolean validRowSelected = false;
        // One unsynced row is enough. For example, selecting a "Yes" row and a "No" row passes,
        // and the synced row is left for the controller's own validation.
        for(int i=0;i<selectRows.length;i++) {
            int row = selectRows[i];
            String cellStr = this.grid_.getValueAt(row, syncedColIdx).toString();
            if(cellStr.equalsIgnoreCase(StrHelper.NO_STR)) {
                validRowSelected = true;
            }
        }

        if(!validRowSelected) {
            String msg = "At least one non synchronized row must be selected.";
            GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR , msg, JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    private void updateSyncedColor() {
        // Builds a color for every cell: a row whose Synced cell reads yes (any case) gets the
        // uneditable color, and every other row gets white.
        int rowCount = grid_.getRowCount();
        int colCount = grid_.getColumnCount();
        Color[][] colors = new Color[rowCount][colCount];
        // For example, two rows with Synced "Yes" and "No" give row 0 the theme color in every
        // column and row 1 white in every column.
        for(int row=0;row<rowCount;row++) {
            String cellStr = grid_.getValueAt(row, syncedColIdx).toString();
            Color cellColor = (cellStr.equalsIgnoreCase(StrHelper.YES_STR)) ? unEditColor_ : Color.WHITE;
            for(int col=0;col<colCount;col++) {
                colors[row][col] = cellColor;
            }
        }
        grid_.setColorMatrix(colors);
    }
   /**
    * Retrieves the reverse engineered database.
    * @return Database. null if no configuration is selected or an error occurred.
    */
    private Database getRevEngDb() {
        Database revEngDb = null;
        try {
            // Re-reads the selection into cfg_ so later config notices compare against the config
            // actually used here.
            cfg_ = (JdbcConfig)this.cfgPanel_.getSelectedConfig();
            if(cfg_ == null) {
                showNoCfgSelectMsg();
                return null;
            }
            this.metaDataCtrl_ = cfg_.getMetaDataCtrl();
            // Registers this panel so the metadata controller's milestone notices reach update()
            // while the schema is read.
            this.metaDataCtrl_.addObserver(this);
            // The job catches its own errors and returns null, so a failed connection shows the
            // cleaned message once and the caller sees a null database.
            revEngDb =  (Database)Worker.post(new Job() {
                public Object run() {
                    Database revDbLocal = null;
                    try {
                        setStatusMsg("Connecting to Server...");
                        revDbLocal = metaDataCtrl_.reverseEngineer();
                        setStatusMsg(StrHelper.READY_STR);
                        return revDbLocal;
                    }
                    catch(Exception e) {
                        String cleanMsg_ = JdbcHelper.cleanMySqlConnErrMsg(e.getMessage());
                        GuiMessageHelper.showGeneralAppErrMsg(null, cleanMsg_);
                        return null;
                    }
                }
            });
        }
        catch(Exception e) {
            // Errors raised before or around the job, such as getting the metadata controller,
            // land here and also yield null.
            GuiMessageHelper.showGeneralAppErrMsg(null,  e.getMessage());
        }
        return revEngDb;
    }

    private void showNoCfgSelectMsg() {
        String msg = "A connection to a database server must be specified.";
        GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR , msg, JOptionPane.WARNING_MESSAGE);
    }

    private void setColumnIndexes() {
        // Indexes are found by header text, so renaming these headers in the controller would
        // leave them at -1.
        diffNmColIdx = GuiHelper.getColumnIndex(grid_, "Object Name");
        syncedColIdx = GuiHelper.getColumnIndex(grid_, "Synced");

    }
    private void setBusyCursor() {
        // Busy and default cursors are applied to the same set of components, so the two methods
        // must be changed together.
        GuiHelper.setBusyCursor(this);
        GuiHelper.setBusyCursor(this.grid_);
        GuiHelper.setBusyCursor(this.txtObjType_);
        GuiHelper.setBusyCursor(this.txtObjNm_);
        GuiHelper.setBusyCursor(this.txtDetails_);
        GuiHelper.setBusyCursor(this.btnRefresh_);
        GuiHelper.setBusyCursor(this.btnSync_);
    }
    private void setDefaultCursor() {
        GuiHelper.setDefaultCursor(this);
        GuiHelper.setDefaultCursor(this.grid_);
        GuiHelper.setDefaultCursor(this.txtObjType_);
        GuiHelper.setDefaultCursor(this.txtObjNm_);
        GuiHelper.setDefaultCursor(this.txtDetails_);
        GuiHelper.setDefaultCursor(this.btnRefresh_);
        GuiHelper.setDefaultCursor(this.btnSync_);
    }
     /**
     * Assigns the default layout, colors and sizes to the gui components.
     */
    private void setupGui() {
        // Layout must run first, because it creates scrPane_ and the status panel that the later
        // steps style and name.
        layoutComponents();//build the status panel and layout the components
        setCosmetics();//colors, sizes and tooltips
        setNames();//set the names for testing
        addListeners();
    }

    

    private void layoutComponents() {
        // The status panel is built before the layout adds it to the south edge; adding it earlier
        // would add a null component.
        buildStatusPanel();
        setLayout(new BorderLayout());
        add(getConnPanel(), BorderLayout.NORTH);
        add(getSyncPanel(), BorderLayout.CENTER);
        add(statusPanel_, BorderLayout.SOUTH);
    }

    private void buildStatusPanel() {
        readyStatus_ = new StatusLabel(100, StrHelper.READY_STR, null);
        // The animator draws its progress on the ready label, so refresh() animation shows in the
        // status bar.
        this.animator_.setIconLabel(readyStatus_);
        List labels = new ArrayList();
        labels.add(readyStatus_);
        statusPanel_ = new StatusPanel(labels, true);
    }

    private JPanel getConnPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(cfgPanel_, BorderLayout.WEST);
        // The empty east label keeps the config selector at its natural width on the west side.
        panel.add(new JLabel(), BorderLayout.EAST);
        GuiHelper.addEmptyBorder(panel);
        
        return panel;
    }
    private JPanel getSyncPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getGridPanel(), BorderLayout.CENTER);
        panel.add(getDetailPanel(), BorderLayout.SOUTH);
        GuiHelper.addEmptyBorder(panel);
        return panel;
        
    }

    private JPanel getGridPanel() {
        JPanel panel = new JPanel(new BorderLayout(0,4));
        scrPane_ = new JScrollPane(grid_);
        panel.add(scrPane_, BorderLayout.CENTER);
        panel.add(getButtonPanel(), BorderLayout.SOUTH);
        GuiHelper.setTitledBorderBuffered(panel, "Items Not In Sync");
        return panel;
    }

    private JPanel getDetailPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gbl);
        int row = 0;
        // Rows 0 and 1 hold the object type and name pairs; row 2 holds the Difference button (x
        // weight 10) beside the details area (x weight 90, y weight 30), which fills the remaining
        // space.
        GuiHelper.addGridbagPair(lblObjType_, txtObjType_, gbc, panel,row++);
        GuiHelper.addGridbagPair(lblObjNm_, txtObjNm_, gbc, panel,row++);
        GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10, 0.0);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(btnDetail_, gbc);
        GuiHelper.buildGridBagConstraints(gbc, 1, row++, 1, 1, 90, 30.0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        scrDetails_ = new JScrollPane(txtDetails_);
        panel.add(scrDetails_, gbc);
        GuiHelper.setTitledBorderBuffered(panel, "Difference Details");

        // Minimum and preferred size are both 100 by 150, so the details area keeps a fixed
        // starting height under the grid.
        Dimension minBounds = new Dimension(100, 150);
        panel.setMinimumSize(minBounds);
        panel.setPreferredSize(minBounds);
        
        return panel;
    }
    private JPanel getButtonPanel() {
        Dimension gap = new Dimension(5, 0);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        // The glue pushes both buttons to the right, with a 5 pixel gap between them.
        panel.add(Box.createHorizontalGlue());
        panel.add(btnRefresh_);
        panel.add(Box.createRigidArea(gap));
        panel.add(btnSync_);
        themeCtrl_.process(panel);
        return panel;
    }

    private void setCosmetics() {
        sizeButtons();
        btnRefresh_.setToolTipText("Refresh Items Not In Sync");
        btnSync_.setToolTipText("Synchronize Selected Items");

        // The detail fields are display-only; they are filled from the selected compare result.
        this.txtObjType_.setBackground(this.unEditColor_);
        this.txtObjType_.setEditable(false);
        this.txtObjNm_.setBackground(this.unEditColor_);
        this.txtObjNm_.setEditable(false);
        this.txtDetails_.setBackground(this.unEditColor_);
        this.txtDetails_.setEditable(false);
        Font textFont = this.txtObjNm_.getFont();
        // The details area uses the text fields' font rather than a text area's default.
        this.txtDetails_.setFont(textFont);
        
        themeCtrl_.process(grid_); //table color adjustments
        themeCtrl_.process(scrPane_); //border adjustments
        btnSync_.setMnemonic('S');
        btnDetail_.setMnemonic('D');
    }

    /**
     * Caps the refresh button at the sync button's minimum size.
     */
    private void sizeButtons() {
        // Only the refresh button's maximum is capped, at the sync button's minimum size.
        Dimension commonSize = btnSync_.getMinimumSize();
        btnRefresh_.setMaximumSize(commonSize);
    }

    private void setNames() {
        // Component names are set so tests can find these controls by name.
        this.grid_.setName("grid");
        this.txtObjType_.setName("txtObjType");
        this.txtObjNm_.setName("txtObjNm");
        this.txtDetails_.setName("txtDetails");
        this.btnRefresh_.setName("btnRefresh");
        this.btnSync_.setName("btnSync");
    }
    private void addListeners() {
        ListSelectionListener lisSelect = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Uses the anchor row as an index into diffResults_, which holds only while the
                // grid rows stay in the list's order.
                int rowIndex = grid_.getSelectionModel().getAnchorSelectionIndex();
                if(rowIndex >= 0) {
                    CompareResult result = (CompareResult)diffResults_.get(rowIndex);
                    txtObjType_.setText(result.getDisplayClzNm());
                    txtObjNm_.setText(result.getObjectName());
                    txtDetails_.setText(result.getDetail());
                    // Moves the caret to the start so long details are shown from the top.
                    txtDetails_.setCaretPosition(0);                    
                }

            }
        };
        grid_.getSelectionModel().addListSelectionListener(lisSelect);
        
        
        this.btnRefresh_.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refresh();
            }});
        this.btnSync_.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                syncDesign();
            }});
        this.btnDetail_.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showTextCompare();
            }});
        addTableMouseListeners();
        addGridKeyListeners();

    }

    private void addTableMouseListeners() {
        MouseAdapter gridLis = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click opens the server and design comparison for the selected row.
                if(e.getClickCount() == 2) {
                    showTextCompare();
                }
            }
        };
        this.grid_.addMouseListener(gridLis);
    }

    private void addGridKeyListeners() {
        KeyAdapter keyLis = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showTextCompare();
                    // Consuming Enter keeps the table's own Enter binding from also acting on the
                    // key.
                    e.consume();
                }
            }

        };
        this.grid_.addKeyListener(keyLis);
    }

    private void addParentListeners() {
        if(this.parentContainer_ != null) {
            GuiHelper.addContainerCancelAction(parentContainer_);
        }
    }

    public java.awt.Rectangle getPreferredBounds() {
        // Preferred size is 720 by 560 at the origin.
        return new Rectangle(720, 560);
    }
    public ImageIcon getIcon() {
        return Icons.REV_SYNC;
    }
    public String getTitle() {
        return TITLE;
    }
    public String getToolTip() {
        return getTitle();
    }
    public String getStorageName() {
        return CLAZZ;
    }
    

    public void update(UpdateChain chain) {
    	// Metadata notices come while the server is read and only update the status text from the
    	// current milestone.
    	if(chain.hasInteface(IMetaDataCtrl.class.getName())) {
    		updateRevEngStatus(this.metaDataCtrl_.getMilestoneDesc());
    	}
        if(chain.hasInteface(IConfigList.class.getName())) {
            // A config notice refreshes only when the selection name differs from cfg_, or when
            // there was no cfg_. Both cases need the panel visible, and cfg_ is then always
            // replaced with the current selection.
            JdbcConfig currentConfig = (JdbcConfig)this.cfgPanel_.getSelectedConfig();
            if(this.cfg_ != null) {
                if(!currentConfig.getName().equals(this.cfg_.getName())) { //only update when a change has occured.
                    if(this.isVisible()) {
                        refresh();
                    }
                }
            }            else {
                if(this.isVisible()) {
                    refresh();
                }
            }
            this.cfg_ = currentConfig;
        }
        // A notice from the sync controller shows its synced-count message.
        if(chain.hasClassName("RevSyncCtrl")) {
            setStatusMsg(this.syncCtrl_.getSyncedCountMsg());
        }
    }
    private void updateRevEngStatus(String mileStone) {
        // A status-only notice carries no milestone.
        if(mileStone == null) { return; }
        String prefix = "Analyzing Server Database: Analyzing ";
        String suffix = "";
        String msg = "";
        boolean refresh = false;
        // The checks run in order and the last match wins. For example, "table foreign key" ends
        // with "foreign keys...". "Proc" is matched with a capital P, because indexOf is
        // case-sensitive.
        if(mileStone.indexOf("schema") >= 0) {
            suffix = "schemas...";
        }
        if(mileStone.indexOf("table") >= 0) {
            suffix = "tables...";
        }
        if(mileStone.indexOf("foreign key") >= 0) {
            suffix = "foreign keys...";
        }
        if(mileStone.indexOf("Proc") >= 0) {
            suffix = "procedures...";
        }
        if(mileStone.indexOf("view") >= 0) {
            suffix = "views...";
        }

        // A milestone matching none of the words leaves the status text unchanged.
        if(suffix.length() > 0) {
            setStatusMsg(prefix + suffix);
        }

    }

    private void showTextCompare() {
        // Uses the lowest selected row, so with several rows selected the first one is compared.
        int rowIndex = grid_.getSelectionModel().getMinSelectionIndex();
        if(rowIndex >= 0) {
            CompareResult result = (CompareResult)diffResults_.get(rowIndex);
            StringBuffer sbSvr = new StringBuffer();
            StringBuffer sbDesign = new StringBuffer();
            List diffItems = result.getDiffItems();
            Iterator it = diffItems.iterator();
            while(it.hasNext()) {
                DiffItem diffItem = (DiffItem)it.next();
                String valueA = diffItem.getValueA();
                String valueB = diffItem.getValueB();
                // A value with a newline after its first character puts the title on its own line.
                // For example, title "Type" with values "int" and "bigint" gives "Type: int" and
                // "Type: bigint", each ending in a newline.
                boolean doLineFeed = (valueA.indexOf("\n") > 0) || valueB.indexOf("\n") > 0;
                String lineFeedStr = doLineFeed ? ":\n" : ": ";
                String title = diffItem.getTitle() + lineFeedStr;
                sbSvr.append(title + valueA + '\n');
                sbDesign.append(title + valueB + '\n');
            }
            // The server text goes on the left and the design text on the right, with SQL keywords
            // highlighted.
            TextComparePanel panel = new TextComparePanel(sbSvr.toString(), sbDesign.toString(), "Server Value", "Design Value");
            String title = "Server & Design Values for: " + result.getObjectName() + " (" + result.getDisplayClzNm() + ")";
            panel.setKeywordScanner(SqlKeywordScanner.instance());
            panel.setTitle(title);
            // The dialog is modal, so this call returns only after the user closes the comparison.
            CloseDialog dlg = new CloseDialog(null, true, panel);
            dlg.setVisible(true);
        }
        else {
            GuiMessageHelper.showInputErrMsg(null, "Invalid Selection", "A row must be selected from the above table.");
        }

    }
}
