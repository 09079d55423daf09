/*
 * A single shared tabbed panel that shows one Table at a time, with tabs for columns, properties,
 * foreign keys, indexes, triggers and data. Nothing is built in the constructor. The first
 * setTable with a non-null table creates the four table drivers, their grids and containers, the
 * property panel and the data panel, and then the tab pane. Later calls point each driver and
 * sub-panel at the new table and refresh. The panel observes every table it is given, and setTab
 * and viewData pick tabs by the index constants.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.image.IIconTabPane;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.TableDataPanel;
import com.seltatro.dbwrenchgui.table.ColumnTableDriver;
import com.seltatro.dbwrenchgui.table.ForeignKeyTableDriver;
import com.seltatro.dbwrenchgui.table.IndexTableDriver;
import com.seltatro.dbwrenchgui.table.TriggerTableDriver;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class TableDetailsPanel extends JPanel implements IIconTabPane, ISized, IObserver {

    /**
     * Created when the class loads. Because the constructor builds nothing, tabPane_ and every
     * child panel stay null until setTable receives a non-null table.
     */
    private static TableDetailsPanel instance__ = new TableDetailsPanel();

    private JTabbedPane tabPane_;
    private AddRemoveContainer columnContainer_, indexContainer_, triggerContainer_, fkContainer_;
    private TablePropPanel tablePropPanel_;
    private ColumnTableDriver columnDriver_;
    private ForeignKeyTableDriver fkDriver_;
    private IndexTableDriver indexDriver_;
    private TriggerTableDriver triggerDriver_;
    private TableDataPanel dataPanel_;
    private TablePanel columnTablePanel_, fkTablePanel_;
    private TablePanel indexTablePanel_, triggerTablePanel_;
    /**
     * A placeholder that getTable returns until setTable is first called.
     */
    private Table table_ = new Table("Undefined Table");
    private Schema schema_;
    private String headerTitle;

    /**
     * These two flags guard the one-time build. The containers must exist before initUi, because
     * addPanels adds them as tabs.
     */
    private boolean driversCreated_ = false;
    private boolean isUiInitialized_ = false;

    public static final String PANEL_TITLE = App.getRes("table.details.label");
    public static final String NAME = "tableDetailsPanel";

    /**
     * These constants must match the order of the addTab calls in addPanels; setTab selects tabs
     * by them.
     */
    public static final int COL_TAB_IDX = 0;
    public static final int PROP_TAB_IDX = 1;
    public static final int FK_TAB_IDX = 2;
    public static final int IDX_TAB_IDX = 3;
    public static final int TRG_TAB_IDX = 4;
    public static final int DATA_TAB_IDX = 5;
    /**
     * Used by getPreferredBounds as the width and height, with the origin at 0,0.
     */
    public static final int PREFERRED_WIDTH = 355;
    public static final int PREFERRED_HEIGHT = 150;

    private TableDetailsPanel() {
        super();
    }

    public static TableDetailsPanel getInstance() {
        return instance__;
    }

    /**
     * Matching is case-insensitive against the column, foreign key, index and trigger class names
     * or the literals Properties and Data. Any other name leaves the selection unchanged. Requires
     * that the UI has already been built.
     */
    public void setTab(String tabName) {
        if(tabName.equalsIgnoreCase(Column.getClassName())) {
            tabPane_.setSelectedIndex(COL_TAB_IDX);
            // Focus is set by selecting the first row of the tab's grid.
            setFocusToTablePanel(columnTablePanel_);
        } else if(tabName.equalsIgnoreCase(ForeignKey.getClassName())) {
            tabPane_.setSelectedIndex(FK_TAB_IDX);
            setFocusToTablePanel(fkTablePanel_);
        } else if(tabName.equalsIgnoreCase(Index.getClassName())) {
            tabPane_.setSelectedIndex(IDX_TAB_IDX);
            setFocusToTablePanel(indexTablePanel_);
        } else if(tabName.equalsIgnoreCase(Trigger.getClassName())) {
            tabPane_.setSelectedIndex(TRG_TAB_IDX);
            setFocusToTablePanel(triggerTablePanel_);
        } else if(tabName.equalsIgnoreCase("Properties")) {
            tabPane_.setSelectedIndex(PROP_TAB_IDX);
        } else if(tabName.equalsIgnoreCase("Data")) {
            tabPane_.setSelectedIndex(DATA_TAB_IDX);
            dataPanel_.requestFocus();
        }
    }

    private void initUi() {
        buildForm();
        isUiInitialized_ = true;
    }

    /**
     * A null table only clears table_; the sub-panels keep showing the previous table. The drivers
     * were built with the first table, so on every call they are given the current one through
     * setCollector.
     */
    public void setTable(Table table) {
        table_ = table;
        if(table_ != null) {
            schema_ = table_.getSchema();
            if(!driversCreated_) {
                buildAddRemoveContainers();
            }
            if (!isUiInitialized_) {
                initUi();
            }
            columnDriver_.setCollector(table_);
            fkDriver_.setCollector(table_);
            indexDriver_.setCollector(table_);
            triggerDriver_.setCollector(table_);
            tablePropPanel_.setTable(table_);
            dataPanel_.setTable(table_);
            table_.addObserver(this);
            refresh();
        }
    }

    private void setFocusToTablePanel(TablePanel tablePanel) {
        tablePanel.selectFirstRow();
    }

    /**
     * The refresh here fills the grids and headers for the first table; setTable then refreshes
     * once more.
     */
    private void buildForm() {
        initComponents();
        setCosmetics();
        addPanels();
        setNames();
        refresh();
    }

    public Table getTable() {
        return table_;
    }

    /**
     * Like setTab, this requires the UI to have been built by an earlier setTable.
     */
    public void viewData() {
        tabPane_.setSelectedIndex(DATA_TAB_IDX);
        dataPanel_.ensureDataPresent();
    }

    private void setNames() {
        setName(NAME);
        tabPane_.setName("tabPane");
        columnContainer_.setName("columnContainer");
        fkContainer_.setName("fkContainer");
        indexContainer_.setName("indexContainer");
        triggerContainer_.setName("triggerContainer");
    }

    private void setCosmetics() {

    }

    private void addPanels() {
        setLayout(new BorderLayout());
        tabPane_ = new JTabbedPane(JTabbedPane.BOTTOM);
        // Tab titles take the plural display names from the table present at build time. refresh
        // does not change them afterwards.
        tabPane_.addTab(table_.getDisplayPlural(Column.getClassName()), Icons.COLUMN, columnContainer_, "Ctrl+Shift+C");
        tabPane_.addTab("Properties", Icons.PROPS, tablePropPanel_, "Ctrl+Shift+P");
        tabPane_.addTab(table_.getDisplayPlural(ForeignKey.getClassName()), Icons.FOREIGN_KEY, fkContainer_, "Ctrl+Shift+F");
        tabPane_.addTab(table_.getDisplayPlural(Index.getClassName()), Icons.INDEX, indexContainer_, "Ctrl+Shift+I");
        tabPane_.addTab(table_.getDisplayPlural(Trigger.getClassName()), Icons.TRIGGER, triggerContainer_, "Ctrl+Shift+T");
        tabPane_.addTab("Data", Icons.TABLE_DATA, dataPanel_, "Ctrl+Shift+D");
        // The data panel receives this pane and its own tab index, which it can use with setIconAt
        // and getIconAt.
        dataPanel_.setIconTabPane(this, DATA_TAB_IDX);
        tabPane_.setMinimumSize(new Dimension(142, 165));
        add(tabPane_, BorderLayout.CENTER);
    }

    private void buildAddRemoveContainers() {
        columnDriver_ = new ColumnTableDriver(table_);
        fkDriver_ = new ForeignKeyTableDriver(table_, ForeignKey.CHILD_ID);
        indexDriver_ = new IndexTableDriver(table_);
        triggerDriver_ = new TriggerTableDriver(table_);
        columnTablePanel_ = new TablePanel(columnDriver_);
        fkTablePanel_ = new TablePanel(fkDriver_);
        indexTablePanel_ = new TablePanel(indexDriver_);
        triggerTablePanel_ = new TablePanel(triggerDriver_);
        columnContainer_ = new AddRemoveContainer(columnTablePanel_, false);
        fkContainer_ = new AddRemoveContainer(fkTablePanel_, false);
        indexContainer_ = new AddRemoveContainer(indexTablePanel_, false);
        triggerContainer_ = new AddRemoveContainer(triggerTablePanel_, false);
        // Only the trigger container is given the application's editor action factory.
        triggerContainer_.setEditorActionFactory(App.getEditorActionFactory());
        // Built with the first table. Later tables reach it through its setTable.
        tablePropPanel_ = new TablePropPanel(table_);
        dataPanel_ = new TableDataPanel(table_);
        driversCreated_ = true;
    }

    private void refresh() {
        refreshPanels();
        refreshHeaders();
    }

    private void refreshPanels() {
        headerTitle = Table.getClassName() + "";
        if(table_ != null) {
            headerTitle += table_.getName();
            columnTablePanel_.refresh();
            fkTablePanel_.refresh();
            indexTablePanel_.refresh();
            triggerTablePanel_.refresh();
        }
    }

    /**
     * For example, in a database with many schemas, schema sales and table orders give the prefix
     * sales.orders: followed by each plural name. With a single schema the prefix is just orders:.
     */
    private void refreshHeaders() {
        Schema schema = table_.getSchema();
        String prefix = (schema.getDbHasManySchemas() ? schema.getName() + "." : "");
        String headerName = prefix + table_.getName() + ": ";
        columnContainer_.setHeaderTitle(headerName + table_.getDisplayPlural(Column.getClassName()));
        fkContainer_.setHeaderTitle(headerName + table_.getDisplayPlural(ForeignKey.getClassName()));
        indexContainer_.setHeaderTitle(headerName + table_.getDisplayPlural(Index.getClassName()));
        triggerContainer_.setHeaderTitle(headerName + table_.getDisplayPlural(Trigger.getClassName()));
    }

    /**
     * Every change to an observed table rebuilds all four grids and their headers, unless no table
     * is currently set.
     */
    @Override
    public void update(UpdateChain updateChain) {
        if(table_ != null) {
            refresh();
        }
    }

    @Override
    public Rectangle getPreferredBounds() {
        return new Rectangle(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }

    @Override
    public void setIconAt(int i, Icon icon) {
        // i follows the tab index constants, such as DATA_TAB_IDX for the data tab.
        tabPane_.setIconAt(i, icon);
    }

    @Override
    public Icon getIconAt(int i) {
        return tabPane_.getIconAt(i);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }
}
