/*
 * Builds and runs a Swing form for adding a trigger to a table or editing an existing one: name,
 * event check boxes, before/after and row/statement radio buttons, and an SQL text editor. The
 * constructor builds the widgets, fills them from the trigger being edited (or defaults when it is
 * null), and registers as an observer of both the table and the SQL editor. User edits refresh the
 * container title, which gains a "*" whenever isDirty finds the widgets differ from lastTrg_. save
 * validates the widgets into a new Trigger in trg_, applies it to the table through an add or
 * update command, then treats it as the new baseline. Table notifications reload the form unless a
 * save is in progress, guarded by startedUpdate_.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.BasicAbbreviationSvr;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.dataEntry.CloseChecker;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.ISpaceConservable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.option.BasicOptionMgrSvr;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.FocusRestorer;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

public final class TriggerEditPanel extends JPanel implements DataEditor, IObserver, ISizeStorable, ITitled, ICloseVerify, IDataEditPanel, IUndoRedoEditor, ISpaceConservable, IIdfAsIs{
	public TriggerEditPanel(Trigger currentTrigger, Table table){
		// lastTrg_ is the saved baseline for dirty checks and may be null for a new trigger; trg_
		// stays null until validation first passes.
		this.lastTrg_ = currentTrigger;
                this.table_ = table;
                this.table_.addObserver(this);
                className_ = Trigger.getClassName();
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		// setupGui must run before setOptionMgrs, because it creates txtSql_, which setOptionMgrs
		// then observes.
		setupGui();
                setOptionMgrs();
		buildFocusRestorer();
                // This has an effect only once setPanelContainer has supplied a container, since
                // panelContainer_ is still null here.
                updateDirty();
	}
	
        /**
         * The option manager and abbreviation service come from the logged-in user when there is
         * one, otherwise from fresh basic instances under the same "editor.option.mgr" key.
         */
        private void setOptionMgrs(){
            DbUser user = App.getUser();
            if(user != null){
                abbreviationSrv_ = user;
                editOptionMgr_ = user.getOptionMgr("editor.option.mgr");
            }
            else{
                abbreviationSrv_ = new BasicAbbreviationSvr();
                BasicOptionMgrSvr mgrSvr = new BasicOptionMgrSvr();
                editOptionMgr_ = mgrSvr.getOptionMgr("editor.option.mgr");
            }
            txtSql_.addObserver(this);
        }    
	
	/**
	 * The order matters: controls must exist before layout, layout before data loading and
	 * theming, and listeners are added last so that loading data fires no dirty updates.
	 */
	private void setupGui(){
		initComponents();
		buildControls();
		layoutComponents();
		loadData();
		setCosmetics();
		setNames();
		addListeners();
	}

        public void setSyncOnEdit(boolean sync){
            //don't do anything
        }
        
	private void buildControls(){
		// div is empty, so each label text is exactly its resource string.
		String div = "";
                lblName_ = new JLabel(App.getResource("trigger.name.label") + div);
                chkOnDelete_ = new JCheckBox(App.getResource("trigger.on.delete.label"));
                chkOnInsert_ = new JCheckBox(App.getResource("trigger.on.insert.label"));
                chkOnUpdate_ = new JCheckBox(App.getResource("trigger.on.update.label"));
                lblSqlText_ = new JLabel(App.getResource("trigger.sql.text.label") + div);
                txtSql_ = new NbEditPanel(true);
		
		// Each group keeps its two radio buttons mutually exclusive, so a Trigger always gets
		// exactly one of before/after and one of row/statement.
		grpExec_.add(rdoBefore_);
		grpExec_.add(rdoAfter_);
		grpForEach_.add(rdoRow_);
		grpForEach_.add(rdoStatement_);
	}
	
	private void initHeaderPanel(){
		// The title prefix is chosen by StrHelper from lastTrg_, which may be null for a new
		// trigger.
		String hdrTitle = StrHelper.getAddOrEditText(lastTrg_) + App.getResource("trigger.label");
		header_ = new XpHeaderPanel(hdrTitle, null);
	}
	
	private void loadData(){
		if(lastTrg_ != null){
			txtName_.setText(lastTrg_.getName());
			chkOnDelete_.setSelected(lastTrg_.getFireOnDeleteFlag());
			chkOnInsert_.setSelected(lastTrg_.getFireOnInsertFlag());
			chkOnUpdate_.setSelected(lastTrg_.getFireOnUpdateFlag());
			rdoBefore_.setSelected(lastTrg_.getExecBefore());
			rdoAfter_.setSelected(!lastTrg_.getExecBefore());
			rdoRow_.setSelected(lastTrg_.getForEachRow());
			rdoStatement_.setSelected(!lastTrg_.getForEachRow());
			txtSql_.setText(lastTrg_.getSql());
		}
		else{
			txtName_.setText("");
			chkOnDelete_.setSelected(false);
			chkOnInsert_.setSelected(false);
			chkOnUpdate_.setSelected(false);
			rdoAfter_.setSelected(true);
			rdoStatement_.setSelected(true);
			txtSql_.setText("");			
		}			
	}
	
	private void layoutComponents() {
		buildMainPanel();
		
		// This replaces the null layout set by initComponents.
		this.setLayout(new BorderLayout());
		refreshDisplay();
	}
	
	private void buildMainPanel(){
		JPanel checkPanel = new JPanel();
		JPanel textPanel = new JPanel();
		
		initHeaderPanel();
		buildCheckPanel(checkPanel);
		buildTextPanel(textPanel);
		
		mainEditPanel_ = new JPanel();

		themeCtrl_.process(checkPanel);
		themeCtrl_.process(textPanel);
		
		int inset = 4;
		mainEditPanel_.setBorder(new EmptyBorder(new Insets(inset, inset, inset, inset)));
		mainEditPanel_.setLayout(new BorderLayout(4, 4));
		
		mainEditPanel_.add(checkPanel, BorderLayout.NORTH);
		mainEditPanel_.add(textPanel, BorderLayout.CENTER);
	}
	
	private void refreshDisplay(){
		// The panel is rebuilt from scratch so that toggling conserve-space can drop or restore
		// the header without duplicating children.
		removeAll();
		if(!conserveSpace_)
			add(header_, BorderLayout.NORTH);
		add(mainEditPanel_, BorderLayout.CENTER);
		setBorders();
	}
	
	private void buildCheckPanel(JPanel checkPanel){
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		checkPanel.setLayout(gbl);
		// Rows go top to bottom: name (0), events (1), execute (2), for-each (3), and the grey
		// note (4) with an empty label in the left column.
		int row = 0;
		
		GuiHelper.addGridbagPair(lblName_, txtName_, gbc, checkPanel, row++);
		
		JPanel rowPanel = new JPanel(new GridLayout(1, 3));
		themeCtrl_.process(rowPanel);
		rowPanel.add(chkOnDelete_);
		rowPanel.add(chkOnInsert_);
		rowPanel.add(chkOnUpdate_);
		GuiHelper.addGridbagPair(lblEvent_, rowPanel, gbc, checkPanel, row++);

		GuiHelper.addGridbagPair(lblExec_, getExecRadioPanel(), gbc, checkPanel, row++);
		GuiHelper.addGridbagPair(lblForEach_, getForEachRadioPanel(), gbc, checkPanel, row++);
		GuiHelper.addGridbagPair(new JLabel(), lblOracleNote_, gbc, checkPanel, row++);
	}
	
	private JPanel getExecRadioPanel(){
		JPanel panel = new JPanel(new GridLayout(1, 3));
		
		panel.add(rdoBefore_);
		panel.add(rdoAfter_);
		// The empty third cell keeps the two buttons at the same widths as the three event check
		// boxes above.
		panel.add(new JLabel(""));
		
		return panel;
	}
	
	private JPanel getForEachRadioPanel(){
		JPanel panel = new JPanel(new GridLayout(1, 3));

		panel.add(rdoStatement_);
		panel.add(rdoRow_);
		panel.add(new JLabel(""));

		return panel;		
	}
	
	private void buildTextPanel(JPanel textPanel){
		textPanel.setLayout(new BorderLayout());
		textPanel.add(lblSqlText_, BorderLayout.NORTH);
		textPanel.add(txtSql_, BorderLayout.CENTER);
	}
	
	private void setBorders(){
		// In conserve-space mode the inner border is removed and only an empty border stays on the
		// outer panel.
		if(conserveSpace_){
			mainEditPanel_.setBorder(null);
			GuiHelper.addEmptyBorder(this);
		}
		else{
			GuiHelper.addBodyPanelBorder(mainEditPanel_);
		}
	}
	
	/**
	 * These component names give each widget a stable identifier that does not depend on the
	 * localized label text.
	 */
	private void setNames(){
		setName("TriggerEditPanel");

		lblName_.setName("lblName");
		txtName_.setName("txtName");
		lblEvent_.setName("lblEvent");
		chkOnDelete_.setName("chkOnDelete");
		chkOnInsert_.setName("chkOnInsert");
		chkOnUpdate_.setName("chkOnUpdate");
		lblSqlText_.setName("lblSqlText");
		txtSql_.setName("sqlTextPanel");
		rdoAfter_.setName("rdoAfter");
		rdoBefore_.setName("rdoBefore");
		rdoRow_.setName("rdoRow");
		rdoStatement_.setName("rdoStatement");
	}
	
	private void setCosmetics(){
		themeCtrl_.process(this);
		themeCtrl_.process(lblName_);
		themeCtrl_.process(txtName_);
		themeCtrl_.process(chkOnDelete_);
		themeCtrl_.process(chkOnInsert_);
		themeCtrl_.process(chkOnUpdate_);
		themeCtrl_.process(lblSqlText_);
		themeCtrl_.process(txtSql_);
		
		chkOnDelete_.setMnemonic('D');
		chkOnInsert_.setMnemonic('I');
		chkOnUpdate_.setMnemonic('U');
		
		rdoBefore_.setMnemonic('B');
		rdoAfter_.setMnemonic('F');
		
		rdoStatement_.setMnemonic('T');
		rdoRow_.setMnemonic('R');
		
		lblOracleNote_.setForeground(Color.GRAY);
	}
	
	private void buildFocusRestorer(){
		// The SQL editor is not in this list, so restoreFocus after a save only considers the name
		// and switch widgets.
		List comps = new ArrayList();
		comps.add(txtName_);
		comps.add(chkOnDelete_);
		comps.add(chkOnInsert_);
		comps.add(chkOnUpdate_);
		comps.add(rdoAfter_);
		comps.add(rdoBefore_);
		comps.add(rdoRow_);
		comps.add(rdoStatement_);
		
		focusRestorer_ = new FocusRestorer(comps);
	}
	
	private void addListeners(){
    	// Only the name field needs a key listener; SQL edits reach updateDirty through the
    	// NbEditPanel notification in update.
    	txtName_.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e){
			}

			public void keyReleased(KeyEvent e){
			    updateDirty();
			}

			public void keyTyped(KeyEvent e){
			}
    	});
		
    	ActionListener lisCheckDirty = new ActionListener(){
            public void actionPerformed(ActionEvent evt){
            	updateDirty();
            }
    	};
		
    	chkOnDelete_.addActionListener(lisCheckDirty);
    	chkOnInsert_.addActionListener(lisCheckDirty);
    	chkOnUpdate_.addActionListener(lisCheckDirty);
    
    	rdoAfter_.addActionListener(lisCheckDirty);
    	rdoBefore_.addActionListener(lisCheckDirty);

    	rdoRow_.addActionListener(lisCheckDirty);
    	rdoStatement_.addActionListener(lisCheckDirty);
	}
	
	/**
	 * Resetting the title re-runs getTitle, which recomputes the "*" marker from isDirty.
	 */
	private void updateDirty(){
		if(panelContainer_ != null)
			panelContainer_.setTitle(getTitle());
	}
	
	public boolean isDirty(){
		String nm = txtName_.getText();
		boolean onDelete = chkOnDelete_.isSelected();
		boolean onInsert = chkOnInsert_.isSelected();
		boolean onUpdate = chkOnUpdate_.isSelected();
		boolean execBefore = rdoBefore_.isSelected();
		boolean forEachRow = rdoRow_.isSelected();
		String sql = txtSql_.getText();
		
		// An existing trigger is dirty as soon as any field differs from lastTrg_; the checks stop
		// at the first difference.
		if(lastTrg_ != null){
			if(!lastTrg_.getName().equals(nm))
				return true;
			else if(!lastTrg_.getSql().equals(sql))
				return true;
			else if(onDelete != lastTrg_.getFireOnDeleteFlag())
				return true;
			else if(onInsert != lastTrg_.getFireOnInsertFlag())
				return true;
			else if(onUpdate != lastTrg_.getFireOnUpdateFlag())
				return true;
			else if(execBefore != lastTrg_.getExecBefore())
				return true;
			else if(forEachRow != lastTrg_.getForEachRow())
				return true;
		}
		else{
			// A new trigger is dirty when the name or SQL passes Validator.isStringValid or any
			// switch is off its default. For example, choosing Before makes execBefore true and
			// returns true, while leaving After and Statement selected leaves both flags false.
			if(Validator.isStringValid(nm))					
				return true;
			else if(Validator.isStringValid(sql))					
				return true;
			else if(onDelete)
				return true;
			else if(onInsert)
				return true;
			else if(onUpdate)
				return true;
			else if(execBefore)
				return true;
			else if(forEachRow)
				return true;
		}
		
		return false;
	}
	
	public ITestResult validateData(){
		String name = txtName_.getText();
		boolean onDelete = chkOnDelete_.isSelected();
		boolean onInsert = chkOnInsert_.isSelected();
		boolean onUpdate = chkOnUpdate_.isSelected();
		boolean execBefore = rdoBefore_.isSelected();
		boolean forEachRow = rdoRow_.isSelected();
		String sql = txtSql_.getText();
		Trigger newTrg = null;
		
		// Any exception the Trigger constructor throws for bad input is turned into a failed
		// result carrying the exception message, not propagated.
		try{
			newTrg = new Trigger(name, onDelete, onInsert, onUpdate, sql, execBefore, forEachRow);
		}
		catch(Exception e){
			ITestResult result = new DataEntryResult(false, e.getMessage());
			
			return result;
		}
		
		// The duplicate check gets the table, the old trigger and the new one, so the table's
		// contents decide whether the name clashes.
		ITestResult result = BasicCollector.verifyNoDupsNoException(table_, lastTrg_, newTrg);
		
		if(!result.getPassed())
			return result;
		
		// trg_ changes only when both checks pass; a failed validation leaves the previous trg_ in
		// place.
		trg_ = newTrg;
		
		return result;
	}
	
	/**
	 * This is called when this object's source data has changed - eg this may be watching a database to see if it has changed
	 */
        public void update(UpdateChain chain) {
            // Reload only for notifications about triggers, only while editing an existing
            // trigger, and never during this panel's own save. If the trigger's name is gone from
            // the table, the form switches to new-trigger mode.
            if ((!startedUpdate_) && (chain.hasClassName(className_)) && (lastTrg_ != null)) {
                if (table_.getKeys(className_).contains(lastTrg_.getName())) {
                    this.lastTrg_ = ((Trigger) table_.get(className_, this.lastTrg_.getName()));
                } else {
                    lastTrg_ = null;
                }
                loadData();
            }

            // The SQL editor reports its own edits as NbEditPanel notifications, which is how
            // typing SQL updates the dirty marker.
            if (chain.hasClassName(NbEditPanel.class.getName())) {
                updateDirty();
            }
        }	
	
	/**
	 * Validation runs first, but its result is discarded; on failure the last valid trg_, possibly
	 * null, is returned.
	 */
	public Trigger getTrigger(){
		validateData();
		
		return trg_;
	}
	
	public Identifiable getDataObject(){
		return getTrigger();
	}

        public Rectangle getPreferredBounds(){
            // The size comes from the static store shared by every instance of this panel, placed
            // at origin 0,0.
            return new Rectangle(basicSizeStorable__.getSize());
        }        
        
	public String getTitle(){
        	StringBuffer sb = new StringBuffer(getBasicTitle());

        	if(isDirty())
                	sb.append("*");

        	return sb.toString();
	}        

    /**
     * Calling getTrigger validates the form, so a new trigger shows its typed name once validation
     * passes, and "Add Trigger" until then.
     */
    private String getBasicTitle(){
        String title = "Add Trigger";

        if(getTrigger() != null)
                title = getTrigger().getName();

        return title;
    }
    
	public Collector getCollector(){
		return table_;
	}
	
	/**
	 * Unlike getDataObject, this returns trg_ as it stands without validating again.
	 */
	public Identifiable getIdfAsIs(){
		return trg_;
	}
	
	public String getToolTip(){
		return getTitle();
	}
	
	public ImageIcon getIcon(){
		return Icons.TRIGGER;
	}
	
	public ITestResult save(){
		ITestResult result = validateData();
		
		// startedUpdate_ is held true while the add or update command runs, so update ignores the
		// table notifications it produces.
		if(result.getPassed() && !startedUpdate_){
			startedUpdate_ = true;
			if(lastTrg_ == null){
				Command addCmd = new AddToCollector(table_, trg_);
				addCmd.setCommandChain(App.getCommandChain());
				addCmd.actionPerformed(null);
			}
			else{
				UpdateInCollector.doUpdate(table_, lastTrg_, trg_, App.getCommandChain(), null);
			}
			// The saved trigger becomes the baseline, so isDirty turns false and the "*" is
			// removed by the following updateDirty.
			lastTrg_ = trg_;
			updateDirty();
			focusRestorer_.restoreFocus();
			startedUpdate_ = false;
		}
		else{
			GuiMessageHelper.showInputErrMsg(null, result);
		}
		
		return result;
	}	

	public void setPanelContainer(IPanelContainer panelContainer){
		panelContainer_ = panelContainer;
		
		if(panelContainer_ instanceof TopComponent){
			TopComponent tc = (TopComponent)panelContainer_;
            // When the container is a TopComponent, the SQL editor is wired to that window's
            // actions.
            txtSql_.setTCActions(tc);			
		}
	}
	
	public boolean allowClose(){
		// A new trigger passes an empty name to the close dialog.
		String nm = lastTrg_ != null ? lastTrg_.getName() : "";
		CloseChecker checker = new CloseChecker(isDirty(), nm);
		checker.doCheck();
		// A failed save keeps the panel open so the entered data is not lost.
		if(checker.getDoSave() && !save().getPassed())
			return false;
		
		return checker.getAllowClose();
	}
        
	public boolean getConserveSpace(){
		return conserveSpace_;
	}
	
	public void setConserveSpace(boolean conserveSpace){
		conserveSpace_ = conserveSpace;
		
		// The SQL editor is read-only while space is being conserved and editable otherwise.
		txtSql_.setEditable(!conserveSpace);
		
		refreshDisplay();
	}        

        @Override
        public Dimension getSize(){
            return basicSizeStorable__.getSize();
        }
        
        @Override
        public void setSize(Dimension size){
            basicSizeStorable__.setSize(size);
        }
        
	public UndoRedo getUndoRedo(){
		// Undo and redo cover only the SQL editor's history, not the name or the switches.
		return txtSql_.getUndoMgr();
	}        

    private void initComponents() {
        setLayout(null);
    }
    
    /**
     * The store starts at 450 by 450 and is shared by all instances.
     */
    private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(450, 450));
    private Table table_;
    private Trigger trg_;
    private Trigger lastTrg_;
    /**
     * Holds the Trigger class name that table notifications are matched against and that keys
     * lookups in the table.
     */
    private String className_;
    private IAbbreviationSrv abbreviationSrv_;
    private IOptionMgr editOptionMgr_;
	private IPanelContainer panelContainer_;
	
	private JPanel mainEditPanel_;
	private XpHeaderPanel header_;
	private JLabel lblName_;
	private JTextField txtName_ = new JTextField("");
	private JLabel lblEvent_ = new JLabel("On Event");
	private JCheckBox chkOnDelete_;
	private JCheckBox chkOnInsert_;
	private JCheckBox chkOnUpdate_;
	private JLabel lblSqlText_;
	private JLabel lblOracleNote_ = new JLabel("(NOTE: The above switches are ignored for Oracle triggers. Instead specify those values below in the SQL Text.)");
        private NbEditPanel txtSql_;
	
	private JLabel lblExec_ = new JLabel("Execute");
	private JLabel lblForEach_ = new JLabel("For Each");
	private JRadioButton rdoBefore_ = new JRadioButton("Before");
	private JRadioButton rdoAfter_ = new JRadioButton("After");
	private JRadioButton rdoRow_ = new JRadioButton("Row");
	private JRadioButton rdoStatement_ = new JRadioButton("Statement");
	
	private ButtonGroup grpExec_ = new ButtonGroup();
	private ButtonGroup grpForEach_ = new ButtonGroup();
	
	private boolean conserveSpace_ = false;
	/**
	 * True only while save is applying changes to the table.
	 */
	private boolean startedUpdate_ = false;
	
	private FocusRestorer focusRestorer_;

	private SwingThemeCtrl themeCtrl_;
}
