package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <b>Table Property Display Panel.</b>
 * <p>
 * Has forms for displaying and editing the name, comment, and table options of
 * the given <code>Table</code> object.
 */
public class TablePropPanel extends JPanel implements DataEditor, IObserver, ITitled
{
	//data
	private Table table_;							// Table to be used.

	//gui
	private JLabel lblName_;						// Table Name Label
	private JTextField txtName_ = new JTextField("");	// Table Name Entry

	private JLabel lblComment_;						// Table Comment Label
	private JTextField txtComment_ = new JTextField("");	
													// Table Comment Entry
	private JLabel lblTableOpts_;					// Table Options Label	
	private JTextField txtTableOpts_ = new JTextField("");
													// Table Options Entry

	//state
	private boolean syncOnEdit_ = false;			// should there be sync on the fly
	private boolean startedUpdate_ = false;			// if beginning to do an update operation

	//reference
	private String className_;						// lookup name for class in props 
	
	//listeners
	private ActionListener editSyncActionListener_;	// ...Listener for edit sync
	private InputVerifier verifier_;				// ...input verifier
	private SwingThemeCtrl themeCtrl_;
	
	
	// //////////////////// //
	// Init Methods         //
	// //////////////////// //
	
	public TablePropPanel(Table table)
	{
		//initialize
		Table table_ = this.table_;
		className_ = Table.getClassName();
		LookupUtil.getLookupDb();
		this.table_ = table;

		// buildControls runs again inside setupGui, so the labels are made twice and only the
		// second set is laid out. themeCtrl_ must be set before setupGui, because setCosmetics
		// uses it.
		buildControls();
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		loadData();
		// Listeners are built after setupGui and before setSyncOnEdit(true). Turning sync on
		// earlier would attach null verifiers and listeners to the fields.
		buildListeners();
		
		//allows active syncing on value changing events
		setSyncOnEdit(true);
		this.table_.addObserver(this);
	}
	
	/**
	 * Call to change the table
	 * @param table data
	 */
	public void setTable(Table table)
	{
		// The observer is moved from the old table to the new one, so a replaced table no longer
		// reloads this panel. The new table must not be null, or addObserver throws once loadData
		// has cleared the fields.
		if(table_ != null)
			table_.removeObserver(this);
		table_ = table;
		loadData();
		table_.addObserver(this);
		
	}
	/**
	 * Call during init prior to any user interaction
	 * @param sync - should there be active syncing with other panels on
	 * events like value change
	 */
	public void setSyncOnEdit(boolean sync)
	{
		syncOnEdit_ = sync;
		// Both branches act on all three fields together, so name, comment and options are always
		// either synced on edit or not synced at all.
		if(syncOnEdit_)
		{
			addTextVerifiers();
		} else
		{
			removeTextVerifiers();
		}
	}
	
	// /////////////////////// //
	// Working Methods         //
	// /////////////////////// //
	
	private Database getDb()
	{
		return LookupUtil.getLookupDb();
	}
	
	/**
	 * Input verifiers and action listeners can
	 * be turned on and off
	 */
	private void addTextVerifiers()
	{
		// Add verifiers for editable text boxes
		txtName_.setInputVerifier(verifier_);
		txtName_.addActionListener(editSyncActionListener_);
		
		txtComment_.setInputVerifier(verifier_);
		txtComment_.addActionListener(editSyncActionListener_);

		txtTableOpts_.setInputVerifier(verifier_);
		txtTableOpts_.addActionListener(editSyncActionListener_);
	}
	
	private void removeTextVerifiers()
	{
		// Remove verifiers for editable text boxes
		txtName_.setInputVerifier(null);
		txtName_.removeActionListener(editSyncActionListener_);
		
		txtComment_.setInputVerifier(null);
		txtComment_.removeActionListener(editSyncActionListener_);

		txtTableOpts_.setInputVerifier(null);
		txtTableOpts_.removeActionListener(editSyncActionListener_);
	}
	

	private void buildListeners()
	{
		editSyncActionListener_ = new EditSyncActionListener(this);
		verifier_ = new DataEditorVerifier(this);
	}
	
	/**
	 * Assembles the panels controls and sets
	 * up customizations
	 */
	private void setupGui()
	{
		//controls
		buildControls();
		
		//display and layout
		layoutComponents();
		setCosmetics();
		
		//names and actions
		setNames();
		addListeners();
	}
	
