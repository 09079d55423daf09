/*
 * Pairs a database with one of its queries as a node. It reports an empty action list, and its
 * preferred action is whatever the private edit-command lookup returns.
 */
package com.seltatro.obdadex.fx.db;

import javax.swing.Action;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;

public final class DbQueryNbNode {

    private DbQuery query;

    private Database db;

    public DbQueryNbNode(Database db, DbQuery query) {
        this.query = query;
        this.db = db;
    }

    public Action[] getActions(boolean popup) {
        return new Action[0];
    }

    public Action getPreferredAction(){
        return getEditCmd();
    }

    private Action getEditCmd() {
        return null;
    }

    private Command getRemoveCmd() {
        return null;
    }



    public static final String TC_NM = "";
}
