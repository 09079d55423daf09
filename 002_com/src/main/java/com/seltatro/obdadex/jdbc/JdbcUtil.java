package com.seltatro.obdadex.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Contains helper methods related to JDBC.
 */

public class JdbcUtil
{

 /**
  * Returns the number of columns in the given result set, or 0 if it cannot be read.
  */
 @SuppressWarnings("unused")
public static int getColumnCount(ResultSet rs)
 {
   // The timing values are computed but never returned, which is why the method suppresses
   // "unused".
   long startTime = System.currentTimeMillis();
   int colCount = 0;
   // Any failure, including a null rs, is swallowed and leaves colCount at 0.
   try {
     ResultSetMetaData meta = rs.getMetaData();
     colCount = meta.getColumnCount();
   }
   catch (Exception e)
   {
   }
   long endTime = System.currentTimeMillis();
   long millisPassed = endTime - startTime;
   return colCount;
 }

}
