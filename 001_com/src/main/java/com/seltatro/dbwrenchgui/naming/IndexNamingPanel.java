/*
 * Edits the index naming convention held by the shared name-builder service and shows a sample
 * index name built from it. The constructor takes the builder registered under "IndexNameBldr" and
 * copies its prefix, separator, suffix and table/column-name flags into a DbNamePropsPanel, whose
 * updates this panel observes. Three text fields hold the unique, non-unique and clustered
 * strings. A key release in any field, or an update from the sub-panel, runs syncData, which
 * assembles a new IndexNameBldr from the sub-panel and the fields, makes it current, redraws the
 * preview from a fixed test index and registers it with the service.
 */
package com.seltatro.dbwrenchgui.naming;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.text.PreviewPanel;
import com.seltatro.obdadex.naming.DbNameProps;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.IDbNameProps;
import com.seltatro.obdadex.naming.IndexNameBldr;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.testData.NamingTestData;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  The panel allows for building name builder instances
 *  for index naming conventions.
 *
 */
@SuppressWarnings("serial")
public final class IndexNamingPanel extends JPanel
  implements IObserver, ISized {

  private DbwNameBldrSvr nameBldrSvr_ = DbwNameBldrSvr.instance();
  /**
   * Replaced by a new object on each sync and never changed in place.
   */
  private IndexNameBldr nameBldr_;

  private DbNamePropsPanel dbNamePropsPanel_;
  private NamingTestData nd_ = new NamingTestData();

  // controls
  private PreviewPanel previewPanel_ = new PreviewPanel();
  private JTextField txtUnique_ = new JTextField(5);
  private JTextField txtNonUnique_ = new JTextField(5);
  private JTextField txtClustered_ = new JTextField(5);

  private JLabel lblClustered_;
  private JLabel lblNonUnique_;
  private JLabel lblUnique_;

  private SwingThemeCtrl themeCtrl_;

  /**
   * Constructor; Initializes a new IndexNamingPanel object.
   *
   */
  public IndexNamingPanel()
  {
    // --- initialization ---
    nameBldr_ = (IndexNameBldr) nameBldrSvr_.getNameBldr("IndexNameBldr");

    // The cast assumes the service holds an IndexNameBldr under this key. Its five shared settings
    // seed the sub-panel, which hands them back through getDbNameProps.
    DbNameProps nameProps =
      new DbNameProps(nameBldr_.getPrefix(),
        nameBldr_.getSeparator(), nameBldr_.getSuffix(),
        nameBldr_.getUseTableName(), nameBldr_.getUseColumnNames());

    dbNamePropsPanel_ = new DbNamePropsPanel(nameProps);
    // Through this observer link, DbNamePropsPanel's check-box actions and prefix/suffix edits
    // reach update and rebuild the builder here.
    dbNamePropsPanel_.addObserver(this);

    themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

    // --- build, layout, and add listeners ---
    setupGui();

    // update preview display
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
    // The fields are filled before listeners are attached, so loading them cannot start a sync.
    loadData();
    addListeners();
  }

  /**
   * Builds controls.
   *
   */
  private void buildControls()
  {
    String spc = "";
    lblClustered_ = new JLabel("Clustered String" + spc);
    lblNonUnique_ = new JLabel("Non Unique String" + spc);
    lblUnique_ = new JLabel("Unique String" + spc);
  }

  private void setCosmetics()
  {
  }

  /**
   * Initializes the form.
   *
   */
  private void loadData()
  {
    txtClustered_.setText(nameBldr_.getClusteredStr());
    txtNonUnique_.setText(nameBldr_.getNonUniqueStr());
    txtUnique_.setText(nameBldr_.getUniqueStr());
  }

  /**
   * Lays out the controls on the panel.
   *
   */
  private void layoutComponents()
  {
    setBorder(GuiHelper.getEmptyBorder());

    JPanel pnlCenter = getCenterPanel();
    themeCtrl_.process(pnlCenter);

    // layout
    setLayout(new BorderLayout(0, 0));
    add(dbNamePropsPanel_, BorderLayout.NORTH);
    add(pnlCenter, BorderLayout.CENTER);
    add(previewPanel_, BorderLayout.SOUTH);
  }

  /**
   * Gets CenterPanel.
   *
   */
  private JPanel getCenterPanel()
  {
    JPanel pnl = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();

    pnl.setLayout(gb);

    int row = 0;

    // row++ places the pairs on rows 0, 1 and 2: unique, then non-unique, then clustered.
    GuiHelper.addGridbagPairFixed(lblUnique_, txtUnique_, gc, pnl, row++);
    GuiHelper.addGridbagPairFixed(lblNonUnique_, txtNonUnique_, gc, pnl, row++);
    GuiHelper.addGridbagPairFixed(lblClustered_, txtClustered_, gc, pnl, row++);

    return pnl;
  }

  /**
   * Sets up the names on the controls(will be used in the looks and feels).
   *
   */
  private void setNames()
  {
    lblClustered_.setName("lblClustered");

    txtClustered_.setName("txtClustered");
    txtNonUnique_.setName("txtNonUnique");
    lblUnique_.setName("lblUnique");
    txtUnique_.setName("txtUnique");
  }

  // ------------------------
  // ----- listeners --------
  // ------------------------

  /**
   * Adds listeners to the controls.
   *
   */
  private void addListeners()
  {
    addListenersGetFocus();
    addKeyListeners();
  }


  private void addListenersGetFocus()
  {
    FocusAdapter adap;

    // Each field selects its whole text on focus, so typing replaces the old string instead of
    // adding to it.
    adap = new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
       txtClustered_.selectAll();
      }
    };
    txtClustered_.addFocusListener(adap);

    adap = new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
       txtNonUnique_.selectAll();
      }
    };
    txtNonUnique_.addFocusListener(adap);

    adap = new FocusAdapter()
    {
      @Override
      public void focusGained(FocusEvent e)
      {
       txtUnique_.selectAll();
      }
    };
    txtUnique_.addFocusListener(adap);
  }

  /**
   * Adds key listeners.
   *
   */
  private void addKeyListeners()
  {
    KeyListener keyAdap = new KeyListener()
    {
      @Override
      public void keyPressed(KeyEvent e) {}

      // keyReleased is used because by then the keystroke has been applied to the field, so
      // getText in syncData sees the new text; every released key, including one that edits
      // nothing, causes a rebuild.
      @Override
      public void keyReleased(KeyEvent e)
      {
        syncData();
      }

      @Override
      public void keyTyped(KeyEvent e) {}
    };

    txtClustered_.addKeyListener(keyAdap);
    txtNonUnique_.addKeyListener(keyAdap);
    txtUnique_.addKeyListener(keyAdap);
  }

  // ---------- end listeners -----------

  /**
   * Updates the preview display.
   *
   */
  private void refreshPreview()
  {
    // The sample is always index "TestIndex" on table "TableName" in schema "schemaA" of the test
    // data, and the builder is given both the table and the index.
    Schema schema = NamingTestData.getTestDb().getSchema("schemaA");
    Table table = schema.getTable("TableName");
    Index index = table.getIndex("TestIndex");
    String nm = nameBldr_.getFormedName(table, index);
    previewPanel_.setPreviewText(nm);
  }

  /**
   * Returns the current populated name bldr object
   * based on panel setting
   *
   */
  public IndexNameBldr getNameBldr()
  {
    // Syncing first makes the result match the view; it also redraws the preview and re-registers
    // the builder.
    syncData();
    return nameBldr_;
  }

  /**
   * Returns the suggested bounds of the control.
   *
   */
  public Rectangle getPreferredBounds()
  {
    return new Rectangle(500, 50, 390, 250);
  }

  /**
   * Sync underlying name builder instance with view data.
   *
   */
  private void syncData()
  {
    // getDbNameProps itself syncs DbNamePropsPanel from its controls and returns a new
    // DbNameProps, so these values are current even when this sync was started by a key in the
    // fields here.
    IDbNameProps nameProps = dbNamePropsPanel_.getDbNameProps();

    IndexNameBldr nameBldr =
      new IndexNameBldr(nameProps.getPrefix(),
        nameProps.getSeparator(), nameProps.getSuffix(),
        nameProps.getUseTableName(), nameProps.getUseColumnNames());

    nameBldr.setUniqueStr(txtUnique_.getText());
    nameBldr.setNonUniqueStr(txtNonUnique_.getText());
    // The three strings are passed on as typed, including an empty field, with no trimming or
    // checking.
    nameBldr.setClusterdStr(txtClustered_.getText());

    nameBldr_ = nameBldr;
    // refreshPreview reads nameBldr_, so it must run after the assignment above.
    refreshPreview();

    // adds/replaces name bldr in service
    nameBldrSvr_.addNameBldr(nameBldr_);
  }

  /**
   * Called by observables.
   *
   */
  @Override
  public void update(UpdateChain chain)
  {
    // Reached when DbNamePropsPanel notifies; the chain is ignored and a full rebuild follows.
    syncData();
  }
}
