/*
 * Click action on a column name that carries a command to add the column to the query's SELECT
 * list or remove it from there. The choice is made once, in the constructor, from the column's
 * current membership in that list. An action built before the list changes keeps its old command,
 * so it must be rebuilt to toggle the other way. The displayed text is the column name. doAction
 * itself does nothing; the behaviour lies in the command set on the base class.
 */
package com.seltatro.obdadex.fx.db.query.command.click.column;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.command.clickAction.column.ColumnNameClickAction;
import com.seltatro.obdadex.fx.db.query.calc.column.ColumnInSelectCalc;
import com.seltatro.obdadex.fx.db.query.command.direct.Column.AddSelectQueryColumnCmd;
import com.seltatro.obdadex.fx.db.query.command.direct.Column.RemoveSelectQueryColumnCmd;
import com.seltatro.obdadex.fx.db.query.objects.query.QueryColumn;
import com.seltatro.obdadex.sketch.command.clickAction.action.BaseClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * ClickAction for a column name clicked.
 * <p></p>
 * Toggles the column in the SELECT list.
 *
 */
public final class QueryColumnNameClickAction extends BaseClickAction {


    private final QueryColumn queryColumn;

    public QueryColumnNameClickAction(QueryColumn queryColumn, ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc) {
        super(sizeCalc, mouseCalc);
        this.queryColumn = queryColumn;

        setText(queryColumn.getColumnNm());

        setCommand();

        setName( createName(queryColumn.getColumn()));
    }

    /**
     * Creates unique name for the {@link QueryColumnNameClickAction}.
     *
     * @return unique name
     */
    public static String createName( Identifiable idf) {
        // The prefix is ColumnNameClickAction's simple name, not this class's. A column named
        // CUST_ID gives "ColumnNameClickAction.CUST_ID".
        return ColumnNameClickAction.class.getSimpleName() + "." +  idf.getName();
    }

    @Override
    public void doAction() {

    }


    private void setCommand(){
        // If the column is already selected, the command removes it; otherwise the command adds
        // it.
        Command cmdL = isInSelectAlready()? getRemoveCmd(): getAddCmd();
        super.setCommand(cmdL);
    }

    private AddSelectQueryColumnCmd getAddCmd() {
        return new AddSelectQueryColumnCmd(queryColumn);
    }

    private RemoveSelectQueryColumnCmd getRemoveCmd(){
        return new RemoveSelectQueryColumnCmd(queryColumn);
    }

    /**
     * Checks if this column is already in the SELECT clause.
     * @return true if it is
     */
    private boolean isInSelectAlready() {
        // Scans the query's select line objects and compares each QueryColumn with this one using
        // equals.
        return new ColumnInSelectCalc().isColumnInSelect(queryColumn);
    }


}
