/*
 * A Swing panel for adding or editing one index on a table: a name field with an auto-name button,
 * unique and clustered check boxes, and a dual list that splits the table's columns into those in
 * the index and the rest. The constructor reads the table's columns, registers the panel as an
 * observer of the table, then builds and fills the controls. validateData turns the controls into
 * a new Index, checks it for duplicates against the table, and either stores it locally or, with
 * sync-on-edit on and an existing index, pushes it to the table through the command chain. Table
 * notifications reload the controls unless this panel started the change. The preferred size is
 * held in one static store shared by every instance.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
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
import com.seltatro.coregui.list.DualListPanel;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.coregui.listener.EditSyncListDataListener;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.IndexNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListDataListener;

/**
 * Serves as the DataEditor for one Index of one Table; getIndex and getDataObject both run
 * validateData first, so reading the index commits whatever the controls hold.
 */
public final class IndexEditPanel extends JPanel implements DataEditor, IObserver, ISizeStorable, ITitled
{
	private Table table_;
	private Index index_;
	private String className_;
	/**
	 * Column objects fetched once in the constructor, used only for the null check; the dual list
	 * reads column keys from the table afresh on every load.
	 */
	private List tableColumns_;
	
	//GuiControllers
	private GridBagLayout gbl = new GridBagLayout();
	
	private DualListPanel columnPanel_;
	private JLabel
		lblName_;
	private JTextField
		txtName_ = new JTextField("");
	private JCheckBox
		chkClustered_, chkUnique_;

	private JButton btnAutoName_ = ButtonUtil.getAutonameBtn();
	
	/**
	 * syncOnEdit_ decides whether edits go straight into the table; startedUpdate_ is true while
	 * this panel pushes its own update, so update() ignores the notification that update causes.
	 */
	private boolean syncOnEdit_ = false,
					startedUpdate_ = false;

	private ActionListener editSyncActionListener_;
	private ListDataListener editSyncListDataListener_;
	private InputVerifier verifier_;
	private SwingThemeCtrl ctrl_;