	private void buildControls()
	{
		//init strings
		final String div = "";
		
		// Table Name Label
		lblName_ = new JLabel("Table Name" + div);

		// Table Comment Label
		lblComment_ = new JLabel("Comment" + div);
		
		//Table Options Label
		lblTableOpts_ = new JLabel("Table Options" + div);
	}
	
	/**
	 * Loads data from the <code>Table</code> object to
	 * the GUI display controls
	 */
	private void loadData()
	{
		if(table_ != null)
		{
			txtName_.setText(table_.getName());
			txtComment_.setText(table_.getComment());
			txtTableOpts_.setText(table_.getTableOptions());
		} else
		{
			txtName_.setText("");
			txtComment_.setText("");
			txtTableOpts_.setText("");
		}
	}
	
	/**
	 * Lays out GUI controls
	 */
	private void layoutComponents()
	{
		// Layout controls
		setLayout(new BorderLayout(4, 4));
		add(getMainContainerPanel(), BorderLayout.CENTER);
		
		//add a shell border
		GuiHelper.addEmptyBorder(this);
	}
	
	private JPanel getMainContainerPanel()
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(getMainPanel(), BorderLayout.NORTH);
		return panel;
	}

	/**
	 * This is a sub panel that contains the 
	 * main entry for table info. 
	 */
	private JPanel getMainPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		
		int row = 0;
		// Each call puts a label and its field on the next grid row: name on row 0, comment on row
		// 1, options on row 2.
		GuiHelper.addGridbagPair(lblName_, txtName_, gbc, panel, row++);
		GuiHelper.addGridbagPair(lblComment_, txtComment_, gbc, panel, row++);
		GuiHelper.addGridbagPair(lblTableOpts_, txtTableOpts_, gbc, panel, row++);

		//set a border
		final int pad = 4;
		// The right inset is 20 times the pad, 80 pixels against 4 on the top and left, which
		// keeps the entry fields back from the right edge.
		panel.setBorder(BorderFactory.createEmptyBorder(pad, pad, 0, (20*pad)));

		return panel;
	}
	
	/**
	 * Sets some small customizations on the
	 * displayed controls
	 */
	private void setCosmetics()
	{	
		themeCtrl_.process(this);
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	}
	
	private void setNames()
	{
		setName("TablePropPanel");
		// Fixed component names let the fields be found by name, for example by GUI tests.
		txtName_.setName("txtName");
		txtComment_.setName("txtComment");
		txtTableOpts_.setName("txtTableOpts");
	}

	private void addListeners()
	{
	}
	
	
	// //////////////////// //
	// Public Data Methods  //
	// ///////////////////////
	public Table getTable()
	{
		// Reading the table first pushes any pending edits from the fields into it, so callers
		// always get the edited values.
		this.validateData();
		return table_;
	}
	
	@Override
	public Identifiable getDataObject()
	{
		return getTable();
	}

	@Override
	public Rectangle getPreferredBounds()
	{
		// Suggested placement at x 500, y 50, with a size of 320 wide by 275 high.
		return new Rectangle(500, 50, 320, 275);
	}

	// /////////////////////////// //
	// Internal methods            //
	// /////////////////////////// //
	private void syncData()
	{
		//populates data into the targeted object from edit controls
		//check for name change first and hang a rename off it

		//indicates sync update in progress
		startedUpdate_ = true;

		//check for changes
		String oldName = table_.getName();
		String newName = txtName_.getText();
		// Only a real edit of the name goes through the rename path below; an unchanged name skips
		// straight to the comment and options checks.
		if(!oldName.equals(newName))
		{
			//turn off sync here, don't want input verify.
			boolean oldSyncValue = syncOnEdit_;
			// Sync is switched off while the reserved word warning shows, so the input verifier
			// does not fire syncData again when the message takes focus. The prior setting is put
			// back afterwards, not forced on.
			this.setSyncOnEdit(false);
			
			//put the warning message up if the name is a reserved word
			SqlReservedWordGui.instance().warnIfReserved(newName);

			//restore sync setting
			this.setSyncOnEdit(oldSyncValue);
			
			setBusyCursor();
			
			//validate name
			Schema schema = table_.getSchema();
			
			//run check
			ITestResult rslt = null;
			// A change that only alters letter case is passed without the duplicate check, which
			// would otherwise find this same table under its old name.
			if(oldName.equalsIgnoreCase(newName))
			{
				//if it's the SAME, you can change it around all day. 
				rslt = new DataEntryResult(true);
			} else
			{
				rslt = schema.checkDuplicateName(table_.getMapName(), newName);
			}
		
			if(rslt.getPassed())
			{			
				// start rename
				RenameIdf cmdRnm;
				// The rename goes through a command on the application command chain, not a direct
				// set, so it can be tracked and reverted there and the rename manager can follow
				// it.
				cmdRnm = new RenameIdf(schema, table_, oldName, newName, 
						App.getCommandChain());
				cmdRnm.setRenameMgr(getDb().getRenameMgr());
				cmdRnm.actionPerformed(new ActionEvent(this, 0, ""));
			} else
			{			
				//disable listeners and verifiers to avoid overwriting itself
				//with a program value set
				removeTextVerifiers();
				
				// Verifiers and listeners are off while the error shows and the old name is
				// written back, so neither the message nor setText starts another sync. They come
				// back on only after the field holds the old name.
				GuiMessageHelper.showInputErrMsg(null, rslt);
	
				//reset the old value
				txtName_.setText(oldName);
				
				//turn the listeners back on
				addTextVerifiers();
			}

			setDefaultCursor();
		}
		
		String oldCmm = table_.getComment();
		String newCmm = txtComment_.getText();
		// A field is written only when its text differs, so unchanged fields raise no update on
		// the table. The getters must not return null here, or equals throws.
		if(!oldCmm.equals(newCmm))
		{
			// The busy cursor is set on each field and label as well as the panel, and must be put
			// back in the same branch. An exception between the two calls would leave the clock
			// cursor showing.
			setBusyCursor();
			table_.setComment(newCmm);
			setDefaultCursor();
		}
		
		String oldOpts = table_.getTableOptions();
		String newOpts = txtTableOpts_.getText();
		if(!oldOpts.equals(newOpts))
		{
			setBusyCursor();
			table_.setTableOptions(newOpts);
			setDefaultCursor();
		}
		
		//done sync update
		startedUpdate_ = false;
	}
	
	@Override
	public ITestResult validateData()
	{
		ITestResult result = new DataEntryResult(true);
		// Syncing runs before the result is returned and always passes; nothing here can make
		// validation fail.
		this.syncData();
		//TODO: tableprops need its own validation method, to make sure it is rational.
		//Returning just true for the moment.
		
		return result;
	}

	@Override
	public void update(UpdateChain chain)
	{
		//check to make sure not a result of an GUI update, then load it up 
		if(!startedUpdate_)
		{
			//load the updates from below up
			this.loadData();
		}
	}
	
	/**
	 * Set a clock cursor visible, for this call and all children. Note that you
	 * need to restore the cursor to normal when done.
	 */
	private void setBusyCursor()
	{
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(this.txtName_);
		GuiHelper.setBusyCursor(this.txtComment_);
		GuiHelper.setBusyCursor(this.txtTableOpts_);
		GuiHelper.setBusyCursor(this.lblName_);
		GuiHelper.setBusyCursor(this.lblComment_);
		GuiHelper.setBusyCursor(this.lblTableOpts_);
	}
	
	/**
	 * Restore selected cursors to their default (arrow) look
	 */
	private void setDefaultCursor()
	{
		GuiHelper.setDefaultCursor(this);
		GuiHelper.setDefaultCursor(this.txtName_);
		GuiHelper.setDefaultCursor(this.txtComment_);
		GuiHelper.setDefaultCursor(this.txtTableOpts_);
		GuiHelper.setDefaultCursor(this.lblName_);
		GuiHelper.setDefaultCursor(this.lblComment_);
		GuiHelper.setDefaultCursor(this.lblTableOpts_);
	}
	
	// ////////////////// //
	// Multimode Methods  //
	// ////////////////// //
	
	@Override
	public ImageIcon getIcon()
	{
		return null;
	}
	
	@Override
	public String getToolTip()
	{
		return getTitle();
	}
	
	@Override
	public String getTitle()
	{
		return "Table Properties";
	}

	@Override
	public Collector getCollector()
	{
		return getDb();
	}
	
}
