/*
 * Swing panel that edits one column template, or builds a new one when constructed with null. The
 * constructor snapshots the existing template names and the original name, prefix and suffix, then
 * builds two tabs: General, with the naming radios and column attributes, and Advanced, with the
 * name builder panel. Each public getter first calls syncData, which builds a fresh template from
 * the controls and replaces columnTemplate_. validateColumn then runs the template's own checks,
 * the name builder checks and a duplicate-name check, and restores the old naming on a clash. Key
 * releases and name builder notifications both go through refresh, which keeps the generated name
 * field and the synced template current.
 */
package com.seltatro.dbwrenchgui.template;

import com.seltatro.coreclasses.dataEntry.BasicNameBuilder;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.INameBuilder;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dataEntry.NameBuilderPanel;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.text.IntegerTextField;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.template.BasicColumnTemplate;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.obdadex.template.GeneratedColumnTemplate;
import com.seltatro.obdadex.template.IColumnTemplate;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** 
 * Panel for adding or editing a column template.
 */
public final class ColumnTemplatePanel extends JPanel implements ISized, DataEditor, IObserver, KeyListener, IFocusable
{
  
  
  /**
   * Constructs with column template object.
   * 
   * @param templateSvr the current column template set - used to check for 
   *               duplicate names.
   * @param columnTemplate the current column template, or null if adding.
   */
  public ColumnTemplatePanel(ColumnTemplateSvr templateSvr,
                             IColumnTemplate columnTemplate)
  {
    templateSvr_ = templateSvr;
    // The key list is copied once here, so checkDupNm only compares against templates that existed
    // when the panel was built.
    currentTemplateNms_ = new ArrayList(templateSvr_.getKeys("ColumnTemplate"));
    columnTemplate_ = columnTemplate;

    // isAdd_ decides whether the duplicate check in validateColumn always runs (add) or only runs
    // after a rename (edit).
    isAdd_ = (columnTemplate_ == null);
    
    if (! isAdd_)
    {
      oldName_ = columnTemplate_.getName();
    }
    
    // instanceof is false for null, so add mode takes the else branch and leaves oldFixedNm_ as
    // "".
    if (columnTemplate_ instanceof GeneratedColumnTemplate)
    {
      // Generated name.
      generatedFlag_ = true;
      GeneratedColumnTemplate gCT = (GeneratedColumnTemplate)columnTemplate_;
      oldPrefix_ = gCT.getPrefix();
      oldSuffix_ = gCT.getSuffix();
    }
    else
    {
      // Fixed name.
      if (! isAdd_)
      {
        // oldFixedNm_ is what validateColumn writes back into the fixed name field when the new
        // name is a duplicate.
        oldFixedNm_ = new String(oldName_);
      }
    }

    // Must run after generatedFlag_ is set, because buildNameBuilderPanel reads it to decide
    // whether to cast columnTemplate_ and reuse its name builder.
    setupGui();
    
  }

  /**
   * Returns the column template object as per the contents of the GUI.
   */
  public IColumnTemplate getColumnTemplate()
  {
    // Each call returns a newly built template reflecting the current controls, not the object
    // passed to the constructor.
    syncData();
   
    return columnTemplate_;
  }
  
