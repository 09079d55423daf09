package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.listener.DataEditorVerifier;
import com.seltatro.coregui.listener.EditSyncActionListener;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
	Provides a means for editing schema objects
**/
public class SchemaEditPanel extends JPanel implements DataEditor, IObserver, ITitled {
	private Database db_;					// handle to db
	private Schema schema_;					// schema object or null if adding
	private String className_;				// class name

	private JPanel namePanel_;				// main panel
	private JLabel lblName_;				// label	
	private JTextField txtName_;			// text
	
	private JLabel lblComment_;				// label	
	private JTextField txtComment_;			// text
	
	private boolean syncOnEdit_;			// sync the object with the gui 
	private boolean startedUpdate_;			// started an update?

	private ActionListener editSyncActionListener_;
	private InputVerifier verifier_;

	private SwingThemeCtrl themeCtrl_;		// handle to theme ctrl	
	
	/**
	 * Creates a SchemaEditPanel 
	 * @param schema - schema object  
	 */
	public SchemaEditPanel(Schema schema) {	
		// Both constructors run buildControls before db_ is set and before init, so the labels
		// exist when layout and theming run.
		this.schema_ = null;
		this.className_ = Schema.getClassName();
		txtName_ = new JTextField("");
		txtComment_ = new JTextField("");
		syncOnEdit_ = false;
		startedUpdate_ = false;	
		buildControls();
		this.db_ = schema.getDb();
		// schema_ is assigned only after buildControls, and before init, so loadData fills the
		// fields from the schema being edited.
		schema_ = schema;
		init();
	}
	/**
	 * Creates a SchemaEditPanel 
	 * @param db - database  
	 */
	public SchemaEditPanel(Database db) {	
		// A null schema_ means add mode; it is replaced by a new Schema on the first successful
		// sync.
		schema_ = null;
		className_ = Schema.getClassName();
		txtName_ = new JTextField("");
		txtComment_ = new JTextField("");
		syncOnEdit_ = false;
		startedUpdate_ = false;
		buildControls();
		this.db_ = db;
		schema_ = null;
		init();
	}
	/**
		Initialize variables
	**/
	private void init() {
		// Observing the database keeps the fields in step when the schema is renamed or removed
		// somewhere else.
		db_.addObserver(this);
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		loadData();
		buildListeners();
	}
	/**
		Sync on edit? 
		@param syncOnEdit - if true, sync on edit
	**/
	public void setSyncOnEdit(boolean syncOnEdit) {
		// verifier_ and the listener are created in buildListeners during construction, so this
		// method must not be called from inside it.
		syncOnEdit_ = syncOnEdit;	
		if(syncOnEdit_) {
			txtName_.setInputVerifier(verifier_);
			txtName_.addActionListener(editSyncActionListener_);
			txtComment_.setInputVerifier(verifier_);
			txtComment_.addActionListener(editSyncActionListener_);
		} else {
			txtName_.setInputVerifier(null);
			txtName_.removeActionListener(editSyncActionListener_);
			txtComment_.setInputVerifier(null);
			txtComment_.removeActionListener(editSyncActionListener_);
		}		
	}
	/**
		Build the listeners to synchronize editing with the model
	**/
	private void buildListeners() {
		editSyncActionListener_ = new EditSyncActionListener(this);	
		verifier_ = new DataEditorVerifier(this);
	}	
	/**
		Set up the Gui
	**/
	private void setupGui() {
		layoutComponents();
		setCosmetics();
		setNames();		
	}
	/**
		Build the controls
	**/
	private void buildControls() {
		String suffix = "";
		
		lblName_ = new JLabel(App.getRes("schema.name.label") + suffix);

		lblComment_ = new JLabel("Comment" + suffix);
	}
	/**
		Load the data
	**/
	private void loadData() {
		if(schema_ != null) {
			txtName_.setText(this.schema_.getName());
			txtComment_.setText(this.schema_.getComment());
		} else {
			txtName_.setText("");
			txtComment_.setText("");
		}
	}
	/**
		Layout the components on the main panel 
	**/
	private void layoutComponents() {
		namePanel_ = new JPanel();
		buildNamePanel(namePanel_);
		final int Y_GAP = 4;
		this.setBorder(GuiHelper.getEmptyBorder());

		themeCtrl_.process(namePanel_);
		this.setLayout(new BorderLayout(0, Y_GAP));
		this.add(namePanel_, BorderLayout.NORTH);	
	}
	/**
		Build the name panel 
		@param panel - panel to layout components on 
	**/		
	private void buildNamePanel(JPanel panel) {

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints g = new GridBagConstraints();
		panel.setLayout(gridbag);
	
		int row = 0;

		GuiHelper.addGridbagPair(lblName_, txtName_, g, panel, 	row++);
		GuiHelper.addGridbagPair(lblComment_, txtComment_, g, panel, row++);
	}		
	/**
		Set the names for testing purposes 
	**/
	private void setNames() {
		this.setName("SchemaEditPanel");
		lblName_.setName("lblName");
		txtName_.setName("txtName");
		txtComment_.setName("txtComment");
	}
	/**
		Set the cosmetics	
	**/
	private void setCosmetics() {
		themeCtrl_.process(this);
		themeCtrl_.process(lblName_);
		themeCtrl_.process(txtName_);
		themeCtrl_.process(lblComment_);
		themeCtrl_.process(txtComment_);
	}
	/**
		Get the edited schema
		@return Schema
	**/
	public Schema getSchema() {
		if(syncOnEdit_) validateData(); 
		return schema_;	
	}
	/**
		Get the data object the editor is editing
		@return Identifiable
	**/
	public Identifiable getDataObject() {
		return getSchema();
	}
	/**
		Get the preferred bounds
		@return Rectangle
	**/
	public Rectangle getPreferredBounds() {
		return new Rectangle(500, 50, 360, 185);
	}
	/**
		Sync the data with the gui
	**/
	private void syncData() throws Exception { 
		String name = txtName_.getText();
		String comment = txtComment_.getText();
		// The flag is copied because sync is turned off during the rename and turned back on from
		// this copy afterwards.
		boolean syncOnEdit = syncOnEdit_;
		ITestResult testResult = Schema.checkName(name);
		if(!testResult.getPassed()) { 
			throw new Exception(testResult.getDetail());
		}
		
		if(schema_ != null) {
			// Sync on edit is turned off before the rename, so the listeners cannot start another
			// sync in the middle of this one.
			if(syncOnEdit_) setSyncOnEdit(false);

			String priorName = schema_.getName();
			String priorComment = schema_.getComment();

			if(!priorName.equals(name)) {
				// make sure the name doesn't already exist if 
				// someone isn't changing the case of the name
				if(priorName.equalsIgnoreCase(name)) {
					testResult = new DataEntryResult(true);
				} else {
					// ensure that the name is unique
					testResult = db_.checkDuplicateName(Schema.getClassName(), name);
				}

				if(testResult.getPassed()) {
					SqlReservedWordGui.instance().warnIfReserved(name);
					
					setBusyCursor();
					RenameIdf cmd = new RenameIdf(db_, schema_, priorName, 
						name, CommandChainMgr.getCmdChain());
					// inherit a rename mgr
					cmd.setRenameMgr(db_.getRenameMgr());
					// The rename runs as a command built from the command chain, so it goes
					// through that chain rather than being applied directly.
					cmd.actionPerformed(
						new ActionEvent(this, 0, ""));
					setDefaultCursor();
					
				} else {
					GuiMessageHelper.showInputErrMsg(null, testResult);
					// When the name is rejected the field is put back to the old name, but no
					// exception is thrown; the comment sync below still runs.
					txtName_.setText(priorName);
				}
			}
			if(syncOnEdit) setSyncOnEdit(true);

			if(!priorComment.equals(comment)) {
				setBusyCursor();			
				schema_.setComment(comment);
				(new Robot()).delay(50);
				setDefaultCursor();
			}				
		} else {
			// object to validate before insert
			Schema tempOldSchema = new Schema(name);
			tempOldSchema.setComment(comment);

			checkDupName(tempOldSchema);

			// schema_ is assigned only after the duplicate check passes, so a failed add stays in
			// add mode.
			schema_ = tempOldSchema;	
		}
	}
	/**
		Check the duplicate name 
		@param schema - schema to check
	**/
	private void checkDupName(Schema schema) throws Exception {
		// In add mode the name is compared with an empty string, so every name that isn't empty is
		// checked for duplicates.
		if(!schema.getName().equalsIgnoreCase(
			(schema_ != null)? schema_.getName(): "")) {
				
			ITestResult testResult = db_.checkDuplicateName(schema.getMapName(), schema.getName());
			if(!testResult.getPassed()) {
				throw new Exception(testResult.getDetail());
			}
		}	
	}
	/**
		Validate the data, sync the gui to the data
		@return passed result if data is valid, failed result with detail otherwise
	**/
	public ITestResult validateData() {
		ITestResult result;
		try {
			syncData();
			result = new DataEntryResult(true);
		} catch (Exception exc) {
			result = new DataEntryResult(false, exc.getMessage());
			
			// load the old data back in 
			if(schema_ != null)
				loadData();
		}
		return result;		
	}
	/**
		Set the busy cursor on all components in this panel
	**/ 
	private void setBusyCursor() {
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(namePanel_);
		GuiHelper.setBusyCursor(txtName_);
		GuiHelper.setBusyCursor(txtComment_);

		GuiHelper.setBusyCursor(lblName_);
		GuiHelper.setBusyCursor(lblComment_);
	}
	/**
		Set the default cursor on all components in this panel
	**/ 
	private void setDefaultCursor() {
		GuiHelper.setDefaultCursor(this);
		GuiHelper.setDefaultCursor(namePanel_);
		GuiHelper.setDefaultCursor(txtName_);
		GuiHelper.setDefaultCursor(txtComment_);

		GuiHelper.setDefaultCursor(lblName_);
		GuiHelper.setDefaultCursor(lblComment_);
	}	
	/**
		Update the observers with new information.
		@param chain - update chain
	**/
	public void update(UpdateChain chain) {
		// startedUpdate_ is never set to true in this class, so this early return only runs if it
		// is set from elsewhere.
		if(startedUpdate_) {
			startedUpdate_ = false;
			return;
		}
		if(chain.hasClassName(className_) && schema_ != null) {
			// If the schema was removed from the database, the panel switches to add mode and
			// clears the fields.
			if(db_.getKeys(className_).contains(schema_.getName())) {
				schema_ = (Schema)db_.get(className_, schema_.getName());
			} else {
				schema_ = null;
			}			
			loadData();
		}
		startedUpdate_ = false;
	}
	/**
		Get the title of this panel
		@return String title
	**/
	public String getTitle() {
		// The title follows the mode: it reads "add" while there is no schema and "edit" once one
		// exists.
		StringBuffer buffer = (schema_ == null)? 
			new StringBuffer(ResMgr.getRes("add.label")):
			new StringBuffer(ResMgr.getRes("edit.label"));

		buffer.append(" " + App.getRes("schema.label"));
		return buffer.toString();
	}
	/**
		Get the tooltip
		@return the title
	**/
	public String getToolTip() {
		return getTitle();
	}
	/**
		Get the Icon
		@return ImageIcon
	**/
	public ImageIcon getIcon() {
		return Icons.SCHEMA;
	}
	/**
		Duty to comply to collector abstract interface   	
    	Get handle to the collector
    	@return Collector
    **/
    public Collector getCollector() {
    	return db_;	
    }
}
