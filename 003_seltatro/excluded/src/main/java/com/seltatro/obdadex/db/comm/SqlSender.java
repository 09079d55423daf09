/*
 * Runs a batch of SQL statements against a database and reports progress to registered observers.
 * sendSql opens a connection from the config, splits the text into statements, rewrites each one
 * for the target DBMS when a translation exists, and runs them in order, keeping one SqlResult per
 * statement at that statement's index. Observers first get the command count, then two updates per
 * statement (one pending, one finished), then a general update once the batch ends. The single
 * shared instance keeps the result list, the translation description and the finished flag between
 * calls, so each batch replaces the results of the one before it.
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

public class SqlSender {
    /**
     * Only instance, created at class load; observers and results gathered on it last for the life
     * of the process.
     */
    private static SqlSender instance__ = new SqlSender();

    public static SqlSender getInstance() {
        return instance__;
    }
    /**
     * No method here removes observers, so each one added receives the notifications of every
     * later batch.
     */
    private List<ISqlResultObserver> resultObservers_;
    private List<SqlResult> sqlResults_;
    private TranslatorCtrl translatorCtrl_;
    /**
     * Starts true and is false only while sendSql is looping over the statements.
     */
    private boolean isFinished_;
    /**
     * Set by applyTranslation for the statement about to run and read by getDisplayMsg for that
     * same statement; it is empty when no translation was applied.
     */
    private String translationDesc_;

    private SqlSender() {
        resultObservers_ = new ArrayList<>();
        sqlResults_ = new ArrayList<>();
        translatorCtrl_ = new TranslatorCtrl();
        isFinished_ = true;
        translationDesc_ = "";
    }

    public void addSqlResultObserver(ISqlResultObserver resultObserver) {
        resultObservers_.add(resultObserver);
    }

    public boolean isFinished() {
        return isFinished_;
    }

    /**
     * The index is the statement's position in the parsed batch; an index not yet added throws
     * IndexOutOfBoundsException.
     */
    public SqlResult getSqlResult(int resultIdx) {
        return sqlResults_.get(resultIdx);
    }

    public void sendSql(String unparsedSql, JdbcConfig cfg) {
        Connection conn = getConnection(cfg);
        // With no connection nothing is sent, the previous batch's results stay in place and no
        // observer is notified.
        if (conn == null) {
            return;
        }
        isFinished_ = false;
        // Results are cleared before observers get the new count, so indexes 0..n-1 line up with
        // the new statements.
        clearResults();
        int i = 0;
        List<String> sqlStrs = SqlParser.parse(unparsedSql);
        setCmdCounts(sqlStrs.size());
        for (String rawSql : sqlStrs) {
            // This must run before sendToServer, because getDisplayMsg reads the translationDesc_
            // value that it sets.
            String sql = applyTranslation(cfg, rawSql);
            sendToServer(conn, sql, i);
            i++;
        }
        isFinished_ = true;
        updateObserverGeneral( );
    }

    private void setCmdCounts(int cmdCount) {
        for (ISqlResultObserver resultObserver : resultObservers_) {
            resultObserver.setCmdCount(cmdCount);
        }
    }

    private void clearResults() {
        sqlResults_.clear();
    }

    private Connection getConnection(JdbcConfig cfg) {
        ConnectionResult connResult = ConnectionFactory.getConnResult(cfg);
        Connection conn = connResult.getConnection();
        // The failure is only logged, and the connection is returned as it is; sendSql treats only
        // null as a failure.
        if (!connResult.getPassed()) {
            LogUtil.logMsg("SqlSender.getConn.err: " + connResult.getDetail());
        }
        return conn;
    }

    private void sendToServer(Connection conn, String sql, int index) {
        // Status 1 marks a statement as running; the result is stored and observers are told
        // before execution so the statement can be shown while it runs.
        SqlResult sqlResult = new SqlResult(sql);
        sqlResult.setStatusId(1);
        // Appending lands at position index because the list was cleared and statements are added
        // in order.
        sqlResults_.add(sqlResult);
        updateObserverResult(sqlResult, index);
        long startTime = System.currentTimeMillis();
        DbDataResult dbDataResult = ConnectionFactory.doSqlGetResult(conn, sql);
        long elapsedTime = System.currentTimeMillis() - startTime;
        String displayMsg = getDisplayMsg(dbDataResult, sql);
        // Status 2 means the statement passed and 3 means it failed.
        int statusId = dbDataResult.getPassed() ? 2 : 3;

        sqlResult.setHeadersAndData(dbDataResult.getData());
        sqlResult.setMsg(displayMsg);
        sqlResult.setStatusId(statusId);
        sqlResult.setElapsedMilliSec(elapsedTime);
        sqlResult.setHadNullResultSet(dbDataResult.getHadNullResultSet());
        // This puts the same object back at index, which already holds it.
        sqlResults_.set(index, sqlResult);

        updateObserverResult(sqlResult, index);
    }

    private String applyTranslation(JdbcConfig cfg, String rawSql) {
        Dbms toDbms = cfg.getDbms();
        // A null translation means the raw statement is sent unchanged and no description is
        // shown.
        QueryTranslation translation = translatorCtrl_.getTranslation(rawSql, toDbms, cfg);
        String sql;
        if (translation != null) {
            sql = translation.getQuery().getQueryText();
            translationDesc_ = translation.toString();
        } else {
            sql = rawSql;
            translationDesc_ = "";
        }
        return sql;
    }

    private String getDisplayMsg(DbDataResult result, String sql) {
        String displayMsg = "undefined";
        String translationStr = (Validator.isStringValid(translationDesc_)) ? " (" + translationDesc_ + ") " : "";
        String finishedStr = App.getRes("command.finished.title") + translationStr;
        Object[][] data = result.getData();
        if (result.getPassed()) {
            // A passing result counts as non-empty only with more than one row and a non-empty
            // first row; for example 3 rows of 2 columns give the plain finished message, while a
            // single row gets the empty-result-set label. The second test is skipped when there
            // are no rows.
            if (data.length > 1 && data[0].length > 0) {
                displayMsg = finishedStr + ": \n" + sql;
            } else {
                displayMsg = finishedStr + " [" + App.getRes("empty.resultset.msg") + "]" +
                        ": \n" + sql;
            }

        } else {
            // On failure the error detail comes first, followed by the finished title and the SQL.
            displayMsg = "Error: \n" + result.getDetail() +
                    "\n" + finishedStr + ": \n" + sql;
        }
        return displayMsg;
    }

    private void updateObserverResult(SqlResult sqlResult, int resultIdx) {
        for (ISqlResultObserver resultObserver : resultObservers_) {
            resultObserver.updateResult(sqlResult, resultIdx);
        }
    }
    private void updateObserverGeneral()  {
        for (ISqlResultObserver resultObserver : resultObservers_) {
            resultObserver.updateGeneral();
        }
    }
}
