/*
 * Runs a SQL script against a database server one statement at a time and reports each statement's
 * outcome to registered observers. sendSql opens a connection, clears the previous run's results,
 * splits the script with SqlParser, passes each statement through the translator for the
 * configured DBMS, then executes it. The SqlResult for each statement sits at the list position
 * equal to the statement's index. Each result goes to observers twice, once while running and once
 * when complete, and updateGeneral follows the last statement. One shared instance holds the
 * results, observers and finished flag, so each run replaces the previous run's results.
 */
package com.seltatro.obdadex.db.comm;

import com.seltatro.coreclasses.db.ConnectionResult;
import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.coreclasses.db.SqlResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.translate.QueryTranslation;
import com.seltatro.obdadex.translate.TranslatorCtrl;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages sending SQL scripts to a database server
 */
public class SqlSender {

    /** Singleton instance */
    private static SqlSender instance__ = new SqlSender();
    /**
     * Observers are called in the order they were added, both for every per-statement update and
     * for the final general update.
     */
    private List<ISqlResultObserver> resultObservers_ = new ArrayList<ISqlResultObserver>();
    /**
     * Indexed by statement position within the current run; emptied at the start of each sendSql
     * that gets a connection.
     */
    private List<SqlResult> sqlResults_ = new ArrayList<SqlResult>();
    private TranslatorCtrl translatorCtrl_ = new TranslatorCtrl();
    /**
     * Starts true and is false only while a connected script is being sent.
     */
    private boolean isFinished_ = true;
    /**
     * Written by applyTranslation and read by getDisplayMsg for the same statement, so each
     * statement must be translated before it is sent.
     */
    private String translationDesc_ = "";

    private SqlSender() {
    }

    public static SqlSender getInstance() {
        return instance__;
    }

    public void addSqlResultObserver(ISqlResultObserver resultObserver) {
        this.resultObservers_.add(resultObserver);
    }

    public boolean isFinished() {
        return isFinished_;
    }

    public SqlResult getSqlResult(int index) {
        return this.sqlResults_.get(index);
    }

    /**
     * Connects to the target server and attempts to send SQL script
     *
     * @param script
     * @param config
     */
    public void sendSql(String script, JdbcConfig config) {
        // A null connection ends the call before any state changes, so the previous run's results
        // and the finished flag stay as they were.
        Connection conn = getConnection(config);
        if (conn == null)
            return;
        // Here we can begin display the results
        isFinished_ = false;
        clearResults();
        // Counts parsed statements from 0; it matches the list position because the list was just
        // cleared and each statement appends exactly one entry.
        int index = 0;
        for (String sql : SqlParser.parse(script)) {
            String translated = applyTranslation(config, sql);
            sendToServer(conn, translated, index);
            index++;
        }
        isFinished_ = true;
        updateObserverGeneral();
    }

    /**
     * Clears the results of the previous run
     */
    private void clearResults() {
        this.sqlResults_.clear();
    }

    private Connection getConnection(JdbcConfig config) {
        ConnectionResult connResult = ConnectionFactory.getConnResult(config);
        Connection conn = connResult.getConnection();
        // The failure detail is only logged; the connection, possibly null, is still returned and
        // sendSql decides whether to go on.
        if (!connResult.getPassed())
            LogUtil.logMsg("SqlSender.getConn.err: " + connResult.getDetail());
        return conn;
    }

    /**
     * Sends a single statement to the server
     *
     * @param conn
     * @param statement
     */
    private void sendToServer(Connection conn, String statement, int index) {
        SqlResult sqlResult = new SqlResult(statement);
        // Status ids: 1 running, 2 passed, 3 failed
        sqlResult.setStatusId(1);
        // Added before execution so observers and getSqlResult can see a running entry while the
        // statement is still on the server.
        this.sqlResults_.add(sqlResult);
        updateObserverResult(sqlResult, index);
        long startTime = System.currentTimeMillis();
        DbDataResult dataResult = ConnectionFactory.doSqlGetResult(conn, statement);
        // Elapsed time covers only the server call, not translation or message building.
        long elapsedMilli = System.currentTimeMillis() - startTime;
        String displayMsg = getDisplayMsg(dataResult, statement);
        int endStatus = (dataResult.getPassed()) ? 2 : 3;
        // Set the completed results
        sqlResult.setHeadersAndData(dataResult.getData());
        sqlResult.setMsg(displayMsg);
        sqlResult.setStatusId(endStatus);
        sqlResult.setElapsedMilliSec(elapsedMilli);
        sqlResult.setHadNullResultSet(dataResult.getHadNullResultSet());
        // The index equals this result's list position because entries are appended in statement
        // order after clearResults.
        this.sqlResults_.set(index, sqlResult);
        updateObserverResult(sqlResult, index);
    }

    private String applyTranslation(JdbcConfig config, String sql) {
        Dbms currentServer = config.getDbms();
        QueryTranslation translation = translatorCtrl_.getTranslation(sql, currentServer, config);
        String finalSql;
        // A null translation means the statement is sent as written, and the description left by
        // the previous statement is cleared.
        if (translation != null) {
            finalSql = translation.getQuery().getQueryText();
            this.translationDesc_ = translation.toString();
        } else {
            finalSql = sql;
            this.translationDesc_ = "";
        }
        return finalSql;
    }

    private String getDisplayMsg(DbDataResult dataResult, String sql) {
        String displayMsg;
        String undefinedMsg = "undefined";
        String detailMsg = "[" + undefinedMsg + "]";
        String translationMsg = (Validator.isStringValid(translationDesc_) ? " (" + translationDesc_ + ") " : "");
        String doneMsg = App.getRes("command.finished.title") + translationMsg;
        Object[][] dataResultContent = dataResult.getData();
        if (dataResult.getPassed()) {
            // A passed result with more than one row and a non-empty first row gets no detail
            // text; a result with zero or one row gets the empty resultset text. For example, data
            // of 3 rows by 2 columns gives the finished title, a colon, a newline and the SQL.
            if (dataResultContent.length > 1 && dataResultContent[0].length > 0) {
                detailMsg = "";
                displayMsg = doneMsg + ": \n" + sql;
            } else {
                detailMsg = "[" + App.getRes("empty.resultset.msg") + "]";
                displayMsg = doneMsg + " " + detailMsg + ": \n" + sql;
            }
        } else {
            // For failures the error detail comes first, followed by the finished title and the
            // SQL.
            detailMsg = "Error: \n" + dataResult.getDetail();
            displayMsg = detailMsg + "\n" + doneMsg + ": \n" + sql;
        }
        return displayMsg;
    }

    private void updateObserverResult(SqlResult sqlResult, int index) {
        for (ISqlResultObserver resultObserver: this.resultObservers_)
            resultObserver.updateResult(sqlResult, index);
    }

    private void updateObserverGeneral() {
        for (ISqlResultObserver resultObserver: this.resultObservers_)
            resultObserver.updateGeneral();
    }

}