  /**
   * Transfers the GUI data into the column template object.  This 
   * is called in the <CODE>getColumnTemplate</CODE> method.  
   * It is defined separately, as well as defined as <CODE>private</CODE> so 
   * it can only be called from this class.
   */
  private void syncData()
  {
    // Reads the radio directly, so the generated or fixed choice always follows the GUI, even if
    // refreshNaming has not run.
    generatedFlag_ = (radGenNm_.isSelected());
    
    String tempName = "name";  // Temporary name, will get changed by 
                               // calling setName().
    BasicColumnTemplate bCT =
      new BasicColumnTemplate(true, // Use template
                              tempName, 
                              (DataType)cboDataType_.getSelectedItem(), // Data type
                              null); // Column name set manually below
    bCT.setAutoNumber(chkAutoNumber_.isSelected());
    bCT.setIsNullable(chkIsNullable_.isSelected());
    bCT.setIsPrimaryKey(chkPk_.isSelected());
    bCT.setComment(txtComment_.getText());
    bCT.setDataType((DataType)cboDataType_.getSelectedItem());
    
    // An empty field maps to null. Any other text is parsed by new Integer, and text that does not
    // parse throws NumberFormatException out of syncData and every getter that calls it.
    Integer length = ((txtLength_.getText().equals("")) ? null
                                : (new Integer(txtLength_.getText())));
    Integer scale = ((txtScale_.getText().equals("")) ? null
                                : (new Integer(txtScale_.getText())));
    bCT.setLength(length);
    bCT.setScale(scale);
    // The template stores signedness, while the GUI shows the opposite flag. refreshChkUnsigned
    // unchecks the box for non-numeric types, so those types end up signed.
    bCT.setSigned(! chkUnsigned_.isSelected());
    bCT.setDefault(txtDefault_.getText());
    
    

    // In generated mode the basic template keeps its placeholder name and is wrapped with the
    // builder panel's current name builder. In fixed mode the typed text becomes the name.
    if (generatedFlag_ == true)
    {
      INameBuilder nBld = builderPanel_.getNameBuilder();
      GeneratedColumnTemplate gCT = new GeneratedColumnTemplate(bCT, nBld);
      columnTemplate_ = gCT;
    }
    else
    {
      // Fixed column name.
      bCT.setName(txtColFixNm_.getText());
      columnTemplate_ = bCT;
    }


  }
  
  /**
   * Returns the "Use Template" flag for the column template.
   */
  public boolean getUseTemplate()
  {
    // Syncs first, so the flag comes from the template just rebuilt from the GUI.
    syncData();
    return columnTemplate_.getUseTemplate();
  }
   
  /**
   * Returns the generated or entered column name.
   */
  public String getColumnName()
  {
    syncData();
    // Syncs first, so in generated mode the name comes from the builder settings currently shown
    // on the Advanced tab.
    return columnTemplate_.getColumName();
  }
  
  /**
   * Returns the column, which may be a generated Column if this template
   * was marked as generated.
   */
  public Column getColumn()
  {
    // Syncs first, so the column reflects the current GUI state rather than the template given to
    // the constructor.
    syncData();
    return columnTemplate_.getColumn();
  }
  
  /**
   * Returns the "is primary key" flag for the column template.
   */
  public boolean getIsPrimaryKey()
  {
    // Syncs first, so this returns the flag as currently set in the GUI.
    syncData();
    return columnTemplate_.getIsPrimaryKey();
  }
  
