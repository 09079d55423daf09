/*
 * Provides a Swing panel for editing one View's name and SQL text, either for an existing View or
 * for a new one to be added to a Schema. Each constructor creates the controls, loads the fields
 * through setView and then lays out the GUI. validateData builds a fresh View from the fields and
 * checks it for duplicates in the Schema. save then sends an add or update command through the
 * application command chain and makes the saved View the baseline for dirty checks. The panel
 * observes both the Schema and the SQL editor so it can reload or retitle itself, and the title
 * gains a "*" while the fields differ from that baseline.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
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
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.sub.NbEditPanel;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

/** 
 * Provides UI for a single View object editing.
 * @see View
 */
public final class ViewEditPanel extends JPanel implements DataEditor, IObserver,
	ISizeStorable, ITitled, ICloseVerify, IDataEditPanel, ISpaceConservable, IRefreshable,
	IUndoRedoEditor, IIdfAsIs
{
	/** 
	 * Constructs a ViewEditPanel from a View.
	 * @param view The View to be edited.
	 */
	public ViewEditPanel(View view)
	{
		super();
		// buildControls must run before setView because loadData writes into txtSql_, which is
		// created there. setView must run before init because initHeaderPanel reads lastView_ to
		// choose between the add and edit header text.
		buildControls();
		setView(view);
		init();
	}
	
	/** 
	 * Construct a ViewEditPanel from a Schema. This should result in it automatically enforcing Edit -> Add mode.
	 * @param schema Used for creating a new View, and for storing the View later.
	 */
	public ViewEditPanel(Schema schema)
	{
		super();
		buildControls();
		// Set before setView(null), since setView only takes the schema from a non-null View but
		// always registers this panel as an observer on schema_.
		schema_ = schema;
		setView(null);
		init();
	}
	
	public void setView(View view)
	{
		lastView_ = view;
		
		if(lastView_ != null)
		{
			schema_ = lastView_.getSchema();
			objId_ = schema_.getId(lastView_);
		}
		else
			objId_ = -1;
		
		schema_.addObserver(this);
		loadData();
		updateDirty();
	}
	
	private void init()
	{
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setupGui();
		setOptionMgrs();
		buildFocusRestorer();
	}
	
	private void setOptionMgrs()
	{
		DbUser user = App.getUser();
		if(user != null)
			editOptionMgr_ = user.getOptionMgr("editor.option.mgr");
		else
		{
			BasicOptionMgrSvr mgrSvr = new BasicOptionMgrSvr();
			editOptionMgr_ = mgrSvr.getOptionMgr("editor.option.mgr");
		}
	}
	
	/** 
	 * Sets whether or not the linked View or Schema objects are updated as you type.
	 * Currently has no effect.
	 * @param sync If true, sync them all as you go.
	 */
	public void setSyncOnEdit(boolean sync)
	{
	}
	
	private void setupGui()
	{
		layoutComponents();
		setCosmetics();
		setNames();
		addListeners();
	}

	private void buildControls()
	{
		String div = "";
		lblName_ = new JLabel(App.getResource("view.name.label") + div);
		lblSqlText_ = new JLabel(App.getResource("sql.text.label") + div);
		txtSql_ = new NbEditPanel(true);
		// Lets update() hear from the SQL editor, so a chain naming NbEditPanel refreshes the
		// dirty marker in the title.
		txtSql_.addObserver(this);
	}
	
	private void buildFocusRestorer()
	{
		List comps = new ArrayList();
		comps.add(txtName_);
		comps.add(txtSql_);
		// Remembers the two editable fields so save() can return focus to one of them afterwards.
		focusRestorer_ = new FocusRestorer(comps);
	}
	
	private void loadData()
	{
		if(lastView_ != null)
		{
			txtName_.setText(lastView_.getName());
			txtSql_.setText(lastView_.getSql());
		}
		else
		{
			txtName_.setText("");
			txtSql_.setText("");
		}
	}
	
	private void layoutComponents()
	{
		buildMainPanel();
		setLayout(new BorderLayout());
		refreshDisplay();
	}

	@Override
  public void refresh()
  {
		// Reloads only while the schema still holds the remembered id; if the object was removed,
		// the fields stay as they are.
		if(objId_ >= 0 && schema_.contains(objId_))
		{
			Identifiable idf = schema_.getIdf(objId_);
			if(idf instanceof View)
			{
				View view = (View)idf;
				setView(view);
			}
			else
			{
				String msg = idf == null ? "null" : idf.getClass().getName();
				LogUtil.logErr("ViewEditPan.Refresh: expected View but was: " + msg);
			}
			// Also reached when the id holds something other than a View, in which case the fields
			// are reloaded from the current lastView_.
			loadData();
		}
  }
	
	private void refreshDisplay()
	{
		// Rebuilds the panel's content from scratch so that switching conserve-space mode can drop
		// or restore the header.
		removeAll();
		if(!conserveSpace_)
			add(header_, BorderLayout.NORTH);
		add(editPanel_, BorderLayout.CENTER);
		setBorders();
	}
	
	private void buildMainPanel()
	{
		JPanel namePanel = new JPanel();
		JPanel textPanel = new JPanel();
		
		initHeaderPanel();
		buildNamePanel(namePanel);
		buildTextPanel(textPanel);
		
		editPanel_ = new JPanel();
		int inset = 4;
		editPanel_.setBorder(new EmptyBorder(new Insets(inset, inset, inset, inset)));
		
		themeCtrl_.process(namePanel);
		themeCtrl_.process(textPanel);
		
		editPanel_.setLayout(new BorderLayout(0, 4));
		editPanel_.add(namePanel, BorderLayout.NORTH);
		editPanel_.add(textPanel, BorderLayout.CENTER);
	}
	
	private void buildNamePanel(JPanel panel)
	{
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		
		int row = 0;
		// Only one label and field pair, placed on row 0.
		GuiHelper.addGridbagPair(lblName_, txtName_, gbc, panel, row++);
	}
	
	private void initHeaderPanel()
	{		
		// Worked out once while the GUI is built, from whether lastView_ is null at that point.
		String hdrTitle = StrHelper.getAddOrEditText(lastView_) + App.getResource("view.label");
		header_ = new XpHeaderPanel(hdrTitle, null);
	}
	
	private void buildTextPanel(JPanel textPanel)
	{
		textPanel.setLayout(new BorderLayout());
		textPanel.add(lblSqlText_, BorderLayout.NORTH);
		textPanel.add(txtSql_, BorderLayout.CENTER);
	}
	
	private void setBorders()
	{
		// In conserve-space mode the border moves from the inner edit panel onto this panel
		// itself.
		if(conserveSpace_)
		{
			editPanel_.setBorder(null);
			GuiHelper.addEmptyBorder(this);
		}
		else
		{
			GuiHelper.addBodyPanelBorder(editPanel_);
			this.setBorder(null);
		}
	}

	private void setNames()
  {
		this.setName("ViewEditPanel");
		lblName_.setName("lblName");
		txtName_.setName("txtName");
		lblSqlText_.setName("lblSqlText");
		txtSql_.setName("sqlTextPanel");
  }

	private void setCosmetics()
	{
		themeCtrl_.process(this);
		themeCtrl_.process(lblName_);
		themeCtrl_.process(txtName_);
		themeCtrl_.process(lblSqlText_);
	}
	
	private void addListeners()
	{
		// Uses keyReleased so the field already holds the new text when the dirty check runs.
		txtName_.addKeyListener(new KeyListener()
		{
			@Override
      public void keyPressed(KeyEvent e){}
			@Override
      public void keyReleased(KeyEvent e)
			{
				updateDirty();
			}
			@Override
      public void keyTyped(KeyEvent e){}
		});
	}
	
	private void updateDirty()
	{
		// Does nothing until a container is attached, so the call made from the constructors has
		// no effect.
		if(panelContainer_ != null)
			panelContainer_.setTitle(getTitle());
	}
	
	public boolean isDirty()
	{
		String nm = txtName_.getText();
		String sql = txtSql_.getText();
				
		// An existing View is dirty when either field differs from its stored value. A new View is
		// dirty as soon as either field passes Validator.isStringValid; for example, name "v1"
		// with empty SQL is already dirty.
		if(lastView_ != null)
		{
			if(!lastView_.getName().equals(nm))
				return true;
			if(!lastView_.getSql().equals(sql))
				return true;
		}
		else
		{
			if(Validator.isStringValid(nm))
				return true;
			if(Validator.isStringValid(sql))
				return true;
		}
		
		return false;
	}
	
	public View getView()
	{
		// Runs validation on every call. view_ is replaced only when validation passes, so after a
		// failure this returns the last valid View, or null if none has been built yet.
		validateData();
		return view_;
	}
	
	public Identifiable getObjectAsIs()
	{
		return lastView_;
	}
	
	@Override
	public Identifiable getDataObject()
	{
		return getView();
	}

	@Override
	public Rectangle getPreferredBounds()
	{
		// The rectangle has its origin at 0,0 and takes the size shared by all instances.
		return new Rectangle(basicSizeStorable__.getSize());
	}
	
	/**
	 * Builds a View from the entered name and SQL and checks it for duplicates in the Schema.
	 * On success the built View becomes the one returned by getView().
	 * 
	 * @return The result of the validation.
	 */
	@Override
	public ITestResult validateData()
	{
		// Starts as a pass. A failure from the View constructor is turned into a failed result
		// that carries the exception message.
		ITestResult result = new DataEntryResult(true);
		
		String name = txtName_.getText();
		String sql = txtSql_.getText();
		View newView = null;
		
		// Now make a new View.
		try
		{
			newView = new View(name, sql);
			newView.setSchema(schema_);
		}
		catch(Exception e)
		{
			result = new DataEntryResult(false, e.getMessage());
			return result;
		}
			
		// Check for dupes.
		result = BasicCollector.verifyNoDupsNoException(schema_, lastView_, newView);
		// The duplicate check's result is returned unchanged when it fails, and view_ is left
		// untouched.
		if(!result.getPassed())
			return result;
		
		// valid, but now return and save.
		view_ = newView;		
		return result;
	}

	public String getTitle()
  {
		StringBuffer sb = new StringBuffer(getBasicTitle());
		
		if(this.isDirty())
			sb.append("*");
		
		return sb.toString();
  }
	
	private String getBasicTitle()
  {
		// Because getView validates, the title shows the name of the last View that passed
		// validation, or "Add View" if there is none.
		String title = getView() != null ? getView().getName() : "Add View";
		return title;
  }

	public String getToolTip()
  {
	  return getTitle();
  }

	public ImageIcon getIcon()
  {
	  return Icons.VIEW;
  }
	
	public void update(UpdateChain chain)
	{
		// startedUpdate_ skips reloading while this panel's own save is sending commands. A View
		// is looked up again by name; if that name is gone, lastView_ becomes null and the panel
		// behaves as if adding.
		if(!startedUpdate_ && chain.hasClassName(className_) && lastView_ != null)
		{
			if(schema_.getKeys(className_).contains(lastView_.getName()))
				lastView_ = (View)schema_.get(className_, lastView_.getName());
			else
				lastView_ = null;
			loadData();
		}
		
		if(chain.hasClassName(NbEditPanel.class.getName()))
		{
			updateDirty();
		}
	}

	@Override
  public Dimension getSize()
  {
		return basicSizeStorable__.getSize();
  }

	/**
	 * Sets the size that this panel will be initiated the NEXT time it is opened, if allowed.
	 */
	@Override
  public void setSize(Dimension size)
  {
		// The storage is static, so the size set here is used by every ViewEditPanel opened
		// afterwards.
		basicSizeStorable__.setSize(size);
  }

	@Override
  public Identifiable getIdfAsIs()
  {
	  return lastView_;
  }

	@Override
	public Collector getCollector()
	{
		return schema_;
	}

	@Override
  public ITestResult save()
  {
		ITestResult result = validateData();
		// startedUpdate_ stays true while the commands run, so notifications those commands
		// trigger do not reload the fields in update().
		if(result.getPassed() && !startedUpdate_)
		{
			startedUpdate_ = true;
			if(lastView_ == null)
			{
				// fire off a new add command.
				Command addCmd = new AddToCollector(schema_, view_);
				// The add goes through the application command chain rather than straight into the
				// schema.
				addCmd.setCommandChain(App.getCommandChain());
				addCmd.actionPerformed(null);
			}
			else // must be a Edit
			{
				// fire off a new EditCommand.
				UpdateInCollector.doUpdate(schema_, lastView_, view_, App.getCommandChain(), null);
			}
			
			// The saved View becomes the baseline, so isDirty turns false and the "*" leaves the
			// title.
			lastView_ = view_;
			updateDirty();
			restoreFocus();
			startedUpdate_ = false;
		}
		else
		{
			GuiMessageHelper.showInputErrMsg(null, result);
		}
		return result;
  }

	@Override
  public void setPanelContainer(IPanelContainer panelContainer)
  {
		panelContainer_ = panelContainer;
		
		// Only TopComponent containers have their actions wired into the SQL editor.
		if(panelContainer_ instanceof TopComponent)
		{
			TopComponent tc = (TopComponent)panelContainer_;
			txtSql_.setTCActions(tc);
		}
  }
	
	private void restoreFocus()
	{
		focusRestorer_.restoreFocus();
	}

	@Override
  public boolean allowClose()
  {
		// A View that has never been saved is passed to the checker with an empty name.
		String nm = lastView_ != null ? lastView_.getName() : "";
	  CloseChecker checker = new CloseChecker(this.isDirty(), nm);
	  checker.doCheck();
	  
	  // A failed save keeps the panel open; otherwise closing is decided by the checker.
	  if(checker.getDoSave() && !save().getPassed())
	  	return false;
	  
	  return checker.getAllowClose();
  }

  public boolean getConserveSpace()
  {
	  return conserveSpace_;
  }

	@Override
  public void setConserveSpace(boolean conserveSpace)
  {
		conserveSpace_ = conserveSpace;
		// Conserve-space mode is read-only for both fields.
		boolean editable = !conserveSpace;
		txtSql_.setEditable(editable);
		txtName_.setEditable(editable);
		refreshDisplay();
  }

	@Override
  public UndoRedo getUndoRedo()
  {
	  // Undo and redo cover only the SQL editor, not the name field.
	  return txtSql_.getUndoMgr();
  }

	/**
	 * lastView_ is the stored View the fields are compared against; view_ is the most recent View
	 * built by a passing validation.
	 */
	private View lastView_, view_;
	private Schema schema_;
	private IPanelContainer panelContainer_;
	private IOptionMgr editOptionMgr_;
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(500, 500));
	
	/**
	 * The class name used to pick out View changes from the schema's update chains.
	 */
	private String className_ = View.getClassName();
	
	private JPanel editPanel_;
	private JLabel lblName_;
	/**
	 * Created as a field initializer, so it already exists when the constructors call setView.
	 */
	private JTextField txtName_ = new JTextField("");
	private JLabel lblSqlText_;
	private XpHeaderPanel header_;
	private NbEditPanel txtSql_;
	
	/**
	 * Set for the length of a save so that update() and a nested save do not act during it.
	 */
	private boolean startedUpdate_ = false;
	private boolean conserveSpace_ = false;
	private int objId_ = -1;
	
	private SwingThemeCtrl themeCtrl_;
	private FocusRestorer focusRestorer_;
}
