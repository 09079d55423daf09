/*
 * Swing panel for inserting, updating or deleting one row of a table. The constructor picks insert
 * or update mode from whether current values were given, and hands widget building and all SQL
 * work to a DbRowEditPanelCtrl. Button actions set a busy status, run the controller call through
 * foxtrot's Worker.post, restore the ready state, then show any error and append the result detail
 * to the session log. A success sets the data-changed flag and either clears the fields (insert)
 * or closes the parent dialog (update, delete). setParentDialog must be called for Escape and
 * closing to have any effect.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.text.scanner.BasicKeywordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dataEntry.ScrollableErrorPanel;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.coregui.panel.XpHeaderPanel;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.obdadex.jdbc.DataType;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class DbRowEditPanel extends JPanel implements ISized {
    /**
     * Owns one widget group per column and runs the insert, update and delete SQL; the edit tab,
     * the SQL text tab and every action read from it.
     */
    private DbRowEditPanelCtrl panelCtrl_;

    private XpHeaderPanel header_;

    private Database db_;
    private Table table_;
    /**
     * Either INSERT_MODE or UPDATE_MODE, fixed by calcMode in the constructor; it decides which
     * buttons getButtonPanel adds and which SQL refreshSql shows.
     */
    private int mode_;
    /**
     * Number of widget groups laid out, recorded when the edit panel is built.
     */
    private int widgetGroupCount_ = 0;
    private JdbcConfig config_;
    /**
     * Stays null until setParentDialog is called; while null, Close, Escape and a successful
     * update or delete leave everything open.
     */
    private JDialog parentDlg_;
    /**
     * Becomes true after any insert, update or delete that passes, and is never set back to false.
     */
    private boolean dataChanged_ = false;

    /**
     * Tabs are added in a fixed order (edit, SQL text, session log), and SQL_PREVIEW_IDX depends
     * on that order.
     */
    private JTabbedPane tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);

    private JButton btnInsert_ = new JButton(ResMgr.getRes("insert.label"));
    private JButton btnUpdate_ = new JButton(ResMgr.getRes("update.label"));
    private JButton btnDelete_ = new JButton(ResMgr.getRes("delete.label"));
    private JButton btnReset_ = new JButton(ResMgr.getRes("reset.label"));
    private JButton btnClose_ = new JButton(ResMgr.getRes("close"));

    private TextPanel txtSqlPreview_;
    private TextPanel txtLog_;

    private String unspecifiedStr = ResMgr.getRes("unspecified.label");
    private StatusLabel readyStatusLbl_;
 private StatusLabel serverStatusLbl_;
 private StatusPanel statusPanel_;

  private ActionListener lisInsert_;
    private ActionListener lisUpdate_;
    private ActionListener lisDelete_;
    private ActionListener lisReset_;
    private ActionListener lisClose_;
  private ChangeListener lisTab_;

    private SwingThemeCtrl themeCtrl_;

    // constants
    public static final int PREFERRED_WIDTH = 550;

    public static final int INSERT_MODE = 0;
    public static final int UPDATE_MODE = 1;

    /**
     * Position of the "SQL Text" tab, the second tab added in getTabPanel; reordering the tabs
     * means changing this value too.
     */
    private static final int SQL_PREVIEW_IDX = 1;

    /**
     * The steps run in a set order: mode_ must be known before setupGui builds the buttons, and
     * themeCtrl_ must be set before setupGui because every panel builder calls themeCtrl_.process.
     */
    public DbRowEditPanel(Database db_, Table table_, Map currValues,
                          JdbcConfig config_) {
        this.db_ = db_;
        this.table_ = table_;
        this.config_ = config_;

        calcMode(currValues);
        // The controller is created without a config and gets it on the next line; setConfig
        // rebuilds the widget groups when the config is not equivalent to the previous one.
        panelCtrl_ = new DbRowEditPanelCtrl(this.db_, this.table_, null);
        panelCtrl_.setConfig(this.config_);
        // This rebuilds the widget groups again so they hold the passed values, and it runs before
        // setupGui lays the groups out.
        panelCtrl_.setCurrentValues(currValues);

        themeCtrl_ = App.getThemeCtrl();
        setupGui();
    }

    /**
     * Call this once the panel is inside its dialog; it also binds Escape on the dialog's root
     * pane.
     */
    public void setParentDialog(JDialog parentDlg_) {
        this.parentDlg_ = parentDlg_;
        addParentListeners();
    }

    /**
     * @return true if the buttons pressed have altered the values in the database.
     */
    public boolean getDataChanged() {
        return dataChanged_;
    }

    private void setDataChanged(boolean dataChanged_) {
        this.dataChanged_ = dataChanged_;
    }

    /**
     * A null or empty map means insert mode; any map with at least one entry, even a single key
     * column, means update mode.
     */
    private void calcMode(Map values) {
        if (values == null || values.isEmpty()) {
            mode_ = INSERT_MODE;
        } else {
            mode_ = UPDATE_MODE;
        }
    }

    // setup methods
    private void setupGui() {
        // Listener objects must be built before addListeners registers them, or null listeners
        // would be added.
        layoutComponents();
        setCosmetics();
        setNames();
        buildListeners();
        addListeners();
    }

    // components, panels, cosmetics etc
    private void layoutComponents() {
        setLayout(new BorderLayout());

        // The status panel is built first because statusPanel_ is added at the bottom of this same
        // method.
        buildStatusPanel();
        header_ = new XpHeaderPanel("Table: " + table_.getName(), null);

        JPanel borderPanel;

        borderPanel = new JPanel(new BorderLayout(0, 4));
        borderPanel.add(header_, BorderLayout.NORTH);
        borderPanel.add(getTabPanel(), BorderLayout.CENTER);
        borderPanel.add(getSouthPanel(), BorderLayout.SOUTH);

        add(borderPanel, BorderLayout.CENTER);
        add(statusPanel_, BorderLayout.SOUTH);
    }

    private JPanel getSouthPanel() {
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));

        southPanel.add(new JSeparator());
        southPanel.add(getButtonPanel());

        return southPanel;
    }

    /**
     * Tab indexes come out as 0 for the edit record, 1 for SQL text and 2 for the session log.
     */
    private JPanel getTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 4));

        tabPane_.addTab(ResMgr.getRes("edit.record.title"), getEditPanel());
        tabPane_.addTab("SQL Text", getSqlPreviewPanel());
        tabPane_.addTab(ResMgr.getRes("session.log.title"), getLogPanel());

        panel.add(tabPane_, BorderLayout.CENTER);
        GuiHelper.addMedBorder(panel);
        return panel;
    }

    private void buildStatusPanel() {
        // Kept as a field because the status methods change its text during each database action.
        readyStatusLbl_ = new StatusLabel(25, StrHelper.READY_STR, null);
        serverStatusLbl_ = new StatusLabel(25, config_.getServer(),
                Icons.SERVER);
        StatusLabel dbLbl = new StatusLabel(25, db_.getName(), Icons.DATABASE);
        StatusLabel tableLbl = new StatusLabel(25, table_.getName(),
                Icons.TABLE);

        serverStatusLbl_.setToolTipText(ResMgr.getRes("server.label"));
        dbLbl.setToolTipText(App.getRes("database.label"));
        tableLbl.setToolTipText(App.getRes("table.label"));

        // The labels are passed to StatusPanel in this order: ready state, server, database,
        // table.
        List lbls = new ArrayList();
        lbls.add(readyStatusLbl_);
        lbls.add(serverStatusLbl_);
        lbls.add(dbLbl);
        lbls.add(tableLbl);

        statusPanel_ = new StatusPanel(lbls, true);
    }

    private JPanel getSqlPreviewPanel() {
        txtSqlPreview_ = new TextPanel("");
        BasicKeywordScanner scanner = new BasicKeywordScanner(new String[] {
                    "note",
                    "error",
                    "err"
                }, "Error");
        txtSqlPreview_.setKeywordScanner(scanner);
        // Read-only; only refreshSql replaces its text.
        txtSqlPreview_.setEditable(false);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(4, 4));
        GuiHelper.addEmptyBorder(panel);

        panel.add(GuiHelper.getTitleLabel("SQL Text"), BorderLayout.NORTH);
        panel.add(txtSqlPreview_, BorderLayout.CENTER);

        themeCtrl_.process(panel);
        return panel;
    }

    private JPanel getLogPanel() {
        txtLog_ = new TextPanel("");
        BasicKeywordScanner scanner = new BasicKeywordScanner(new String[] {
                    "note",
                    "error",
                    "err"
                }, "Error");
        txtLog_.setKeywordScanner(scanner);
        // Read-only; updateLog appends to it after each database action.
        txtLog_.setEditable(false);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(4, 4));
        GuiHelper.addEmptyBorder(panel);

        panel.add(GuiHelper.getTitleLabel(ResMgr.getRes("session.log.title")),
            BorderLayout.NORTH);
        panel.add(txtLog_, BorderLayout.CENTER);

        themeCtrl_.process(panel);
        return panel;
    }

    private JPanel getEditPanel() {
        JPanel borderPanel;
        JPanel widgetPanel;

        JScrollPane scrollPane;

        borderPanel = new JPanel();

        widgetPanel = new JPanel(new BorderLayout());
        // Putting the rows at NORTH gives them their preferred height, so they gather at the top
        // rather than spreading over a taller viewport.
        widgetPanel.add(getWidgetPanel(), BorderLayout.NORTH);

        // Rows never scroll sideways; their width follows the viewport.
        scrollPane = new JScrollPane(widgetPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        // Each arrow step on the vertical bar scrolls 10 pixels.
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);

        GuiHelper.addEmptyBorder(borderPanel);
        borderPanel.setLayout(new BorderLayout());
        borderPanel.add(scrollPane, BorderLayout.CENTER);
        themeCtrl_.process(borderPanel);

        return borderPanel;
    }

    private JPanel getWidgetPanel() {
        JPanel panel = new JPanel();
        GridBagLayout grid = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        panel.setLayout(grid);

        int row = 0;
        // The controller makes one group per table column, in column order.
        List widgetGroups = panelCtrl_.getWidgetGroups();
        widgetGroupCount_ = widgetGroups.size();

        for (Iterator it = widgetGroups.iterator(); it.hasNext(); ) {
            DbValueWidgetGroup group = (DbValueWidgetGroup) it.next();

            JLabel nameLbl = group.getNameLabel();
            nameLbl.setToolTipText(group.getTooltipLabel().getText());

            JComponent inputComp = group.getEditWidget();
            // The group name must name a column of table_, because the result is used without a
            // null check.
            Column column = table_.getColumn(group.getName());
            DataType dataType = column.getDataType();
            boolean shouldStretch;

            boolean numberLikeType = dataType.isNumberLikeType();
            // Columns with type id 706 are excluded from stretching, the same as number-like and
            // foreign-key columns.
            boolean type706 = (dataType.getId() == 706);
            boolean isFkCol = table_.getIsFkCol(column.getName());

            // only plain, non-key, non-numeric fields fill the row horizontally
            shouldStretch = !numberLikeType && !type706 && !isFkCol;

            // Text areas go inside their own scroll pane and use GuiHelper's pair helper, so the
            // stretch flag below is not applied to them.
            if (inputComp instanceof JTextArea) {
                GuiHelper.addGridbagPair(nameLbl, new JScrollPane(inputComp),
                    gc, panel, row++);
            } else {
                addGridbagPair(nameLbl, inputComp, gc, panel, row++,
                    shouldStretch);
            }
        }

        // Height is the sum of the group heights plus 10 pixels; the width comes from the
        // controller.
        Rectangle bounds = panelCtrl_.getPreferredBounds();
        panel.setPreferredSize(new Dimension(bounds.width, bounds.height + 10));

        themeCtrl_.process(panel);
        return panel;
    }

    /**
     * The same GridBagConstraints is reused for every row, so fill and anchor are set again after
     * each buildGridBagConstraints call to stop values from the previous row carrying over. The
     * label never fills. The input fills horizontally only when stretchInput is true, so numeric,
     * type-706 and key fields keep their preferred width.
     */
    private void addGridbagPair(JComponent keyComp, JComponent inputComp,
        GridBagConstraints gc, JPanel panel, int row, boolean stretchInput) {
        int fillMode = (stretchInput) ? GridBagConstraints.HORIZONTAL
                                      : GridBagConstraints.NONE;

        GuiHelper.buildGridBagConstraints(gc, 0, row, 1, 1, 10d, 0.0);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(keyComp, gc);

        GuiHelper.buildGridBagConstraints(gc, 1, row, 1, 1, 90d, 0.0);
        gc.fill = fillMode;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(inputComp, gc);
    }

    /**
     * Gives focus to the first widget that can take it and then stops. Only a JTextField that is
     * not editable is skipped; any other widget type counts as focusable. If every widget is a
     * read-only text field, nothing receives focus.
     */
    public void setWidgetFocus() {
        boolean compFound = false;
        String osName = System.getProperty("os.name");
        // The comparison below needs the whole lowercased name to be exactly "linux".
        osName = osName.toLowerCase();

        for (Iterator it = panelCtrl_.getWidgetGroups().iterator();
                it.hasNext() && !compFound; ) {
            DbValueWidgetGroup group = (DbValueWidgetGroup) it.next();

            JComponent widget = group.getEditWidget();
            boolean canBeFocussed = true;

            if (widget instanceof JTextField) {
                JTextField fld = (JTextField) widget;

                if (!fld.isEditable()) {
                    canBeFocussed = false;
                }
            }

            if (canBeFocussed) {
                widget.grabFocus();

                if (!osName.equals("linux")) {
                    widget.hasFocus();
                }

                compFound = true;
            }
        }
    }

    /**
     * Insert mode shows Insert and Reset, update mode shows Update and Delete, and Close is always
     * last. The leading glue pushes the buttons to the right.
     */
    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();

        themeCtrl_.process(panel);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(Box.createGlue());

        if (mode_ == INSERT_MODE) {
            panel.add(btnInsert_);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(btnReset_);
        } else {
            panel.add(btnUpdate_);
            panel.add(Box.createHorizontalStrut(5));
            panel.add(btnDelete_);
        }

        panel.add(Box.createHorizontalStrut(5));
        panel.add(btnClose_);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        return panel;
    }

    private void setCosmetics() {
        themeCtrl_.process(this);

        btnInsert_.setMnemonic('I');
        btnUpdate_.setMnemonic('U');
        btnDelete_.setMnemonic('D');
        btnReset_.setMnemonic('R');
        btnClose_.setMnemonic('C');

        btnReset_.setToolTipText(ResMgr.getRes("reset.fields.msg"));
    }

    private void setNames() {
    }

    // listener methods
    private void buildListeners() {
        addButtonListeners();
    }

    private void addButtonListeners() {
        lisInsert_ = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doInsert();
                    }
                };

        lisUpdate_ = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doUpdate();
                    }
                };

        lisDelete_ = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doDelete();
                    }
                };

        lisReset_ = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        doReset();
                    }
                };

        lisClose_ = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        closeParentDlg();
                    }
                };

    // The SQL text is rebuilt only when its tab becomes selected, so it shows the field values at
    // that moment; edits made afterwards appear only after leaving the tab and selecting it again.
    lisTab_ = new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            if (tabPane_.getSelectedIndex() == SQL_PREVIEW_IDX) {
              refreshSql();
            }
          }
        };
    }

    private void addListeners() {
        btnInsert_.addActionListener(lisInsert_);
        btnUpdate_.addActionListener(lisUpdate_);
        btnDelete_.addActionListener(lisDelete_);
        btnReset_.addActionListener(lisReset_);
        btnClose_.addActionListener(lisClose_);

    tabPane_.addChangeListener(lisTab_);
    }

    /**
     * The Escape binding uses WHEN_IN_FOCUSED_WINDOW, so it closes the dialog whichever component
     * has focus; with no parent dialog, nothing is bound.
     */
    private void addParentListeners() {
        if (parentDlg_ != null) {
            KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
            parentDlg_.getRootPane()
                      .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                      .put(key, "ESCAPE");
            parentDlg_.getRootPane()
                      .getActionMap()
                      .put("ESCAPE", new CancelAction());
        }
    }

    private void closeParentDlg() {
        if (parentDlg_ != null) {
            // The dialog is hidden and then disposed, so it cannot be shown again.
            parentDlg_.setVisible(false);
            parentDlg_.dispose();
        }
    }

    /**
     * Puts every field back to its group's reset value, then focuses the first editable field for
     * the next entry.
     */
    private void doReset() {
        panelCtrl_.resetWidgets();
        setWidgetFocus();
    }

    // state methods
    private void setInsertStatus() {
        // Each busy state is paired with setReady, which is called after the worker job returns.
        GuiHelper.setBusyCursor(DbRowEditPanel.this);
        readyStatusLbl_.setText(StrHelper.INSERTING_DATA_STR);
    }

    private void setUpdateStatus() {
        GuiHelper.setBusyCursor(DbRowEditPanel.this);
        readyStatusLbl_.setText(StrHelper.UPDATING_DATA_STR);
    }

    private void setDeleteStatus() {
        GuiHelper.setBusyCursor(DbRowEditPanel.this);
        readyStatusLbl_.setText(StrHelper.DELETING_DATA_STR);
    }

    private void setReady() {
        GuiHelper.setDefaultCursor(DbRowEditPanel.this);
        readyStatusLbl_.setText(StrHelper.READY_STR);
    }

    // actions
    private void doInsert() {
        setInsertStatus();
        ITestResult result = (ITestResult) Worker.post(new Job() {
                public Object run() {
                    return panelCtrl_.doInsert();
                }
            });
        setReady();
        checkForError(result);
        updateLog(result);

        if (result.getPassed()) {
            doReset();
            setDataChanged(true);
        }
    }

    /**
     * Unlike insert, a successful update closes the parent dialog instead of clearing the fields.
     */
    private void doUpdate() {
        setUpdateStatus();

        ITestResult result = (ITestResult) Worker.post(new Job() {
                public Object run() {
                    return panelCtrl_.doUpdate();
                }
            });
        setReady();
        checkForError(result);
        updateLog(result);

        if (result.getPassed()) {
            setDataChanged(true);
            closeParentDlg();
        }
    }

    /**
     * Nothing happens unless the user answers yes. The controller's delete does not read or
     * validate the edited fields.
     */
    private void doDelete() {
        String title = "Confirm Remove";
        String msg = ResMgr.getRes("delete.confirm.db.record.msg");

        if (GuiMessageHelper.showYesNoMsg(null, title, msg)) {
            setDeleteStatus();

            ITestResult result = (ITestResult) Worker.post(new Job() {
                    public Object run() {
                        return panelCtrl_.doDelete();
                    }
                });
            setReady();
            checkForError(result);
            updateLog(result);

            if (result.getPassed()) {
                closeParentDlg();
                setDataChanged(true);
            }
        }
    }

  /**
   * A passing result shows nothing; a failing one opens a dialog with the summary and the detail.
   */
  private void checkForError(ITestResult result) {
    if (!result.getPassed()) {
      ScrollableErrorPanel errPanel = new ScrollableErrorPanel("Database Error",
          result.getSummary(),
          result.getDetail());
      new CloseDialog(null, true, errPanel).setVisible(true);
    }
  }

  /**
   * The divider goes in only when the log already has text, so the first entry has none in front
   * of it. The log is then scrolled down to the newest entry.
   */
  private void updateLog(ITestResult result) {
    StringBuffer buff = new StringBuffer(txtLog_.getText());
    String divider = "\n-------------------------------------\n\n";

    if (buff.length() > 0) {
      buff.append(divider);
    }

    buff.append(result.getDetail());
    txtLog_.setText(buff.toString());
    txtLog_.scrollDown();
  }

  /**
   * Insert mode shows only the INSERT statement; update mode shows the UPDATE statement and the
   * DELETE statement joined by a newline, since both actions are available in that mode.
   */
  private void refreshSql() {
    txtSqlPreview_.setText("");
    String sql = "";

    if (mode_ == INSERT_MODE) {
      sql = panelCtrl_.getInsertSql();
    } else {
      String updateSql = panelCtrl_.getUpdateSql();
            String deleteSql = panelCtrl_.getDeleteSql();
      sql = updateSql + "\n" + deleteSql;
    }

    txtSqlPreview_.setText(sql);
  }

    // utility methods
    public Rectangle getPreferredBounds() {
        DbValueWidgetGroup firstGroup = (DbValueWidgetGroup) panelCtrl_.getWidgetGroups()
                                                                       .get(0);
        int rowHgt = firstGroup.getLineHeightPixels();
        int padding = rowHgt * 9;

        int prefHgt = panelCtrl_.getPreferredBounds().height + padding;
        Rectangle bounds = new Rectangle();
        bounds.width = DbRowEditPanel.PREFERRED_WIDTH;
        bounds.height = prefHgt;

        int screenHgt = Toolkit.getDefaultToolkit().getScreenSize().height;
        int buffer = 100;

        if (prefHgt > (screenHgt - buffer)) {
            bounds.height = screenHgt - buffer;
        }

        return bounds;
    }

    // inner classes
    class CancelAction extends AbstractAction {
        public CancelAction() {
            super();
        }

        public void actionPerformed(ActionEvent e) {
            closeParentDlg();
        }
    }
}
