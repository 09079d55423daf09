/*
 * Deletes a list of table rows over one connection, one parameterized DELETE per row, then reports
 * the outcome and refreshes the view. deleteMany stores the rows, and doInBackground runs the
 * deletes. It counts the successes and collects the message of each failing row without stopping
 * the loop. processMsgs then builds a summary, shows it in an error dialog only when some row
 * failed, and calls refresh when at least one row was deleted. The SQL dialect comes from the DBMS
 * of the ConnMgr configuration that is current when the worker is constructed.
 */
package com.seltatro.obdadex.fx.db.worker.edit;

import com.seltatro.obdadex.db.SqlGenerator;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.ui.IRefreshable;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.fx.db.worker.helper.DbWorkerUpdateHelper;
import com.seltatro.obdadex.fx.sub.StatusLabel;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiDeleteWorker {

    private final Table table;
    private final DbWorkerUpdateHelper updateHelper = new DbWorkerUpdateHelper();
    private final StatusLabel readyStatus;
    private final Object animator;
    private final IRefreshable refreshable;
    private List<Map> rowValuesList;
    private final SqlGenerator sqlGenerator;

    public MultiDeleteWorker(Table table, StatusLabel readyStatus, Object animator, IRefreshable refreshable) {
        super();
        this.table = table;
        this.readyStatus = readyStatus;
        this.animator = animator;
        this.refreshable = refreshable;
        // A configuration must already be current in ConnMgr, because getDbms is called on it
        // directly. The generator stays bound to that DBMS even if the current configuration
        // changes later.
        this.sqlGenerator = new SqlGenerator(getConfig().getDbms());
    }

    protected Void doInBackground() throws Exception {
        int delCount = 0;
        List<String> errMsgs = new ArrayList();
        readyStatus.setText(StrHelper.DELETING_DATA_STR);
        try {
            Connection conn = ConnectionFactory.getConnection(getConfig());
            // rowValuesList must have been set by deleteMany before this runs.
            for(Map rowValues : rowValuesList) {
                final SqlGenerator.ParamSql sql = sqlGenerator.getDeleteSql(table, rowValues);
                try {
                    final PreparedStatement stmt = conn.prepareStatement(sql.getSql());
                    // JDBC parameters are 1-based, so value i fills placeholder i + 1. For
                    // example, two key values fill placeholders 1 and 2.
                    for (int i = 0; i < sql.getValues().size(); i++)
                        stmt.setObject(i + 1, sql.getValues().get(i));
                    stmt.execute();
                    delCount ++;
                }
                catch(Exception e) {
                    errMsgs.add(e.getMessage());
                }
            }
            closeConnection(conn);
        }
        catch (Exception e) {
            updateHelper.handleExecuteException(e, getClass().getName());
        }
        processMsgs(errMsgs, delCount);

        return null;
    }

    protected void done() {
        readyStatus.setText(StrHelper.READY_STR);
    }

    public void deleteMany(List<Map> rowValuesList) {
        this.rowValuesList = rowValuesList;
    }

    private JdbcConfig getConfig() {
        return ConnMgr.getInstance().getCurrentCfg();
    }

    private void closeConnection(Connection conn) {
        if (conn != null) {
            ConnectionFactory.close(conn);
            conn = null;
        }

    }

    /**
     * For example, 3 deletions and 1 failure give "3" plus the x-records text and a newline, then
     * another newline, the errors label and the one message on its own line. That text is shown in
     * an error dialog. With no failures, nothing is shown even when rows were deleted.
     */
    private void processMsgs(List<String> errMsgs, int delCount) {
        StringBuilder msgBuf = new StringBuilder();
        if (delCount > 1) {
            msgBuf.append(Integer.toString(delCount));
            msgBuf.append(ResMgr.getCommonValue("deleted.x.records.success") + "\n");
        }
        if (delCount == 1) {
            msgBuf.append(ResMgr.getCommonValue("deleted.record.success"));
        }

        if (!errMsgs.isEmpty()) {
            if (msgBuf.length() > 0) {
                msgBuf.append("\n");
            }
            msgBuf.append( ResMgr.getCommonValue("errors.label"));
            for(String msg : errMsgs) {
                msgBuf.append("\n" + msg);
            }
            GuiMessageHelper.showGeneralAppErrMsg(null, msgBuf.toString());
        }
        // The view refreshes only when something changed, so a run in which every row failed
        // leaves the view as it was.
        if (delCount > 0) {
            refreshable.refresh();
        }
    }
}
