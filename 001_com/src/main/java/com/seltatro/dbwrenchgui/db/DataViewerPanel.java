/*
 * Shows table data in tabs, one TableDataPanel per table, all read through one JDBC connection
 * chosen in a JdbcConfigListPanel at the top. The panel observes that config list; on a
 * notification from it the selection is re-read, and if it differs it is handed to ConnMgr and
 * every open data panel reloads. tables_, dataPanels_ and the tab pane are kept in step, so one
 * index names the same table in all three. setDb swaps the database, closing every open panel
 * first.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.IClosableMgr;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IStorable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.dialog.DataEditDlg;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.image.IIconTabPane;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.list.ComboPanel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.obdadex.db.TableDataStore;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.panel.JdbcConfigListPanel;
import com.seltatro.util.MathUtil;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class DataViewerPanel extends JPanel implements ISized, IObserver, IClosableMgr, IStorable, IIconTabPane, ITitled {
    private DbUser user_;
    private Database db_;
    private JdbcConfig config_;
    private JdbcConfigListPanel configPanel_;
    private JDialog parentDlg_;
    /**
     * Taken from the user's forward-engineer options; its filter flag decides whether the config
     * list is narrowed to configurations for db_.
     */
    private IOptionMgr forEngOptMgr_;
    /**
     * tables_ and dataPanels_ are parallel lists in tab order: entry i of each belongs to tab i,
     * which closeDisplay relies on when it removes by index.
     */
    private List tables_ = new ArrayList();
    private List dataPanels_ = new ArrayList();
    private JTabbedPane tabs_ = new JTabbedPane(JTabbedPane.BOTTOM);
    private JButton btnAddDataView_ = new JButton(ResMgr.getRes("data.view.add"));
    private ActionListener lisAddDataView_;
    private StatusLabel emptyStatus_;
    private StatusLabel serverStatus_;
    private StatusLabel dbStatus_;
    private StatusPanel statusPanel_;
    private SwingThemeCtrl themeCtrl_;

    public static final String CLAZZ = "DataViewerPanel";
    public static final String TITLE = ResMgr.getRes("table.data.viewer");

    public DataViewerPanel(DbUser user, Database db, JdbcConfig conn) {
        super();
        user_ = user;
        db_ = db;
        // user_ must be set before this line, and db_ before updateFilterConns, which passes db_
        // to the config list; the filter is applied before conn is selected in it.
        forEngOptMgr_ = user_.getOptionMgr("forward.engineer.option.mgr");
        configPanel_ = new JdbcConfigListPanel(user_);
        updateFilterConns();
        if(conn != null) {
            configPanel_.setConfig(conn);
        }
        // config_ comes from the list's selection rather than from conn, so with a null conn it
        // takes whatever the list selects by itself.
        config_ = (JdbcConfig)configPanel_.getSelectedConfig();
        configPanel_.addObserver(this);
        themeCtrl_ = App.getThemeCtrl();
        // setupGui runs last because buildStatusPanel reads db_, updateConfigStatus reads config_
        // and getTopPanel uses themeCtrl_.
        setupGui();
    }

    public void setDb(Database db) {
        // Panels are closed before the tabs and lists are cleared, since closeAllDataPanels walks
        // dataPanels_. refreshDataPanels, reached through updateConfig, then finds the list empty
        // and only updates ConnMgr.
        closeAllDataPanels();
        tabs_.removeAll();
        tables_ = new ArrayList();
        dataPanels_ = new ArrayList();
        db_ = db;
        updateFilterConns();
        updateConfig();
    }

    public void setIconAt(int index, Icon icon) {
        // Out-of-range indices are ignored instead of letting JTabbedPane throw
        // IndexOutOfBoundsException; getIconAt returns null for them.
        if((index >= 0) && (index < tabs_.getTabCount())) {
            tabs_.setIconAt(index, icon);
        }
    }

    public Icon getIconAt(int index) {
        Icon res = null;
        if((index >= 0) && (index < tabs_.getTabCount())) {
            res = tabs_.getIconAt(index);
        }
        return res;
    }

    /**
     * A table already shown only has its tab selected; a new one gets a data panel in a new tab,
     * at the same index in tables_ and dataPanels_, and its rows are read through the chosen
     * connection, which the data panels take from the connection manager.
     */
    public void addTable(Table tbl) {
        if(tableExists(tbl)) {
            selectTable(tbl);
        } else {
            // Set before the panel is built, so the new panel's first read goes through config_.
            ConnMgr.getInstance().setCurrentCfg(config_);
            TableDataPanel tdp = new TableDataPanel(tbl);
            // With several schemas the tab shows the table's dot notation, otherwise its plain
            // name; getIndexOfTable accepts either form, so duplicate detection works in both
            // modes.
            String title = (db_.getHasManySchemas() ? tbl.getDotNote() : tbl.getName());
            tables_.add(tbl);
            dataPanels_.add(tdp);
            tabs_.addTab(title, Icons.TABLE_DATA, tdp, tbl.getDotNote());
            // The index just added, tab count minus one, is passed so the panel can later change
            // its own tab icon through setIconAt.
            tdp.setIconTabPane(this, tabs_.getTabCount() - 1);
            tabs_.setSelectedComponent(tdp);
            tdp.ensureDataPresent();
        }
    }

    public List getTables() {
        return tables_;
    }

    public void setParentDialog(JDialog dlg) {
        parentDlg_ = dlg;
    }

    public JdbcConfig getConfig() {
        return config_;
    }

    /**
     * Narrows the list only when the option is on; db_ must already hold the database to filter
     * by.
     */
    private void updateFilterConns() {
        if(forEngOptMgr_.getBoolValue("forward.engineer.filter.conn")) {
            configPanel_.setFilterDatabase(db_);
        }
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
        setNames();
        addListeners();
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout());
        buildStatusPanel();
        // buildStatusPanel must come first, as updateConfigStatus writes into serverStatus_ and
        // statusPanel_ is added below.
        updateConfigStatus();
        this.add(getTopPanel(), BorderLayout.NORTH);
        this.add(tabs_, BorderLayout.CENTER);
        this.add(statusPanel_, BorderLayout.SOUTH);
    }

        private JPanel getTopPanel() {
            JPanel pan = new JPanel(new BorderLayout(4, 4));
            JPanel panTopRight = new JPanel(new BorderLayout(4, 4));
            panTopRight.setBorder(GuiHelper.getEmptyBorder());
            panTopRight.add(btnAddDataView_);
            // Each sub-panel goes through the theme controller after its children are added, so
            // they are styled with it.
            themeCtrl_.process(panTopRight);
            pan.setBorder(GuiHelper.getEmptyBorder());
            pan.add(configPanel_, BorderLayout.WEST);
            pan.add(panTopRight, BorderLayout.EAST);
            themeCtrl_.process(pan);
            return pan;
        }

    private void buildStatusPanel() {
        // Three labels left to right: a blank one, the server, which shows the unspecified
        // placeholder until updateConfigStatus runs, and db_'s name, read once here.
        emptyStatus_ = new StatusLabel(60, " ", null);
        serverStatus_ = new StatusLabel(15, StrHelper.UNSPECIFIED_STR, Icons.SERVER);
        dbStatus_ = new StatusLabel(15, db_.getName(), Icons.DATABASE);
        serverStatus_.setToolTipText(ResMgr.getRes("server.label"));
        dbStatus_.setToolTipText(App.getRes("database.label"));
        List labels = new ArrayList();
        labels.add(emptyStatus_);
        labels.add(serverStatus_);
        labels.add(dbStatus_);
        statusPanel_ = new StatusPanel(labels, true);
    }

    private void setCosmetics() {
        btnAddDataView_.setMnemonic(KeyEvent.VK_A);
    }

    private void setNames() {
        this.setName(TITLE);
        tabs_.setName("tabs");
        btnAddDataView_.setName("btnAddDataView");
    }

    private void addListeners() {
        lisAddDataView_ = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTableCombo();
            }
        };
        btnAddDataView_.addActionListener(lisAddDataView_);
    }

    private void showTableCombo() {
        // display a combo list of table names
        List tblNms = db_.getAllTableNmsOptionBrackets();
        Vector data = new Vector(tblNms);
        String dlgTitle = ResMgr.getRes("data.view.from");
        String pnlTitle = ResMgr.getRes("data.view.add");
        ComboPanel cboTbls = new ComboPanel(data, dlgTitle, pnlTitle);
        cboTbls.setIcon(Icons.TABLE_DATA);
        DataEditDlg dlg = new DataEditDlg(cboTbls, null);
        dlg.setVisible(true);
        // Cancel, or a selection that is not a String, adds nothing.
        if(dlg.getOkHit()) {
            Object selected = cboTbls.getSelectedItem();
            if(selected != null && selected instanceof String) {
                String tblNmOptBrkt = (String)selected;
                Table tbl = null;
                // With several schemas the bracketed name is resolved across schemas; otherwise it
                // is looked up in the first schema only.
                if(db_.getHasManySchemas()) {
                    tbl = db_.getTableFromSchemaBracket(tblNmOptBrkt);
                } else {
                    tbl = db_.getFirstSchema().getTable(tblNmOptBrkt);
                }
                addTable(tbl);
            }
        }
    }

    private void updateConfig() {
        JdbcConfig newConn = null;
        // An empty list yields a null config, which makes the server label show the unspecified
        // placeholder.
        if(configPanel_.getConfigCount() > 0) {
            newConn = (JdbcConfig)configPanel_.getSelectedConfig();
        }
        // Panels reload only when isEquivalent reports old and new as not equivalent, so
        // re-selecting the same config just refreshes the label.
        boolean connChanged = !MathUtil.isEquivalent(config_, newConn);
        config_ = newConn;
        updateConfigStatus();
        if(connChanged) {
            refreshDataPanels();
        }
    }

    private void updateConfigStatus() {
        String server = (config_ != null ? config_.getServer() : StrHelper.UNSPECIFIED_STR);
        serverStatus_.setText(server);
    }

    /**
     * The chosen connection is handed to the connection manager first; each panel then rebuilds
     * its table controller for it (setTable) and reads its rows again.
     */
    private void refreshDataPanels() {
        ConnMgr.getInstance().setCurrentCfg(config_);
        for(Iterator t = dataPanels_.iterator(); t.hasNext(); ) {
            TableDataPanel tdp = (TableDataPanel)t.next();
            // Passing the panel its own table makes it rebuild its controller for the connection
            // now in ConnMgr before refresh re-reads the rows.
            tdp.setTable(tdp.getTable());
            tdp.refresh();
        }
    }

    /**
     * Each panel stops listening to the connection manager and the lookup and drops its stored
     * rows; then its tab goes.
     */
    private void closeAllDataPanels() {
        for(Iterator t = dataPanels_.iterator(); t.hasNext(); ) {
            TableDataPanel tdp = (TableDataPanel)t.next();
            ConnMgr.getInstance().removeObserver(tdp);
            CentralLookup.getDefault().removeObserver(tdp);
            // Drops this table's cached rows so a later panel for it reads them afresh.
            TableDataStore.getInstance().removeTblData(tdp.getTable());
            tabs_.remove(tdp);
        }
    }

    public String getTitle() {
        return TITLE;
    }

    public ImageIcon getIcon() {
        return Icons.TABLE_DATA_VIEWER;
    }

    public String getToolTip() {
        return this.getTitle();
    }

    private boolean tableExists(Table tbl) {
        int index = getIndexOfTable(tbl);
        return (index >= 0);
    }

    private void selectTable(Table tbl) {
        int index = getIndexOfTable(tbl);
        if(index >= 0) {
            tabs_.setSelectedIndex(index);
        }
    }

    public int getIndexOfTable(Table tbl) {
        int index = -1;
        // Searches tab titles, not tables_, comparing case-insensitively with both the plain name
        // and the dot notation; the loop stops at the first match and returns -1 if none matches.
        for(int i = 0; (i < tabs_.getTabCount()) && (index < 0); i++) {
            String tabNm = tabs_.getTitleAt(i);
            if((tabNm.equalsIgnoreCase(tbl.getName())) || (tabNm.equalsIgnoreCase(tbl.getDotNote()))) {
                index = i;
            }
        }
        return index;
    }

    public Rectangle getPreferredBounds() {
        return new Rectangle(50, 50, 500, 350);
    }

    public void update(UpdateChain e) {
        // Only notifications carrying JdbcConfigListPanel's class name are acted on; all others
        // are ignored.
        if(e.hasClassName(JdbcConfigListPanel.class.getName())) {
            updateConfig();
        }
    }

    public String getStorageName() {
        return CLAZZ;
    }

    public void closeDisplay(String dotNote) {
        Table tbl = db_.getTableFromDotNote(dotNote);
        // The index is a tab index, and because the three collections stay in step it is removed
        // from each; -1 removes nothing.
        int index = getIndexOfTable(tbl);
        if(index >= 0) {
            tabs_.remove(index);
            tables_.remove(index);
            dataPanels_.remove(index);
        }
    }
}
