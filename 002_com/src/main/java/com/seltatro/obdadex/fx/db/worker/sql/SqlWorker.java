/*
 * Runs a list of SQL statements over one connection and wraps each outcome in a DbDataResult. The
 * caller first stores the statements with startSqlCmd or startSqlCmds and may attach a button,
 * status bar, label, executing text and translation messages. doInBackground then opens a
 * connection from the current config, runs each statement in order through getRecordSetResult and
 * closes the connection. done resets the display to ready and closes the connection again. Only
 * the last statement's result is returned.
 */
package com.seltatro.obdadex.fx.db.worker.sql;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.db.worker.helper.DbWorkerUpdateHelper;
import com.seltatro.obdadex.fx.db.worker.helper.SqlResultMsgBldr;
import com.seltatro.obdadex.fx.panel.subpanel.ServerStatusBar;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.jdbc.db.DbDataResult;
import com.seltatro.obdadex.jdbc.db.SqlHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class SqlWorker
{
    private Object threadObserver;
    private List<String> sqlStrs;
    private final DbWorkerUpdateHelper updateHelper = new DbWorkerUpdateHelper();
    private Connection conn = null;
    private String execText = "Executing SQL";
    private List<String> translationMsgs;

    private Object processObserver;

    /**
     * Each pass of the loop overwrites result, so with three statements only the third one's
     * result comes back, and an empty list returns null. A failure while connecting or looping
     * becomes a fail result that covers all statements.
     */
    protected ITestResult doInBackground() throws Exception
    {
        DbDataResult result = null;
        try
        {
            updateHelper.displayConnecting();
            conn = ConnectionFactory.getConnection(getConfig());
            updateHelper.setStatusMsg(execText);

            // Starting at -1 means the pre-increment gives 0 to the first statement, so indexes
            // line up with positions in translationMsgs.
            int cmdIdx = -1;
            for (String sql : sqlStrs)
            {
                cmdIdx++;
                result = getRecordSetResult(sql, cmdIdx);
            }
            // Closed here on success; done closes again, which does nothing once conn is null.
            closeConnection();
        }
        catch (Exception e)
        {
            result = getFailResult(e.getMessage());
        }
        return result;
    }

    /**
     * Errors from a single statement are caught here, so one bad statement does not stop the rest
     * of the loop. Its result then carries errMsg and the empty matrix, and the elapsed time
     * covers both execution and matrix conversion.
     */
    private DbDataResult getRecordSetResult(String sql, int cmdIdx) throws Exception
    {
        long startTime = System.currentTimeMillis();
        Object[][] data = SqlHelper.getEmptyDataMatrix();
        boolean isRsNull = true;
        String errMsg = null;
        DbDataResult result = null;
        // Executes the SQL.
        try
        {
            ResultSet rs = ConnectionFactory.doSql(conn, sql);

            // A null ResultSet leaves the empty matrix in place.
            if (rs != null)
            {
                data = JdbcHelper.rsToMatrix(rs);
                isRsNull = false;
            }
        }
        catch (Exception e)
        {
            errMsg = e.getMessage();
        }

        // Set meta data into the DbDataResult.
        result = new DbDataResult(data, Collections.singletonList(sql), errMsg);
        result.setElapsedMilliSec(System.currentTimeMillis() - startTime);
        result.setCmdText(sql);
        result.setCmdIndex(cmdIdx);
        SqlResultMsgBldr msgBldr = new SqlResultMsgBldr();
        // The translation message is picked by cmdIdx, so it matches the statement's position in
        // the list.
        String detailMsg = msgBldr.buildMsg(data, sql, getTranslationMsg(cmdIdx), result.getPassed(), errMsg);
        result.setDetail(detailMsg);

        return result;
    }

    protected void process(List<ITestResult> chunks)
    {
    }

    protected void done()
    {
        updateHelper.displayReady();
        closeConnection();
    }

    public void startSqlCmd(String sql, Object threadObserver)
    {
        List<String> sqlTexts = new ArrayList<String>();
        sqlTexts.add(sql);
        startSqlCmds(sqlTexts, threadObserver);
    }

    /**
     * Only stores the list itself, not a copy, along with the observer; nothing runs until
     * doInBackground is called.
     */
    public void startSqlCmds(List<String> sqlStrs, Object threadObserver)
    {
        this.sqlStrs = sqlStrs;
        this.threadObserver = threadObserver;
    }

    /**
     * Always a new DataEntryResult(false), whatever a run produced.
     */
    public ITestResult getResult()
    {
        return new DataEntryResult(false);
    }

    public void setProcessObserver(Object processObserver)
    {
        this.processObserver = processObserver;
    }

    public void setDisabledButton(Button btn)
    {
        updateHelper.setDisabledBtn(btn);
    }

    public void setSvrStatusBar(ServerStatusBar statusBar)
    {
        updateHelper.setSvrStatusDisplayer(statusBar);
    }

    public void setStatusLabel(Label lblStatus)
    {
        updateHelper.setStatusLabel(lblStatus);
    }

    public void setExecutingText(String execText)
    {
        this.execText = execText;
    }

    public void setTranslationMsgs(List<String> translationMsgs)
    {
        this.translationMsgs = translationMsgs;
    }

    private void closeConnection()
    {
        if (conn != null)
        {
            ConnectionFactory.close(conn);
            // Nulling conn makes later calls harmless.
            conn = null;
        }
    }

    private DbDataResult getFailResult(String message)
    {
        // Lists every statement, since this failure is not tied to one command.
        return new DbDataResult(SqlHelper.getEmptyDataMatrix(), sqlStrs, message);
    }

    public List<String> getSqlStrs()
    {
        return sqlStrs;
    }

    private JdbcConfig getConfig()
    {
        return ConnMgr.getInstance().getCurrentCfg();
    }

    /**
     * With two messages, index 1 gets the second message and index 2 gets null.
     */
    private String getTranslationMsg(int cmdIdx)
    {
        if (translationMsgs == null)
            return null;
        if (cmdIdx < translationMsgs.size())
            return translationMsgs.get(cmdIdx);
        return null;
    }
}
