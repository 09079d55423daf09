/*
 * Tracks whether a script run uses a transaction and whether it must be rolled back. It also keeps
 * the error text and SQL of the failing statement. JdbcScriptCtrl resets it before each run,
 * reports failures through setError, and calls rollback on the connection it owns.
 */
package com.seltatro.obdadex.script;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.security.App;

import java.sql.Connection;

public class TransactionCtrl
{
	private boolean isInRollback_ = false;
	private boolean userAlerted_ = false;
	private boolean useTransaction_ = false;
	private String errMsg_ = null;
	private String sqlStr_ = null;
	
	public static final int MAX_ERR_LEN = 1000;
	public static final int MAX_SQL_LEN = 300;
	
	public TransactionCtrl()
	{ reset(); }
	/**
	 * Ignored when transactions are off, so a failure then never forces a rollback.
	 */
	public void setError(String errMsg, String sql)
	{
		if(getUseTransaction())
		{
			isInRollback_ = true;
			userAlerted_ = false;
			errMsg_ = errMsg;
			sqlStr_ = sql;
		}
	}
	/**
	 * Always returns a result marked true; whether the rollback worked shows in the title and
	 * detail text.
	 */
	public ITestResult rollback(Connection conn)
	{
		ITestResult testResult = new DataEntryResult(true, "Rollback Completed", App.getRes("engineer.forward.milestone.rollback.complete"));
		try
		{ conn.rollback(); } catch (Exception exception) {
		testResult = new DataEntryResult(true, "Error During Rollback", exception.getMessage()); }
		return testResult;
	}
	/**
	 * Clears only the rollback and alert flags; the stored error text, SQL and transaction choice
	 * remain.
	 */
	public void reset()
	{
		isInRollback_ = false;
		userAlerted_ = false;
	}
	public boolean getUseTransaction()
	{ return useTransaction_; }
	public boolean getIsInRollback()
	{ return isInRollback_; }
	public boolean getUserAlerted()
	{ return userAlerted_; }
	public String getErrMsg()
	{ return errMsg_; }
	public String getSqlStr()
	{ return sqlStr_; }
	public void setUseTranaction(boolean yesNo)
	{ useTransaction_ = yesNo; }
	public void setUserAlerted(boolean aFlag)
	{ userAlerted_ = aFlag; }
}
