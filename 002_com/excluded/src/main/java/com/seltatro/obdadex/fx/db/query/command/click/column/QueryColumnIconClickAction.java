package com.seltatro.obdadex.fx.db.query.command.click.column;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.db.query.calc.column.ColumnInSelectCalc;
import com.seltatro.obdadex.fx.db.query.command.direct.Column.AddSelectQueryColumnCmd;
import com.seltatro.obdadex.fx.db.query.command.direct.Column.RemoveSelectQueryColumnCmd;
import com.seltatro.obdadex.fx.db.query.objects.query.QueryColumn;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.sketch.command.clickAction.action.ClickActionSizeCalc;
import com.seltatro.obdadex.sketch.command.clickAction.action.OldIconClickAction;
import com.seltatro.obdadex.sketch.command.clickAction.draw.ClickActionMouseCalc;

/**
 * ClickAction for the Select icon clicked on a column.
 */
public final class QueryColumnIconClickAction extends OldIconClickAction {

    /**
     * The command is picked once in the constructor, so the action must be rebuilt after the
     * select list changes or a click repeats the old add or remove.
     */
    private QueryColumn queryColumn;

    public QueryColumnIconClickAction(QueryColumn queryColumn, ClickActionSizeCalc sizeCalc, ClickActionMouseCalc mouseCalc) {
        super(sizeCalc, mouseCalc);
        this.queryColumn = queryColumn;

        setCommand();

        setImgs();

        super.setName( createName( this.queryColumn.getColumn()));
    }

    private void setCommand(){
        // Toggle: a column already selected gets a remove command, otherwise an add command.
        Command cmdL = isInSelectAlready()? getRemoveCmd(): getAddCmd();
        super.setCommand(cmdL);
    }

    private AddSelectQueryColumnCmd getAddCmd() {
        return new AddSelectQueryColumnCmd(queryColumn);
    }

    private RemoveSelectQueryColumnCmd getRemoveCmd(){
        return new RemoveSelectQueryColumnCmd(queryColumn);
    }

    private void setImgs() {
        super.setIconImg(Icons.getBufferedImage("CheckSmTrans"));
    }



    /**
     * Creates unique name for the {@link QueryColumnIconClickAction}.
     * @param idf identifiable the name is based on
     * @return unique name
     */
    public static String createName( Identifiable idf) {
        // Name is the class simple name plus the column name, e.g.
        // "QueryColumnIconClickAction.id"; columns sharing a name would share a key in the click
        // action map.
        return QueryColumnIconClickAction.class.getSimpleName() + "." +  idf.getName();
    }

    /**
     * Checks if this column is already in the SELECT clause.
     * @return true if it is
     */
    private boolean isInSelectAlready() {
        return new ColumnInSelectCalc().isColumnInSelect(queryColumn);
    }


}
