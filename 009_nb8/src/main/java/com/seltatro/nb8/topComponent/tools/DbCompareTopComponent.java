/*
 * Compares the design database held in the central lookup with a database read back from the
 * current server connection, then shows the differences in a read-only grid where selected rows
 * can be synchronized. A refresh clears the view and starts a background reverse-engineering
 * worker; when the worker finishes, threadDone hands its database to RevSyncCtrl and rebuilds the
 * grid from that controller's data matrix. The grid rows are read by model index alongside
 * diffResults_, so the detail fields and the compare dialog pick the CompareResult at the selected
 * row's position. Observer callbacks from the connection manager, the lookup, the metadata
 * controller and the sync controller clear the view or update the fading status line.
 */
package com.seltatro.nb8.topComponent.tools;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.table.ColorableJTable;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.coregui.text.TextComparePanel;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.dbwrenchgui.db.worker.meta.RevEngWorker;
import com.seltatro.dbwrenchgui.sync.RevSyncCtrl;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.dbwrenchnb.server.display.FadingStatusPanel;
import com.seltatro.dbwrenchnb.server.sync.RevSyncTopComponent;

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
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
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

/**
 * A NetBeans window that owns its Swing controls and registers itself as an observer of the sync
 * controller, the connection manager and the central lookup; it is also the worker callback for
 * reverse engineering.
 */
@TopComponent.Description(
		preferredID = "DbCompareTopComponent",
		iconBase = "com/seltatro/nb8/topComponent/tools/RevSyncEc16.gif",
		persistenceType = TopComponent.PERSISTENCE_ALWAYS
)

