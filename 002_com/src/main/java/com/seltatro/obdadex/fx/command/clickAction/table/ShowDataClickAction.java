/*
 * A deprecated icon click action tied to one table. When run, it records in TableSqlLookup that
 * the table's data is wanted, then has the main window show the SQL editor tab. Its name comes
 * from createName, so it carries the table's dot note.
 */
package com.seltatro.obdadex.fx.command.clickAction.table;

import com.obdadex.fx.db.TableSqlLookup;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;
import com.seltatro.obdadex.sql.show.EShowSqlType;

/**
 * Icon click action that shows the table's data in the SQL editor.
 */
@Deprecated
public class ShowDataClickAction extends BaseClickAction {
    private final Table table;

    public ShowDataClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.setName(createName(table));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(Table table) {
        // The prefix keeps this name apart from the other actions of the same table, such as the
        // "SetTableProps." one, which use the same dot note.
        return "ShowData." + table.getDotNote();
    }

    @Override
    public void doAction() {
        // The lookup is set before the tab is shown, so the table and the kind of SQL are in place
        // when the SQL editor comes up.
        TableSqlLookup.setAutoPopulate(this.table, EShowSqlType.TABLE_DATA);
        MainWindowController.getInstance().showTab(TabConfig.SQL_EDITOR);
    }
}
