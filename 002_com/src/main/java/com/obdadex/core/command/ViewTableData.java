/*
 * Opens a tab showing the data of one table. The constructor fixes the table and fills the
 * command's name and descriptions. execute loads the table-data FXML view, wires its controller to
 * the table, and adds the tab to the main window's tab pane, then selects it.
 */
package com.obdadex.core.command;

import com.obdadex.fx.db.TableDataController;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.DbwTab;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;

public class ViewTableData extends Command {
    private static final TabConfig TAB_CONFIG = TabConfig.TABLE_DATA;
    private final Table table;

    public ViewTableData(Table table) {
        this.table = table;
        setProps();
    }

    @Override
    public void execute() {
        // An empty result from loadFxml skips the whole block, so no tab is added. A view loaded
        // without a TableDataController instead fails with IllegalStateException before the tab
        // reaches the pane.
        FxmlUtils.loadFxml(this.getClass(), TAB_CONFIG.getResourceSubPath())
                .ifPresent(node -> {
                    DbwTab tab = new DbwTab(TAB_CONFIG, node);
                    // For a table named ORDERS, the tab title is "ORDERS Data".
                    tab.setText(this.table.getName() + " Data");
                    TableDataController tableDataController = ControllerExtracter
                            .extractController(TableDataController.class, node)
                            .orElseThrow(() -> new IllegalStateException("Could not extract table data controller"));
                    tableDataController.loadData(this.table);
                    tab.setController(tableDataController);

                    MainWindowController.getInstance().getMainTabPane().getTabs().add(tab);
                    MainWindowController.getInstance().selectTab(tab);
                });
    }

    @Override
    protected void setProps() {
        // NAME, SHORT_DESCRIPTION and LONG_DESCRIPTION all get the same text: the do-prefix
        // followed by "View Table Data".
        String display = getDoPrefix() + "View Table Data";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }
}
