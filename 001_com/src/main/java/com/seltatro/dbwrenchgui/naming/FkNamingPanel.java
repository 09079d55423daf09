/*
 * Edits the foreign-key naming convention held by the shared name-builder service and shows a
 * sample name built from it. The constructor takes the builder registered under "FkNameBldr",
 * seeds a prefix/separator/suffix sub-panel and five check boxes from it, and shows a first
 * preview. From then on, every check-box action, and every update the sub-panel sends back to this
 * observer, runs syncData. syncData builds a fresh FkNameBldr from what the view holds, makes it
 * the current builder, redraws the preview from a fixed test foreign key and registers the new
 * builder with the service, so after each change the service holds the settings on screen.
 */
package com.seltatro.dbwrenchgui.naming;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.naming.INameProps;
import com.seltatro.coreclasses.naming.NameProps;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.naming.SuffixPrefixPanel;
import com.seltatro.coregui.text.PreviewPanel;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.FkNameBldr;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.NamingTestData;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The panel allows for building name builder instances for Fk naming conventions.
 *
 */
@SuppressWarnings("serial")
public final class FkNamingPanel extends JPanel
  implements IObserver, ISized {

  /**
   * The service is obtained once per panel; builders are read from it at construction and written
   * back to it on each sync.
   */
  private DbwNameBldrSvr nameBldrSvr_ = DbwNameBldrSvr.instance();
  /**
   * Replaced by a new object on each sync rather than changed in place, so a reference returned
   * earlier by getNameBldr keeps the older settings.
   */
  private FkNameBldr nameBldr_;

  private BasicObservable observable_ = new BasicObservable();
  private NamingTestData nd_ = new NamingTestData();

  // controls
  private SuffixPrefixPanel suffixPrefixPanel_;
  private PreviewPanel previewPanel_ = new PreviewPanel();
  private JCheckBox chkChildItemsFirst_ = new JCheckBox("Child Items First");
  private JCheckBox chkUseChildTableName_ = new JCheckBox("Use Child Table Name");
  private JCheckBox chkUseParentTableName_ = new JCheckBox("Use Parent Table Name");
  private JCheckBox chkUseChildColumnNames_ = new JCheckBox("Use Child Column Names");
  private JCheckBox chkUseParentColumnNames_ = new JCheckBox("Use Parent Column Names");
  private SwingThemeCtrl themeCtrl_;

  /**
   * Constructor; Initializes a new FkNamingPanel object.
   *
   */
  public FkNamingPanel()
  {
    // --- intialization ---

    // init ctrl properties
    nameBldr_ = (FkNameBldr) nameBldrSvr_.getNameBldr("FkNameBldr");

    // The cast assumes the service returns an FkNameBldr for this key; a null result would fail
    // here with a NullPointerException on getPrefix.
    NameProps nameProps =
      new NameProps(nameBldr_.getPrefix(),
        nameBldr_.getSeparator(), nameBldr_.getSuffix());

    suffixPrefixPanel_ = new SuffixPrefixPanel(nameProps);
    // Registering as observer is what makes edits in the prefix, separator and suffix fields reach
    // update and so syncData.
    suffixPrefixPanel_.addObserver(this);

    themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

    // --- build, layout, and add listeners ---
    setupGui();

    // update preview demo
    refreshPreview();
  }

  /**
   * Builds, layouts, and adds listeners.
   *
   */
  private void setupGui()
  {
    buildControls();
    layoutComponents();
    setCosmetics();
    setNames();
    // loadData runs before addListeners, so setting the check boxes from the builder cannot
    // trigger syncData during construction.
    loadData();
    addListeners();
  }

  /**
   * Builds controls.
   *
   */
  private void buildControls()
  {
  }

  private void setCosmetics()
  {
  }

  /**
   * Initializes control values.
   *
   */
  private void loadData()
  {
    // Each box mirrors one boolean of the builder; syncData reads them back into the matching five
    // setters.
    chkChildItemsFirst_.setSelected(nameBldr_.getChildItemsFirst());
    chkUseChildTableName_.setSelected(nameBldr_.getUseChildTableName());
    chkUseChildColumnNames_.setSelected(nameBldr_.getUseChildColumnNames());
    chkUseParentTableName_.setSelected(nameBldr_.getUseParentTableName());
    chkUseParentColumnNames_.setSelected(nameBldr_.getUseParentColumnNames());
  }

  /**
   * Lays out the controls on the panel.
   *
   */
  private void layoutComponents()
  {
    setBorder(GuiHelper.getEmptyBorder());

    setLayout(new BorderLayout(0, 0));
    add(getNorthPanel(), BorderLayout.NORTH);
    add(previewPanel_, BorderLayout.SOUTH);
  }

  /**
   * Gets NorthPanel.
   *
   */
  private JPanel getNorthPanel()
  {
    JPanel pnl = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();

    pnl.setLayout(gb);

    int row = 0;
    GuiHelper.buildGridBagConstraints(gc, 0, row, 1, 1, 10, 0.0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.NORTHWEST;
    pnl.add(suffixPrefixPanel_, gc);

    GuiHelper.buildGridBagConstraints(gc, 1, row, 1, 1, 10, 0.0);
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.NORTHWEST;
    pnl.add(getEastPanel(), gc);

    // -- add horiz glue --
    GuiHelper.buildGridBagConstraints(gc, 1, row, 1, 1, 90, 0.0);
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    pnl.add(new JPanel(), gc);

    return pnl;
  }

  private JPanel getEastPanel()
  {
    JPanel pnl = new JPanel();

    pnl.setLayout(new BoxLayout(pnl, BoxLayout.PAGE_AXIS));
    pnl.add(chkChildItemsFirst_);
    pnl.add(Box.createVerticalStrut(5));
    pnl.add(chkUseChildTableName_);
    pnl.add(Box.createVerticalStrut(5));
    pnl.add(chkUseParentTableName_);
    pnl.add(Box.createVerticalStrut(5));
    pnl.add(chkUseChildColumnNames_);
    pnl.add(Box.createVerticalStrut(5));
    pnl.add(chkUseParentColumnNames_);
    pnl.add(Box.createHorizontalGlue());
    // The 30-pixel right inset keeps the check-box column apart from whatever lies to its right.
    pnl.setBorder(new EmptyBorder(0, 0, 0, 30));

    return pnl;
  }

  /**
   * Sets up the names on the controls(will be used in the looks and feels).
   *
   */
  private void setNames()
  {
    setName("FkNamingPanel");
    chkChildItemsFirst_.setName("chkChildItemsFirst");
    chkUseChildTableName_.setName("chkUseChildTableName");
    chkUseParentTableName_.setName("chkUseParentTableName");
    chkUseChildColumnNames_.setName("chkUseChildColumnNames");
    chkUseParentColumnNames_.setName("chkUseParentColumnNames");
  }

  // listeners

  /**
   * Adds listeners to the controls.
   *
   */
  private void addListeners()
  {
    addActionListeners();
  }

  /**
   * Adds listeners to the controls.
   *
   */
  private void addActionListeners()
  {
    ActionListener act = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        syncData();
      }
    };

    // All five boxes share one listener, since a change to any of them is handled the same way: by
    // rebuilding the builder in full.
    chkChildItemsFirst_.addActionListener(act);
    chkUseChildTableName_.addActionListener(act);
    chkUseParentTableName_.addActionListener(act);
    chkUseChildColumnNames_.addActionListener(act);
    chkUseParentColumnNames_.addActionListener(act);
  }

  // ---------- end listeners -----------

  /**
   * Updates the preview display.
   *
   */
  private void refreshPreview()
  {
    // The preview always uses foreign key "TestFk" on table "ChildTable" in schema "schemaA" of
    // the test database, so the text shows how the current settings name that one sample key, not
    // any user object.
    Schema schema = NamingTestData.getTestDb().getSchema("schemaA");
    Table table = schema.getTable("ChildTable");
    ForeignKey fk = table.getForeignKey("TestFk");
    String nm = nameBldr_.getFormedName(fk);
    previewPanel_.setPreviewText(nm);
  }

  /**
   * Returns the current populated name bldr object
   * based on panel setting
   *
   */
  public FkNameBldr getNameBldr()
  {
    // Syncing first means the returned builder reflects the view even if no event has fired yet;
    // as a side effect the preview is redrawn and the service is updated.
    syncData();
    return nameBldr_;
  }

  /**
   * Returns the suggested bounds of the control.
   *
   */
  public Rectangle getPreferredBounds()
  {
    // The bounds are a fixed rectangle at (500, 50), 390 wide and 250 high.
    return new Rectangle(500, 50, 390, 250);
  }

  /**
   * Sync underlying name builder instance
   * with changes that were made to the suffix/prefix panel.
   *
   */
  private void syncData()
  {
    INameProps nameProps;

    nameProps = suffixPrefixPanel_.getNameProps();

    // The constructor takes only the three text parts; the five flags are then copied from the
    // boxes, so nothing from the previous builder survives except what the view shows.
    FkNameBldr nameBldr =
      new FkNameBldr(
        nameProps.getPrefix(),
        nameProps.getSeparator(),
        nameProps.getSuffix());

    nameBldr.setChildItemsFirst(chkChildItemsFirst_.isSelected());
    nameBldr.setUseChildTableName(chkUseChildTableName_.isSelected());
    nameBldr.setUseParentTableName(chkUseParentTableName_.isSelected());
    nameBldr.setUseChildColumnNames(chkUseChildColumnNames_.isSelected());
    nameBldr.setUseParentColumnNames(chkUseParentColumnNames_.isSelected());

    nameBldr_ = nameBldr;
    // The preview is refreshed after nameBldr_ is reassigned, because refreshPreview reads that
    // field.
    refreshPreview();

    // --- adds/replaces name bldr in service ---
    nameBldrSvr_.addNameBldr(nameBldr_);
  }

  /**
   * Called by observables.
   *
   */
  @Override
  public void update(UpdateChain chain)
  {
    // Any update from the sub-panel triggers a full rebuild; the chain itself is not used.
    syncData();
  }
}
