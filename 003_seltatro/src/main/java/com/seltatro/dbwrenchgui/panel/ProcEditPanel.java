/*
 * Implements a Swing editor panel for one database procedure in a schema, either a new one or an
 * existing one. The constructors build the widgets, load the procedure with setProc, and then lay
 * out the panel. The shown name is not typed in: it comes from the saved procedure or from a
 * default namer. validateData builds a fresh Proc from the fields, and save adds it to the schema
 * or replaces the old one through the app's command chain. Schema and source-editor notifications
 * arrive through update, which reloads the procedure or refreshes the title with its dirty marker
 * "*".
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.dataEntry.IDefaultNamer;
import com.seltatro.coreclasses.dataEntry.UntitledNamer;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.dataEntry.CloseChecker;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.FocusRestorer;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

/**
 * Keeps two procedures: lastProc_ is the saved one the fields are compared against, and proc_ is
 * the last candidate that passed validateData, which save then stores and adopts as lastProc_.
 */
public final class ProcEditPanel extends JPanel implements DataEditor, IObserver, ICloseVerify, IDataEditPanel, ISizeStorable, IFocusable, ISpaceConservable, IRefreshable, IUndoRedoEditor, IIdfAsIs {

	private Schema schema_;
	private Proc lastProc_ = null;
	private Proc proc_ = null;
	/**
	 * Key used to look up procedures in the schema and to recognise procedure changes in update
	 * notifications.
	 */
	private String className_ = Proc.getClassName();
	private IPanelContainer panelContainer_;
	/**
	 * Static, so every ProcEditPanel reads and writes this one stored size, which starts at 500 by
	 * 500.
	 */
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(500, 500));
	private JPanel mainEditPanel_;
	private JLabel lblName_;
	private JTextField txtName_ = new JTextField("");
	private JLabel lblComment_;
	private JTextField txtComment_ = new JTextField("");
	private JLabel lblSrc_;
	private JTextPane txtNote_ = new JTextPane();
	private NbEditPanel txtSrc_;
	
	private XpHeaderPanel header_;
	private JButton btnHelp_ = new JButton(Icons.QUESTION_SMALL);
	private JTabbedPane tabPane_ = new JTabbedPane(SwingConstants.BOTTOM);
	private IDefaultNamer namer_ = new UntitledNamer();
	/**
	 * Set only while save is writing to the schema, so update does not reload lastProc_ from the
	 * notifications that write causes.
	 */
	private boolean startedUpdate_ = false;
	private boolean conserveSpace_ = false;

	
	
	/**
	 * Schema id of lastProc_, or -1 for a new procedure; refresh uses it to fetch the current
	 * object again.
	 */
	private int objId_ = -1;
	
	private SwingThemeCtrl themeCtrl_;
	private FocusRestorer focusRestorer_;
	private int gap_ = 4;
	
	/**
	 * Creates an editor for an existing procedure
	 * @param procedure
	 */
	public ProcEditPanel( Proc procedure ) {
		// Widgets must exist before setProc, because loadData writes into the comment field and
		// the source editor.
		buildControls();	
		setProc(procedure);
		// init runs after setProc because the header title built during layout depends on whether
		// lastProc_ is null.
		init();
	}
	/**
	 * Creates an editor for a new procedure in the given schema
	 * @param schema
	 */
	public ProcEditPanel(Schema schema) {
		buildControls();
		// schema_ must be set before setProc(null), which registers with it and asks it for
		// existing names to build the default name.
		schema_ = schema;
		setProc(null);
		init();
	}
	
	/**
	 * Makes proc the baseline for dirty checks, takes its schema and id, or uses id -1 when proc
	 * is null. Then it reloads the fields. updateDirty does nothing until a panel container has
	 * been set.
	 */
	public void setProc( Proc proc ) {
		lastProc_ = proc;
		if ( lastProc_ != null ) {
			schema_ = lastProc_.getSchema();
			objId_ = schema_.getId(lastProc_);
		}
		else {
			objId_ = -1;
		}
		// Registers this panel for schema notifications, which update handles.
		schema_.addObserver(this);
		
		loadData();
		updateDirty();
	}
	
	private void init() {
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		buildListeners();
		setOptionMgrs();

		buildFocusRestorer();
	}
	
	/**
	 * Any exception from the restorer is ignored, so a failed restore leaves focus where it is.
	 */
	private void restoreFocus() {
		try {
			focusRestorer_.restoreFocus();
		}
		catch ( Exception ex ) {
			//restoring can fail if the previously focused component is no longer editable
		}
	}
	
	private void setOptionMgrs() {
		// Makes the App.getUser() call and ignores the value it returns.
		App.getUser();
	}
	

	private void buildFocusRestorer() {
		// The comment field is the only component given to the restorer, because the name field is
		// read-only.
		List comps = new ArrayList();
		comps.add(txtComment_);
		
		focusRestorer_ = new FocusRestorer(comps);
	}
	
	@Override
	public void setSyncOnEdit(boolean sync) {
	}
	
	@Override
	public void transferFocus() {
		// Focus goes to the comment field, the first field the user can edit.
		txtComment_.requestFocus();
	}
	

	
	private void buildListeners() {
	}
	
	private void setupGui() {
		layoutComponents();
		setCosmetics();
		setNames();
		addListeners();
	}
	
	private void buildControls() {
		// Empty suffix added to every label text.
		String div = "";
		lblName_ = new JLabel(App.getResource("proc.name.label") + div);
		lblSrc_ = new JLabel("Source Code" + div);
		lblComment_ = new JLabel("Comment" + div);
		
		txtNote_.setText("Procedure Name is parsed from Source Code, " +
				"see the Help tab for more details");
		// Paints the note in the panel's background and makes it read-only, so it reads as plain
		// text.
		txtNote_.setBackground(getBackground());
		txtNote_.setEditable(false);
		txtNote_.setForeground(Color.BLACK);
		
		txtSrc_ = new NbEditPanel(true);
		// The source editor reports edits to this panel, and update then refreshes the title's
		// dirty marker.
		txtSrc_.addObserver(this);
	}
	
	private void loadData() {
		if ( lastProc_ != null ) {
			txtComment_.setText(lastProc_.getComment());
			txtSrc_.setText(lastProc_.getSrc());
		}
		else {
			txtComment_.setText("");
			txtSrc_.setText("");
		}
		// Called after the text fields are set, because the default name depends on lastProc_
		// being null.
		updateTxtName();
		
	}

	private void layoutComponents() {
		buildMainPanel();
		
		setLayout(new BorderLayout());
		
		refreshDisplay();
	}
	
	@Override
	public void refresh() {
		// Runs only for a procedure that has been saved and is still in the schema. For example,
		// objId_ -1 (new) does nothing. Otherwise it fetches the object by id and reloads through
		// setProc. If the object is not a Proc, it logs the class name, or "null" when there is no
		// object.
		if ( objId_ >= 0 && schema_.contains(objId_) ) {
			Identifiable idf = schema_.getIdf(objId_);
			if ( idf instanceof Proc ) {
				Proc proc = (Proc) idf;
				setProc(proc);
			}
			else {
				String msg = idf == null ? "null" : idf.getClass().getName();
				LogUtil.logErr("ProcEditPan.Refresh: expected Proc but was: " + msg);
			}
			
			loadData();
		}
		
	}
	
	private void refreshDisplay() {
		// Rebuilds the children from scratch so it can be called again when conserve-space mode
		// changes. The header is added only outside that mode.
		removeAll();
		if(!conserveSpace_) {
			add(header_, BorderLayout.NORTH);
		}
		add(mainEditPanel_, BorderLayout.CENTER);
		setBorders();
	}
	
	private void buildMainPanel() {
		JPanel namePanel = new JPanel();
		JPanel textPanel = new JPanel();
		JPanel editControls = new JPanel();
		
		initHeaderPanel();
		buildNamePanel( namePanel );
		buildTextPanel( textPanel );
		
		mainEditPanel_ = new JPanel();
		
		
		themeCtrl_.process(namePanel);
		themeCtrl_.process(textPanel);
		
		mainEditPanel_.setLayout(new BorderLayout(0, gap_));
		mainEditPanel_.add(namePanel, BorderLayout.NORTH);
		mainEditPanel_.add(textPanel, BorderLayout.CENTER);
	}
	
	private void initHeaderPanel() 
	{
		// Header reads as add or edit text plus the procedure label, chosen from lastProc_ at the
		// moment the panel is built.
		String hdrTitle = StrHelper.getAddOrEditText(lastProc_) + App.getResource("proc.label");
		header_ = new XpHeaderPanel(hdrTitle, null);
	}
	
	private void setBorders()
	{
		// In conserve-space mode the border moves from the inner edit panel to the panel itself,
		// so the edit area uses the full width.
		if (conserveSpace_)
		{
			mainEditPanel_.setBorder(null);
			GuiHelper.addEmptyBorder(this);
		}
		else
		{
			GuiHelper.addBodyPanelBorder(mainEditPanel_);
			setBorder(null);
		}
	}
	
	private void showNameHelp() {
	    String title = "Procedure Naming Help";
	    String msg = "In ObdaDex procedure names are parsed from the 'Source Code' of the procedure.\n" +
	    	"This is done to prevent one name being specified in the name field\n" +
	    	"and a different name being specified in the 'Source Code'.\n\n" +
	    	"When a name is successfully parsed it is displayed in the 'Procedure Name' field,\n" +
	    	"a generic name is displayed until then. A parse is attempted each time\n" +
	    	"'Save' is clicked.\n\n" +
	    	"PostgreSQL Parsing:\n" +
	    	"Parses between the end of 'create function' and the end of the next ')'.\n\n" +
	    	"Microsoft SQL Server Parsing:\n" +
	    	"Parses between the end of 'create proc' or 'create procedure' and the end of the next word.\n\n" +
	    	"MySQL Parsing:\n" +
	    	"Uses a combination of both the above methods. Uses the PostgreSQL method for functions \n" +
	    	"and the SQL Server method for procedures.";
	    
	    
	    // Shown with no parent component and message type 1.
	    GuiMessageHelper.showOptionPaneMsg(null, title, msg, 1);	    	
	}
	
	private void buildNamePanel( JPanel panel ) {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		
		int row = 0;
		
		// The name row holds the read-only name field and the help button together in one
		// sub-panel.
		GuiHelper.addGridbagPair(lblName_,  getNameSubPanel(), gbc, panel, row++);
		GuiHelper.addGridbagPair(lblComment_, txtComment_, gbc, panel, row++);
	}
	
	private JPanel getNameSubPanel() {
		JPanel panel = new JPanel();
		
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		panel.add(txtName_);
		// A fixed 25-pixel gap separates the name field from the help button.
		panel.add( Box.createHorizontalStrut(25) );
		panel.add(btnHelp_);
		return panel;
	}

	private void buildTextPanel( JPanel textPanel ) {
		textPanel.setLayout(new BorderLayout());
		textPanel.add(lblSrc_, BorderLayout.NORTH);
		textPanel.add(txtSrc_, BorderLayout.CENTER);
	}
	
	private void setNames() {
		// Component names, apparently for locating the widgets by name.
		setName("ProcEditPanel");
		
		lblName_.setName("lblName");
		txtName_.setName("txtName");
		txtComment_.setName("txtComment");
		lblSrc_.setName("lblSqlText");
		txtSrc_.setName("srcTextPanel");
		
		
	}
	
	private void setCosmetics() {
		txtName_.setEditable(false);
		txtName_.setToolTipText("Procedure names are not editable. They are parsed from the source code.");
		
		themeCtrl_.process(this);
		themeCtrl_.process(lblName_);
		themeCtrl_.process(txtName_);
		themeCtrl_.process(lblComment_);
		themeCtrl_.process(txtComment_);
		themeCtrl_.process(lblSrc_);

		// Gives the help button the name field's minimum size so it can't shrink below the row
		// height.
		btnHelp_.setMinimumSize(txtName_.getMinimumSize());
	}

	private void addListeners() {
		addListenersGetFocus();
		
		txtComment_.addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent e) {}
			
			// Recomputes the title on each key release, so the "*" marker follows comment edits.
			public void keyReleased(KeyEvent e) {
				updateDirty();
			}
			
			public void keyTyped(KeyEvent e) {}
		});
		
		btnHelp_.addActionListener(new ActionListener() {
		         public void actionPerformed(ActionEvent evt) {
		             showNameHelp();
		         }
		     });
	}
	
	private void addListenersGetFocus() {
	}

	private void updateTxtName() {
		// A saved procedure shows its own name. A new one shows the namer's next unused name, such
		// as one generated from the untitled pattern.
		String name = lastProc_ != null ? 
				lastProc_.getName() 
		: getDefaultName();
		
		txtName_.setText( name );
		
	}
	
	private String getDefaultName() {
		// Copies the names of the schema's current procedures so the namer can pick a name not yet
		// used.
		List currentNames = new ArrayList( schema_.getKeys(className_) );
		String nextName = namer_.getNextName(currentNames);
		
		return nextName;
	}
	
	/**
	 * Runs validation first. It returns the last procedure that passed, or null if none has
	 * passed.
	 */
	public Proc getProc() {
		return (Proc) getDataObject();
	}
	
	public Identifiable getDataObject() {
		validateData();
		return proc_;
	}
	/**
	 * Returns the saved procedure without validating, or null for a new one.
	 */
	public Identifiable getObjectAsIs() {
		return lastProc_;
	}
	@Override
	public Identifiable getIdfAsIs()
	{
		return getObjectAsIs();
	}
	
	@Override
	public Rectangle getPreferredBounds() {
		// The rectangle sits at 0,0 and has the shared stored size.
		return new Rectangle(basicSizeStorable__.getSize());
	}
	
	/**
	 * Builds a candidate from the source, comment and displayed name. Empty source fails at once.
	 * A duplicate name in the schema, ignoring lastProc_ itself, also fails. proc_ changes only
	 * when both checks pass, so a failed call keeps the earlier candidate.
	 */
	public ITestResult validateData() { 
		
		String src = txtSrc_.getText();
		String comment = txtComment_.getText();
		String defaultName = txtName_.getText();
		
		ITestResult result = new DataEntryResult(true);
		Proc newProc = (src.length() > 0) ? new Proc( src, comment, defaultName ) : null;
		
		if ( newProc == null ) {
			result = new DataEntryResult(false, 
					"Invalid Text", "The source code for a procedure can not be empty");
			return result;
		}

		//make sure name isn't duplicate
		result = BasicCollector.verifyNoDupsNoException( schema_, lastProc_, newProc );
		if ( ! result.getPassed() )
			return result;
		
		//passed, change object
		newProc.setSchema(schema_);
		proc_ = newProc;
		
		return result;
		
	}
	
	//reloads the comment from the saved procedure, which may have changed it
	private void checkMySqlCmmUpdated() {
		// Reloads the comment from the saved procedure, so the field shows the comment text as the
		// procedure now holds it.
		if ( proc_ != null ) {
				txtComment_.setText( proc_.getComment() );
		}
	}
	
	@Override
	public void update(UpdateChain chain) {
		// Notifications carrying Boolean or the source editor's class only refresh the dirty
		// title.
		if ( chain.hasClassName(Boolean.class.getName()) ) {
			updateDirty();
		}

		if ( ! startedUpdate_ && 
				chain.hasClassName(className_) ) {
			// A new procedure has no name to reload, so procedure notifications are ignored until
			// the first save.
			if ( lastProc_ != null ) {
				//reload the procedure, or drop it if removed
				if ( schema_.getKeys(className_).contains(lastProc_.getName()) )
					lastProc_ = (Proc) schema_.get(className_, lastProc_.getName());
				else {
					lastProc_ = null;
				}
				loadData();
			}
			
		}
		
		if ( chain.hasClassName(NbEditPanel.class.getName()) ) {
			updateDirty();
		}
		
	}
	
	public String getTitle() {
		StringBuffer sb = new StringBuffer( getBasicTitle() );
		
		if ( isDirty() )
			sb.append("*");
					
		return sb.toString();
	}
	
		
	/**
	 * Title without the dirty indicator.
	 * @return
	 */
	private String getBasicTitle() {
		// getProc validates, so building a title can replace proc_. Until some validation passes
		// it shows "Add Proc", and names longer than 35 characters are truncated.
		String raw = getProc() != null ? 
		    getProc().getName()
		: "Add Proc";
		
		return StrHelper.truncateString(raw, 35);
	}
	
	private void updateDirty() {
		if ( panelContainer_ != null )
			panelContainer_.setTitle(getTitle());
	}
	
	/**
	 * The user's choice in the close check can trigger a save. A save that fails validation keeps
	 * the panel open.
	 */
	public boolean allowClose() {
		// A new procedure passes an empty name to the close check.
		String procName = lastProc_ != null ? 
				lastProc_.getName() : "" ;
		CloseChecker checker = new CloseChecker( isDirty(), procName );
		checker.doCheck();
		// If the user chooses save and it fails validation, this returns false so the panel stays
		// open even if close was chosen.
		if ( checker.getDoSave() && ! save().getPassed() )
			return false;
		
		return  checker.getAllowClose();

	}
	
	public boolean isDirty() {
		String nm = txtName_.getText();
		String cmm = txtComment_.getText();
		String src = txtSrc_.getText();
		
		// An existing procedure is dirty when any of the name, comment or source fields differ
		// from it. A new one is dirty once the comment or source passes Validator.isStringValid.
		if ( lastProc_ != null ) {
			if ( ! lastProc_.getName().equals(nm) )
				return true;
			
			if ( ! lastProc_.getComment().equals(cmm) )
				return true;
			
			if ( ! lastProc_.getSrc().equals(src) )
				return true;
		}
		else {
			if ( Validator.isStringValid(cmm) )
				return true;
			
			if ( Validator.isStringValid(src) )
				return true;
		}
		
		return false;
	}
	
	@Override
	public Collector getCollector() {
		return schema_;
	}
	@Override
	public ImageIcon getIcon() {
		return Icons.PROC;
	}
	
	@Override
	public String getToolTip() {
		return "Edit Procedure";
	}
	
	/**
	 * Validates first. If that passes and no save is in progress, it adds a new procedure or
	 * updates the existing one through the app's command chain, then makes the saved candidate the
	 * new baseline. In any other case it shows the result as an input error. It returns the
	 * validation result either way.
	 */
	public ITestResult save() {
		ITestResult result = validateData();
		
		
		if ( result.getPassed() && ! startedUpdate_ ) {
			// The flag is cleared only after the reloads below, so the notifications this write
			// fires skip the reload step in update.
			startedUpdate_ = true;
			
			if ( lastProc_ == null ) {
				Command addCmd = new AddToCollector(schema_, proc_);
				addCmd.setCommandChain( App.getCommandChain() );
				addCmd.actionPerformed(null);
			}
			else {
				UpdateInCollector.doUpdate(schema_, lastProc_, proc_, App.getCommandChain(), null);
			}
			// The saved candidate becomes the baseline before the name, title and comment are
			// refreshed, so isDirty compares against what was just stored.
			lastProc_ = proc_;
			updateTxtName();
			updateDirty();
			checkMySqlCmmUpdated();
			startedUpdate_ = false;
		}
		else 
			GuiMessageHelper.showInputErrMsg(null, result);
		
		
		return result;
	}
	
	public void setPanelContainer(IPanelContainer panelContainer) {
		panelContainer_ = panelContainer;
		// When the container is a NetBeans TopComponent, the source editor attaches its actions to
		// that window.
		if(panelContainer_ instanceof TopComponent)
		{
			TopComponent tc = (TopComponent)panelContainer_;
			txtSrc_.setTCActions(tc);
		}
		
	}
	@Override
	public Dimension getSize() {
		// Overrides Component.getSize to return the shared stored size instead of the panel's
		// current on-screen size.
		return basicSizeStorable__.getSize();
	}
	
	@Override
	public void setSize(Dimension size) {
		basicSizeStorable__.setSize(size);
	}
	
	public boolean getConserveSpace()
	{
		return conserveSpace_;
	}
	
	public void setConserveSpace(boolean conserveSpace)
	{
		conserveSpace_ = conserveSpace;
		// Conserve-space mode makes the source and comment read-only and hides the header.
		boolean editable = !conserveSpace;
		txtSrc_.setEditable(editable);
		txtComment_.setEditable(editable);
		refreshDisplay();
	}
	@Override
	public UndoRedo getUndoRedo()
	{
		// The window's undo and redo apply to the source editor only.
		return txtSrc_.getUndoMgr();
	}
}