	/**
	 * Static, so a setSize on any instance changes the size reported by all of them; it starts at
	 * 365 by 390.
	 */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(365, 390));
	private static final String ERR_MSG_NULL_TABLE = "Table columns must be specified.\n" + "Otherwise a list of columns for the index_ can not be shown.";
	
	/*
	 * Constructors.
	 */	
	public IndexEditPanel(Index i, Table t) throws IllegalArgumentException
	{
		super();
		this.index_ = i;
		this.table_ = t;
		// The column list is read before checkInputs so that the check has a value to test.
		this.tableColumns_ = this.table_.values(Column.getClassName());
		this.className_ = Index.getClassName();
		//Check the inputs.
		checkInputs(this.index_, this.tableColumns_);
		//Add ourselves as an observer.
		table_.addObserver(this);
		ctrl_ = App.getThemeCtrl();
		// Runs after the observer registration, so an update() can arrive for a panel that is not
		// yet built.
		this.setupGui();
	}
	
	/**
	 * The listeners and verifier come from buildListeners in the constructor, so they exist by
	 * now. When sync is on, each Enter in the name field, check-box toggle or list change routes
	 * back to this editor. Turning it off detaches all of them, including the verifier.
	 */
	public void setSyncOnEdit(boolean sync)
	{
		syncOnEdit_ = sync;
		if(syncOnEdit_)
		{
			txtName_.setInputVerifier(verifier_);
			txtName_.addActionListener(editSyncActionListener_);
			chkClustered_.addActionListener(editSyncActionListener_);
			chkUnique_.addActionListener(editSyncActionListener_);
			columnPanel_.addListDataListener(editSyncListDataListener_);
		}
		else
		{
			txtName_.setInputVerifier(null);
			txtName_.removeActionListener(editSyncActionListener_);
			chkClustered_.removeActionListener(editSyncActionListener_);
			chkUnique_.removeActionListener(editSyncActionListener_);
			columnPanel_.removeListDataListener(editSyncListDataListener_);
		}
	}

	private void buildListeners()
	{
		editSyncActionListener_ = new EditSyncActionListener(this);
		editSyncListDataListener_ = new EditSyncListDataListener(this);
		verifier_ = new DataEditorVerifier(this);
	}

	/**
	 * Controls must exist before layout and naming. loadData runs before any sync listener is
	 * attached, so the initial fill cannot trigger a sync.
	 */
	private void setupGui()
	{
		this.initComponents();
		this.buildControls();
		this.layoutComponents();
		setCosmetics();
		this.setNames();
		this.loadData();
		this.buildListeners();
		this.addListeners();
	}
	
	/**
	 * Only the column list is checked; a null index is allowed and means a new index is being
	 * added.
	 */
	private void checkInputs(Index i, List t) throws IllegalArgumentException
	{
		if(t == null)
			throw(new IllegalArgumentException(ERR_MSG_NULL_TABLE));
	}
	
	/*
	 * Control methods.
	 */		
	private void buildControls()
	{
		lblName_ = new JLabel(FileHelper.getResource("name.label") + "");
		chkClustered_ = new JCheckBox(App.getResouceStringApp("clustered.label"));
		chkUnique_ = new JCheckBox(App.getResouceStringApp("unique.label"));
		// Starts empty; loadDualListData fills both sides.
		columnPanel_ = new DualListPanel(new ArrayList().toArray(), new ArrayList().toArray());
	}
		
	private void loadData()
	{
		// A null index gives blank controls, which is also what update() produces once the index
		// is gone from the table.
		if(index_ != null)
		{
			txtName_.setText(index_.getName());
			chkClustered_.setSelected(index_.getClusteredFlag());
			chkUnique_.setSelected(index_.getUnique());
		}
		else
		{
			txtName_.setText("");
			chkClustered_.setSelected(false);
			chkUnique_.setSelected(false);
		}
		
		this.loadDualListData();
	}
	
	private void setNames()
	{
		this.setName("IndexEditPanel");
		
		lblName_.setName("lblName");
		txtName_.setName("txtName");
		chkClustered_.setName("chkClustered");
		chkUnique_.setName("chkUnique");
		
		columnPanel_.setName("columnPanel");
		btnAutoName_.setName("btnAutoName");
	}
	
	private void loadDualListData()
	{
		// Detaching the listener keeps setData from firing a sync back into the table while the
		// controls are being reloaded. It is reattached only when sync is on.
		columnPanel_.removeListDataListener(editSyncListDataListener_);
		List l1 = index_ == null ? new ArrayList() : index_.getColumns();
		List l2 = new ArrayList(table_.getKeys(Column.getClassName()));
		// removeAll compares by equals. For example, with table keys [A, B, C] and index columns
		// [B], the left side shows [B] and the right side shows [A, C].
		l2.removeAll(l1);
		columnPanel_.setData(l1.toArray(), l2.toArray());
		if(syncOnEdit_)
			columnPanel_.addListDataListener(editSyncListDataListener_);
	}
	
	private void layoutComponents()
	{
		/*
		 * Design - Specifies what fields to edit.
		 *          Lists all columns, user chooses which to take.
		 * 
		 *           Name                     AutoName
		 *                          Unique    Clustered
		 * ---------------------------------------------------------------
		 * Relevant Columns          |         Other Columns
		 * Column1                   |         Column2
		 * Column3                   |      
		 */	
		GuiHelper.addEmptyBorder(this);
		setLayout(new BorderLayout());
		// This local layout is the one applied to the upper panel; the field of the same name is
		// not used.
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel aboveSplitPanel = new JPanel(); //Will contain name, autoname, clustered and unique
		aboveSplitPanel.setLayout(gbl);
		int gridy = 0;

		ctrl_.process(aboveSplitPanel);
		
		//Name
		GuiHelper.buildGridBagConstraints(gbc, 0, 0, 1, 1, 10.0, 0.0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		aboveSplitPanel.add(lblName_, gbc);
		GuiHelper.buildGridBagConstraints(gbc, 1, 0, 1, 1, 70.0, 0.0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		aboveSplitPanel.add(txtName_, gbc);
		GuiHelper.buildGridBagConstraints(gbc, 2, 0, 1, 1, 10.0, 0.0);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		aboveSplitPanel.add(btnAutoName_, gbc);
		gridy++;
		
		//Clustered and unique
		JPanel flagsPanel = new JPanel(new GridLayout(1,2));

		ctrl_.process(flagsPanel);
		
		flagsPanel.add(chkUnique_);
		flagsPanel.add(chkClustered_);
		GridBagConstraints checkBoxConstraints = new GridBagConstraints();
		// Row 1 pairs an empty label with the flags panel, so the check boxes sit beside the label
		// column.
		GuiHelper.addGridbagPair(new JLabel(), flagsPanel, checkBoxConstraints, aboveSplitPanel, gridy++);
		
		this.add(aboveSplitPanel, BorderLayout.NORTH);
		this.add(columnPanel_, BorderLayout.CENTER);
	}
	
	private void setCosmetics()
	{
		ctrl_.process(this);
		ctrl_.process(lblName_);
		ctrl_.process(txtName_);
		ctrl_.process(chkClustered_);
		ctrl_.process(chkUnique_);
		columnPanel_.setLeftLabel(Index.LBL_USED_COLUMNS);
		columnPanel_.setRightLabel(Index.LBL_NOT_USED_COLUMNS);		
		// Alt+L toggles Clustered and Alt+U toggles Unique.
		chkClustered_.setMnemonic('L');
		chkUnique_.setMnemonic('U');
	}
	
	private void syncData() throws Exception
	{
		Index t = null;
		Vector error = null;
		Vector cols = new Vector();
		
		String
			tableName = txtName_.getText();
		boolean
			clustered = chkClustered_.isSelected(),
			unique = chkUnique_.isSelected();
		
		Object[] leftItems = columnPanel_.getLeftItems();
		for(int i = 0; i < leftItems.length; i++) 
				cols.add(leftItems[i]);
		
		t = new Index(tableName, cols, clustered, unique);
		
		// Runs before any assignment, so an exception here leaves index_ and the table untouched.
		BasicCollector.verifyNoDups(table_, this.index_, t);
		//If the sync on edit flag is set to true, then immediately update the index in the collector.
		if(syncOnEdit_)
		{
			// With sync on and no existing index, index_ stays null and nothing is stored.
			if(this.index_ != null)
			{
				// index_ is swapped before doUpdate and startedUpdate_ is set, so notifications
				// raised during the update are skipped. On failure the old index is restored and
				// the exception is passed on.
				startedUpdate_ = true;
				Index old = this.index_;
				this.index_ = t;
				try
				{
					UpdateInCollector.doUpdate(this.table_, old, this.index_, App.getCommandChain(), null);
				}
				catch(Exception ex)
				{
					this.index_ = old;
					throw ex;
				}
				finally
				{
					startedUpdate_ = false;
				}
			}
		}
		else
			this.index_ = t;
		startedUpdate_ = false;
	}
	
	@Override
	public ITestResult validateData()
	{
		// The exception message becomes the failure text. With an existing index, the controls are
		// then reloaded from index_, which discards the rejected input.
		ITestResult ret = null;
		try
		{
			syncData();
			ret = new DataEntryResult(true);
		}
		catch(Exception ex)
		{
			ret = new DataEntryResult(false, ex.getMessage());
			//Reload the stored index data into the controls.
			if(index_ != null)
				loadData();
		}
		return ret;
	}
	
	//Keep it sync, to the point where it changes when the table his also changed.
	@Override
	public void update(UpdateChain updateChain)
	{
		// Looks the index up again by its current name. If the table no longer has that key,
		// index_ becomes null and the panel turns into an add panel, which also changes its title.
		if(!startedUpdate_ && updateChain.hasClassName(className_))
			if(index_ != null)
			{
				if(table_.getKeys(this.className_).contains(index_.getName()))
					index_ = (Index)table_.get(this.className_, index_.getName());
				else 
					index_ = null;
				loadData();
			}
	}
	
	public String getTitle()
	{
		String ret = "";
		// Produces the add or edit label, followed by the index label.
		ret += index_ == null ? FileHelper.getResource("add.label") : FileHelper.getResource("edit.label");
		ret += " " + App.getResource("index.label");
		return ret;
	}

	@Override
	public String getToolTip() 
	{
		return getTitle();
	}

	@Override
	public ImageIcon getIcon() 
	{
		return Icons.INDEX;
	}
	
	public Index getIndex()
	{
		// The validation result is dropped; on failure this returns the previous index_, which may
		// be null.
		validateData();
		return index_;
	}
	
	@Override
	public Identifiable getDataObject() 
	{
		return getIndex();
	}

	@Override
	public Rectangle getPreferredBounds() 
	{
		return new Rectangle(basicSizeStorable__.getSize());
	}

	/**
	 * Returns the shared stored size, not this component's actual size.
	 */
	@Override
	public Dimension getSize() 
	{
		return basicSizeStorable__.getSize();
	}

	@Override
	public void setSize(Dimension dimension) 
	{
		basicSizeStorable__.setSize(dimension);
	}

	/** Listeners. */
	
	private void addListeners()
	{
		btnAutoName_.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				setAutoName();
			}
		});
	}
	
	private void setAutoName()
	{
		// At least one chosen column is required before a name can be built.
		Object[] leftItems = columnPanel_.getLeftItems();
		if(leftItems.length == 0)
		{
			GuiMessageHelper.showInputErrMsg(null, "No Columns Specified", 
											"At least one column must be specified before an index name can be generated.");
			return;
		}

		IndexNameBldr inb = (IndexNameBldr) DbwNameBldrSvr.instance().getNameBldr("IndexNameBldr");
		
		Vector cols = new Vector();
		for(int i = 0; i < leftItems.length; i++) 
			cols.add(leftItems[i]);

		try
		{
			// A placeholder name is used because only the columns, flags and table feed the name
			// builder. The result only fills the text field and is not stored until validation.
			Index idx = new Index("tempName", cols, chkClustered_.isSelected(), chkUnique_.isSelected());
			String autoName = inb.getFormedName(this.table_, idx);
			txtName_.setText(autoName);
		}
		catch(Exception ex)
		{
			GuiMessageHelper.showInputErrMsg(null, "Input Error", ex.getMessage());
		}
	}
	
	private void ValidateField(JTextField fld)
	{
		try
		{
			if(fld.getName() == "txtName_")
				Validator.isStringEmpty(txtName_.getText(), "index_ name");
			else if(fld.getName() == "txtColumns")
				Validator.isStringEmpty(txtName_.getText(), "column names");
		}
		catch(IllegalArgumentException ex)
		{
			GuiMessageHelper.showInputErrMsg(fld, "Out of Range.", ex.getMessage());
		}
	}

	@Override
	public Collector getCollector()
	{
		// The owning table is the collector the index belongs to.
		return this.table_;
	}
	
	private void initComponents() 
	{
		// Cleared here and replaced with a BorderLayout in layoutComponents.
		setLayout(null);
	}
}
