/*
 * Builds the text reported after an SQL command runs. It starts with a finished title, tagged with
 * the translation description in parentheses when that description is valid, and ends with the SQL
 * itself. An empty-result note or the error message is added depending on whether the command
 * passed.
 */
package com.seltatro.obdadex.fx.db.worker.helper;

import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.Validator;

public class SqlResultMsgBldr {

    public SqlResultMsgBldr() {
        super();
    }

    public String buildMsg(Object[][] data, final String sql, final String translationDesc, final boolean passed, final String errMsg) {
        String displayMsg = "undefined";
        final String translationStr = Validator.isStringValid(translationDesc) ? " (" + translationDesc + ") " : "";

        String finishedStr = ResMgr.getAppResourceValue("command.finished.title") + translationStr;

        if (passed)
        {
            // Rows count as present only when data has more than one row and its first row has
            // columns, so a single-row array is reported as empty. data must be non-null when
            // passed is true.
            if (data.length > 1 && data[0].length > 0){
                displayMsg = finishedStr + ": \n" + sql;
            }
            else{
                displayMsg = finishedStr + " [" + ResMgr.getAppResourceValue("empty.resultset.msg") + "]: \n" + sql;
            }
        }
        else
        {
            // A failed command puts the error message first and the finished title and SQL after
            // it; data is not read on this path.
            displayMsg = "Error: \n" + errMsg + "\n" + finishedStr + ": \n" + sql;
        }
        return displayMsg;
    }
}
