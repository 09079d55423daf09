package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.button.ButtonUtil;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.list.ComboListPanel;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.coregui.panel.AddRemovePanel;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.FkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.sub.FkPairLinkPanel;
import com.seltatro.sketch.panel.CardinalityPanel;
import com.seltatro.util.ErrMsg;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class ForeignKeyPanel extends JPanel implements DataEditor, IObserver, ISizeStorable, ITitled{
	/** Stores the database which contains the foreign key */
	private Database db_;
	/** Stores the foreign key object is this panel represents */
	private ForeignKey fk_;

	/** Stores the class name of the foreign key */
	private String className_;

	private JTabbedPane tabbedPane_ = new JTabbedPane(SwingConstants.BOTTOM);

	/** Holds pairs of column names (parent,child). */
	private List columnPairs_ = new ArrayList();
	private ComboListPanel parentPanel_;
	private ComboListPanel childPanel_;
	/** Holds a list of the schema bracket formatted table names (Strings). */
	private List tableNames_;

	/** Contains the add and remove button for the column pair listbox */
	private AddRemovePanel addRemovePanel_ = new AddRemovePanel();

	private JLabel lblName_;
	private JLabel lblColumnPair_;
	private JTextField txtName_ = new JTextField("");
	private JLabel lblDescFix_;
	private JLabel lblDescVar_ = new JLabel(" ");

	private JButton btnAutoName_ = ButtonUtil.getAutonameBtn();

	private JLabel lblComment_ = new JLabel(ResMgr.getRes("comment"));
	private JTextField txtComment_ = new JTextField("");

	private CardinalityPanel childCardiPanel_;
	private CardinalityPanel parentCardiPanel_;

	private FkPairLinkPanel pairLinkPanel_ = new FkPairLinkPanel(new ArrayList(), "");

	private ButtonGroup delActionGrp_ = new ButtonGroup();

	private JRadioButton rdoDelNoAction_ = new JRadioButton("No Action");
	private JRadioButton rdoDelCascade_ = new JRadioButton("Cascade");
	private JRadioButton rdoDelRestrict_ = new JRadioButton("Restrict");
	private JRadioButton rdoDelSetNull_ = new JRadioButton("Set Null");
	private JRadioButton rdoDelSetDefault_ = new JRadioButton("Set Default");

	private ButtonGroup updActionGrp_ = new ButtonGroup();
	private JRadioButton rdoUpdNoAction_ = new JRadioButton("No Action");
	private JRadioButton rdoUpdCascade_ = new JRadioButton("Cascade");
	private JRadioButton rdoUpdRestrict_ = new JRadioButton("Restrict");
	private JRadioButton rdoUpdSetNull_ = new JRadioButton("Set Null");
	private JRadioButton rdoUpdSetDefault_ = new JRadioButton("Set Default");

	private SwingThemeCtrl ctrl_;

	private JList columnPairList_ = new JList();

	/** Holds the model for the column name list */
	private DefaultListModel pairModel_ = new DefaultListModel();

	/** Listener for the remove column pair button */
	private ActionListener removePairListener_;
	/** Listener for the add column pair button */
	private ActionListener addPairListener_;
	private ActionListener parentListener_;
	private ActionListener childListener_;
	private ActionListener lisValidate_;

	/** Indicates whether UI is reloading any data */
	private boolean loadingData_ = false;

	/** Indicates to edit data on the fly */
	private boolean syncOnEdit_ = false;
	/** Indicates an update has begun */
	private boolean startedUpdate_ = false;

	/** Listens for source data changes so it can be updated on the fly */
	private ActionListener editSyncActionListener_;
	/** Verifies that the data is typed in correctly */
	private InputVerifier verifier_;

	/** Holds the size of the dialog panel */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(532, 390));

	public ForeignKeyPanel(ForeignKey fk, Database db){
		// The database must be set before setupGui, because buildControls reads db_ to list the
		// tables. setForeignKey goes last, once every control exists.
		initComponents();

		setDatabase(db);

		className_ = ForeignKey.getClassName();
		ctrl_ = App.getThemeCtrl();
		setupGui();
		setForeignKey(fk);
	}

	/**
	 * Sets the foreign key object this panel represents (null allowed if adding a new object).
	 */
	public void setForeignKey(ForeignKey fk){
		fk_ = fk;
		loadData();
	}

	/**
	 * Sets the database object so this panel can work with it
	 */
	public void setDatabase(Database db){
		db_ = db;
	}

	/**
	 * The order matters. buildControls creates the table panels that addPanels lays out, and
	 * addPanels creates the cardinality panels that setNames and loadData need.
	 */
	private void setupGui(){
		buildControls();
		setModels();
		addPanels();
		setCosmetics();
		buildListeners();
		addListeners();
		setNames();
	}

	private void setModels(){
		columnPairList_.setModel(pairModel_);
	}

	private void buildControls(){
		String colon = "";
		lblName_ = new JLabel(FileHelper.getResource("name.label") + colon);
		lblColumnPair_ = new JLabel(App.getResouceStringApp("foreignKey.column.pair.label") + colon);
		lblDescFix_ = new JLabel(App.getResouceStringApp("foreignKey.desc.fix.label") + colon);

		// The parent and child combos are given the same sorted list of schema-bracket table
		// names.
		refreshTblNms();

		parentPanel_ = new ComboListPanel(" Parent Table:", " Columns:", tableNames_);
		childPanel_ = new ComboListPanel(" Child Table:", " Columns:", tableNames_);

		delActionGrp_.add(rdoDelNoAction_);
		delActionGrp_.add(rdoDelRestrict_);
		delActionGrp_.add(rdoDelCascade_);
		delActionGrp_.add(rdoDelSetNull_);
		delActionGrp_.add(rdoDelSetDefault_);

		updActionGrp_.add(rdoUpdNoAction_);
		updActionGrp_.add(rdoUpdRestrict_);
		updActionGrp_.add(rdoUpdCascade_);
		updActionGrp_.add(rdoUpdSetNull_);
		updActionGrp_.add(rdoUpdSetDefault_);
	}

	private void refreshTblNms(){
		tableNames_ = new ArrayList();
		// Names are gathered at construction and again by refresh; tables added to the database
		// in between do not appear in the combos.
		Iterator tables = db_.getAllTables().iterator();
		while(tables.hasNext()){
			Table tbl = (Table)tables.next();
			tableNames_.add(tbl.getSchemaBracket());
		}
		Collections.sort(tableNames_);
	}

	/**
	 * Gathers the table names of the current database again and puts them into both combos.
	 */
	public void refresh(){
		refreshTblNms();
		parentPanel_.setComboItems(new ArrayList(tableNames_));
		childPanel_.setComboItems(new ArrayList(tableNames_));
	}

	public void setChildTable(Table tbl){
		String name = tbl.getSchemaBracket();
		childPanel_.getCombo().setSelectedItem(name);
	}

	public void setParentTable(Table tbl){
		String name = tbl.getSchemaBracket();
		parentPanel_.getCombo().setSelectedItem(name);
	}

	private void lockChildTable(){
		childPanel_.lockComboBox();
		childPanel_.getCombo().setToolTipText("To edit the child table, this foreign key must be removed and a new one added.");
	}

	private void lockParentTable(){
		parentPanel_.lockComboBox();
		parentPanel_.getCombo().setToolTipText("To edit the parent table, double click on the treenode for this foreing key.");
	}

	private void loadData(){
		// Suppresses checkValidate and update() while the controls are filled. This must be reset
		// at the end; if a call below throws, it stays true.
		loadingData_ = true;

		if(fk_ != null){
			txtName_.setText(fk_.getName());
			lblDescVar_.setText(fk_.toString());
			// Selecting the tables fires the combo listeners, and those clear columnPairs_. The
			// pairs are therefore loaded only after both tables have been set.
			setParentTable(fk_.getParTbl());
			setChildTable(fk_.getChdTbl());
			columnPairs_ = new ArrayList(fk_.getColumns());
			refreshPairList();
			txtComment_.setText(fk_.getComment());
			childCardiPanel_.setSelectedCardinality(fk_.getChildCardinality());
			parentCardiPanel_.setSelectedCardinality(fk_.getParentCardinality());
			pairLinkPanel_.setSelectedParentLinkColNm(fk_.getParentLinkColNm());
			loadDeleteAction();
			loadUpdateAction();
			// An existing key's child table cannot be changed here. The tooltip tells the user to
			// remove the key and add a new one instead.
			lockChildTable();
		}
		else{
			txtName_.setText("");
			lblDescVar_.setText("");
			txtComment_.setText("");
			// The new-key defaults use the same arguments, 1 for child and 0 for parent, that
			// getCardinalityPanel uses to build each panel's choices.
			childCardiPanel_.setSelectedCardinality(ForeignKey.getDefaultCardinality(1));
			parentCardiPanel_.setSelectedCardinality(ForeignKey.getDefaultCardinality(0));
			rdoDelNoAction_.setSelected(true);
			rdoUpdNoAction_.setSelected(true);
			columnPairs_ = new ArrayList();
			refreshPairList();
		}

		loadingData_ = false;
	}

	/** Sets whether our fk_ is to update on the fly. */
	public void setSyncOnEdit(boolean sync){
		syncOnEdit_ = sync;

		// Live editing checks and commits the name and comment fields through the verifier and
		// action listener. Turning it off detaches both again.
		if(syncOnEdit_)	{
			txtName_.setInputVerifier(verifier_);
			txtName_.addActionListener(editSyncActionListener_);
			txtComment_.setInputVerifier(verifier_);
			txtComment_.addActionListener(editSyncActionListener_);

			// The parent table is locked only when live editing is turned on; it is not unlocked
			// when editing is turned off.
			lockParentTable();
		}
		else{
			txtName_.setInputVerifier(null);
			txtName_.removeActionListener(editSyncActionListener_);
			txtComment_.setInputVerifier(null);
			txtComment_.removeActionListener(editSyncActionListener_);
		}
	}

	/**
	 * Adds the tabpages and the panels.
	 */
	private void addPanels(){
		tabbedPane_.addTab("General", getGeneralPanel());
		tabbedPane_.addTab("Details", getDetailsPanel());
		tabbedPane_.addTab("Advanced", getAdvancedPanel());

		setLayout(new BorderLayout());
		GuiHelper.addEmptyBorder(this);

		add(tabbedPane_);
	}

	/**
	 * Builds the pane for the GENERAL tab.
	 */
	private JPanel getGeneralPanel(){
		JPanel generalPanel = new JPanel();

		GuiHelper.addEmptyBorder(this);
		int gap = 3;
		int hgap = 15;

		// panel with name, column pairs
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JPanel namePanel = new JPanel(gridBagLayout);

		// build name row
		int col = 0;
		GuiHelper.buildGridBagConstraints(gridBagConstraints, col, 0, 1, 1, 10.0, 0.0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		namePanel.add(lblName_, gridBagConstraints);

		GuiHelper.buildGridBagConstraints(gridBagConstraints, ++col, 0, 1, 1, 70.0, 0.0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		namePanel.add(txtName_, gridBagConstraints);

		GuiHelper.buildGridBagConstraints(gridBagConstraints, ++col, 0, 1, 1, 10.0, 0.0);
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		namePanel.add(btnAutoName_, gridBagConstraints);

		JPanel pairPanel = new JPanel(new BorderLayout(gap,gap));
		pairPanel.add(lblColumnPair_, BorderLayout.NORTH);
		pairPanel.add(new JScrollPane(columnPairList_), BorderLayout.CENTER);
		pairPanel.add(addRemovePanel_, BorderLayout.SOUTH);

		JPanel tablesPanel = new JPanel(new GridLayout(1,3, hgap, 0));
		tablesPanel.add(childPanel_);
		tablesPanel.add(pairPanel);
		tablesPanel.add(parentPanel_);
		ctrl_.process(tablesPanel);

		generalPanel.setBorder(new EmptyBorder(new Insets(gap, gap, gap, gap)));
		generalPanel.setLayout(new BorderLayout());

		ctrl_.process(pairPanel);
		ctrl_.process(namePanel);
		generalPanel.add(namePanel, BorderLayout.NORTH);
		generalPanel.add(tablesPanel, BorderLayout.CENTER);

		GuiHelper.addEmptyBorder(generalPanel);
		return generalPanel;
	}

	/**
	 * Builds the pane for the DETAILS tab.
	 */
	private JPanel getDetailsPanel(){
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		JPanel detailPanel = new JPanel(gridBagLayout);

		int row = 0;
		// comment panel
		GuiHelper.buildGridBagConstraints(gridBagConstraints, 0, row++, 1, 1, 100.0, 10.0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		detailPanel.add(getCommentPanel(), gridBagConstraints);

		// cardinality panel
		GuiHelper.buildGridBagConstraints(gridBagConstraints, 0, row++, 1, 1, 100.0, 10.0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		detailPanel.add(getCardinalityPanel(), gridBagConstraints);

		// fk link panel
		GuiHelper.buildGridBagConstraints(gridBagConstraints, 0, row++, 1, 1, 100.0, 10.0);
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		pairLinkPanel_.addObserver(this);
		detailPanel.add(pairLinkPanel_, gridBagConstraints);

		// blank label
		GuiHelper.buildGridBagConstraints(gridBagConstraints, 0, row++, 1, 1, 100.0, 50.0);
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		detailPanel.add(new JLabel(), gridBagConstraints);

		GuiHelper.addEmptyBorder(detailPanel);
		return detailPanel;
	}

	/**
	 * Builds the pane for the ADVANCED tab.
	 */
	private JPanel getAdvancedPanel(){
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(getActionPanel(), BorderLayout.NORTH);

		GuiHelper.addEmptyBorder(panel);
		return panel;
	}

	/**
	 * Builds the comment panel which normally appears on the Details tab.
	 */
	private JPanel getCommentPanel(){
		JPanel commentPanel = new JPanel();
		GridBagLayout gridBagLayout = new GridBagLayout();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		commentPanel.setLayout(gridBagLayout);

		int row = 0;
		GuiHelper.addGridbagPair(lblComment_, txtComment_, gridBagConstraints, commentPanel, row++);
		return commentPanel;
	}

	/**
	 * Builds the Cardinality panel.
	 */
	private JPanel getCardinalityPanel(){
		JPanel panel = new JPanel();

		panel.setLayout(new GridLayout(1, 2, 60, 5));
		childCardiPanel_ = new CardinalityPanel("Child", Cardinality.getDefaultCardinalityList(1));
		childCardiPanel_.addObserver(this);
		panel.add(childCardiPanel_);
		parentCardiPanel_ = new CardinalityPanel("Parent", Cardinality.getDefaultCardinalityList(0));
		panel.add(parentCardiPanel_);
		parentCardiPanel_.addObserver(this);

		GuiHelper.setTitledBorderBuffered(panel, "Cardinality");

		return panel;
	}

	/** Builds the delete/update action panel. */
	private JPanel getActionPanel(){
		JPanel actionPanel = new JPanel(new GridLayout(1, 2));

		actionPanel.add(getOnDelPanel());
		actionPanel.add(getOnUpdPanel());
		return actionPanel;
	}

	/** Contains the delete radio buttons. */
	private JPanel getOnDelPanel(){
		JPanel actionPanel = new JPanel(new GridLayout(5, 1));

		actionPanel.add(rdoDelNoAction_);
		actionPanel.add(rdoDelRestrict_);
		actionPanel.add(rdoDelCascade_);
		actionPanel.add(rdoDelSetNull_);
		actionPanel.add(rdoDelSetDefault_);

		actionPanel.setBorder(BorderFactory.createTitledBorder("On Delete Action"));

		return actionPanel;
	}

	/** Contains the update radio buttons. */
	private JPanel getOnUpdPanel(){
		JPanel actionPanel = new JPanel(new GridLayout(5, 1));

		actionPanel.add(rdoUpdNoAction_);
		actionPanel.add(rdoUpdRestrict_);
		actionPanel.add(rdoUpdCascade_);
		actionPanel.add(rdoUpdSetNull_);
		actionPanel.add(rdoUpdSetDefault_);

		actionPanel.setBorder(BorderFactory.createTitledBorder("On Update Action"));

		return actionPanel;
	}

	private void setCosmetics(){
		ctrl_.process(this);
		ctrl_.process(lblName_);
		ctrl_.process(txtName_);
		ctrl_.process(lblColumnPair_);
		ctrl_.process(lblDescVar_);

		ctrl_.process(columnPairList_);
		columnPairList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addRemovePanel_.setButtonAppendedText(App.getRes("foreignKey.column.pair.label"));
		parentPanel_.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		childPanel_.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Creates the listeners needed to make this dialog work.
	 */
	private void buildListeners(){
		editSyncActionListener_ = new EditSyncActionListener(this);
		verifier_ = new DataEditorVerifier(this);
	}

	/**
	 * Adds the listeners needed to make this dialog work.
	 */
	private void addListeners(){
		addPairListener_ = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				addColumnPair();
			}
		};

		removePairListener_ = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				removeColumnPairs();
			}
		};

		btnAutoName_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				setAutoName();
			}
		});

		lisValidate_ = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkValidate();
			}
		};

		rdoDelCascade_.addActionListener(lisValidate_);
		rdoDelNoAction_.addActionListener(lisValidate_);
		rdoDelRestrict_.addActionListener(lisValidate_);
		rdoDelSetDefault_.addActionListener(lisValidate_);
		rdoDelSetNull_.addActionListener(lisValidate_);
		rdoUpdCascade_.addActionListener(lisValidate_);
		rdoUpdNoAction_.addActionListener(lisValidate_);
		rdoUpdRestrict_.addActionListener(lisValidate_);
		rdoUpdSetDefault_.addActionListener(lisValidate_);
		rdoUpdSetNull_.addActionListener(lisValidate_);

		// Changing the parent table reloads its column list and clears every pair, since existing
		// pairs would point at columns of the old table.
		parentListener_ = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JComboBox combo = (JComboBox)evt.getSource();
				String tblName = (String)combo.getSelectedItem();

				if(tblName != null){
					Table tbl = db_.getTableFromSchemaBracket(tblName);
					parentPanel_.setListItems(new ArrayList(tbl.getItemNames(Column.getClassName())));
					clearPairList();
				}
			}
		};
		childListener_ = new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				JComboBox combo = (JComboBox)evt.getSource();
				String tblName = (String)combo.getSelectedItem();

				if(tblName != null){
					Table tbl = db_.getTableFromSchemaBracket(tblName);
					childPanel_.setListItems(new ArrayList(tbl.getItemNames(Column.getClassName())));
					clearPairList();
				}
			}
		};

		addRemovePanel_.btnAdd.addActionListener(addPairListener_);
		addRemovePanel_.btnRemove.addActionListener(removePairListener_);
		parentPanel_.setComboListener(parentListener_);
		childPanel_.setComboListener(childListener_);

		// Fires the combo listeners once so the column lists match the initially selected tables.
		parentPanel_.forceListReload();
		childPanel_.forceListReload();
	}

	private void setNames(){
		super.setName("ForeignKeyPanel");

		tabbedPane_.setName("tabbedPane");
		parentPanel_.setName("parentPanel");
		childPanel_.setName("childPanel");
		lblName_.setName("lblName");
		txtName_.setName("txtName");
		btnAutoName_.setName("btnAutoName");
		addRemovePanel_.setName("addRemovePanel");
		lblColumnPair_.setName("lblColumnPair");
		columnPairList_.setName("columnPairList");

		txtComment_.setName("txtComment");
		parentCardiPanel_.setName("parentCardiPanel");
		childCardiPanel_.setName("childCardiPanel");

		rdoDelNoAction_.setName("rdoDelNoAction");
		rdoDelRestrict_.setName("rdoDelRestrict");
		rdoDelCascade_.setName("rdoDelCascade");
		rdoDelSetNull_.setName("rdoDelSetNull");
		rdoDelSetDefault_.setName("rdoDelSetDefault");

		rdoUpdNoAction_.setName("rdoUpdNoAction");
		rdoUpdRestrict_.setName("rdoUpdRestrict");
		rdoUpdCascade_.setName("rdoUpdCascade");
		rdoUpdSetNull_.setName("rdoUpdSetNull");
		rdoUpdSetDefault_.setName("rdoUpdSetDefault");
	}

	/**
	 * Sets the name based on the column pairs.
	 */
	private void setAutoName(){
		// A name is generated only from at least one column pair.
		if(columnPairs_.size() == 0){
			GuiMessageHelper.showInputErrMsg(null, "No Column Pairs Specified", "At least one column pair must be specified before a foreign key name can be generated.");
		}
		else{
			FkNameBldr nameBldr = (FkNameBldr)DbwNameBldrSvr.instance().getNameBldr("FkNameBldr");

			Table parentTbl = getSelectedTbl(parentPanel_);
			Table childTbl = getSelectedTbl(childPanel_);

			// A temporary key built from the current selections is passed to the name builder;
			// only the name it returns is kept. A constructor or builder error is shown to the
			// user.
			try{
				String name = nameBldr.getFormedName(
					new ForeignKey("tempName",
						parentTbl,
						childTbl,
						columnPairs_,
						getDelActionSelected(),
						getUpdActionSelected(),
						"",
						parentCardiPanel_.getSelectedCardinality(),
						childCardiPanel_.getSelectedCardinality(),
						pairLinkPanel_.getSelectedParentLinkColNm()));

				txtName_.setText(name);
				// Runs a full sync after setting the name, so in sync-on-edit mode the generated
				// name is committed at once.
				validateData();
			}
			catch(Exception exc){
				GuiMessageHelper.showInputErrMsg(null, "Input Error", exc.getMessage());
			}
		}
	}

	private Table getSelectedTbl(ComboListPanel comListPanel){
		JComboBox cboTbl = comListPanel.getCombo();
		String combo = (String)cboTbl.getSelectedItem();
		// The selected item is a schema-bracket name from tableNames_; it may be null when nothing
		// is selected.
		Table tbl = db_.getTableFromSchemaBracket(combo);
		return tbl;
	}

	private void syncData() throws Exception{
		String name = txtName_.getText();
		Table parentTbl = getSelectedTbl(parentPanel_);
		Table childTbl = getSelectedTbl(childPanel_);
		String comment = txtComment_.getText();

		Cardinality childCardi = childCardiPanel_.getSelectedCardinality();
		Cardinality parentCardi = parentCardiPanel_.getSelectedCardinality();
		String parLinkColNm = pairLinkPanel_.getSelectedParentLinkColNm();

		int delEvent = getDelActionSelected();
		int updEvent = getUpdActionSelected();

		ForeignKey newFk = new ForeignKey(name, parentTbl, childTbl, columnPairs_, delEvent, updEvent, comment, parentCardi, childCardi, parLinkColNm);
		// Throws if newFk duplicates another key in the child table. Nothing has been changed yet
		// at that point, so a duplicate leaves fk_ as it was.
		BasicCollector.verifyNoDups(childTbl, fk_, newFk);

		// Without sync-on-edit, fk_ is simply replaced; with sync-on-edit and no existing key,
		// nothing is stored.
		if(syncOnEdit_){
			if(fk_ != null){
				// Set before the update command runs so that update(), which observers call while
				// the change is applied, skips reloading this panel partway through.
				startedUpdate_ = true;
				setBusyCursor();
				// Keeps the old key because UpdateInCollector.doUpdate needs both the old and the
				// new object to replace one with the other in the child table.
				ForeignKey original = fk_;
				fk_ = newFk;
				try{
					UpdateInCollector.doUpdate(childTbl, original, fk_, App.getCommandChain(), null);
				}
				catch(Exception exc){
					fk_ = original;
					throw exc;
				}
				finally{
					startedUpdate_ = false;
					setDefaultCursor();
				}
				// Re-reads the key from the child table by name after the update, so fk_ refers to
				// the instance the table holds rather than the local copy.
				fk_ = childTbl.getForeignKey(name);
			}
		}
		else{
			fk_ = newFk;
		}
		// Reset on every path that gets this far. If an exception is thrown before the update
		// command runs, the flag keeps whatever value it had.
		startedUpdate_ = false;
	}

	/**
	* Checks to see that all the data in the dialog is valid and syncs it into the foreign key.
	*/
	public ITestResult validateData(){
		ITestResult result;

		try{
			syncData();
			result = new DataEntryResult(true);
		}
		catch(Exception exc){
			result = new DataEntryResult(false, exc.getMessage());

			// On failure, an existing key is reloaded into the controls so the form goes back to
			// the last accepted values.
			if(fk_ != null){
				loadData();
			}

		}

		return result;
	}

	/**
	 * Gets the delete action selected so that it can be unloaded in to a ForeignKey object.
	 */
	private int getDelActionSelected(){
		// The action ids match the loadDeleteAction switch: 0 cascade, 1 restrict, 2 set null, 3
		// no action, 4 set default. The result is -1 only if no button is selected.
		int delEvent = -1;

		if(rdoDelNoAction_.isSelected()){
			delEvent = ForeignKey.NO_ACTION;
		}
		else if(rdoDelRestrict_.isSelected()){
			delEvent = ForeignKey.RESTRICT;
		}
		else if(rdoDelCascade_.isSelected()){
			delEvent = ForeignKey.CASCADE;
		}
		else if(rdoDelSetNull_.isSelected()){
			delEvent = ForeignKey.SET_NULL;
		}
		else if(rdoDelSetDefault_.isSelected()){
			delEvent = ForeignKey.SET_DEFAULT;
		}
		return delEvent;
	}

	/**
	 * Gets the update action selected so that it can be unloaded in to a ForeignKey object.
	 */
	private int getUpdActionSelected(){
		// Uses the same id mapping as getDelActionSelected and loadUpdateAction.
		int updEvent = -1;

		if(rdoUpdNoAction_.isSelected()){
			updEvent = ForeignKey.NO_ACTION;
		}
		else if(rdoUpdRestrict_.isSelected()){
			updEvent = ForeignKey.RESTRICT;
		}
		else if(rdoUpdCascade_.isSelected()){
			updEvent = ForeignKey.CASCADE;
		}
		else if(rdoUpdSetNull_.isSelected()){
			updEvent = ForeignKey.SET_NULL;
		}
		else if(rdoUpdSetDefault_.isSelected()){
			updEvent = ForeignKey.SET_DEFAULT;
		}

		return updEvent;
	}

	/** Sets the foreign key delete action in the GUI (generally done on a load). */
	private void loadDeleteAction(){
		int onDelEvent = fk_.getDeleteActionId();

		// An id outside 0 to 4 leaves the buttons unchanged.
		switch(onDelEvent){
			case ForeignKey.CASCADE:
				rdoDelCascade_.setSelected(true);
			break;
			case ForeignKey.NO_ACTION:
				rdoDelNoAction_.setSelected(true);
			break;
			case ForeignKey.RESTRICT:
				rdoDelRestrict_.setSelected(true);
			break;
			case ForeignKey.SET_DEFAULT:
				rdoDelSetDefault_.setSelected(true);
			break;
			case ForeignKey.SET_NULL:
				rdoDelSetNull_.setSelected(true);
			break;
		}
	}

	/** Sets the foreign key update action in the GUI (generally done on a load). */
	private void loadUpdateAction(){
		int onUpdEvent = fk_.getUpdateActionId();

		switch(onUpdEvent){
			case ForeignKey.CASCADE:
				rdoUpdCascade_.setSelected(true);
			break;
			case ForeignKey.NO_ACTION:
				rdoUpdNoAction_.setSelected(true);
			break;
			case ForeignKey.RESTRICT:
				rdoUpdRestrict_.setSelected(true);
			break;
			case ForeignKey.SET_DEFAULT:
				rdoUpdSetDefault_.setSelected(true);
			break;
			case ForeignKey.SET_NULL:
				rdoUpdSetNull_.setSelected(true);
			break;
		}
	}


	/**
	 * Adds a column pair to the list which will form the foreign key..
	 */
	private void addColumnPair(){
		StringBuffer errMsg = new StringBuffer();
		// Both checks are run so that errMsg collects every missing selection, not just the first.
		boolean parentValid = isParentColumnValid(errMsg);
		boolean childValid = isChildColumnValid(errMsg);

		if(parentValid && childValid){
			// The data-type check only warns; the pair is added even when the types differ.
			showDataTypeWarning();

			// Each pair is stored as (parent column, child column).
			columnPairs_.add(new StringPair((String)parentPanel_.getList().getSelectedValue(), (String)childPanel_.getList().getSelectedValue()));

			refreshPairList();


		}
		else{
			GuiMessageHelper.showInputErrMsg(null, ErrMsg.getTitleInvalidSelection(), errMsg.toString());
		}
	}

	/**
	 * If the data types do not match, then warn the user.
	 */
	private void showDataTypeWarning(){

		Table parTbl = getSelectedTbl(parentPanel_);
		Table chdTbl = getSelectedTbl(childPanel_);

		String parCol = (String)parentPanel_.getList().getSelectedValue();
		String chdCol = (String)childPanel_.getList().getSelectedValue();
		ITestResult result = ForeignKey.checkColumnDataTypes(parTbl.getColumn(parCol), chdTbl.getColumn(chdCol));
		if(!result.getPassed()){
			GuiMessageHelper.showOptionPaneMsg(null, result.getSummary(), result.getDetail(), JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Removes all selected column pairs from the list.
	 */
	private void removeColumnPairs(){
		int selIndices[] = columnPairList_.getSelectedIndices();
		int len = selIndices.length;
		int size = columnPairList_.getModel().getSize();

		// Compares against the displayed list model; refreshPairList rebuilds it from columnPairs_
		// in the same order, so the two sizes and indices match.
		boolean selAll = (len == size);
		// With sync-on-edit active, removing every pair is refused, so a live foreign key always
		// keeps at least one column pair.
		boolean invalidAllSel = (syncOnEdit_ && selAll);

		if(!invalidAllSel){
			if(len > 0){
				// Removes from the highest selected index down, so earlier removals do not shift
				// the indices still to be removed. For selected indices {1, 3}, index 3 goes first
				// and index 1 still points at the same pair.
				for(int num = len; num > 0; num--){
					int selIdx = selIndices[num - 1];
					columnPairs_.remove(selIdx);
				}
				refreshPairList();
			}
			else{
				GuiMessageHelper.showInputErrMsg(null, ResMgr.getRes("command.invalid.label"), App.getRes("err.foreignKey.no.columnPair.selected.remove"));
			}
		}
		else{
			GuiMessageHelper.showInputErrMsg(null, ResMgr.getRes("command.invalid.label"), App.getRes("err.foreignKey.last.columPair.not.removable"));
		}
	}

	/**
	 * Refreshes the foreign key column name pair listbox items to represent the
	 * list of foreign key's columns.
	 */
	private void refreshPairList(){
		pairModel_.removeAllElements();

		Vector colNames = new Vector();
		List cols = new ArrayList();

		Iterator pairs = columnPairs_.iterator();
		while(pairs.hasNext()){
			StringPair pair = (StringPair)pairs.next();
			String parColNm = pair.getStrA();
			String chdColNm = pair.getStrB();

			// The list shows child/parent, the reverse of the stored order. For the pair (id,
			// cust_id) it shows "cust_id/id".
			String name = chdColNm + "/" + parColNm;
			pairModel_.addElement(name);

			cols.add(name);
		}

		pairLinkPanel_.setPairs(cols);
		// Each change to the pairs triggers validation, which in sync-on-edit mode commits the
		// key.
		checkValidate();
	}

	/** Clears the pair list. */
	private void clearPairList(){
		// A new list replaces the old one, so a list taken earlier from the foreign key is left
		// unchanged.
		columnPairs_ = new ArrayList();
		refreshPairList();
	}

	/**
	 * Checks to see if the data is valid.
	 */
	private void checkValidate(){
		// Validation is skipped while loadData fills the controls. Otherwise each programmatic
		// change would try to sync a half-loaded key and could show error dialogs.
		if(syncOnEdit_ && !loadingData_){
			ITestResult result = validateData();
			if(!result.getPassed()){
				GuiMessageHelper.showInputErrMsg(null, result.getSummary(), result.getDetail());
			}
		}
	}

	/**
	 * When the foreign key changes it will inform the dialog and the dialog
	 * needs to pass the changes off to the necessary Swing controls.
	 */
	public void update(UpdateChain chain){
		// Ignores notifications caused by this panel's own syncData or loadData, which would
		// otherwise reload or re-sync in a loop.
		if(!startedUpdate_ && !loadingData_){
			if(chain.hasClassName(className_)){
				if(fk_ != null){
					try{
						// Looks the key up again by its current name. If the lookup throws, the
						// key is taken as deleted and the panel clears to the add state.
						ForeignKey newFk = (ForeignKey)db_.get(className_, fk_.getName());
						fk_ = newFk;
					}catch (Exception e) {
						fk_ = null; // there has been a deletion
					}

					loadData();
				}
			}

			if(fk_ != null){
				// Cardinality and pair-link changes come from child panels observed by this one,
				// so they are written straight into the key.
				if(chain.hasClassName(Cardinality.clazz()) || chain.hasClassName(FkPairLinkPanel.class.getSimpleName())){
					try{
						syncData();
					}catch (Exception e) {
						LogUtil.logErr("FkPanel.update.error: " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Gets the foreign key record this dialog represents.
	 */
	public ForeignKey getForeignKey(){
		return (ForeignKey)getDataObject();
	}

	/** Get the foreign key data object as is - Do not sync with the dialog before returning */
	public ForeignKey getForeignKeyAsIs(){
		return fk_;
	}

	public Identifiable getDataObject(){
		// Every read syncs the controls into fk_ first, so a caller gets the edited state, or the
		// reloaded one if validation failed.
		validateData();
		return fk_;
	}

	public Rectangle getPreferredBounds(){
		return new Rectangle(basicSizeStorable__.getSize());
	}

	/**
	 * The size comes from one static store shared by all instances, not from the component's
	 * actual size.
	 */
	@Override
	public Dimension getSize(){
		return basicSizeStorable__.getSize();
	}

	@Override
	public void setSize(Dimension dim){
		basicSizeStorable__.setSize(dim);
	}

	/**
	 * The child table holds the key. The result is null while a new key is being added.
	 */
	public Collector getCollector(){
		Table tbl = null;
		if(fk_ != null){
			tbl = fk_.getChdTbl();
		}
		return tbl;
	}

	/**
	 * Validates each of the data elements to ensure they conform to business
	 * rules.
	 */
	private boolean isDataValid(){
		boolean isValid = true;
		StringBuffer errMsg = new StringBuffer();

		// isValid starts true and each check is OR-ed in, so the result stays true whatever the
		// checks return and the error dialog below cannot appear. Each check still runs and
		// appends its message to errMsg.
		isValid |= isNameValid(errMsg);
		isValid |= isParentTableValid(errMsg);
		isValid |= isChildTableValid(errMsg);
		isValid |= isColumnPairValid(errMsg);

		if(!isValid){
			GuiMessageHelper.showInputErrMsg(null, ErrMsg.getTitleInvalidSelection(), errMsg.toString());
		}

		return isValid;
	  }

	/**
	 * Validates the name field, and if valid returns true, otherwise false.
	 */
	private boolean isNameValid(StringBuffer errMsg){
		boolean isValid = Validator.isStringValid(txtName_.getText());

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.invalid.name") + "\n");
		}

		return isValid;
	}

	/**
	 * Checks to see if the parent table is valid, if its not valid then a
	 * message is added to the errMsg buffer.
	 */
	private boolean isParentTableValid(StringBuffer errMsg){
		boolean isValid = (parentPanel_.getCombo().getSelectedItem() != null);

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.invalid.parent.table") + "\n");
		}

		return isValid;
	}

	/**
	 * Checks to see if a parent column has been selected, if its not valid then
	 * a message is added to the errMsg buffer.
	 */
	private boolean isParentColumnValid(StringBuffer errMsg){
		boolean isValid = (parentPanel_.getList().getSelectedValue() != null);

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.invalid.parent.column") + "\n");
		}

		return isValid;
	}

	/**
	 * Checks to see if the child table is valid, if its not valid then a
	 * message is added to the errMsg buffer.
	 */
	private boolean isChildTableValid(StringBuffer errMsg){
		boolean isValid = (childPanel_.getCombo().getSelectedItem() != null);

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.invalid.child.table") + "\n");
		}

		return isValid;
	}

	/**
	 * Checks to see if a child column has been selected, if its not valid then
	 * a message is added to the errMsg buffer.
	 */
	private boolean isChildColumnValid(StringBuffer errMsg){
		boolean isValid = (childPanel_.getList().getSelectedValue() != null);

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.invalid.child.column") + "\n");
		}

		return isValid;
	}

	/**
	 * Checks to see if there the foreign key has at least one column pair.
	 */
	private boolean isColumnPairValid(StringBuffer errMsg){
		boolean isValid = (columnPairList_.getModel().getSize() > 0);

		if(!isValid){
			errMsg.append(App.getResouceStringApp("err.foreignKey.no.columnPair") + "\n");
		}

		return isValid;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents(){
		// The null layout is replaced by a BorderLayout in addPanels.
		setLayout(null);
	}



	/**
	* Gets the short title to use as the Tabbed Panel's TabPageTitle.
	*
	* @return Title of the panel.
	**/
	public String getTitle(){
		String title;

		// The title reads "Add" when there is no key and "Edit" when one exists.
		String verb = (fk_ == null ? FileHelper.getResource("add.label") : FileHelper.getResource("edit.label"));
		title = verb + " " + App.getResource("foreignKey.label");

		return title;
	}

	public String getToolTip(){
		return getTitle();
	}

	public ImageIcon getIcon(){
		return Icons.FOREIGN_KEY;
	}

	/** Sets the cursor to Wait, so the user won't try an operation. */
	private void setBusyCursor(){
		// The parent panel is not given the busy cursor here, and neither are the parent
		// cardinality panel or comment label.
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(txtName_);
		GuiHelper.setBusyCursor(txtComment_);
		GuiHelper.setBusyCursor(lblName_);
		GuiHelper.setBusyCursor(lblComment_);
		GuiHelper.setBusyCursor(btnAutoName_);
		GuiHelper.setBusyCursor(addRemovePanel_);
		GuiHelper.setBusyCursor(childPanel_);
		GuiHelper.setBusyCursor(childCardiPanel_);
		GuiHelper.setBusyCursor(pairLinkPanel_);

		GuiHelper.setBusyCursor(rdoDelCascade_);
		GuiHelper.setBusyCursor(rdoDelNoAction_);
		GuiHelper.setBusyCursor(rdoDelRestrict_);
		GuiHelper.setBusyCursor(rdoDelSetDefault_);
		GuiHelper.setBusyCursor(rdoDelSetNull_);
		GuiHelper.setBusyCursor(rdoUpdCascade_);
		GuiHelper.setBusyCursor(rdoUpdNoAction_);
		GuiHelper.setBusyCursor(rdoUpdRestrict_);
		GuiHelper.setBusyCursor(rdoUpdSetDefault_);
		GuiHelper.setBusyCursor(rdoUpdSetNull_);
	}

	/** Restores the default cursor once the operation is done. */
	private void setDefaultCursor(){
		GuiHelper.setDefaultCursor(this);
		GuiHelper.setDefaultCursor(txtName_);
		GuiHelper.setDefaultCursor(txtComment_);
		GuiHelper.setDefaultCursor(lblName_);
		GuiHelper.setDefaultCursor(lblComment_);
		GuiHelper.setDefaultCursor(btnAutoName_);
		GuiHelper.setDefaultCursor(addRemovePanel_);
		GuiHelper.setDefaultCursor(childPanel_);
		GuiHelper.setDefaultCursor(childCardiPanel_);
		GuiHelper.setDefaultCursor(pairLinkPanel_);

		GuiHelper.setDefaultCursor(rdoDelCascade_);
		GuiHelper.setDefaultCursor(rdoDelNoAction_);
		GuiHelper.setDefaultCursor(rdoDelRestrict_);
		GuiHelper.setDefaultCursor(rdoDelSetDefault_);
		GuiHelper.setDefaultCursor(rdoDelSetNull_);
		GuiHelper.setDefaultCursor(rdoUpdCascade_);
		GuiHelper.setDefaultCursor(rdoUpdNoAction_);
		GuiHelper.setDefaultCursor(rdoUpdRestrict_);
		GuiHelper.setDefaultCursor(rdoUpdSetDefault_);
		GuiHelper.setDefaultCursor(rdoUpdSetNull_);
	}
}
