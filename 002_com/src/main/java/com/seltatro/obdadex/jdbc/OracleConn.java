/*
 * Opens a connection from the fixed Oracle test configuration in ConnData, logging that
 * configuration first.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.util.LogUtil;

import java.sql.Connection;

/**
 * Provides a connection to Oracle for development purposes.
 */

public class OracleConn
{
	public OracleConn() {
	}

	public Connection getConnection() {
		JdbcConfig cfg = ConnData.getOracle11_Cfg();
		LogUtil.logMsg("oracleConn.cfg: " + cfg);
		Connection conn = null;
		try {
			conn = ConnectionFactory.getConnection(cfg);
		}
		catch (Exception ex) {
			// Failures are only logged, so the caller receives null and must check for it.
			LogUtil.logMsg(ex.getMessage());
		}
		return conn;
	}
}
