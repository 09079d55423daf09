/*
 * Runs a connection test for one JdbcConfig. doTest first rejects a null config and then opens and
 * closes a connection. Any failure is rethrown as a plain Exception whose message has passed
 * through JdbcHelper.cleanMySqlConnErrMsg.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.interfaces.ITestCtrl;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.db.JdbcHelper;
import com.seltatro.util.FileHelper;

import java.sql.Connection;

public final class JdbcConfigTestCtrl
 implements ITestCtrl {
	private JdbcConfig config_;
	
	public JdbcConfigTestCtrl(JdbcConfig config)	{
		config_ = config;
	}
	
	public void doTest() throws Exception {
		validateObj(config_);
		testConnection(config_);
	}
	
	/**
	 * Wrapping keeps only the cleaned message: the original exception type and its stack trace are
	 * lost to the caller.
	 */
	private void testConnection(IConnectionConfig connConfig) throws Exception	{
		Connection conn = null;
		try	{
			conn = ConnectionFactory.getConnection(connConfig);
			ConnectionFactory.close(conn);
		} catch (Exception ex) {
			String errMsg = ex.getMessage();
			errMsg = JdbcHelper.cleanMySqlConnErrMsg(errMsg);
			throw new Exception(errMsg);
		}
	}
	
	public String getTitle() {
		return FileHelper.getResource("test.connection.title");
	}
	
    private void validateObj(Object obj) throws Exception   {
    	if (obj == null) {
    		throw new IllegalArgumentException(FileHelper.getResource("connection.not.defined")); 
    	}
    }

}
