/*
 * Shows a panel for editing one row of a table. A null or empty map of current values puts it in
 * insert mode; any other map puts it in update mode. DbRowEditPanelCtrl owns the value widget
 * groups and builds and runs the SQL. This class lays those widgets out with a header, three tabs
 * (edit, SQL text, session log), a mode-dependent button row and a status bar. Each button runs
 * the controller's insert, update or delete through foxtrot's Worker.post, appends the ITestResult
 * to the log and records success in dataChanged_. Closing on Close, ESC or a successful update or
 * delete needs setParentDialog to have been called.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.text.scanner.BasicKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 Panel to insert, update or delete a single table row.
 */
public final class DbRowEditPanel extends JPanel
        implements ISized {

    /**
     * Controller that supplies the widget groups, their bounds and the insert/update/delete SQL;
     * every data action in this panel goes through it.
     */
    private DbRowEditPanelCtrl panelCtrl_;
    private XpHeaderPanel header_;

    private Database db_;
    private Table table_;
    /**
     * Either INSERT_MODE or UPDATE_MODE, fixed by calcMode in the constructor; it picks the
     * buttons shown and the SQL previewed.
     */
    private int mode_;
    private int widgetGroupCount_ = 0;
    private JdbcConfig config_;
    /**
     * Stays null until setParentDialog; closeParentDlg and addParentListeners check for null, so
     * without it Close and ESC do nothing.
     */
    private JDialog parentDlg_;
    /**
     * Set to true only after a passed insert, update or delete; nothing in this class sets it back
     * to false.
     */
    private boolean dataChanged_ = false;

  //GUI widgets
  private JTabbedPane tabPane_ = new JTabbedPane(SwingConstants.BOTTOM);

    //buttons
  private JButton btnInsert_ = new JButton(ResMgr.getRes("insert.label"));
  private JButton btnUpdate_ = new JButton(ResMgr.getRes("update.label"));
  private JButton btnDelete_ = new JButton(ResMgr.getRes("delete.label"));
  private JButton btnReset_ = new JButton(ResMgr.getRes("reset.label"));
  private JButton btnClose_ = new JButton(ResMgr.getRes("close"));

    /**
     * Built by getSqlPreviewPanel during setupGui and filled by refreshSql when its tab is
     * selected.
     */
    private TextPanel txtSqlPreview_;
    /**
     * Built by getLogPanel; updateLog appends to its text, so it holds every result of this
     * panel's session.
     */
    private TextPanel txtLog_;

    private String unspecifiedStr = ResMgr.getRes("unspecified.label");

  // Status widgets
  private StatusLabel readyStatusLbl_;
  private StatusLabel serverStatusLbl_;
  private StatusPanel statusPanel_;

    //action listeners
    private ActionListener lisInsert_;
    private ActionListener lisUpdate_;
    private ActionListener lisDelete_;
    private ActionListener lisReset_;
    private ActionListener lisClose_;

    //tab listeners
    private ChangeListener lisTab_;

    private SwingThemeCtrl themeCtrl_;

    //dimensions
    public static final int PREFERRED_WIDTH = 625;

    //insert / update mode flags
    public static final int INSERT_MODE = 0;
    /**
     * Values taken by mode_; INSERT_MODE is 0 and UPDATE_MODE is 1.
     */
    public static final int UPDATE_MODE = 1;

    //tab indexes
    private static final int SQL_PREVIEW_IDX = 1;

    //======================================================
    // Public
    //======================================================

    /**
     Constructor.
     @param db the lookup database
     @param table the primary table
     @param currentValues current Map of values (optional)
     @param config JdbcConfig needed to access data on server
     */
    public DbRowEditPanel(Database db, Table table,
                          Map currentValues,
                          JdbcConfig config) {

        // These fields must be set before setupGui: buildStatusPanel reads config_, db_ and
        // table_, and getWidgetPanel reads table_.
        db_ = db;
        table_ = table;
      config_ = config;

        // Must run before setupGui, because getButtonPanel reads mode_ to choose the buttons.
        calcMode(currentValues);

        // The controller gets its config and current values here, before setupGui asks it for
        // widget groups and preferred bounds.
        panelCtrl_ = new DbRowEditPanelCtrl(db_, table_, null);
      panelCtrl_.setConfig(config_);
      panelCtrl_.setCurrentValues(currentValues);

        // Needed before setupGui, since every panel builder passes its panel to
        // themeCtrl_.process.
        themeCtrl_ = App.getThemeCtrl();
        setupGui();
    }

    //------------------------------------------------------
    /**
     The parent dialog.
     This is needed to close the dialog.
     @param parentDlg the dialog
     */
    public void setParentDialog(JDialog parentDlg) {
        // Binds ESC on the dialog as soon as it is known; calling this again replaces the same
        // input and action map entries.
        parentDlg_ = parentDlg;
        addParentListeners();
    }

    //------------------------------------------------------
    /**
     Did data change in the panel.
     Useful for clients to know whether to re-sync data.
     @return dataChanged_
     */
    public boolean getDataChanged() {
        // True once any insert, update or delete has passed, even if the user later closed without
        // further edits.
        return dataChanged_;
    }

    //------------------------------------------------------
    // Private
    //------------------------------------------------------

    private void setDataChanged(boolean dataChanged) {
        dataChanged_ = dataChanged;
    }

    //------------------------------------------------------
    /**
     Calculate mode: insert mode if the map is null or empty,
     otherwise update mode.
     @param currentValues may be empty or non-empty map
     */
    private void calcMode(Map currentValues) {
        // For example, null or an empty map gives INSERT_MODE (0), and a map with one column value
        // gives UPDATE_MODE (1).
        mode_ = currentValues == null || currentValues.isEmpty() ?
                INSERT_MODE : UPDATE_MODE;
    }

    //------------------------------------------------------
    /**
     Setup components.
     */
    private void setupGui() {
      // Order matters: layoutComponents creates the status labels, text panels and button row;
      // buildListeners must run before addListeners, which registers the listener fields it fills.
      layoutComponents();
      setCosmetics();
      setNames();
      buildListeners();
        addListeners();
    }

    //------------------------------------------------------
    /**
     Layout the components.
     */
    private void layoutComponents() {
      setLayout(new BorderLayout());

      // Must run before statusPanel_ is added at the bottom of this panel below.
      buildStatusPanel();

      header_ =
          new XpHeaderPanel("Table: " + table_.getName(),
          null);

      JPanel mainPanel = new JPanel(new BorderLayout(0,4));
      mainPanel.add(header_, BorderLayout.NORTH);
      // getTabPanel adds the tabs in a fixed order, and the SQL preview index 1 and the log index
      // 2 used elsewhere depend on it.
      mainPanel.add(getTabPanel(),BorderLayout.CENTER);
      mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);

      add(mainPanel,BorderLayout.CENTER);
      add(statusPanel_, BorderLayout.SOUTH);
    }

    //------------------------------------------------------
    /**
     Get the south panel.
     @return the panel
     */
    private JPanel getSouthPanel() {
        // Stacks a separator above the button row, so the buttons sit under a dividing line at the
        // foot of the main panel.
        JPanel panel = new JPanel();

        //use box for bottom alignment
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JSeparator());
        panel.add(getButtonPanel());
        return panel;
    }

    //------------------------------------------------------
    /**
     Get the tabs panel.
     @return the panel
     */
    private JPanel getTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 4));
        // Tab order is edit (0), SQL Text (1), session log (2); refreshSql and checkShowErrorDlg
        // select by these positions.
        tabPane_.addTab(ResMgr.getRes("edit.record.title"), getEditPanel());
        tabPane_.addTab("SQL Text", getSqlPreviewPanel());
        tabPane_.addTab(ResMgr.getRes("session.log.title"), getLogPanel());
        panel.add(tabPane_,BorderLayout.CENTER);
        GuiHelper.addMedBorder(panel);
      return panel;
    }

    //------------------------------------------------------
    /**
     Build the status panel.
     */
    private void buildStatusPanel() {
      // readyStatusLbl_ is kept as a field because the status setters and setReady rewrite its
      // text during each database action.
      readyStatusLbl_ = new StatusLabel(25, StrHelper.READY_STR, null);

      // config_ must not be null here, since its server name is read directly.
      serverStatusLbl_ = new StatusLabel(25, config_.getServer(), Icons.SERVER);
      StatusLabel dbStatus
              = new StatusLabel(25, db_.getName(), Icons.DATABASE);

      StatusLabel tabStatus
              = new StatusLabel(25, table_.getName(), Icons.TABLE);

      serverStatusLbl_.setToolTipText(ResMgr.getRes("server.label"));

      dbStatus.setToolTipText(App.getRes("database.label"));
      tabStatus.setToolTipText(App.getRes("table.label"));

      List labels = new ArrayList();
      labels.add(readyStatusLbl_);
      labels.add(serverStatusLbl_);
      labels.add(dbStatus);
      labels.add(tabStatus);

      // The labels appear in list order: ready state, server, database, table.
      statusPanel_ = new StatusPanel(labels, true);
    }

    //------------------------------------------------------
  /*
   * Get the SQL text preview panel.
   * @return the panel
   */
  private JPanel getSqlPreviewPanel() {
    // Read-only; its text is replaced each time the SQL Text tab is selected, so it shows the SQL
    // for the values at that moment.
    txtSqlPreview_ = new TextPanel("");
    txtSqlPreview_.setKeywordScanner(
            new BasicKeywordScanner(new String[] {
                    "note","error","err"}, "Error"));
    txtSqlPreview_.setEditable(false);
    JPanel sqlPreviewPanel = new JPanel();
    sqlPreviewPanel.setLayout(new BorderLayout(4, 4));
    GuiHelper.addEmptyBorder(sqlPreviewPanel);
    JLabel lblTitle = GuiHelper.getTitleLabel("SQL Text");
    sqlPreviewPanel.add(lblTitle, BorderLayout.NORTH);
    sqlPreviewPanel.add(txtSqlPreview_,BorderLayout.CENTER);
    themeCtrl_.process(sqlPreviewPanel);
    return sqlPreviewPanel;
  }

  //------------------------------------------------------
  /*
   * Get the session log panel.
   * @return the panel
   */
  private JPanel getLogPanel() {
    // Read-only log; entries are only added by updateLog, never cleared here.
    txtLog_ = new TextPanel("");
    txtLog_.setKeywordScanner(
            new BasicKeywordScanner(new String[] {
                    "note","error","err"}, "Error"));
    txtLog_.setEditable(false);
    JPanel logPanel = new JPanel();
    logPanel.setLayout(new BorderLayout(4,4));
    GuiHelper.addEmptyBorder(logPanel);
    JLabel lblTitle = GuiHelper.getTitleLabel(ResMgr.getRes(
            "session.log.title"));
    logPanel.add(lblTitle, BorderLayout.NORTH);
    logPanel.add(txtLog_, BorderLayout.CENTER);
    themeCtrl_.process(logPanel);
    return logPanel;
  }

  //------------------------------------------------------
  /**
   * Get the edit panel.
   * @return the panel
   */
  private JPanel getEditPanel() {
    // The widget panel is placed NORTH in a BorderLayout wrapper so rows keep their height and
    // stay at the top instead of stretching to fill the scroll area.
    JPanel editPanel = new JPanel();

    JPanel widgetNorthPanel = new JPanel(new BorderLayout());
    widgetNorthPanel.add(getWidgetPanel(), BorderLayout.NORTH);
    JScrollPane scrollPane = new JScrollPane(widgetNorthPanel,
        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.setBorder(null);
    // Scrolling is vertical only, with a 10 pixel step per wheel or arrow click.
    scrollPane.getVerticalScrollBar().setUnitIncrement(10);
    GuiHelper.addEmptyBorder(editPanel);
    editPanel.setLayout(new BorderLayout());
    editPanel.add(scrollPane,BorderLayout.CENTER);
    themeCtrl_.process(editPanel);
    return editPanel;
  }

  //------------------------------------------------------
  /**
   * Get the panel with all the edit widgets.
   * @return the panel
   */
  private JPanel getWidgetPanel() {
    JPanel widgetPanel = new JPanel();
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
    widgetPanel.setLayout(gbl);

    int row = 0;
    boolean focusSet = false;

    List widgetGroups = panelCtrl_.getWidgetGroups();
    // Recorded from the controller's list on each call; the loop below lays out one grid row per
    // group.
    widgetGroupCount_ = widgetGroups.size();

    for (Iterator it = widgetGroups.iterator(); it.hasNext();) {
      DbValueWidgetGroup group = (DbValueWidgetGroup)it.next();

      JLabel lblName = group.getNameLabel();
      JLabel lblToolTip = group.getTooltipLabel();
      lblName.setToolTipText(lblToolTip.getText());
      JComponent widget = group.getEditWidget();

      // Each group's name is looked up as a column of table_ to learn its type and whether it is a
      // foreign key.
      Column column = table_.getColumn(group.getName());
      IDataType dataType = column.getDataType();
      boolean isNumeric = dataType.isNumberLikeType();
      // 706 is the data type id of set / enum columns
      boolean isEnum = dataType.getId() == BasicTypesSvr.ENUM;
      boolean isFkCol = table_.getIsFkCol(column.getName());
      // Numeric, enum/set and foreign key columns are not full width; a plain text column is. Both
      // cases fill horizontally, and only the narrow case adds a 200 pixel right inset.
      boolean fullWidth = isNumeric || isEnum || isFkCol ? false : true;

      // Text areas get their own scroll pane and go through GuiHelper's pair layout instead of the
      // local helper.
      if (widget instanceof JTextArea) {
        JScrollPane scr = new JScrollPane(widget);
        GuiHelper.addGridbagPair(lblName, scr, gbc, widgetPanel, row++);
      }
      else if (fullWidth) {
        addGridbagPair(lblName, widget, gbc, widgetPanel, row++, true, false);
      }
      else {
        addGridbagPair(lblName, widget, gbc, widgetPanel, row++, true, true);
      }
    }

    // The panel's preferred size comes from the controller's bounds, plus 10 pixels of height as
    // spare room below the last row.
    Rectangle rect = panelCtrl_.getPreferredBounds();
    widgetPanel.setPreferredSize(
            new Dimension(rect.width,(rect.height + 10)));
    themeCtrl_.process(widgetPanel);
    return widgetPanel;
  }

  //-----------------------------------------------------------
  /*
   * Add the control, control pair to the panel.
   */
  private void addGridbagPair(JComponent firstItem, JComponent secondItem,
      GridBagConstraints gbc, JPanel panel, int row,
      boolean expandSecond, boolean addInset) {

    // expandSecond chooses between stretching the widget across its cell and leaving it at its own
    // width.
    int secondFill = expandSecond ? GridBagConstraints.HORIZONTAL :
            GridBagConstraints.NONE;
    //---- first item
    GuiHelper.buildGridBagConstraints(gbc, 0, row, 1, 1, 10.0D, 0.0D);
    // The label keeps its natural size, left aligned, in column 0, which gets 10.0 against the
    // widget column's 90.0.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(firstItem, gbc);

    //---- second item
    GuiHelper.buildGridBagConstraints(gbc, 1, row, 1, 1, 90.0D, 0.0D);
    gbc.fill = secondFill;
    gbc.anchor = GridBagConstraints.WEST;
    // The 200 pixel right inset narrows the widget's cell; gbc is reused for every row of the
    // panel.
    if (addInset) {
      Insets rightInsets = new Insets(2, 2, 2, 200);
      gbc.insets = rightInsets;
    }
    panel.add(secondItem, gbc);

  }

  //------------------------------------------------------
  /*
   * Set the widget focus.
   */
  public void setWidgetFocus() {
    // Called after a reset and usable by callers once the panel is shown; it tries to focus the
    // first editable edit widget.
    String osName = System.getProperty("os.name").toLowerCase();
    boolean focusSet = false;
    for (Iterator it = panelCtrl_.getWidgetGroups().iterator();
      it.hasNext() && !focusSet;) {

      DbValueWidgetGroup group = (DbValueWidgetGroup)it.next();
      JComponent widget = group.getEditWidget();
      boolean editable = true;

      // Only text fields can be skipped as read-only; any other widget type counts as editable.
      if (widget instanceof JTextField) {
        editable = ((JTextField)widget).isEditable();
      }

      if (editable) {
        widget.grabFocus();

        if (osName.equals("linux")) {
          focusSet = true;
        }
        else {
          focusSet = widget.hasFocus();
        }
        // focusSet ends true after the first editable widget whatever the platform check gave, so
        // grabFocus is called on that one widget only.
        focusSet = true;
      }
    }
  }

    //------------------------------------------------------
    /**
     Build the button panel.
     @return the panel
     */
    private JPanel getButtonPanel() {
        // Glue on the left pushes the buttons to the right edge.
        JPanel buttonPanel = new JPanel();
        themeCtrl_.process(buttonPanel);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(Box.createGlue());

        // Insert mode offers Insert and Reset; update mode offers Update and Delete; Close is
        // added in both. The unused buttons still get listeners but are never shown.
        if (mode_ == INSERT_MODE) {
            buttonPanel.add(btnInsert_);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(btnReset_);
        }
        else {
            buttonPanel.add(btnUpdate_);
            buttonPanel.add(Box.createHorizontalStrut(5));
            buttonPanel.add(btnDelete_);
        }

        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(btnClose_);
        Border border = BorderFactory.createEmptyBorder(10,10,10,10);
        buttonPanel.setBorder(border);
        return buttonPanel;
    }

    //------------------------------------------------------
    /**
     Set cosmetics.
     */
    private void setCosmetics() {
        // Applies the theme to this panel; the child panels are themed as each one is built.
        themeCtrl_.process(this);

        btnInsert_.setMnemonic('I');
        btnUpdate_.setMnemonic('U');
        btnDelete_.setMnemonic('D');
        btnReset_.setMnemonic('R');
        btnClose_.setMnemonic('C');
        btnReset_.setToolTipText(ResMgr.getRes("reset.fields.msg"));
    }

    //------------------------------------------------------
    /**
     Set names for components; currently sets none.
     */
    private void setNames() {
    }

    //------------------------------------------------------
    /*
     * Build the event listeners.
     */
    private void buildListeners() {
        addButtonListeners();
    }

    //------------------------------------------------------
    /**
     Add button listeners.
     */
    private void addButtonListeners() {
        // Each button listener only forwards to one do method, so changing an action means editing
        // that method.
        lisInsert_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doInsert();
            }
        };

        lisUpdate_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doUpdate();
            }
        };

        lisDelete_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doDelete();
            }
        };

        lisReset_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doReset();
            }
        };

        lisClose_ = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeParentDlg();
            }
        };

        // The SQL preview is rebuilt only when its tab is selected; changing values while the tab
        // is open does not refresh it.
        lisTab_ = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                switch (tabPane_.getSelectedIndex()) {
                    case SQL_PREVIEW_IDX : refreshSql(); break;
                }
            }
        };
    }

    //-----------------------------------------------------
    /**
     Add listeners.
     */
    private void addListeners() {
        // Both sets of buttons are wired whatever the mode, since the listeners do not check
        // mode_.
        btnInsert_.addActionListener(lisInsert_);
        btnUpdate_.addActionListener(lisUpdate_);
        btnDelete_.addActionListener(lisDelete_);
        btnReset_.addActionListener(lisReset_);
        btnClose_.addActionListener(lisClose_);
        tabPane_.addChangeListener(lisTab_);
    }

    //------------------------------------------------------
    /**
     Add listeners to the parent dialog.
     */
    private void addParentListeners() {
  	  // WHEN_IN_FOCUSED_WINDOW lets ESC fire from any focused component inside the dialog, not
  	  // just this panel.
  	  if (parentDlg_ != null) {
  	    //Close when ESC is pressed
        KeyStroke escapeKeyStroke =
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
  	    parentDlg_.getRootPane().getInputMap(
                JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke,"ESCAPE");
  	    parentDlg_.getRootPane().getActionMap().put("ESCAPE", new CancelAction());
  	  }
    }

    //------------------------------------------------------
    /**
     Close the parent dialog box.
     Only has effect if dialog was set with setParentDialog().
     */
    private void closeParentDlg() {
        // Hides and then disposes the dialog; with no parent dialog set this does nothing.
        if (parentDlg_ != null) {
            parentDlg_.setVisible(false);
            parentDlg_.dispose();
        }
    }

    //------------------------------------------------------
    /**
     Do reset.
     */
    private void doReset() {
        // Puts the widgets back to their starting values, then refocuses the first editable one
        // for the next entry.
        panelCtrl_.resetWidgets();
        setWidgetFocus();
    }

  //------------------------------------------------------
  /*
   * Set insert status.
   */
  private void setInsertStatus() {
    // Each status setter pairs a busy cursor with a status text; setReady undoes both once the
    // worker job returns.
    GuiHelper.setBusyCursor(this);
    readyStatusLbl_.setText(StrHelper.INSERTING_DATA_STR);
  }

  //------------------------------------------------------
  /*
   * Set update status.
   */
  private void setUpdateStatus() {
    GuiHelper.setBusyCursor(this);
    readyStatusLbl_.setText(StrHelper.UPDATING_DATA_STR);
  }

  //------------------------------------------------------
  /*
   * Set delete status.
   */
  private void setDeleteStatus() {
    GuiHelper.setBusyCursor(this);
    readyStatusLbl_.setText(StrHelper.DELETING_DATA_STR);
  }

    //------------------------------------------------------
  /*
   * Set ready
   */
  private void setReady() {
    GuiHelper.setDefaultCursor(this);
    readyStatusLbl_.setText(StrHelper.READY_STR);
  }

    //------------------------------------------------------
    /**
     Do insert.
     */
    private void doInsert() {
      // The status text and cursor change before the blocking call so the user sees progress while
      // it runs.
      setInsertStatus();

      // Worker.post runs the job off the event thread and returns its result to this handler,
      // while Swing keeps handling events meanwhile.
      ITestResult result = (ITestResult)Worker.post(new Job() {
          public Object run() {
            return panelCtrl_.doInsert();
          }
      });

      // Ready state is restored before the result is inspected, so the cursor resets whether the
      // insert passed or failed.
      setReady();
      checkShowErrorDlg(result);
      updateLog(result);

      // On success the dialog stays open with cleared fields, so several rows can be inserted in a
      // row.
      if (result.getPassed()) {
        doReset();
        setDataChanged(true);
      }
    }

    //------------------------------------------------------
    /**
     Execute the Update routine.
     */
    private void doUpdate() {
      setUpdateStatus();

      ITestResult result = (ITestResult)Worker.post(new Job() {
          public Object run() {
            return panelCtrl_.doUpdate();
          }
      });

      setReady();
      checkShowErrorDlg(result);
      updateLog(result);

      // A passed update records the change and closes the dialog, unlike insert, which keeps it
      // open.
      if (result.getPassed()) {
        setDataChanged(true);
        closeParentDlg();
      }
    }

    //------------------------------------------------------
    /**
     Do Delete.
     */
  private void doDelete() {
    // The user must confirm first; answering no runs nothing and leaves the status alone.
    String msg = ResMgr.getRes("delete.confirm.db.record.msg");

    boolean response = GuiMessageHelper.showYesNoMsg(
            null, "Confirm Remove", msg);

    if (response) {
      setDeleteStatus();
      ITestResult result = (ITestResult)Worker.post(new Job() {
        public Object run() {
          return panelCtrl_.doDelete();
          }
      });
      setReady();
      checkShowErrorDlg(result);
      updateLog(result);

      // A passed delete closes the dialog and marks the data as changed.
      if (result.getPassed()) {
        closeParentDlg();
        setDataChanged(true);
      }
    }
  }

    //------------------------------------------------------
    /**
     * Check test results; on failure switch to the session log tab.
     * @param result ITestResult
     */
  private void checkShowErrorDlg(ITestResult result) {
    // Index 2 is the session log tab, so on failure the user sees the logged error at once.
    if (!result.getPassed()) {
      int sessionIdx = 2;
      tabPane_.setSelectedIndex(sessionIdx);
    }
  }

    //------------------------------------------------------
    /**
     Update session log with result.
     @param result ITestResult
     */
  private void updateLog(ITestResult result) {
    // Example: an empty log and a passed "1 row" gives "1 row"; a later failed "dup key" appends
    // the dashed separator line, then "ERROR: dup key".
    StringBuffer sb = new StringBuffer(txtLog_.getText());
    if (sb.length() > 0) {
      sb.append("\n-------------------------------------\n\n");
    }

    if (!result.getPassed()) {
      sb.append("ERROR: ");
    }

    sb.append(result.getDetail());
    txtLog_.setText(sb.toString());
    txtLog_.scrollDown();
  }

    //------------------------------------------------------
    /*
    * Refresh SQL preview text.
    */
  private void refreshSql() {
    txtSqlPreview_.setText("");
    String sql = "";
    // Insert mode previews only the insert; update mode shows the update and the delete
    // statements, one after the other, since both buttons are offered.
    if (mode_ == INSERT_MODE) {
      sql = panelCtrl_.getInsertSql();
    }
    else {
      String updateSql = panelCtrl_.getUpdateSql();
      String deleteSql = panelCtrl_.getDeleteSql();
      sql = updateSql + "\n" + deleteSql;
    }
    txtSqlPreview_.setText(sql);
  }

    //------------------------------------------------------
    /**
     Get the preferred size for the panel.
     @return the size as a Rectangle
     @see ISized
     */
    public Rectangle getPreferredBounds() {
        // Uses the first widget group's line height, so the controller must have at least one
        // group; get(0) on an empty list throws.
        DbValueWidgetGroup aWidgetGroup = (DbValueWidgetGroup)
                panelCtrl_.getWidgetGroups().get(0);
        int lineHeight = aWidgetGroup.getLineHeightPixels();
        // Adds nine line heights for the header, tabs, buttons and status bar. Example: 400 pixel
        // controller height and 20 pixel lines give 400 + 9 * 20 = 580.
        int buffer = 8 + 1;
        int calcHeight = panelCtrl_.getPreferredBounds().height +
                (buffer * lineHeight);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        int screenHeight = toolkit.getScreenSize().height;
        // Caps the height at the screen height minus 100; on a 600 pixel screen the 580 above
        // becomes 500, while width stays fixed at 625.
        int maxHeight = screenHeight - 100; //keep some margins
        int prefHeight = calcHeight > maxHeight ? maxHeight : calcHeight;
        return new Rectangle(PREFERRED_WIDTH, prefHeight);
    }

    //-------------------------------------------------------------------
    /**
     Cancel action.
     */
    class CancelAction extends AbstractAction {
      /**
       * The action that addParentListeners binds to ESC.
       */
      public CancelAction() {
        super();
      }

      /**
       * ESC closes the dialog exactly as the Close button does.
       */
      public void actionPerformed(ActionEvent e) {
        closeParentDlg();
      }
    }
}
