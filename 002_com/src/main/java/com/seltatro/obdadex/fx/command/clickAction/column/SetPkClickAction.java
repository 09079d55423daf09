package com.seltatro.obdadex.fx.command.clickAction.column;

import com.obdadex.core.command.SetPrimaryKey;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * Icon click action that adds the column to the table's primary key, or takes it out when it is
 * already in.
 */
@Deprecated
public class SetPkClickAction extends BaseClickAction {
    private final Table table;
    private final Column column;

    public SetPkClickAction(ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc, Table table, Column column) {
        super(sizeCalc, mouseCalc);
        this.table = table;
        this.column = column;
        this.setName(createName(column));
    }

    /**
     * The key the table glyph's click action ctrl stores this action under.
     */
    public static String createName(Column column) {
        // A column with dot notation "s.t.c" gives "SetPk.s.t.c".
        return "SetPk." + column.getDotNote();
    }

    @Override
    public void doAction() {
        // The change runs through the shared command chain and does not change the table directly.
        CommandChain.getInstance().execute(new SetPrimaryKey(this.table, this.column));
    }
}