  /**
   * Tests the validity of the column. 
   */
  public ITestResult validateColumn()
  {
    // Checks run in order, and each later check runs only if the earlier ones passed: the
    // template's own validation, the name builder (generated mode only), then the duplicate name
    // check.
    syncData();
    ITestResult result = columnTemplate_.validateColumn();
    
    if (result.getPassed() == true)
    {
      if (generatedFlag_ == true)
      {
        // Base result passed - validate the name builder.
        result = ((GeneratedColumnTemplate)columnTemplate_).validateNameBldr();
      }
    }

    // Check for duplicate name.
    boolean nameIsChanged =
      (! columnTemplate_.getName().equalsIgnoreCase(oldName_)); 
    
    // In edit mode the template's own old name is in currentTemplateNms_, so the check is skipped
    // unless the name changed. A case-only rename, such as "Id" to "ID", is not treated as a
    // change and passes.
    if ((result.getPassed() == true) && (isAdd_ || nameIsChanged))
    {
      result = checkDupNm(columnTemplate_.getName());
      
      // On a duplicate, the naming controls are put back to their values from construction.
      // columnTemplate_ still holds the rejected template until the next sync.
      if (result.getPassed() == false)
      {
        // Clean up changes.
        if (generatedFlag_ == true)
        {
          builderPanel_.setPrefix(oldPrefix_);
          builderPanel_.setSuffix(oldSuffix_);
          // Calls syncData on the builder panel after its prefix and suffix are restored.
          builderPanel_.syncData();
        }
        else
        {
          txtColFixNm_.setText(oldFixedNm_);
        }
      }
    }
    return result;
  }

  
  /**
   * Checks for duplicate column template names.  Works with generated or 
   * fixed names.
   */
  private ITestResult checkDupNm(String nm)
  {
    // Starts as passed, so an empty name list passes. The loop stops at the first case-insensitive
    // match; for example, nm "id_col" fails against an existing "ID_COL".
    ITestResult result = new DataEntryResult(true);
    
    Iterator nmIter = currentTemplateNms_.iterator();

    while(result.getPassed() && nmIter.hasNext())
    {
      String nameToTest = (String)nmIter.next();
      
      if (nameToTest.equalsIgnoreCase(nm))
      {
        // Duplicate name.
        result = new DataEntryResult(false, 
                             "Duplicate Name",
                             "A column template already exists with the " +
                             "name: " + nm);
      }
    }
    
    return result;
  }

  /**
   * Performs certain key updates after a key is released anywhere in this
   * form.
   */
  private void refresh()
  {
    // Updates the read-only generated name text first, then rebuilds the template from all
    // controls.
    if (generatedFlag_ == true)
    {
      txtColGenNm_.setText(builderPanel_.getGeneratedName());
    }
    syncData();
  }
  
  /**
   * Set up GUI for this dialog.
   */
  private void setupGui()
  {
    // Order matters. buildControls creates cboDataType_, which the layout uses. layoutComponents
    // creates builderPanel_, which loadData and refreshNaming read. Listeners exist before
    // loadData fills the controls.
    buildControls();
    layoutComponents();
    setCosmetics();
    setNames();
    buildListeners();
    addListeners();
    loadData();
    // Programmatic setSelected on the radios in loadData fires no ActionEvent, so naming enable
    // states are applied explicitly here. In add mode neither radio is selected yet, so fixed
    // naming is chosen.
    refreshNaming();
    // Applies the length, scale and unsigned rules for whichever data type the combo holds after
    // loading.
    updateDisplay();
    
  }

  /**
   * Build controls used in dialog.
   */
  private void buildControls()
  {
    // With a current user, the combo lists only the types enabled in that user's data type option
    // manager. Without one, it lists every type from DataType.getList.
    DbUser user = App.getUser();
    if (user != null)
    {
      IOptionMgr opMgr = user.getOptionMgr("data.type.opt.mgr");
    
    
      DataTypeSvr dTypeSvr = new DataTypeSvr(opMgr);
  
      cboDataType_ = new JComboBox(new Vector(dTypeSvr.getEnabledTypes()));
    }
    else
    {
      cboDataType_ = new JComboBox(new Vector(DataType.getList()));
    }


  }

  /**
   * Layout the components of this panel.
   */
  private void layoutComponents()
  {
    // Must precede getGeneratedNmParamPanel, which adds builderPanel_ to the Advanced tab.
    buildNameBuilderPanel();
    
    tabPane_ = new JTabbedPane(JTabbedPane.TOP);
    
    setLayout(new BorderLayout());
    
    tabPane_.addTab("General", getGeneralPanel());
    tabPane_.addTab("Advanced", getGeneratedNmParamPanel());
    
    GuiHelper.addEmptyBorder(this);
    
    add(tabPane_, BorderLayout.CENTER);
  }

  /**
   * Builds the general tab panel.
   */
  private JPanel getGeneralPanel()
  {
    JPanel genPanel = new JPanel();
    genPanel.setLayout(new BorderLayout());
    
    genPanel.add(getNamePanel(), BorderLayout.NORTH);
    genPanel.add(getColumnPanel(), BorderLayout.CENTER);

    GuiHelper.addEmptyBorder(genPanel);
        
    return genPanel;
  }
  
