/*
 * Reads the column count from a ResultSet's metadata, giving 0 when it can't be read, including
 * for a null result set.
 */
package com.seltatro.coreclasses.jdbc;

import java.sql.ResultSet;

public class JdbcUtil
{
	public static int getColumnCount(ResultSet rs)
	{
		int columnCount = 0;
		long startTime = System.currentTimeMillis();
		try
		{
			columnCount = rs.getMetaData().getColumnCount();
		} 
		catch(Exception e)
		{
		} 
		long endTime = System.currentTimeMillis();

		return columnCount;
	} 

}
