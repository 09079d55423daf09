package com.seltatro.obdadex.command.provider;

import com.seltatro.obdadex.object.Table;

import javax.swing.Action;

/**
 * Builds the action that shows the SQL of a table in an SQL editor window.
 */
public interface IShowTableSqlActionBuilder {

    /**
     * The action is built for this one table.
     */
    public Action getShowTableSqlAction(Table table);
}
