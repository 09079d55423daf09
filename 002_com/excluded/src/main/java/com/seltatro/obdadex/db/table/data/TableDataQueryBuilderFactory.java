package com.seltatro.obdadex.db.table.data;

import com.seltatro.obdadex.jdbc.Dbms;

/**
 * Maps a DBMS type to its query builder; every type not listed uses the basic builder.
 */
public final class TableDataQueryBuilderFactory {

	/**
	 * Returns the table data query builder for the given DBMS.
	 * 
	 * @param dbms The DBMS whose type selects the builder.
	 */
	public static ITableDataQueryBuilder getTableDataQueryBuilder(Dbms dbms) {
		// A null dbms or DBMS type makes the switch throw.
		switch (dbms.getDbmsType()) {
		case ORACLE:
			return new OracleTableDataQueryBuilder();
		case SQL_SERVER:
			return new SqlServerTableDataQueryBuilder();
		default:
			return new BasicTableDataQueryBuilder();
		}
	}
}
