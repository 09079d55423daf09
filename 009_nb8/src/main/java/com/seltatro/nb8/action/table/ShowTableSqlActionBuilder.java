package com.seltatro.nb8.action.table;

import com.seltatro.obdadex.command.provider.IShowTableSqlActionBuilder;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.SqlText;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.TableScriptBuilder;
import com.seltatro.dbwrenchnb.server.conn.ConnChecker;
import com.seltatro.nb8.action.file.OpenSqlFileDispatch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Builds the "Show SQL" action of a table: the table's CREATE script for the DBMS of the current
 * connection, opened in a new SQL communicator window.
 */
public final class ShowTableSqlActionBuilder implements IShowTableSqlActionBuilder {

    public ShowTableSqlActionBuilder() {
    }

    /**
     * Each call gives a new action bound to this table; the script is built each time the action
     * runs.
     */
    @Override
    public Action getShowTableSqlAction(final Table table) {
        return new AbstractAction("Show SQL") {
            @Override
            public void actionPerformed(ActionEvent e) {
                showSql(table);
            }
        };
    }

    private void showSql(Table table) {
        // The script is written in the current connection's DBMS, so a connection must be chosen.
        JdbcConfig config = ConnMgr.getInstance().getCurrentCfg();
        // With no connection chosen, the action returns without opening an editor.
        if (!ConnChecker.isConfigSet(config)) {
            return;
        }
        // The script follows the DBMS of the chosen config, applied to the table's database.
        TableScriptBuilder scriptBldr = new TableScriptBuilder(table.getSchema().getDb(), config);
        String sql = new JdbcScriptCtrl().getStepText(scriptBldr.getStep(null, table));
        new OpenSqlFileDispatch().openEditor(new SqlText(sql, null));
    }
}
