package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.jdbc.JdbcCtrl;

import java.sql.Connection;
import java.sql.ResultSet;

public final class MySqlHelper{
	
	//disallow instantiation
	private MySqlHelper(){};

	
	/**
	 * LAST_INSERT_ID is kept per connection, so conn must be the one that ran the INSERT.
	 */
	public static int getInsertedId(Connection conn, String tableName) throws Exception{
		// returns the last generated identity value on this connection, or -1 if none
		String sql = "SELECT LAST_INSERT_ID()";
		ResultSet rs = JdbcCtrl.doQuery(conn, sql);
		int id = -1;
		if (rs.next()) {
			// JDBC matches column labels case-insensitively, so this finds the LAST_INSERT_ID()
			// column.
			id = rs.getInt("last_insert_id()");
		}
		return id;
	}

}
