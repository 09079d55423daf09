/*
 * Shows the rows of one database table in a sortable, read-only grid and lets the user refresh,
 * insert, update and delete them. Fetched rows go from the table controller into the shared
 * TableDataStore, keyed by table. loadDataIntoGrid then wraps them in a TableSorter on the grid.
 * Inserts and updates run through a DbRowEditPanel in a dialog, and deletes run row by row through
 * a JdbcRowCtrl; the grid is refreshed after any reported change. The panel observes ConnMgr,
 * CentralLookup and an optional grid option manager, and update() reacts to their notifications by
 * clearing cached data, rebinding the controller or re-reading options.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.list.AlphaNumericComparator;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.text.QuickTimeFormat;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dataEntry.ScrollableErrorPanel;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.image.IIconTabPane;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.coregui.table.TableModelBasic;
import com.seltatro.coregui.table.TableSorter;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.IDbRowCtrl;
import com.seltatro.obdadex.db.IDbTableCtrl;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.db.JdbcDbTableCtrl;
import com.seltatro.obdadex.db.JdbcRowCtrl;
import com.seltatro.obdadex.db.TableDataStore;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import foxtrot.Job;
import foxtrot.Worker;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
ObdaDex
TableDataPanel: A user interface that lets the user view, insert, delete,
and update data records (i.e., rows) in a selected database table.
*/
public final class TableDataPanel extends javax.swing.JPanel
   implements IObserver
{
   /**
    * Table whose rows are shown; setTable replaces it and also drops the sorter so the next load
    * builds a fresh one.
    */
   private Table table_;
   /**
    * Last configuration handed to setConfig, null until then; loadConfig compares it with the
    * connection manager's current configuration to detect a change.
    */
   private JdbcConfig config_;
   private ConnMgr connMgr_;
   /**
    * Shared cache of fetched rows keyed by table; whether it holds an entry for table_ decides if
    * ensureDataPresent fetches and what loadDataIntoGrid shows.
    */
   private TableDataStore dataStore_;
   /**
    * Assigned inside a Worker job in showInsert and showUpdate, then read on the event thread once
    * Worker.post has returned.
    */
   private DbRowEditPanel editPanel_;
   /**
    * Null while no connection configuration was available when it was last built; refreshDataGrid
    * copies it into a final local before the background fetch.
    */
   private IDbTableCtrl tableCtrl_;
   private javax.swing.JTable dataGrid_;
   private javax.swing.JScrollPane scrTable_;
   private IOptionMgr resultGridOptMgr_;
   /**
    * Nulled by setTable and by a failed refresh; loadDataIntoGrid then creates a new one before
    * installing it on the grid.
    */
   private TableSorter sorter_;

   /**
    * Upper bound handed to the column width optimizer; starts at 300 and is replaced by the
    * results.grid.col.max.width option on notification.
    */
   private int gridColWidthMax_;
   /**
    * Passed to GuiHelper.getTableModel when the grid model is built, so a change takes effect only
    * at the next load.
    */
   private boolean nullAsBlank_;
   /**
    * Started and stopped around each data fetch; it is given the elapsed-time label and, through
    * setIconTabPane, the owning tab.
    */
   private final Animator animatorRefresh_;
   /**
    * Runs while an editor panel is built or a row is deleted, and is given the ready label.
    */
   private final Animator animatorInsUpd_;
   private IIconTabPane iconTabPane_;
   private int tabPos_;

   /**
    * Model shown whenever there is no data; the same instance is reused for every clear.
    */
   private final DefaultTableModel blankTableModel_;
   private StatusLabel readyStatus_, rowsStatus_, elapsedStatus_;
   private StatusPanel statusPanel_;
   private String invalidTitle_;

   private javax.swing.JButton btnRefresh_;
   private javax.swing.JButton btnInsert_;
   private javax.swing.JButton btnUpdate_;
   private javax.swing.JButton btnDelete_;

   private ActionListener lisInsert_, lisUpdate_, lisDelete_, lisRefresh_;
   private SwingThemeCtrl themeCtrl_;

   private static final int READY = 0;
   private static final int BUSY = 1;
   /**
    * Status text shown while the editor panel is constructed in the background.
    */
   private static String OPENING_EDITOR = "Opening editor panel...";

   /** Creates new TableDataPanel */
   public TableDataPanel(Table table)
   {
      // defaults
      connMgr_ = ConnMgr.getInstance();
      // Both stores come from shared instances, so data cached or connections changed elsewhere
      // are seen here.
      dataStore_ = TableDataStore.getInstance();
      invalidTitle_ = ResMgr.getRes("err.title.invalid.selection");

      btnRefresh_ = new javax.swing.JButton(ResMgr.getRes("refresh.label"));
      btnInsert_ = new javax.swing.JButton(ResMgr.getRes("insert.label"));
      btnUpdate_ = new javax.swing.JButton(ResMgr.getRes("update.label"));
      btnDelete_ = new javax.swing.JButton(ResMgr.getRes("delete.label"));

      tableCtrl_ = null;
      resultGridOptMgr_ = null;
      sorter_ = new TableSorter();
      gridColWidthMax_ = 300;
      nullAsBlank_ = false;
      animatorRefresh_ = new Animator();
      animatorInsUpd_ = new Animator();
      blankTableModel_ = GuiHelper.getBlankTableModel();
      themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

      // command processing
      setupGui();

      // setTable must follow setupGui because it writes the status labels and grid that setupGui
      // creates; with config_ still null, loadConfig treats this as the first configuration and
      // does not refresh.
      setTable(table);

      // listen for ConnMgr updates
      connMgr_.addObserver(this);
      // update() clears the grid when CentralLookup reports a Database change.
      CentralLookup.getDefault().addObserver(this);
   }

   /**
    * Empties the data store, resets the status labels and shows the blank model; buttons are left
    * as they are.
    */
   public void clear()
   {
      dataStore_.clear();
      clearStatusBar();
      setEmptyTable();
   }

   /**
    * Rebinds the table controller to table_ and the current connection, then refreshes only if the
    * configuration differs from the one held before. If no configuration had been held, the grid
    * is not fetched here, so building a panel runs no query. The controller is created with
    * config_ as it stands before the setConfig call below, which then gives it the current
    * configuration.
    */
   private void loadConfig()
   {
      boolean isFirstCfg = config_ == null;
      JdbcConfig config = getConfig();
      boolean hasChanged = !MathUtil.isEquivalent(config_, config);
      if (isConfigSet())
      {
         // IDbTableCtrl requires a valid JdbcConfig
         tableCtrl_ = new JdbcDbTableCtrl(getDatabase(), table_, config_);
      }
      else
      {
         tableCtrl_ = null;
      }
      setConfig(config);

      if (hasChanged)
      {
         enableButtons();
         // isFirstCfg is true when config_ was null before this call, so going from no connection
         // to one updates the buttons but does not fetch.
         if (!isFirstCfg)
         {
            refresh();
         }
      }
   }

   /**
    * Keeps an existing controller in step with the panel's configuration; no controller is created
    * here.
    */
   public void setConfig(JdbcConfig config)
   {
      config_ = config;
      if (tableCtrl_ != null)
      {
         tableCtrl_.setConfig(config_);
      }
   }

   /**
    * Options are not read here; nullAsBlank_ and gridColWidthMax_ keep their values until the
    * manager sends an update notification, which update() routes to updateOptions.
    */
   public void setGridOptionMgr(IOptionMgr resultGridOptMgr)
   {
      resultGridOptMgr_ = resultGridOptMgr;
      if (resultGridOptMgr_ instanceof IObservable)
      {
         ((IObservable)resultGridOptMgr_).addObserver(this);
      }

   }

   /**
    * Only the refresh animator receives the tab pane and position.
    */
   public void setIconTabPane(IIconTabPane iconTabPane, int tabPos)
   {
      iconTabPane_ = iconTabPane;
      tabPos_ = tabPos;
      animatorRefresh_.setIconTabPane(iconTabPane, tabPos);
   }

   public Table getTable()
   {
      return table_;
   }

   /**
   Refresh grid data.
   */
   public void refresh()
   {
      // Without a configuration the grid is blanked but the stored data is left untouched; both
      // threading branches call refreshDataGrid, which decides on its own whether to use
      // Worker.post.
      if (isConfigSet())
      {
         if (SwingUtilities.isEventDispatchThread())
         {
            // refreshDataGrid fetches the data through Worker.post, which keeps the event queue
            // pumping, so the grid stays responsive during the fetch and refresh() still returns
            // only after the data is loaded.
            refreshDataGrid();
         }
         else
         {
            refreshDataGrid();
         }
      }
      else
      {
         setEmptyTable();
      }
   }

   /**
   Refresh stored data if necessary. Ensure data present for table.
   */
   public void ensureDataPresent()
   {
      // Fetches only when the store has no entry for table_; a stored array with zero rows still
      // counts as present.
      if (!hasDataStored())
      {
         refresh();
      }
   }

   /**
    * Checks only for a null entry, not for rows.
    */
   private boolean hasDataStored()
   {
      Object[][] data = dataStore_.getData(table_);
      return data != null;
   }

   /**
    * Order matters: the sorter is installed on the grid and given the header and comparators
    * first, then the new read-only model, and the column widths are computed last, once the data
    * is in place. String columns sort with the alphanumeric comparator, and the controller
    * supplies per-column comparators. enableButtons runs on both paths because Update and Delete
    * depend on the grid's row count.
    */
   private void loadDataIntoGrid()
   {
      if (hasDataStored())
      {
         Object[][] data = dataStore_.getData(table_);
         TableModelBasic tableModel = null;

         // install new sorter
         if (sorter_ == null)
         {
            sorter_ = new TableSorter();
         }

         dataGrid_.setModel(sorter_);
         sorter_.setTableHeader(dataGrid_.getTableHeader());
         sorter_.setColumnComparator(String.class, new AlphaNumericComparator());
         sorter_.setDbWrColumnComparatorMap(tableCtrl_.getColumnComparators());

         tableModel = GuiHelper.getTableModel(data, nullAsBlank_);
         tableModel.setEditable(false);
         sorter_.setTableModel(tableModel);

         // let the GUI know about column adjustments
         GuiHelper.optimizeTableColumnWidths(dataGrid_, gridColWidthMax_);
         rowsStatus_.setText(getRowCountText());
      }
      else
      {
         setEmptyTable();
      }

      enableButtons();
   }

   /**
    * The selected row is read before the blank model replaces it, and the timing starts before the
    * fetch. For example, if row 7 was selected and the refreshed data has 5 rows, no selection is
    * restored. On failure the sorter is dropped, the grid stays blank and the result's summary and
    * detail are shown in a warning.
    */
   private void refreshDataGrid()
   {
      // maintain selected row
      int selectRow = dataGrid_.getSelectedRow();

      // measure elapsed time
      long start = System.currentTimeMillis();

      // before refreshing set blank table mode
      setEmptyTable();

      // animation start
      animatorRefresh_.start();

      // let user know we're loading data
      readyStatus_.setText(StrHelper.REFRESHING_DATA_STR);

      DbDataResult dataResult;
      final IDbTableCtrl ctrl = tableCtrl_;
      // On the event thread Worker.post runs the fetch on a worker thread while events keep being
      // dispatched, and returns its result; from any other thread the fetch is called directly.
      if (SwingUtilities.isEventDispatchThread())
      {
         dataResult = (DbDataResult) Worker.post(new Job()
         {
            public Object run()
            {
               return ctrl.getTableData();
            }
         });
      }
      else
      {
         dataResult = ctrl.getTableData();
      }
      long elapsed;
      if (dataResult.getPassed())
      {
         // retrieve new data
         Object[][] data = dataResult.getData();
         dataStore_.setData(table_, data);
         loadDataIntoGrid();
         elapsed = System.currentTimeMillis() - start;
      }
      else
      {
         sorter_ = null;
         setEmptyTable();
         elapsed = System.currentTimeMillis() - start;
         GuiMessageHelper.showWarningMsg(null, dataResult.getSummary(), dataResult.getDetail());
      }

      // restore selected row
      if (selectRow >= 0 && selectRow < dataGrid_.getRowCount())
      {
         dataGrid_.getSelectionModel().setSelectionInterval(selectRow, selectRow);
      }

      // animation stop
      animatorRefresh_.stop();

      // reset the status bar
      rowsStatus_.setText(getRowCountText());
      elapsedStatus_.setText(QuickTimeFormat.msToSecs(elapsed));
      readyStatus_.setText(StrHelper.READY_STR);
   }

   /**
    * Refresh and Insert need a connection configuration and get tooltips that say so; Update and
    * Delete depend only on the grid having rows, and their handlers check the configuration again.
    */
   private void enableButtons()
   {
      boolean configValid = isConfigSet();
      boolean hasData = dataGrid_.getRowCount() > 0;

      if (configValid)
      {
         btnRefresh_.setToolTipText(ResMgr.getRes("refresh.data"));
         btnInsert_.setToolTipText(ResMgr.getRes("insert.db.record"));
      }
      else
      {
         String configReq = ResMgr.getRes("connection.db.required");
         btnRefresh_.setToolTipText(configReq);
         btnInsert_.setToolTipText(configReq);
      }

      btnRefresh_.setEnabled(configValid);
      btnInsert_.setEnabled(configValid);
      btnUpdate_.setEnabled(hasData);
      btnDelete_.setEnabled(hasData);
   }

   private void setEmptyTable()
   {
      dataGrid_.setModel(blankTableModel_);
   }

   private JdbcConfig getConfig()
   {
      return connMgr_.getCurrentCfg();
   }

   private Database getDatabase()
   {
      return LookupUtil.findDb();
   }

   /**
    * loadConfig runs before loadDataIntoGrid so the controller, and therefore the column
    * comparators, belong to the new table; rows come only from the store unless loadConfig
    * triggers a refresh.
    */
   public void setTable(Table table)
   {
      table_ = table;
      sorter_ = null;
      clearStatusBar();
      loadConfig();
      loadDataIntoGrid();
   }

   /**
    * layoutComponents must run first because it creates the grid, scroll pane and status labels
    * the later steps use, and listeners are built before they are attached.
    */
   private void setupGui()
   {
      layoutComponents();
      setCosmetics();
      setNames();
      buildListeners();
      addListeners();
      enableButtons();
   }

   private void layoutComponents()
   {
      setLayout(new java.awt.BorderLayout(4,4));
      buildStatusPanel();
      add(getGridPanel(), java.awt.BorderLayout.CENTER);
      add(getButtonPanel(), java.awt.BorderLayout.EAST);
      add(statusPanel_, java.awt.BorderLayout.SOUTH);
   }

   private javax.swing.JPanel getGridPanel()
   {
      JPanel panel = new JPanel(new java.awt.BorderLayout());

      // With auto-resize off, columns keep the widths set by the optimizer and the scroll pane
      // scrolls horizontally instead of squeezing them to fit.
      dataGrid_ = new javax.swing.JTable(blankTableModel_);
      dataGrid_.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
      scrTable_ = new javax.swing.JScrollPane(dataGrid_);
      panel.add(scrTable_, java.awt.BorderLayout.CENTER);


      // cosmetics
      panel.setBorder(GuiHelper.getEmptyBorder());

      themeCtrl_.process(scrTable_);
      themeCtrl_.process(panel);

      return panel;
   }

   private void buildStatusPanel()
   {
      // The refresh animator gets the elapsed label and the insert/update animator gets the ready
      // label.
      readyStatus_ = new StatusLabel(60, StrHelper.READY_STR, null);
      rowsStatus_ = new StatusLabel(20, getRowCountText(), null);
      elapsedStatus_ = new StatusLabel(20, StrHelper.getElapseTimeText(-1L), Icons.CLOCK);
      animatorRefresh_.setTimeLabel(elapsedStatus_);
      animatorInsUpd_.setIconLabel(readyStatus_);

      List labels = new ArrayList();
      labels.add(readyStatus_);
      labels.add(rowsStatus_);
      labels.add(elapsedStatus_);
      statusPanel_ = new StatusPanel(labels);
   }

   /**
    * Passes null instead of the grid to get the row-count text for the cleared state.
    */
   private void clearStatusBar()
   {
      readyStatus_.setText(StrHelper.READY_STR);
      elapsedStatus_.setText(StrHelper.getElapseTimeText(-1L));
      rowsStatus_.setText(GuiHelper.getRowCountText(null));
   }

   private javax.swing.JPanel getButtonPanel()
   {
      // Five-pixel vertical gaps separate the stacked buttons, and the trailing glue keeps them at
      // the top of the panel.
      Dimension gap = new Dimension(0, 5);
      javax.swing.JPanel panButtons = new javax.swing.JPanel();
      panButtons.setLayout(new javax.swing.BoxLayout(panButtons, javax.swing.BoxLayout.Y_AXIS));

      // add button controls
      panButtons.add(btnRefresh_);
      panButtons.add(Box.createRigidArea(gap));
      panButtons.add(btnInsert_);
      panButtons.add(Box.createRigidArea(gap));
      panButtons.add(btnUpdate_);
      panButtons.add(Box.createRigidArea(gap));
      panButtons.add(btnDelete_);
      panButtons.add(Box.createVerticalGlue());

      // cosmetics
      final int EDGE = 4;
      panButtons.setBorder(GuiHelper.getEmptyBorder());
      themeCtrl_.process(panButtons);

      // done
      return panButtons;
   }

   /**
    * Double-clicking a grid row, added in addListeners, goes through the same showUpdate checks as
    * the Update button.
    */
   private void buildListeners()
   {
      lisInsert_ = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            showInsert();
         }
      };

      lisUpdate_ = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            showUpdate();
         }
      };

      lisDelete_ = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            showDelete();
         }
      };

      lisRefresh_ = new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            refresh();
         }
      };
   }

   private void addListeners()
   {
      btnInsert_.addActionListener(lisInsert_);
      btnUpdate_.addActionListener(lisUpdate_);
      btnDelete_.addActionListener(lisDelete_);
      btnRefresh_.addActionListener(lisRefresh_);
      dataGrid_.addMouseListener(new java.awt.event.MouseAdapter()
      {
         public void mouseClicked(java.awt.event.MouseEvent e)
         {
            if (e.getClickCount() == 2)
            {
               showUpdate();
            }
         }
      });
   }

   /**
    * Update and Delete tooltips are fixed here, while the Refresh and Insert tooltips are set by
    * enableButtons according to the connection state.
    */
   private void setCosmetics()
   {
      themeCtrl_.process(scrTable_);
      themeCtrl_.process(this);

      // set up app keyboard mnemonics
      btnInsert_.setMnemonic('I');
      btnUpdate_.setMnemonic('U');
      btnDelete_.setMnemonic('D');
      btnRefresh_.setMnemonic('R');

      // set up tool tips
      btnUpdate_.setToolTipText(ResMgr.getRes("update.selected.record"));
      btnDelete_.setToolTipText(ResMgr.getRes("delete.selected.record"));

      sizeButtons();
   }


   /**
      Set button widths to that of the refresh button.
   */
   private void sizeButtons()
   {
      // BoxLayout widens each component up to its maximum size, so capping the other buttons at
      // the refresh button's minimum size keeps them from stretching across the panel; the refresh
      // button keeps its own maximum.
      Dimension commonSize = btnRefresh_.getMinimumSize();
      btnInsert_.setMaximumSize(commonSize);
      btnUpdate_.setMaximumSize(commonSize);
      btnDelete_.setMaximumSize(commonSize);
   }

   private void setNames()
   {
      dataGrid_.setName("dataGrid");
   }

   /**
    * The editor is built inside Worker.post so its construction runs off the event thread while
    * the status text and animation stay live. The dialog itself is then created on the event
    * thread. The frame icon is swapped for the table-data icon while the dialog shows and restored
    * afterwards only if there was one. The grid is refreshed only if the editor reports changed
    * data.
    */
   private void showInsert()
   {
      if (isConfigSet())
      {
         // animate insert
         readyStatus_.setText(OPENING_EDITOR);
         animatorInsUpd_.start();

         Worker.post(new Job()
         {
            public Object run()
            {
               // passing null row values will cause the editor to display all fields blank
               editPanel_ = new DbRowEditPanel(getDatabase(), table_, null, getConfig());
               return null;
            }
         });

         animatorInsUpd_.stop();
         readyStatus_.setText(StrHelper.READY_STR);

         javax.swing.JDialog dlg = GuiHelper.createDialog(ResMgr.getRes("insert.record.label"), true, editPanel_);
         editPanel_.setParentDialog(dlg);
         GuiHelper.locateDialog(dlg, editPanel_.getPreferredBounds());

         Frame f = JOptionPane.getFrameForComponent(dlg);
         Image oldIconImage = f.getIconImage();
         f.setIconImage(Icons.TABLE_DATA.getImage());
         // The listener must be registered before setVisible so the windowOpened event that
         // focuses the editor is received.
         addWindowAdapter(dlg);
         dlg.setVisible(true);
         if (f != null && oldIconImage != null)
         {
            f.setIconImage(oldIconImage);
         }

         if (editPanel_.getDataChanged())
         {
            refresh();
         }
      }
   }

   /**
    * Requires a connection, a primary key and exactly one selected row, so selRow is never
    * negative here. The row's values are read from the grid on the event thread into a final map
    * before the background job builds the editor with them.
    */
   private void showUpdate()
   {
      if (isConfigSet() && checkPkSet())
      {
         int selectCount = dataGrid_.getSelectedRowCount();
         int selRow = dataGrid_.getSelectedRow();
         if (selectCount == 1 &&  selRow < dataGrid_.getRowCount())
         {
            readyStatus_.setText(OPENING_EDITOR);
            animatorInsUpd_.start();
            final Map currentRowValues = getRowValues(selRow);
            Worker.post(new Job()
            {
               public Object run()
               {
                  editPanel_ = new DbRowEditPanel(getDatabase(), table_, currentRowValues, getConfig());
                  return null;
               }
            });

            readyStatus_.setText(StrHelper.READY_STR);
            animatorInsUpd_.stop();
            javax.swing.JDialog dlg = GuiHelper.createDialog(ResMgr.getRes("update.record.label"), true, editPanel_);
            editPanel_.setParentDialog(dlg);
            GuiHelper.locateDialog(dlg, editPanel_.getPreferredBounds());
            addWindowAdapter(dlg);

            Frame f = JOptionPane.getFrameForComponent(dlg);
            Image oldIconImage = f.getIconImage();
            f.setIconImage(Icons.TABLE_DATA.getImage());
            dlg.setVisible(true);
            if (f != null && oldIconImage != null)
            {
               f.setIconImage(oldIconImage);
            }

            if (editPanel_.getDataChanged())
            {
               refresh();
            }
         }
         else
         {
            String msg = ResMgr.getRes("err.table.row.only.one.selected");
            GuiMessageHelper.showInputErrMsg(null, invalidTitle_, msg);
         }
      }
   }

   /**
   Make sure that the table has a primary key
   defined before allowing an update.
   */
   private boolean checkPkSet()
   {
      // Shows its own error message when the key is missing, so callers only need to stop.
      boolean pkSet = true;
      if (table_.getPrimaryKey() == null)
      {
         pkSet = false;
         GuiMessageHelper.showInputErrMsg(null,
            "Primary Key Required",
            "Records can only be updated in tables that have primary keys defined.");
      }
      return pkSet;
   }

   /**
    * The focus call reads editPanel_ when the event fires, which is the panel built just before
    * this dialog was created.
    */
   private void addWindowAdapter(javax.swing.JDialog dlg)
   {
      WindowAdapter adapter = new WindowAdapter()
      {
         public void windowOpened(WindowEvent e)
         {
            editPanel_.setWidgetFocus();
         }
      };
      dlg.addWindowListener(adapter);
   }

   /**
    * Accepts any number of selected rows and asks for confirmation before anything is deleted.
    */
   private void showDelete()
   {
      if (isConfigSet())
      {
         if (dataGrid_.getSelectedRowCount() > 0)
         {
            String msg = ResMgr.getRes("delete.confirm.db.records.msg");
            boolean response = GuiMessageHelper.showYesNoMsg(null, "Confirm Remove", msg);
            if (response)
            {
               doDeleteDisp();
            }
         }
         else
         {
            String msg = ResMgr.getRes("err.msg.table.row.not.selected");
            GuiMessageHelper.showInputErrMsg(null, invalidTitle_, msg);
         }
      }
   }

   /**
   do delete (the user has already been warned).
   Take care to inform the user of all records
   that actually deleted.
   */
   private void doDeleteDisp()
   {
      // One row controller is reused, and its current values are replaced for each selected row.
      // Row indices are captured once, and the grid is not refreshed until after the loop, so the
      // indices still point at the rows the user chose. Failures are collected rather than
      // stopping the loop.
      Map values;
      final IDbRowCtrl rowCtrl;
      ITestResult result;
      int delCount = 0;
      List errMsgs = new ArrayList();
      JdbcConfig config = getConfig();

      rowCtrl = new JdbcRowCtrl(table_, config, null);
      final int[] selRows = dataGrid_.getSelectedRows();
      for (int i = 0; i < selRows.length; i++)
      {
         values = getRowValues(selRows[i]);
         rowCtrl.setCurrentValues(values);

         readyStatus_.setText(StrHelper.DELETING_DATA_STR);
         animatorInsUpd_.start();

         result = (ITestResult) Worker.post(new Job()
         {
            public Object run()
            {
               return rowCtrl.deleteRow();
            }
         });

         animatorInsUpd_.stop();
         readyStatus_.setText(StrHelper.READY_STR);

         if (result.getPassed())
         {
            delCount++;
         }
         else
         {
            errMsgs.add(result.getDetail());
         }
      }

      // For example, 3 deletions and 1 failure give the count with the plural success text, a
      // blank line, the errors label and then the failure detail; this text is shown only when at
      // least one deletion failed.
      StringBuffer msgBuf = new StringBuffer();
      if (delCount > 1)
      {
         msgBuf.append(Integer.toString(delCount));
         msgBuf.append(ResMgr.getRes("deleted.x.records.success") + "\n");
      }

      if (delCount == 1)
      {
         msgBuf.append(ResMgr.getRes("deleted.record.success"));
      }

      // let the user know about the errors
      if (!errMsgs.isEmpty())
      {
         if (msgBuf.length() > 0)
         {
            msgBuf.append("\n");
         }
         msgBuf.append(ResMgr.getRes("errors.label"));

         Iterator it = errMsgs.iterator();
         while (it.hasNext())
         {
            String msg = (String)it.next();
            msgBuf.append("\n" + msg);
         }

         ScrollableErrorPanel panel = new ScrollableErrorPanel("Delete Operation Error",
            "The following error(s) occurred during the delete operation:",
            msgBuf.toString());
         CloseDialog dlg = new CloseDialog(null, true, panel);
         dlg.setVisible(true);
      }

      // Refreshes only when something was actually deleted, so a run where every row fails leaves
      // the grid as it was.
      if (delCount > 0)
      {
         refresh();
      }
   }

   /**
      results.grid.col.max.width
      results.null.as.blank
   */
   private void updateOptions()
   {
      // The new values apply at the next loadDataIntoGrid; the grid already shown keeps its old
      // widths and null display.
      nullAsBlank_ = resultGridOptMgr_.getBoolValue("results.null.as.blank");
      gridColWidthMax_ = resultGridOptMgr_.getIntValue("results.grid.col.max.width");
   }

   /**
   Derive an IDbValue map given a DataGrid row.
   The map uses the column name as key, the value
   is of type IDbValue.
   @param row The row whose values are to be derived.
   @return the data value map.
   */
   private Map getRowValues(int row)
   {
      // Builds the map from the table's column metadata, not from the grid headers. For a DBMS
      // without mixed-case support the name is lowercased, then matched case-insensitively and,
      // failing that, exactly in lowercase. Cells whose text equals the upper-case null marker
      // become null values, strings use the two-argument constructor, and other objects are kept
      // as they are. Keys come from each value's getName.
      Map valueMap = new HashMap();
      Iterator it;
      Column column;
      JdbcConfig config;

      config = getConfig();
      it = table_.values(Column.getClassName()).iterator();
      while (it.hasNext())
      {
         column = (Column)it.next();
         String columnName = (config.getDbms().supportsMixedCase() ? column.getName() : column.getName().toLowerCase());
         int colIdx = GuiHelper.getColumnIndexInsensitive(dataGrid_, columnName);
         if (colIdx < 0)
         {
            colIdx = GuiHelper.getColumnIndex(dataGrid_, columnName.toLowerCase());
            if (colIdx < 0)
            {
               System.out.println("TableDataPanel no column match for: " + columnName);
            }
         }

         Object objOut = dataGrid_.getValueAt(row, colIdx);
         Object obj = objOut;

         // check type, too late to do in table model; JTable is hard-coded to deal with booleans as checkboxes
         obj = checkMySqlBoolInt(column, objOut);

         // check for null or string values
         IDbValue dbValue;
         if (obj.toString().equals(StrHelper.NULL_STR_UC))
         {
            dbValue = new BasicDbValue(column, null, false);
         }
         else if (obj instanceof String)
         {
            dbValue = new BasicDbValue(column, obj.toString());
         }
         else
         {
            dbValue = new BasicDbValue(column, obj, false);
         }

         valueMap.put(dbValue.getName(), dbValue);
      }

      // done
      return valueMap;
   }

   /**
    * Only boolean-like columns holding integer text are converted, so 0 gives false and any other
    * integer, such as 1 or -1, gives true; text like "true" is returned unchanged.
    */
   private Object checkMySqlBoolInt(Column column, Object dataValue)
   {
      Object retObj = dataValue;

      String str = dataValue.toString();
      if (column.getDataType().isBooleanLikeType() && StrHelper.isInteger(str))
      {
         int intValue = Integer.parseInt(str);
         retObj = (intValue == 0 ? Boolean.valueOf(false) : Boolean.valueOf(true));
      }

      return retObj;
   }

   /**
    * The text is derived from the grid's current row count.
    */
   private String getRowCountText()
   {
      return GuiHelper.getRowCountText(dataGrid_);
   }

   /** @return true, If the config has been set, otherwise false if not set. */
   public boolean isConfigSet()
   {
      // Asks the connection manager each time rather than reading config_, so it reflects the
      // current connection even before loadConfig or update has run.
      return getConfig() != null;
   }

   /**
   Called by observed objects to inform the component that it's time to update itself.
   @param chain The chain object describing the update chain.
   */
   public void update(UpdateChain chain)
   {
      // update options
      if (chain.hasInteface(IOptionMgr.class.getName()))
      {
         // The three checks below are independent, so one chain can re-read options, rebind the
         // connection and clear the grid together.
         updateOptions();
      }

      // update the connection configuration
      if (chain.hasClassName(ConnMgr.class.getName()))
      {
         // Clears cached data first; unlike loadConfig, this path does not refresh, so the grid
         // stays blank until the user refreshes or ensureDataPresent fetches. A controller is
         // created only when none exists; an existing one just receives the new configuration
         // through setConfig.
         clear();
         if (tableCtrl_ == null && isConfigSet())
         {
            // IDbTableCtrl requires a valid JdbcConfig
            tableCtrl_ = new JdbcDbTableCtrl(getDatabase(), table_, getConfig());
         }
         setConfig(getConfig());
         enableButtons();
      }

      // restrict updates to prevent reloading of table data unnecessarily
      if (chain.hasClassName(CentralLookup.class.getName()) && chain.hasClassName(Database.class.getName()))
      {
         // Both class names must be in the chain, so other CentralLookup notifications leave the
         // stored data alone.
         clear();
      }

   }
}