public final class DbCompareTopComponent extends TopComponent implements IObserver,
		                                                                 IThreadObserver {

	/**
	 * Supplies the column names, the data matrix, validation and the sync itself; its design and
	 * server databases are reset before every comparison.
	 */
	private final RevSyncCtrl syncCtrl_;
	/**
	 * CompareResult objects in the same order as the grid rows; null until the first comparison
	 * that has a server database.
	 */
	private NamedList diffResults_;
	/**
	 * Set by startRevEngDb from the current config, so update only reads it after a
	 * reverse-engineering run has registered this window with it.
	 */
	private IMetaDataCtrl metaDataCtrl_ = null;

    private final CentralLookup centralLookup_   = CentralLookup.getDefault();
    private final ConnMgr connMgr_               = ConnMgr.getInstance();

	private final TableModelBasic model_;
	private final ColorableJTable grid_;

	private final FadingStatusPanel statusDisplayer   = new FadingStatusPanel(0);
	private JScrollPane scrPane_;
    private JScrollPane scrDetails_;
	
	private final JButton btnRefresh   = ButtonUtil.getRefreshBtn(); 
	private final JButton btnSync_     = new JButton("Sync Design");

	private final JTextField txtObjType_      = new JTextField();
	private final JTextField txtObjNm_        = new JTextField();
	private final JTextArea txtDetails_       = new JTextArea();
	private final JButton btnDetail_          = new JButton("Difference Details");

	private final SwingThemeCtrl themeCtrl_;
	private final Object[] colNames_;
    private final Color unEditColor_;	
	private final boolean unitTestMode_ = false;

	/* The column positions for this table model are fixed in the ctrl class and injected in. */
	private int diffNmColIdx = -1;
	private int idfClzColIdx = -1;
	private int syncedColIdx = -1;

	/**
	 * Order matters: the name and tooltip must be set before setupGui, because the header panel
	 * reads them, and the model, grid and unEditColor_ must exist before setupGui uses them.
	 * Columns are looked up last, once the model holds colNames_.
	 */
	public DbCompareTopComponent() {
		initComponents();
        setName(Bundle.CTL_DbCompareTopComponent());
		setToolTipText(Bundle.HINT_DbCompareTopComponent());
		
		syncCtrl_ = new RevSyncCtrl(LookupUtil.findDb());
		syncCtrl_.addObserver(this);
		connMgr_.addObserver(this);
		centralLookup_.addObserver(this);
		
		colNames_ = syncCtrl_.getColNames();	
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		model_ = new TableModelBasic(new Object[][] {}, colNames_);
		model_.setEditable(false);
		grid_ = new ColorableJTable(model_);		
		hideColumns();
		unEditColor_ = themeCtrl_.getUneditColumnBackground();
		setupGui();
		setColumnIndexes();	
	}

    public static String getTitle() throws MissingResourceException {
		// Reads the title key from the resource bundle of RevSyncTopComponent's package, not this
		// window's own Bundle.
		return NbBundle.getMessage(RevSyncTopComponent.class, "CTL_RevSyncTopComponent");
	}
	
    @Override
    public String getDisplayName(){
        return getName();
    }

	/**
	 * Always clears the grid and detail text first. A generic connection config gets a warning and
	 * no comparison; otherwise the reverse-engineering run starts and the grid is filled later in
	 * threadDone.
	 */
	public void refresh() {
		clearAll();
		JdbcConfig config = getConfig();
		if ((config != null) && (!unitTestMode_))
		{
			if (config.isGeneric() ) 
			{
				String msg = StrHelper.getGenericCfgMsg("database compare");
				GuiMessageHelper.showWarningMsg(null, "Database Compare", msg);
				return;
			}  
		}
		if (!unitTestMode_)
		{
		   startRevEngDb();
		}
	}
	
	private void clearAll() {
		// Replacing the data vector rebuilds the view columns, so the "Clz" column has to be
		// hidden again right after.
		model_.setDataVector(new Object[0][colNames_.length], colNames_);
		hideColumns();
		txtObjType_.setText("");
		txtObjNm_.setText("");
		txtDetails_.setText("");
	}
	
	/* 
	 * The reverse engineered server db is passed in so that we know what db to compare
	 * against the design db.
	 * 
	 */
	private void refreshDiffResults(Database revEngDb) {		
		// The design database is fetched again on each run, so the comparison follows whatever
		// database is selected now. A null server database leaves diffResults_ and the
		// controller's results as they were.
		syncCtrl_.setDesignDb(LookupUtil.findDb());
		syncCtrl_.setSvrDb(revEngDb);
		if (syncCtrl_.getSvrDb() != null)
		{
			syncCtrl_.setConfig(getConfig());        
			syncCtrl_.refresh();
			diffResults_ = syncCtrl_.getDiffResults();
		}
	}
	
	private void refreshTable() {
		// Uses the controller's current matrix, so it also shows the synced state after syncDb
		// without a new comparison.
		Object data[][] = syncCtrl_.getDataMatrix(); 
		model_.setDataVector(data, colNames_);
		hideColumns();
		GuiHelper.optimizeTableColumnWidths(grid_, 250);		
        // Runs after the data is set because the colour matrix is sized from the current row and
        // view column counts.
        updateSyncedColor();
	}
	
	/* Hide the identifying class column. */
	private void hideColumns() {
		TableColumnModel tcm = grid_.getColumnModel();
		// Looks the column up by its header value in the view; "Clz" stays in the model so
		// syncDesign can still read it by idfClzColIdx.
		TableColumn clzCol =  grid_.getColumn("Clz");
		tcm.removeColumn(clzCol);
	}
	
	private void setStatusMsg(String msg) {
		statusDisplayer.setStatusMsg(msg);	
	}
	
	/* Set focus on the grid after db analysis so user can use Up/Down arrow 
	 * keys to scroll through result rows.
	 * */
	private void setFocusOnGrid() {
		grid_.requestFocus();
		// Selecting row 0 also fires the selection listener, so the detail fields show the first
		// result at once.
		if (grid_.getRowCount() > 0) {
		    grid_.setRowSelectionInterval(0, 0);
		}
	}
	
	/* For the rows being sync'ed perform validation checks.  */
	private void syncDesign()  {
		// Each selected row, synced or not, becomes "Clz.Object Name"; for example class "X" and
		// name "orders" give "X.orders". Which of them may be synced is left to the controller's
		// check.
		int selectRows[] = grid_.getSelectedRows();
		boolean selectOk = getSelectionOk();
		if (!selectOk) return;

		List <String> selectedDiffNms = new ArrayList <String>();
		for (int i = 0; i < selectRows.length; i++) {
			int row = selectRows[i];
            String idfClz = model_.getValueAt(row, idfClzColIdx).toString();
			String objNm = model_.getValueAt(row, diffNmColIdx).toString();
			String fullNm =   idfClz + "." + objNm;
			selectedDiffNms.add(fullNm);  
		}
		
		// A failed check shows the controller's message and stops before anything is changed.
		ITestResult validRslt = syncCtrl_.getIsSyncValid(selectedDiffNms);
		if (!validRslt.getPassed()) 
		{
		    GuiMessageHelper.showInputErrMsg(null, validRslt);
			return;
		}
		
		syncDesignDisp(selectedDiffNms);
	}
	
	private void syncDesignDisp(List selectedDiffNms) {	
		// Works on a copy, so the controller gets its own list separate from the caller's.
		final List dupSelectedDiffNms = new ArrayList(selectedDiffNms);

		setStatusMsg(StrHelper.SYNCING_STR);
		syncCtrl_.syncDb(dupSelectedDiffNms);	
		// After the sync the grid is rebuilt from the controller's matrix, which brings back the
		// colours and the "Clz" hiding; diffResults_ is not reloaded here.
		clearAll();
		refreshTable();
		setStatusMsg(StrHelper.READY_STR);
	}
	
	/**
	 * Passes only when at least one row is selected and at least one selected row has Synced
	 * equal, ignoring case, to StrHelper.NO_STR. For example, Synced values "Yes" and "No" pass,
	 * while "Yes" and "Yes" show a warning and return false.
	 */
	private boolean getSelectionOk() {	
		String cellStr;
		int[] selectRows = grid_.getSelectedRows();
		if (selectRows.length == 0) {
			GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR, 
					                          "At least one row must be selected.", JOptionPane.WARNING_MESSAGE); 
			return false;
		}	

		/* Verify at least one of the selected rows is not yet synchronized */ 
		boolean validRowSelected = false;
		for (int i = 0; i < selectRows.length; i++) {		
			int row = selectRows[i];
			cellStr = model_.getValueAt(row, syncedColIdx).toString();
			if (cellStr.equalsIgnoreCase(StrHelper.NO_STR)) {
			  validRowSelected = true;
			}
		}
		if (!validRowSelected) {
			GuiMessageHelper.showOptionPaneMsg(null, StrHelper.INVALID_SEL_STR, 
					                          "At least one non synchronized row must be selected.", JOptionPane.WARNING_MESSAGE); 
			return false;
		}
		return true;
	}	
	
	private void updateSyncedColor() 
	{	
		String cellStr;
		Color cellColor;
		int rowCount	         = grid_.getRowCount();
		int colCount             = grid_.getColumnModel().getColumnCount();		
		// Sized by view columns, which excludes the hidden "Clz" column, while the Synced value is
		// read through its model index.
		Color[][] colors         = new Color[rowCount][colCount];
		
		for (int row = 0; row < rowCount; row++) {
			cellStr = model_.getValueAt(row, syncedColIdx).toString();
			// A synced row is painted with the theme's uneditable background and any other row in
			// white, so the whole row shows its state.
			cellColor = (cellStr.equalsIgnoreCase(StrHelper.YES_STR))  ? unEditColor_ : Color.WHITE;
			for (int col = 0; col < colCount; col++) 
				   colors[row][col] = cellColor;
			
		}
		grid_.setColorMatrix(colors);
	}

    private JdbcConfig getConfig() {
	   return connMgr_.getCurrentCfg();
    }
	

	private void startRevEngDb() 
	{
		JdbcConfig config = getConfig();
		// Returns silently when ConnChecker reports no usable config, leaving the grid cleared by
		// refresh.
		if (!ConnChecker.isConfigSet(config)) return;
		metaDataCtrl_ = config.getMetaDataCtrl();
		metaDataCtrl_.addObserver(this);
		
		RevEngWorker revEngWorker = new RevEngWorker();
		// Passes false for setForRevSync, runs with btnRefresh disabled and reports progress in
		// the shared status panel; the worker calls back threadDone on this window.
		revEngWorker.setForRevSync(false);  
		revEngWorker.setDisabledButton(btnRefresh);
		revEngWorker.setStatusDisplayer(statusDisplayer);
		revEngWorker.startRevEng(config, metaDataCtrl_, this);	    
	}	
	
	/* Get the Clz, diffNm and synced column indexes - They will be used when getting the table
	 * model values.
	 * */
	private void setColumnIndexes() {
		// Done by header name against the model, so reordering colNames_ in the controller needs
		// no change here.
		idfClzColIdx = GuiHelper.getTableModelColIdx(model_, "Clz");
		diffNmColIdx = GuiHelper.getTableModelColIdx(model_, "Object Name");
		syncedColIdx = GuiHelper.getTableModelColIdx(model_, "Synced");		
	}
	
	/*=================== Gui Construction ======================*/	
	
	private void setupGui()  {	
		layoutComponents();
	    setCosmetics();
	    setNames();
	    addListeners();
	}

	private void layoutComponents() 
	{
		// Replaces the GroupLayout set by initComponents.
		setLayout(new BorderLayout());
		add(getHeaderPanel(),  BorderLayout.NORTH);  
		add(getSyncPanel(),  BorderLayout.CENTER);  
	}
	
	private JPanel getSyncPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getGridPanel(), BorderLayout.CENTER);
		return panel;	
	} 	
	
	private JPanel getGridPanel() {
		// A 4-pixel vertical gap separates the label, the scrolled grid and the south panel.
		JPanel panel = new JPanel(new BorderLayout(0, 4));
        scrPane_ = new JScrollPane(grid_);

		/* Add label, grid and south panels */
		panel.add(new JLabel("Database Differences"), BorderLayout.NORTH);
		panel.add(scrPane_, BorderLayout.CENTER);
		panel.add(getSouthPanel(), BorderLayout.SOUTH);
		
		GuiHelper.addReducedBodyPanelBorder(panel);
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
		GridBagLayout gbl  = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		int row = 0;

		/* The button */
		GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10, 0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.NORTHWEST;	
		panel.add(btnDetail_  , gbc);

		/* The detail text */
		GuiHelper.buildGridBagConstraints(gbc, 1, row++, 1, 1, 90, 30);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;	
		scrDetails_ = new JScrollPane(txtDetails_);
		panel.add(scrDetails_  , gbc);

		// The preferred size is set to the same 100x50 as the minimum, which keeps the detail area
		// small under BorderLayout.SOUTH.
		Dimension minBounds = new Dimension(100, 50);
		panel.setMinimumSize(minBounds);
		panel.setPreferredSize(minBounds);
		return panel;
	}
	
	private JPanel getButtonPanel() {
		Dimension gap = new Dimension(5, 0);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		
		panel.add(statusDisplayer);
		// The glue pushes the two buttons to the right edge, with the status message on the left.
		panel.add(Box.createHorizontalGlue());
		panel.add(btnRefresh);	
		panel.add(Box.createRigidArea(gap));
		panel.add(btnSync_);	
		themeCtrl_.process(panel);
		return panel;
	}
	

	private JPanel getHeaderPanel()  {
		return new XpHeaderPanel(this.getName(), this.getToolTipText());
	}
	
	private void setCosmetics()  {	
		sizeButtons();
		btnSync_.setToolTipText("Synchronize Selected Items");
		
		// The three text fields are display-only and share the uneditable background used for
		// synced rows.
		txtObjType_.setBackground(unEditColor_);
		txtObjType_.setEditable(false);	
		txtObjNm_.setBackground(unEditColor_);
		txtObjNm_.setEditable(false);	
		txtDetails_.setBackground(unEditColor_);
		txtDetails_.setEditable(false);	
		Font textFont = txtObjNm_.getFont();
		txtDetails_.setFont(textFont);		

		themeCtrl_.process(grid_);
		themeCtrl_.process(scrPane_);

		btnSync_.setMnemonic('S');
		btnDetail_.setMnemonic('D');
	}
	
	private void sizeButtons() {
		// Capping the refresh button at the sync button's minimum size stops BoxLayout from
		// stretching it across the row.
		Dimension commonSize = btnSync_.getMinimumSize();
		btnRefresh.setMaximumSize(commonSize);
	}
		
	private void setNames() {
		grid_.setName("grid");	
		txtObjType_.setName("txtObjType");
		txtObjNm_.setName("txtObjNm");
		txtDetails_.setName("txtDetails");
		btnRefresh.setName("btnRefresh");
		btnSync_.setName("btnSync");	
	}
	
		
	private void addListeners() {
		// Listener called when a row is selected in the grid  
		ListSelectionListener lisSelect = new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {  
				// Uses the anchor row, the last one clicked, as an index into diffResults_, so
				// multi-selection shows one result; -1 (no selection, as after clearing) is
				// ignored.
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
		
		// Listener called when refresh button is pushed.
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {  
             refresh();		
			}		
		});
		
		// Listener called when btnSync_ is pushed.
		btnSync_.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) { 
				syncDesign();
			}
		});
		
		// Listener called when btnDetail_ is pushed.
		btnDetail_.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent evt) { 
				showTextCompare();
			}
		});
		addTableMouseListeners();
		addGridKeyListeners();
	}
	
	private void addTableMouseListeners() {  	
		grid_.addMouseListener( new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click opens the same compare dialog as the Difference Details button.
				if (e.getClickCount() == 2) {
					showTextCompare();
				}        
			}
		});  			
	}	  
	 
	private void addGridKeyListeners(){  
		grid_.addKeyListener( new KeyAdapter()  {
			public void keyPressed(KeyEvent e) {	 		 
				if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					showTextCompare();
					// Consuming Enter stops the table's own Enter binding from moving the
					// selection down a row after the dialog closes.
					e.consume();
				} 
			} 
		});  
	}
	
	/* Called from UpdateChain when either the db or favorite database was
	 * selected (or cleared).  
	 * */
	private void checkDbChanged() 
	{
	    Database currentDb = LookupUtil.findDb();	    
	    // Only compare when a design db is currently selected
		if (currentDb != null) {
			Database lastDb    = syncCtrl_.getDesignDb();
			// Results are dropped only when the selected design db differs from the one last
			// compared.
			boolean changed = !currentDb.equals(lastDb);
			if (changed) clearAll();
		}	    
	}		
	
	/**
	 * Each check below stands on its own, so one chain can both update status and clear the grid.
	 * Any connection change clears the results because they belong to the old server.
	 */
	public void update(final UpdateChain chain) {
		if (chain.hasInteface(IMetaDataCtrl.class.getName()))  {
			final String mileStone = metaDataCtrl_.getMilestoneDesc();
    	    updateRevEngStatus(mileStone);	
		}
		if (chain.hasClassName(ConnMgr.class.getName())) {
			clearAll();
		}
		if (chain.hasClassName(CentralLookup.class.getName()) ||
				    chain.hasClassName(Database.class.getName())) {
			checkDbChanged();
		}
		// Matched by simple class-name string, not a class literal like the other checks.
		if (chain.hasClassName("RevSyncCtrl")) {
         	setStatusMsg(syncCtrl_.getSyncedCountMsg());	
        }
	}
	
	private void updateRevEngStatus(final String mileStone)  {   
    	String prefix  = "Analyzing Server Database: Analyzing ";
    	String suffix   = "";
    	String msg      = "";
    	
    	if (mileStone == null) return;

    	// Checks run in order and the last match wins; for example a milestone containing both
    	// "table" and "view" shows "views...". "Proc" is case-sensitive, and a milestone matching
    	// none leaves the status unchanged.
    	if (mileStone.contains("schema"))         suffix = "schemas...";
    	if (mileStone.contains("table"))          suffix = "tables...";
    	if (mileStone.contains("foreign key"))    suffix = "foreign keys...";
    	if (mileStone.contains("Proc"))           suffix = "procedures...";
    	if (mileStone.contains("view"))           suffix = "views...";
    	if (suffix.length() > 0) 
    		setStatusMsg(prefix + suffix);
	}
	
	private void showTextCompare()  {            
		// Uses the lowest selected row, unlike the selection listener, which uses the anchor row.
		int rowIndex = grid_.getSelectionModel().getMinSelectionIndex();  	
		if (rowIndex >= 0) {
			CompareResult result = (CompareResult) diffResults_.get(rowIndex);
			StringBuilder sbSvr = new StringBuilder();
			StringBuilder sbDesign = new StringBuilder();
			List <DiffItem> diffItems = result.getDiffItems();
			for (DiffItem diffItem : diffItems) {
				String valueA = diffItem.getValueA();
				String valueB = diffItem.getValueB();
				// Line feed if either value contains a line feed
				boolean doLineFeed = valueA.indexOf("\n") > 0 || valueB.indexOf("\n") > 0;
				String lineFeedStr = doLineFeed ? ":\n" : ": ";
				String title = diffItem.getTitle() + lineFeedStr  ;
				sbSvr.append(title).append(valueA).append("\n");
				sbDesign.append(title + valueB + "\n");
			}
			TextComparePanel panel = new TextComparePanel(sbSvr.toString(), sbDesign.toString(), "Server Value", "Design Value");
			String title = "Server & Design Values for: " + result.getObjectName() +
					" (" +  result.getDisplayClzNm() + ")";
			panel.setTitle(title);
			// The dialog is modal, so this call blocks until the user closes it.
			CloseDialog dlg = new CloseDialog(null, true, panel);
			dlg.setVisible(true);
		} else {
			GuiMessageHelper.showInputErrMsg(null, "Invalid Selection", 
					"A row must be selected from the above table.");
		}
	}
	
	  /* Called when the reverse engineering worker has finished */
	  public void threadDone(SwingWorker uiWorker)   {
		  // The cast holds because startRevEngDb is the only place that passes this window as a
		  // worker callback, and it always uses a RevEngWorker.
		  RevEngWorker worker = (RevEngWorker) uiWorker;
		  Database revEngDb = worker.getRevEngDb();
		  refreshDiffResults(revEngDb);
		  refreshTable();
		  setFocusOnGrid();
	  }
	  
	/**
	 * Gets called when TopComponent is opened.
	 */
	@Override
	public void componentOpened() { }

	/**
	 * Gets called when TopComponent is closed.
	 */
	@Override
	public void componentClosed() {
	}

	void writeProperties(java.util.Properties p) {
		// Stores only a version marker; readProperties reads it back and does nothing with it.
		p.setProperty("version", "1.0");
	}

	void readProperties(java.util.Properties p) {
		String version = p.getProperty("version");
	}

	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // This layout is temporary; the constructor's setupGui replaces it with a BorderLayout.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

}
