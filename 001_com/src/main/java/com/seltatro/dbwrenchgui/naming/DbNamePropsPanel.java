package com.seltatro.dbwrenchgui.naming;

import com.seltatro.coreclasses.naming.INameProps;
import com.seltatro.coreclasses.naming.NameProps;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.naming.SuffixPrefixPanel;
import com.seltatro.obdadex.naming.DbNameProps;
import com.seltatro.obdadex.naming.IDbNameProps;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 *  A panel that allows for the updating of DbNameProps objects.  This provides a
 *  panel to update name prefix, name suffix, name separator, and the use column names
 *  and use table name properties.
 *
 */
@SuppressWarnings("serial")
public final class DbNamePropsPanel extends JPanel
    implements IObservable, IObserver {

  /**
   * Null until the constructor runs; stays null only if the constructor is given null and no sync
   * has happened yet.
   */
  private IDbNameProps dbNameProps_ = null;
  private BasicObservable observable_ = new BasicObservable();

  // controls
  private SuffixPrefixPanel suffixPrefixPanel_;
  private JCheckBox chkUseTableName_ = new JCheckBox("Use Table Name");
  private JCheckBox chkUseColumnNames_ = new JCheckBox("Use Column Names");
  private SwingThemeCtrl themeCtrl_;

  /**
   * Constructor; Initializes a new DbNamePropsPanel object with a DbNameProps object.
   *
   */
  public DbNamePropsPanel(IDbNameProps dbNameProps) {
    // Must be set before setupGui, because buildSubPanel reads it to seed the prefix, separator
    // and suffix.
    dbNameProps_ = dbNameProps;
    themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
    setupGui();
    // Runs after setupGui so the check boxes already exist and their listeners are attached;
    // setSelected does not fire action events, so loading sends no notification.
    loadData();
  }

  /**
   * Builds, layouts, and adds listeners.
   *
   */
  private void setupGui() {
    buildControls();
    layoutComponents();
    setCosmetics();
    setNames();
    addListeners();
  }

  /**
   * Builds controls.
   *
   */
  private void buildControls() {
    buildSubPanel();
  }

  private void buildSubPanel() {
    NameProps nameProps = null;

    // With null props the sub-panel is built with null name props, and loadData leaves both boxes
    // unchecked.
    if (dbNameProps_ != null) {
      nameProps = new NameProps(
          dbNameProps_.getPrefix(),
          dbNameProps_.getSeparator(),
          dbNameProps_.getSuffix());
    }

    // Registering this panel as observer makes edits in the sub-panel reach update, which re-syncs
    // and forwards the chain.
    suffixPrefixPanel_ = new SuffixPrefixPanel(nameProps);
    suffixPrefixPanel_.addObserver(this);
  }

  private void setCosmetics() {}

  /**
   * Initializes the form with the db name props object.
   *
   */
  private void loadData() {
    if (dbNameProps_ != null) {
      chkUseTableName_.setSelected(dbNameProps_.getUseTableName());
      chkUseColumnNames_.setSelected(dbNameProps_.getUseColumnNames());
    } else {
      chkUseTableName_.setSelected(false);
      chkUseColumnNames_.setSelected(false);
    }
  }

  /**
   * Lays out the controls on the panel.
   *
   */
  private void layoutComponents() {
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    JPanel eastPanel = getEastPanel();
    // The theme is applied only to the check box panel; the sub-panel is added as it is.
    themeCtrl_.process(eastPanel);
    add(suffixPrefixPanel_);
    add(Box.createHorizontalStrut(5));
    add(eastPanel);
    add(Box.createGlue());
  }

  private JPanel getEastPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

    panel.add(chkUseTableName_);
    panel.add(Box.createVerticalStrut(5));
    panel.add(chkUseColumnNames_);
    panel.add(Box.createGlue());

    return panel;
  }

  /**
   * Sets up the names on the controls(will be used in the looks and feels).
   *
   */
  private void setNames() {
    chkUseTableName_.setName("chkUseTableName");
    chkUseColumnNames_.setName("chkUseColumnNames");
  }

  // listeners

  /**
   * Adds listeners to the controls.
   *
   */
  private void addListeners() {
    addActionListeners();
  }

  /**
   * Adds listeners to the controls.
   *
   */
  private void addActionListeners() {
    ActionListener act = new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Sync first so the chain carries the props built from the current check box states, not
        // the earlier object.
        syncData();
        notifyObservers(new UpdateChain(dbNameProps_));
      }
    };

    chkUseTableName_.addActionListener(act);
    chkUseColumnNames_.addActionListener(act);
  }

  /**
   * Returns the current populated db name props object.
   */
  public IDbNameProps getDbNameProps() {
    syncData();
    return dbNameProps_;
  }

  /**
   * Returns the suggested bounds of the control.
   *
   */
  public Rectangle getPreferredBounds() {
    return new Rectangle(500, 50, 350, 160);
  }

  /**
   * Sync underlying db name props object with user views.
   *
   */
  private void syncData() {
    // Prefix, separator and suffix always come from the sub-panel, so whatever the passed-in props
    // held is overwritten on the first sync.
    INameProps nameProps = suffixPrefixPanel_.getNameProps();

    // Replaces the held props with a new object each time, so a reference returned earlier by
    // getDbNameProps keeps the older values.
    dbNameProps_ =
        new DbNameProps(
            nameProps.getPrefix(),
            nameProps.getSeparator(),
            nameProps.getSuffix(),
            chkUseTableName_.isSelected(),
            chkUseColumnNames_.isSelected());
  }

  @Override
  public int getObserverCount() {
    return observable_.getObserverCount();
  }

  // ------------------------------------
  // ---------- observables -------------
  // ------------------------------------

  @Override
  public void removeAllObservers() {
    observable_.removeAllObservers();
  }

  @Override
  public void addObserver(IObserver observer) {
    observable_.addObserver(observer);
  }

  @Override
  public void notifyObservers(UpdateChain chain) {
    // A null chain is replaced so that adding this panel never fails.
    if (chain == null)
      chain = new UpdateChain();

    // Each panel adds itself before passing the chain on, so observers can see every panel the
    // change went through.
    chain.add(this);
    observable_.notifyObservers(chain);
  }

  @Override
  public void removeObserver(IObserver observer) {
    observable_.removeObserver(observer);
  }

  /**
   * Called by the sub-panel; rebuilding the props before forwarding keeps observers from seeing
   * stale values.
   */
  @Override
  public void update(UpdateChain chain) {
    syncData();
    notifyObservers(chain);
  }
}
