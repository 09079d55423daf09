/*
 * Swing panel for adding or editing one Column of a Table, laid out as a General tab (name, data
 * type, length, scale, unsigned, nullable, auto number, default, comment) and an Advanced tab
 * (ENUM/SET values). The constructor builds and fills the controls from the column, then creates
 * the listeners, so setupGui always runs before buildListeners. Changing the data type combo
 * re-enables or clears the dependent fields and may prefill length and scale defaults.
 * validateData copies the fields into a new Column, checks it, and either pushes it into the table
 * through UpdateInCollector (sync-on-edit mode with an existing column) or just keeps it in
 * column_. As a table observer, update reloads the fields when the column is changed or removed
 * elsewhere.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IMultipleAddPanel;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.util.FileHelper;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class ColumnEditPanel extends JPanel implements DataEditor,
		IObserver, ISizeStorable, IFocusable, ITitled, IMultipleAddPanel {

	/**
	 * Column being edited; null means the panel is adding a new column, which drives getTitle and
	 * the branches in loadData and syncData.
	 */
	private Column column_;
	/**
	 * Owning table: it is observed for changes, checked for duplicate columns and used as the
	 * collector updates are applied to.
	 */
	private Table table_;
	private DataTypeSvr dataTypeSvr_;
	/**
	 * User option manager for data types, passed to DataTypeSvr to decide which types the combo
	 * offers.
	 */
	private IOptionMgr dtOptMgr_;
	private String className_;
	private JLabel lblName_;
	private JTextField txtName_ = new JTextField("");
	private JLabel lblDataType_;
	private JComboBox cboDataType_;
	private JLabel lblLength_;

	private JTextField txtLength_ = new JTextField("", 11);
	private JLabel lblScale_;
	private JTextField txtScale_ = new JTextField("", 11);

	private JLabel lblDefault_;

	private JTextField txtDefault_ = new JTextField("");
	private JLabel lblComment_;
	private JTextField txtComment_ = new JTextField("");
	private JLabel lblEnum_;
	private JTextField txtEnum_ = new JTextField("");

	private JCheckBox chkNullable_;
	private JCheckBox chkAutoNumber_;
	private JCheckBox chkUnsigned_;

	/**
	 * Static, so the stored size is shared by every instance of this panel and starts at 405 by
	 * 505.
	 */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(
			new Dimension(405, 505));
	private boolean startedUpdate_ = false;// used to check if data changed
											// externally, or via update in

	private boolean syncOnEdit_ = false;

	private InputVerifier verifier_;
	private ActionListener editSyncActionListener_;
	private ActionListener autoLengthListener_;
	private ActionListener autoScaleListener_;
	private ActionListener lisDataType_;
	private SwingThemeCtrl themeCtrl_;

	/**
	 * Registers this panel as an observer of the table before building the GUI, so update can
	 * follow external changes to the column.
	 */
	public ColumnEditPanel(Column c, Table table) {
		this.table_ = table;
		this.column_ = c;
		this.className_ = Column.getClassName();
		themeCtrl_ = App.getThemeCtrl();
		dtOptMgr_ = App.getUser().getOptionMgr("data.type.opt.mgr");
		table_.addObserver(this);
		dataTypeSvr_ = new DataTypeSvr(dtOptMgr_);
		setupGui();
		buildListeners();

	}

	@Override
	public void transferFocus() {
		txtName_.requestFocus();
	}

	/**
	 * During this sequence loadData runs before buildListeners, so the listener fields it detaches
	 * and reattaches are not yet created; updateDisplay at the end sets the initial enabled state
	 * for the loaded type.
	 */
	private void setupGui() {
		initComponents();
		buildControls();
		setNames();
		layoutComponents();
		loadData();
		setCosmetics();
		addListeners();
		updateDisplay();
	}

	private void buildControls() {

		String labelDelimiter = "";
		// The combo holds DataType objects for the enabled types only; getSelectedDataType casts
		// the selected item back to DataType.
		cboDataType_ = new JComboBox(new Vector(
				dataTypeSvr_.getEnabledTypes()));

		lblName_ = new JLabel(FileHelper.getResource("name.label")
				+ labelDelimiter);
		lblLength_ = new JLabel(FileHelper.getResource("length.label")
				+ labelDelimiter);
		lblScale_ = new JLabel(FileHelper.getResource("scale.label")
				+ labelDelimiter);
		lblDefault_ = new JLabel(FileHelper.getResource("default.label")
				+ "    " + labelDelimiter);
		lblDataType_ = new JLabel(App.getResource("data.type.label")
				+ labelDelimiter);
		lblComment_ = new JLabel(ResMgr.getRes("comment") + labelDelimiter);

		lblEnum_ = new JLabel("ENUM/SET Values" + labelDelimiter);
		chkNullable_ = new JCheckBox(App.getResource("nullable.label"));
		chkAutoNumber_ = new JCheckBox(App.getResource("auto.number.label"));
		chkUnsigned_ = new JCheckBox("Unsigned");
	}

	private void setNames() {
		this.setName(ColumnEditPanel.class.getSimpleName());
		lblName_.setName("lblName_");
		txtName_.setName("txtName_");
		lblDataType_.setName("lblDataType_");
		cboDataType_.setName("cboDataType_");
		lblDataType_.setName("lblDataType_");
		txtLength_.setName("txtLength_");
		lblScale_.setName("lblScale_");
		txtScale_.setName("txtScale_");
		txtDefault_.setName("txtDefault_");
		txtComment_.setName("txtComment_");
		txtEnum_.setName("txtEnum");
		chkNullable_.setName("chkNullable_");
		chkAutoNumber_.setName("chkAutoNumber_");
		chkUnsigned_.setName("chkUnsigned");
	}

	private void layoutComponents() {
		JTabbedPane tabMain = new JTabbedPane(JTabbedPane.BOTTOM);
		tabMain.addTab("General", getGeneralPanel());
		tabMain.addTab("Advanced", getAdvancedPanel());
		this.setLayout(new BorderLayout());
		this.add(tabMain, BorderLayout.CENTER);
		GuiHelper.addEmptyBorder(this);
	}

	private JPanel getGeneralPanel() {
		JPanel generalPanel = new JPanel();
		GuiHelper.addEmptyBorder(generalPanel);
		generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
		generalPanel.add(getNamingPanel());
		generalPanel.add(getDataTypePanel());
		generalPanel.add(getDetailsPanel());
		generalPanel.add(Box.createVerticalGlue());
		return generalPanel;
	}

	private JPanel getAdvancedPanel() {
		JPanel advancedPanel = new JPanel();
		GuiHelper.addEmptyBorder(advancedPanel);
		advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));
		// This BorderLayout replaces the BoxLayout set on the previous line, so the vendor panel
		// sits at the top of the tab.
		advancedPanel.setLayout(new BorderLayout());
		advancedPanel.add(getVenderPanel(), BorderLayout.NORTH);
		return advancedPanel;
	}

	private JPanel getNamingPanel() {
		JPanel namingPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		namingPanel.setLayout(gridbag);

		int rowIndex = 0;

		GuiHelper.addGridbagPair(lblName_, txtName_, c, namingPanel, rowIndex++);

		GuiHelper.addTitledEmptyBorder(namingPanel, "Naming");
		return namingPanel;
	}

	private JPanel getDataTypePanel() {
		JPanel dataTypePanel = new JPanel();

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		dataTypePanel.setLayout(gridbag);

		int rowIndex = 0;

		GuiHelper.addGridbagPairFixed(lblDataType_, cboDataType_, c,
				dataTypePanel, rowIndex++);
		GuiHelper.addGridbagPairFixed(lblLength_, txtLength_, c, dataTypePanel,
				rowIndex++);
		GuiHelper.addGridbagPairFixed(lblScale_, txtScale_, c, dataTypePanel,
				rowIndex++);
		GuiHelper.addGridbagPairFixed(new JLabel(), chkUnsigned_, c,
				dataTypePanel, rowIndex++);
		GuiHelper.addTitledEmptyBorder(dataTypePanel, "DataType");
		return dataTypePanel;
	}

	private JPanel getDetailsPanel() {
		JPanel detailsPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		detailsPanel.setLayout(gridbag);

		int rowIndex = 0;

		GuiHelper.addGridbagPair(new JLabel(), getNullablePanel(), c,
				detailsPanel, rowIndex++);
		GuiHelper.addGridbagPair(lblDefault_, txtDefault_, c, detailsPanel,
				rowIndex++);
		GuiHelper.addGridbagPair(lblComment_, txtComment_, c, detailsPanel,
				rowIndex++);
		GuiHelper.addTitledEmptyBorder(detailsPanel, "Details");
		return detailsPanel;
	}

	private JPanel getNullablePanel() {
		JPanel nullablePanel = new JPanel(new GridLayout(1, 2));
		nullablePanel.add(chkNullable_);
		nullablePanel.add(chkAutoNumber_);
		return nullablePanel;
	}

	private JPanel getVenderPanel() {
		JPanel venderPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		venderPanel.setLayout(gridbag);

		int rowIndex = 0;

		GuiHelper.addGridbagPair(lblEnum_, txtEnum_, c, venderPanel, rowIndex++);
		GuiHelper.addTitledEmptyBorder(venderPanel, "Vendor Specific");
		return venderPanel;
	}

	/**
	 * Recomputes which type-dependent fields apply to the selected data type; called once at setup
	 * and again on every combo action through lisDataType_.
	 */
	private void updateDisplay() {
		refreshTxtLength();
		refreshTxtScale();
		refreshTxtEnum();
		refreshChkUnsigned();
	}

	/**
	 * A disabled length field is also emptied, so a type without length never carries a stale
	 * value into syncData; the tooltip shows the type's length unit description, or is empty with
	 * no selection.
	 */
	public void refreshTxtLength() {
		boolean beEnabled = getLengthUsed();
		txtLength_.setEnabled(beEnabled);
		lblLength_.setEnabled(beEnabled);
		if (!beEnabled) {
			txtLength_.setText("");
		}

		DataType dt = getSelectedDataType();
		String toolTip = dt != null ? dt.getLengthUnitsDesc() : "";
		txtLength_.setToolTipText(toolTip);
	}

	public void refreshTxtScale() {
		boolean beEnabled = getScaleUsed();
		txtScale_.setEnabled(beEnabled);
		lblScale_.setEnabled(beEnabled);
		if (!beEnabled) {
			txtScale_.setText("");
		}
		DataType dt = getSelectedDataType();

		String toolTip = dt != null ? dt.getScaleUnitsDesc() : "";
		txtScale_.setToolTipText(toolTip);
	}

	public void refreshTxtEnum() {
		boolean beEnabled = getEnumUsed();
		txtEnum_.setEnabled(beEnabled);
		lblEnum_.setEnabled(beEnabled);
		if (!beEnabled) {
			txtEnum_.setText("");
		}
	}

	/**
	 * Unticks the checkbox when the type is not number-like, so syncData then stores a signed
	 * column.
	 */
	public void refreshChkUnsigned() {
		boolean beEnabled = getUnsignedUsed();
		chkUnsigned_.setEnabled(beEnabled);
		if (!beEnabled) {
			chkUnsigned_.setSelected(false);
		}
	}

	/**
	 * Each of these getters returns false when no type is selected.
	 */
	public boolean getLengthUsed() {
		DataType dt = getSelectedDataType();
		return dt != null ? dt.isLengthUsed() : false;
	}

	public boolean getScaleUsed() {
		DataType dt = getSelectedDataType();
		return dt != null ? dt.isScaleUsed() : false;
	}

	public boolean getEnumUsed() {
		DataType dt = getSelectedDataType();
		boolean result = false;
		if (dt != null) {
			int id = dt.getId();
			// data type ids of the ENUM and SET types
			result = id == BasicTypesSvr.ENUM || id == BasicTypesSvr.SET;
		}
		return result;
	}

	public boolean getUnsignedUsed() {
		DataType dt = getSelectedDataType();
		return dt != null ? dt.isNumberLikeType() : false;
	}

	private DataType getSelectedDataType() {
		return (DataType) cboDataType_.getSelectedItem();
	}

	/**
	 * Attaches or detaches the shared verifier and edit-sync listener on the editable controls;
	 * syncData toggles this off and back on around the reserved-word warning, restoring the
	 * previous mode.
	 */
	public void setSyncOnEdit(boolean beSynced) {
		syncOnEdit_ = beSynced;
		if (syncOnEdit_) {
			this.txtName_.setInputVerifier(verifier_);
			this.txtDefault_.setInputVerifier(verifier_);
			this.txtLength_.setInputVerifier(verifier_);
			this.txtScale_.setInputVerifier(verifier_);
			this.txtComment_.setInputVerifier(verifier_);
			this.txtEnum_.setInputVerifier(verifier_);

			txtName_.addActionListener(editSyncActionListener_);
			txtDefault_.addActionListener(editSyncActionListener_);
			txtLength_.addActionListener(editSyncActionListener_);
			txtScale_.addActionListener(editSyncActionListener_);
			txtComment_.addActionListener(editSyncActionListener_);
			cboDataType_.addActionListener(editSyncActionListener_);
			chkNullable_.addActionListener(editSyncActionListener_);
			chkAutoNumber_.addActionListener(editSyncActionListener_);
			chkUnsigned_.addActionListener(editSyncActionListener_);
		} else {
			this.txtName_.setInputVerifier(null);
			this.txtDefault_.setInputVerifier(null);
			this.txtLength_.setInputVerifier(null);
			this.txtScale_.setInputVerifier(null);
			this.txtComment_.setInputVerifier(null);
			this.txtEnum_.setInputVerifier(null);

			txtName_.removeActionListener(editSyncActionListener_);
			txtDefault_.removeActionListener(editSyncActionListener_);
			txtLength_.removeActionListener(editSyncActionListener_);
			txtScale_.removeActionListener(editSyncActionListener_);
			txtComment_.removeActionListener(editSyncActionListener_);
			cboDataType_.removeActionListener(editSyncActionListener_);
			chkNullable_.removeActionListener(editSyncActionListener_);
			chkAutoNumber_.removeActionListener(editSyncActionListener_);
			chkUnsigned_.removeActionListener(editSyncActionListener_);
		}
	}

	/**
	 * All three combo listeners react to a type change: two prefill empty length and scale fields
	 * with the type's defaults, and the third refreshes enabled state.
	 */
	private void buildListeners() {
		editSyncActionListener_ = new EditSyncActionListener(this);
		verifier_ = new DataEditorVerifier(this);

		autoLengthListener_ = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkAutoLength();
			}
		};

		autoScaleListener_ = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				checkAutoScale();
			}
		};

		lisDataType_ = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateDisplay();
			}

		};

		cboDataType_.addActionListener(autoLengthListener_);
		cboDataType_.addActionListener(autoScaleListener_);
		cboDataType_.addActionListener(lisDataType_);
	}

	/**
	 * Only fills an empty field, so a length the user typed survives a type change; a type whose
	 * default length is null leaves the field empty.
	 */
	private void checkAutoLength() {
		if (txtLength_.getText().equals("")) {
			Integer defaultLength = getSelectedDataType().getDefaultLength();
			if (defaultLength != null) {
				txtLength_.setText(defaultLength.toString());
			}
		}
	}

	private void checkAutoScale() {
		if (txtScale_.getText().equals("")) {
			Integer defaultScale = getSelectedDataType().getDefaultScale();
			if (defaultScale != null) {
				txtScale_.setText(defaultScale.toString());
			}
		}
	}

	/**
	 * Copies the column into the controls, or clears them when column_ is null; also used to
	 * restore the last good values after a failed validation and after external updates.
	 */
	private void loadData() {
		if (column_ != null) {
			txtName_.setText(column_.getName());
			// The edit-sync and auto-length listeners are detached while the stored type is
			// selected, so the programmatic change neither triggers a sync nor overwrites the
			// length; the remaining listeners still refresh the display.
			cboDataType_.removeActionListener(editSyncActionListener_);
			cboDataType_.removeActionListener(autoLengthListener_);
			cboDataType_.setSelectedItem(DataType.instance(column_
					.getDataTypeId()));
			cboDataType_.addActionListener(editSyncActionListener_);
			cboDataType_.addActionListener(autoLengthListener_);
			String lengthStr = column_.getLength() != null ? column_
					.getLength().toString() : "";
			txtLength_.setText(lengthStr);
			String scaleStr = column_.getScale() != null ? column_.getScale()
					.toString() : "";
			txtScale_.setText(scaleStr);

			txtDefault_.setText(column_.getDefault());
			txtComment_.setText(column_.getComment());
			txtEnum_.setText(column_.getEnumCsv());
			chkNullable_.setSelected(column_.getIsNullable());
			chkAutoNumber_.setSelected(column_.getAutoNumber());
			// The checkbox shows the inverse of the column's signed flag: a signed column leaves
			// Unsigned unticked.
			chkUnsigned_.setSelected(!column_.getSignedFlag());
		} else {
			reset();
		}
	}

	/**
	 * Clears every text field and checkbox but leaves the data type selection unchanged.
	 */
	private void reset() {
		txtName_.setText("");
		txtLength_.setText("");
		txtScale_.setText("");
		txtDefault_.setText("");
		txtComment_.setText("");
		txtEnum_.setText("");

		chkNullable_.setSelected(false);
		chkAutoNumber_.setSelected(false);
		chkUnsigned_.setSelected(false);
	}

	private void setCosmetics() {
		// The prototype string sets the combo's width, so long type names fit without resizing the
		// layout.
		cboDataType_.setPrototypeDisplayValue("TimeStampWithTimeZone++");
		chkNullable_.setMnemonic(KeyEvent.VK_N);
		chkAutoNumber_.setMnemonic(KeyEvent.VK_U);
		chkUnsigned_.setMnemonic(KeyEvent.VK_U);
		themeCtrl_.process(this);
		themeCtrl_.process(txtName_);
		themeCtrl_.process(cboDataType_);
		themeCtrl_.process(txtLength_);
		themeCtrl_.process(txtDefault_);
		themeCtrl_.process(txtComment_);
		themeCtrl_.process(chkNullable_);
		themeCtrl_.process(chkAutoNumber_);
		themeCtrl_.process(lblName_);
		themeCtrl_.process(lblLength_);
		themeCtrl_.process(lblDataType_);
		themeCtrl_.process(lblDefault_);
	}

	private void addListeners() {
	}

	/**
	 * Only an empty name is rejected here; further name checks happen through the reserved-word
	 * warning and the duplicate check in syncData.
	 */
	private void validateName() throws IllegalArgumentException {
		if (txtName_.getText().length() == 0) {
			throw new IllegalArgumentException(Column.getMsgInvalidName());
		}
	}

	/**
	 * Both checks read the raw field text against the selected type.
	 */
	private void validateLengthScale() throws Exception {
		DataType dt = (DataType) cboDataType_.getSelectedItem();
		Column.isLengthValid(txtLength_.getText(), dt);
		Column.isScaleValid(txtScale_.getText(), dt);
	}

	/**
	 * Converts any exception from syncData into a failed result carrying its message; for an
	 * existing column the fields are then reloaded, discarding the invalid input.
	 */
	public ITestResult validateData() {
		ITestResult result;
		try {
			syncData();
			result = new DataEntryResult(true);
		} catch (Exception e) {
			result = new DataEntryResult(false, e.getMessage());
			if (column_ != null) {
				loadData();
			}
		}
		return result;
	}

	/**
	 * Builds a fresh Column from the fields and either applies it to the table or stores it in
	 * column_; any failed check throws before the table or column_ is touched.
	 */
	private void syncData() throws Exception {
		validateName();
		String columnName = txtName_.getText();
		String oldName = column_ != null ? column_.getName() : "";
		// The reserved-word warning only runs when the name differs from the stored one, so
		// re-validating an unchanged column stays quiet.
		if (!oldName.equals(columnName)) {
			boolean saveSyncOnEdit = syncOnEdit_;
			setSyncOnEdit(false);
			SqlReservedWordGui srwg = SqlReservedWordGui.instance();
			srwg.warnIfReserved(columnName);
			setSyncOnEdit(saveSyncOnEdit);
		}
		DataType dataType = getSelectedDataType();
		int dataTypeId = dataType.getId();

		validateLengthScale();
		String lengthStr = txtLength_.getText();
		// Length is parsed only when the text is an integer, so "10" becomes 10 while an empty or
		// disabled field gives null.
		Integer length = StrHelper.isInteger(lengthStr) ? new Integer(lengthStr)
				: null;

		// Scale is parsed whenever the type uses scale, relying on validateLengthScale having
		// accepted the text first.
		Integer scale = dataType.isScaleUsed() ? new Integer(txtScale_
				.getText()) : null;
		boolean isNullable = chkNullable_.isSelected();
		boolean autoNumber = chkAutoNumber_.isSelected();
		boolean signedFlag = !chkUnsigned_.isSelected();

		String defaultValue = txtDefault_.getText();
		String comment = txtComment_.getText();
		String enumCsv = txtEnum_.getText();
		Column working = new Column(columnName, dataTypeId, length, isNullable,
				autoNumber, defaultValue, scale, comment, signedFlag, enumCsv);
		// Compares the working column against the table's other columns, passing the current
		// column so it is not counted as its own duplicate.
		BasicCollector.verifyNoDups(table_, column_, working);
		// In sync mode with an existing column the table is updated immediately; in sync mode for
		// a new column nothing is stored; otherwise column_ just becomes the working copy for the
		// caller to collect.
		if (syncOnEdit_) {
			if (column_ != null) {
				// Set before doUpdate so that update, called back by the table, skips reloading
				// this panel from its own change.
				startedUpdate_ = true;// used to indicate that an update request
										// was not issued externally
				RenameMgr renameMgr = App.getDb().getRenameMgr();
				UpdateInCollector.doUpdate(table_, column_, working,
						App.getCommandChain(), renameMgr);
				// Re-fetched by the new name because the update, possibly a rename, leaves the
				// table holding a different object than column_.
				column_ = (Column) table_.get(className_, columnName);
			}
		} else {
			column_ = working;
		}
		startedUpdate_ = false;
	}

	/**
	 * Runs validation first, so the caller gets the column built from the current fields; on
	 * failure it gets the previous column_, which is null when adding.
	 */
	public Column getColumn() {
		validateData();
		return column_;
	}

	private void initComponents() {
		// Temporary null layout; layoutComponents later replaces it with BorderLayout.
		this.setLayout(null);
	}

	public Identifiable getDataObject() {
		return getColumn();
	}

	public Rectangle getPreferredBounds() {
		return new Rectangle(basicSizeStorable__.getSize());
	}

	/**
	 * Reacts only to column changes made outside this panel; if the column's name is no longer a
	 * key in the table it is treated as removed, column_ becomes null and the fields are cleared.
	 */
	public void update(UpdateChain updateChain) {
		if (!startedUpdate_ && updateChain.hasClassName(className_)
				&& column_ != null) {
			if (table_.getKeys(className_).contains(column_.getName())) {
				column_ = (Column) table_.get(className_, column_.getName());
			} else {
				column_ = null;
			}
			loadData();
		}
	}

	public String getTitle() {
		// Chooses the add or edit label from whether a column is loaded, e.g. "Add Column" for a
		// new one.
		String addEdit = column_ == null ? FileHelper.getResource("add.label")
				: FileHelper.getResource("edit.label");
		return addEdit + " " + App.getResource("column.label");
	}

	public String getToolTip() {
		return getTitle();
	}

	public ImageIcon getIcon() {
		return Icons.COLUMN;
	}

	/**
	 * Overrides Component.getSize to return the shared stored size rather than the panel's current
	 * bounds.
	 */
	@Override
	public Dimension getSize() {
		return basicSizeStorable__.getSize();
	}

	@Override
	public void setSize(Dimension size) {
		basicSizeStorable__.setSize(size);
	}

	public Collector getCollector() {
		return table_;
	}

	/**
	 * Clears the fields and drops column_, so the next validation builds a new column, which lets
	 * the panel add several columns in a row.
	 */
	public void resetUI() {
		this.reset();
		txtName_.requestFocus();
		this.column_ = null;
	}

}