  /**
   * Defines the column name panel.
   */
  private JPanel getNamePanel()
  {
    // Grouping makes the two naming radios mutually exclusive.
    grpName_.add(radFixedNm_);
    grpName_.add(radGenNm_);
    
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));
    
    namePanel.add(getRadFixedLinePanel());
    namePanel.add(getFixedNmLinePanel());
    namePanel.add(Box.createVerticalStrut(10));
    namePanel.add(getRadGenLinePanel());
    namePanel.add(getGenNmLinePanel());
    namePanel.add(Box.createVerticalStrut(10));
    namePanel.add(getHelpPanel());
    
    

    
    GuiHelper.setTitledBorderBuffered(namePanel, "Column Naming");

    return namePanel;
  }

  private JPanel getRadFixedLinePanel()
  {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    rowPanel.add(radFixedNm_);
    rowPanel.add(Box.createHorizontalGlue());
    
    return rowPanel; 
  }


  private JPanel getRadGenLinePanel()
  {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    rowPanel.add(radGenNm_);
    rowPanel.add(Box.createHorizontalGlue());
    
    return rowPanel; 
  }


  private JPanel getFixedNmLinePanel()
  {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    
    rowPanel.add(Box.createHorizontalStrut(25));
    rowPanel.add(lblColFixNm_ );
    rowPanel.add(Box.createHorizontalStrut(4));
    rowPanel.add(txtColFixNm_);

    
    return rowPanel;
  }


  private JPanel getGenNmLinePanel()
  {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    
    rowPanel.add(Box.createHorizontalStrut(25));
    rowPanel.add(lblColGenNm_ );
    rowPanel.add(Box.createHorizontalStrut(4));
    rowPanel.add(txtColGenNm_);
    
    return rowPanel;
  }


  private JPanel getHelpPanel()
  {
    JPanel rowPanel = new JPanel();
    rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    
    rowPanel.add(Box.createHorizontalGlue());
    rowPanel.add(btnHelp_ );

    
    return rowPanel;
  }
  
  private JPanel getGeneratedNmParamPanel()
  {
    JPanel nmPanel = new JPanel();

    GuiHelper.setTitledBorderBuffered(builderPanel_, "Name Generation Settings");
    
    
    nmPanel.setLayout(new BorderLayout());
    nmPanel.add(builderPanel_, BorderLayout.NORTH);
    
    GuiHelper.addEmptyBorder(nmPanel);

    
    return nmPanel;
   }
   
  /**
   * Populate GUI.
   */
  private void loadData()
  {
    // In add mode nothing is loaded and the controls keep their defaults.
    if (columnTemplate_ != null)
    {
      chkPk_.setSelected(columnTemplate_.getIsPrimaryKey());
    
      // The stored type is mapped through DataType.instance by id so it can match a combo entry.
      // For a non-editable combo, an item not in the list leaves the selection unchanged, for
      // example when that type is not enabled for the user.
      cboDataType_.setSelectedItem(DataType.instance(columnTemplate_
                                    .getDataType().getId()));
                                      
      String length = ((columnTemplate_.getLength() != null) ?
                       columnTemplate_.getLength().toString() : 
                       "");
      txtLength_.setText(length);

      String scale = ((columnTemplate_.getScale() != null) ?
                       columnTemplate_.getScale().toString() :
                       "");
      txtScale_.setText(scale);
      
      chkIsNullable_.setSelected(columnTemplate_.getIsNullable());
      
      chkAutoNumber_.setSelected(columnTemplate_.getAutoNumber());
      
      chkUnsigned_.setSelected(! columnTemplate_.getSigned());
      
      txtDefault_.setText(columnTemplate_.getDefault());
      txtComment_.setText(columnTemplate_.getComment());
      
      // Load column name.
      generatedFlag_ =
        (columnTemplate_ instanceof GeneratedColumnTemplate);
      
      if (generatedFlag_ == true)
      {
        // Generated name.
        radGenNm_.setSelected(true);
        txtColFixNm_.setText("");
        // builderPanel_ was built from this template's own name builder, so the name shown matches
        // the stored settings.
        txtColGenNm_.setText(builderPanel_.getGeneratedName());
      }
      else
      {
        // Fixed name.
        radFixedNm_.setSelected(true);
        String colName = columnTemplate_.getColumName();
        txtColFixNm_.setText(colName);
        txtColGenNm_.setText("");
      }
    }
  }

  /**
   * Build the nameBuilder panel.
   */
  private void buildNameBuilderPanel()
  {
    // Default builder, used in add mode and for fixed-name templates, so switching to generated
    // naming starts from the "(TableName)" pattern.
    INameBuilder nBld = new BasicNameBuilder("", "(TableName)", "", false);
        
    if (generatedFlag_ == true)
    {
      nBld =
        ((GeneratedColumnTemplate)columnTemplate_).getNameBuilder();
    }

    builderPanel_ = new NameBuilderPanel(nBld);
    // The builder is editable only in generated mode. refreshNaming toggles this whenever the
    // radios change.
    builderPanel_.setEnabled(generatedFlag_);
    // Registering as observer routes builder edits to update and then refresh, keeping the
    // generated name field in step.
    builderPanel_.addObserver(this);
  }
  
  
  /**
   * Build the column attributes panel.
   */
  private JPanel getColumnPanel()
  {
    JPanel columnPanel = new JPanel();
    columnPanel.setName("columnPanel");
    
    // define gridbag layout panel items.
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    columnPanel.setLayout(gb);
    
    // add fields to panel
    int rowCtr = 0;
    // rowCtr++ places each label and field pair on the next grid row, from 0 for the data type
    // through 6 for the comment.
    GuiHelper.addGridbagPairFixed(new JLabel(App.getRes("data.type.label")), cboDataType_, gc,
                            columnPanel, rowCtr++);
                            
    GuiHelper.addGridbagPairFixed(lblLength_, txtLength_, gc,
                            columnPanel, rowCtr++);
    
    GuiHelper.addGridbagPairFixed(lblScale_, txtScale_, gc,
                            columnPanel, rowCtr++);
                            
    GuiHelper.addGridbagPair(new JLabel(), getCheckBoxPanelA(), gc,
                            columnPanel, rowCtr++);

    GuiHelper.addGridbagPair(new JLabel(), getCheckBoxPanelB(), gc,
                            columnPanel, rowCtr++);

    GuiHelper.addGridbagPair(new JLabel(ResMgr.getRes("default.label")), txtDefault_, gc,
                            columnPanel, rowCtr++);

    GuiHelper.addGridbagPair(new JLabel(ResMgr.getRes("comment")), txtComment_, gc,
                            columnPanel, rowCtr++);
    
    columnPanel.setBorder(BorderFactory.createTitledBorder(App.getRes("column.info.label")));
    GuiHelper.setTitledBorderBuffered(columnPanel, "Column Attributes");  

    return columnPanel;
  }
  /**
   * Defines first checkbox panel in middle of column panel.
   */
  private JPanel getCheckBoxPanelA()
  {
    JPanel chkPanel = new JPanel(new GridLayout(1, 2));
    chkPanel.add(chkIsNullable_);
    chkPanel.add(chkAutoNumber_);
    
    return chkPanel;
  }
  
  /**
   * Defines second checkbox panel in middle of column panel.
   */
   private JPanel getCheckBoxPanelB()
   {
    JPanel chkPanel = new JPanel(new GridLayout(1, 2));
    chkPanel.add(chkUnsigned_);
    chkPanel.add(chkPk_);
     
     return chkPanel; 
   }
  /**
   * Set appearance of controls.
   */   
  private void setCosmetics()
  {
    // The generated name field is read-only and only ever filled from
    // builderPanel_.getGeneratedName.
    txtColGenNm_.setToolTipText(ResMgr.getRes("name.builder.uneditable.tooltip"));
    txtColGenNm_.setEditable(false);
  }
  
  
  /**
   * Set component names.
   */
  private void setNames()
  {
    radFixedNm_.setName("radFixedNm");
    radGenNm_.setName("radGenNm");
    txtColFixNm_.setName("txtColFixNm");
    txtColGenNm_.setName("txtColGenNm");
    chkPk_.setName("chkPk");
    chkAutoNumber_.setName("chkAutoNumber");
    chkIsNullable_.setName("chkIsNullable");
    txtDefault_.setName("txtDefault");
    txtComment_.setName("txtComment");
    txtLength_.setName("txtLength");
    txtScale_.setName("txtScale");
    cboDataType_.setName("cboDataType");
  }

  /**
   * Build action listeners.
   */
  private void buildListeners()
  {
  }
  
  /**
   * Add action listeners.
   */
  private void addListeners()
  {
    // Changing the data type re-runs updateDisplay, so length, scale and unsigned follow the new
    // type.
    lisDataType_ = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        updateDisplay();
      }
    };
    cboDataType_.addActionListener(lisDataType_);
    
    // One listener serves both radios; refreshNaming reads which one is selected.
    lisRadio_ = new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        refreshNaming();
      }
    };
    
    radFixedNm_.addActionListener(lisRadio_);
    radGenNm_.addActionListener(lisRadio_);
    
    
    btnHelp_.addActionListener(new ActionListener()
                               {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                   showHelpTip();
                                 }
                               });
    

    

  }
  
  /**
   * Update UI components.
   */
  private void updateDisplay()
  {
    refreshTxtLength();
    refreshTxtScale();
    refreshChkUnsigned();
  }
 
  /**
   * Reset the naming panel.
   */
  public void refreshNaming()
  {
    // Both branches re-select the radio matching generatedFlag_. This fixes the state when neither
    // radio was selected.
    generatedFlag_ = (radGenNm_.isSelected());

    if (generatedFlag_ == true)
    {
      radGenNm_.setSelected(true);
      txtColFixNm_.setText("");
      txtColGenNm_.setText(builderPanel_.getGeneratedName());
      lblColFixNm_.setEnabled(false);
      txtColFixNm_.setEnabled(false);
      lblColGenNm_.setEnabled(true);
      txtColGenNm_.setEnabled(true);
      builderPanel_.setEnabled(true);
    }
    else
    {
      // Fixed naming panel.
      radFixedNm_.setSelected(true);

      String fixedName = "";
      // The fixed name is offered from the template last set in columnTemplate_. That is the
      // constructor's template until syncData replaces it, or nothing in add mode.
      if (templateIsNull() == false)
      {
        fixedName = columnTemplate_.getColumName();
        // A name that still contains the "(TableName)" placeholder, as from a generated template,
        // is not shown as a fixed name; the field is left empty instead.
        if (fixedName.indexOf("(TableName)") >= 0)
        {
          fixedName = "";
        }
      }
      txtColFixNm_.setText(fixedName);
      txtColGenNm_.setText("");
      
      lblColFixNm_.setEnabled(true);
      txtColFixNm_.setEnabled(true);
      lblColGenNm_.setEnabled(false);
      txtColGenNm_.setEnabled(false);
      builderPanel_.setEnabled(false);
    }
  }

  /**
   * Refresh logic for length field.
   */
  public void refreshTxtLength()
  {


    // Clearing the disabled field matters because syncData turns an empty field into a null
    // length. A type without length therefore never carries a stale value.
    boolean isEnabled = getLengthUsed();
    txtLength_.setEnabled(isEnabled);
    lblLength_.setEnabled(isEnabled);
    
    if (! isEnabled)
    { 
      txtLength_.setText("");
    }
    DataType type = getSelectedDataType();
    String units = 
      ((type != null) ? type.getLengthUnitsDesc() : "");
    // The tooltip shows the selected type's length units, or is empty when no type is selected.
    txtLength_.setToolTipText(units);
  }
  

  /**
   * Refresh logic for scale field.
   */
  public void refreshTxtScale()
  {

    boolean isEnabled = getScaleUsed();
    txtScale_.setEnabled(isEnabled);
    lblScale_.setEnabled(isEnabled);
    // Same rule as for length: a type without scale gets a null scale from syncData.
    if (! isEnabled)
    { 
      txtScale_.setText("");
    }
    
    DataType type = getSelectedDataType();
    String units = 
      ((type != null) ? type.getScaleUnitsDesc() : "");
    txtScale_.setToolTipText(units);
  }
  
  /**
   * Refresh logic for unsigned field.
   */
  public void refreshChkUnsigned()
  {
    boolean isEnabled = getUnsignedUsed();
    chkUnsigned_.setEnabled(isEnabled);
    
    if (! isEnabled)
    {
      // Unchecking when disabled makes syncData mark non-numeric types as signed.
      chkUnsigned_.setSelected(false);
    }
  }

  /**
   * Returns flag indicating whether length field is used by the currently
   * selected Data Type.
   */
  public boolean getLengthUsed()
  {
    // Returns false when the combo has no selection, which disables the length field.
    DataType dt = getSelectedDataType();
    return ((dt != null) ? dt.isLengthUsed() : false);
  }

  /**
   * Returns flag indicating whether unsigned field is used by the currently
   * selected Data Type.
   */  
  public boolean getUnsignedUsed()
  {
    DataType dt = getSelectedDataType();
    // Unsigned applies only to number-like types; with no selection it is false.
    return ((dt != null) && dt.isNumberLikeType());
  }

  /**
   * Returns flag indicating whether scale field is used by the currently
   * selected Data Type.
   */
  public boolean getScaleUsed()
  {
    DataType dt = getSelectedDataType();
    return ((dt != null) ? dt.isScaleUsed() : false);
  }
  
  private DataType getSelectedDataType()
  {
    return (DataType)cboDataType_.getSelectedItem();
  }
  
  /**
   * Returns preferred bounds for this panel.
   */
  public Rectangle getPreferredBounds()
  {
    // Fixed dialog bounds: x and y 10, width 410, height 580.
    return new Rectangle(10, 10, 410, 580);
  }
  
  /**
   * Returns a dialog title that can be used for this panel.
   */
  public String getTitle()
  {
    return TITLE;
  }
  
  /**
   * Returns true if the template object is null - could indicate
   * this is an 'add'.
   */
  private boolean templateIsNull()
  {
    // True in add mode until syncData first assigns a template.
    return (columnTemplate_ == null);
  }
  
  /**
   * Displays a help tip for the radio buttons for generated naming.
   */
  private void showHelpTip()
  {
    // Shows an information message with no parent component, explaining fixed and generated naming
    // with a "(TableName)_Id" example.
    GuiMessageHelper.showOptionPaneMsg(null, "Column Template Naming Help",
        "Fixed Names: \n"
        + "Used for columns that will have the same name in many tables. \n\n"
        + "Generated Names: \n"
        + "Used for columns where the column name contains the table name. \n"
        + "Examples of such columns are 'Id' columns, which may have a name \n"
        + "based on pattern like '(TableName)_Id'.",
        JOptionPane.INFORMATION_MESSAGE);
  }
  
  // Data members.
  
  public final static String TITLE = "Column Template";
  
  /**
   * Replaced on every syncData call, so it holds the last synced template rather than the
   * original.
   */
  private IColumnTemplate columnTemplate_;
  /**
   * Mirrors the generated name radio. It is rewritten by syncData, loadData and refreshNaming.
   */
  private boolean generatedFlag_ = false;
  
  private NameBuilderPanel builderPanel_ = null;

  private ColumnTemplateSvr templateSvr_;
  /**
   * oldName_ through oldSuffix_ are captured once in the constructor and used only to detect
   * renames and to restore controls after a duplicate name.
   */
  private String oldName_ = "";
  private String oldFixedNm_ = "";
  private String oldPrefix_ = "";
  private String oldSuffix_ = "";
  /**
   * Snapshot of the template names under the "ColumnTemplate" key, checked case-insensitively by
   * checkDupNm.
   */
  private List currentTemplateNms_;
  private boolean isAdd_ = false;

  private JTabbedPane tabPane_;
  
  private JLabel lblColGenNm_ = new JLabel("Generated Name");
  private JLabel lblColFixNm_ = new JLabel("Fixed Name");
  private JButton btnHelp_ = new JButton("Help");
  
  private JTextField txtColFixNm_ = new JTextField();
  private JTextField txtColGenNm_ = new JTextField();
  private JTextField txtLength_ = new IntegerTextField(0, 8);
  private JTextField txtScale_ = new IntegerTextField(0, 8);
  private JTextField txtDefault_ = new JTextField();
  private JTextField txtComment_ = new JTextField();

  private JLabel lblLength_ = new JLabel(ResMgr.getRes("length.label"));
  private JLabel lblScale_ = new JLabel(ResMgr.getRes("scale.label"));
  
  private JComboBox cboDataType_ = null;
  
  private JCheckBox chkIsNullable_ = new JCheckBox(App.getRes("nullable.label"));
  private JCheckBox chkAutoNumber_ = new JCheckBox(App.getRes("auto.number.label"));
  private JCheckBox chkUnsigned_ = new JCheckBox("Unsigned");
  private JCheckBox chkPk_ = new JCheckBox(App.getRes("primarykey.label"));
 
  private JRadioButton radFixedNm_ = new JRadioButton("Fixed Column Name");
  /**
   * The generated radio points the user to the Advanced tab, where builderPanel_ holds the
   * pattern.
   */
  private JRadioButton radGenNm_ = new JRadioButton("Generated Column Name - use 'Advanced' tab");
 
  private ButtonGroup grpName_ = new ButtonGroup();
  
  
  private ActionListener lisAction_;
  private ActionListener lisDataType_;
  private ActionListener lisRadio_;

  /**
   * Called by builderPanel_, which this panel observes, so builder edits refresh the generated
   * name and the synced template.
   */
  public void update(UpdateChain chain)
  {
    refresh();
  }

  /**
   * Not important.
   */
  public void keyTyped(KeyEvent ke)
  {
  }

  /**
   * Not important.
   */
  public void keyPressed(KeyEvent ke)
  {
  }

  /**
   * Refresh data after a key is released.
   */
  public void keyReleased(KeyEvent ke)
  {
    // The same refresh as a builder update, for any key released while this panel is listening.
    refresh();
  }
  
  // Implement IFocusable.

  /**
   * Transfers the focus to the first control in the form.
   */
  @Override
  public void transferFocus()
  {
    // Instead of moving focus past this panel, focus goes to its first control, the fixed name
    // radio.
    radFixedNm_.requestFocus();
  }

  public Collector getCollector()
  {
    // Returns the template server given to the constructor, the same one whose keys feed the
    // duplicate check.
    return templateSvr_;
  }
  
  public Identifiable getDataObject()
  {
    // Syncs through getColumnTemplate; the cast requires the synced template to implement
    // Identifiable.
    return (Identifiable)getColumnTemplate();
  }
  public void setSyncOnEdit(boolean b)
  {
    // The flag has no effect here; every getter already syncs from the GUI before reading.
    ;
  }
  public ITestResult validateData()
  {
    // Same checks as validateColumn, including restoring the old naming when the name is a
    // duplicate.
    return validateColumn();
  }
}
