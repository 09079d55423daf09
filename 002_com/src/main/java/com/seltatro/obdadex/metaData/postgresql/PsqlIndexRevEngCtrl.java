/*
 * Reverse-engineers non-primary PostgreSQL indexes into the Database model. addIndexes runs a
 * catalog query chosen by whether the server supports 7.3 schemas. For each row it fetches the
 * index definition text, derives its option text, and builds one index column per key entry.
 * Expression entries are parsed from the definition by PsqlColumnFunctionParser, and plain ones
 * are resolved through the column-name map. The Index is then linked to its Table in both
 * directions, and the 7.3 schema filter comes from PsqlSchemaFilterBldr, built over the ignore
 * controller given to the constructor.
 */
package com.seltatro.obdadex.metaData.postgresql;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.index.ColumnFunction;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.metaData.ignore.PsqlIgnoreCtrlx;
import com.seltatro.obdadex.util.LogStep;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.StrHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PsqlIndexRevEngCtrl {
  private PsqlColumnFunctionParser columnFunctionParser;
  private PsqlOptionTextParser optionTextParser;
  private PsqlSchemaFilterBldr schemaFilterBldr;

  public final static String INDEX_DEF_QUERY = "SELECT indexdef FROM pg_indexes WHERE schemaname = '%s' AND tablename = '%s' AND indexname = '%s'";

  public PsqlIndexRevEngCtrl(PsqlIgnoreCtrlx ignoreCtrl) {
    columnFunctionParser = new PsqlColumnFunctionParser();
    optionTextParser = new PsqlOptionTextParser();
    schemaFilterBldr = new PsqlSchemaFilterBldr(ignoreCtrl);
  }

  /**
   * Schemas and tables must already exist in db, and colAttNumsMap must map 'tableOid.attnum' keys
   * to column names. A failing row is logged and skipped, and the loop goes on. The result reports
   * failure with the message of the last failing row or of a failed query, and success otherwise.
   */
  public ITestResult addIndexes(Connection conn, Database db, boolean supportsv73, Map colAttNumsMap) {
    LogUtil.revengDebug("adding indexes", LogStep.STARTED);
    ITestResult result = new DataEntryResult();

    String sql = supportsv73 ? getIndexQuerySql73() : getIndexQuerySql72();
    try {
      Statement stmt = conn.createStatement();
      stmt.execute(sql);
      ResultSet rs = stmt.getResultSet();

      while(rs.next()) {
        try {
          // The label 'schNm' differs in case from the alias "SchNm"; JDBC getters match column
          // labels case-insensitively.
          String schNm = rs.getString("schNm");
          String tblNm = rs.getString("TABLE_NAME");
          Schema schema = db.getSchema(schNm);
          Table table = schema.getTable(tblNm);
          boolean clustered = rs.getBoolean("CLUSTERED");
          String idxNm = rs.getString("INDEX_NAME");

          LogUtil.revengDebug("adding index", idxNm, LogStep.STARTED);
          String colIds = rs.getString("COL_IDS");
          int tblOid = rs.getInt("TblOid");
          boolean unique = rs.getBoolean("UNIQUE");
          // When no definition is found, a fallback string is returned and parsed below as though
          // it were a real definition.
          String indexDefText = getIndexDef(conn, table, idxNm);
          String optionText = optionTextParser.getOptionText(indexDefText);
          List<IIndexColumn> indexColumns = new ArrayList<>();
          // indkey prints as space-separated attribute numbers, e.g. '2 0' for a plain column
          // followed by an expression.
          String[] colPosArray = colIds.split(" ");

          for(int colPosInIndex = 0; colPosInIndex < colPosArray.length; colPosInIndex++) {
            String colPosInTableText = colPosArray[colPosInIndex];
            // Expression entries are matched to the definition by their position in the index, not
            // by attribute number.
            if(isExpressionIndex(schNm, tblNm, idxNm, colPosInTableText)) {
              ColumnFunction columnFunction = columnFunctionParser.parseColumnFunction(indexDefText, optionText, colPosInIndex);

              indexColumns.add(columnFunction);
            } else {
              try {
                // e.g. table oid 16384 and attnum '3' give the key '16384.3'.
                String attIdDotNote = Integer.toString(tblOid) + "." + colPosInTableText;
                String colNm = (String)colAttNumsMap.get(attIdDotNote);
                Column column = table.getColumn(colNm);

                indexColumns.add(column);
              } catch (Exception e) {
                LogUtil.exception(e);
              }
            }
          }

          // Added to the table only after all its columns are collected; setTable gives the index
          // its back reference.
          Index newIndex = new Index(idxNm, indexColumns, clustered, unique);
          newIndex.setOptionText(optionText);
          newIndex.setTable(table);
          table.add(newIndex);

          LogUtil.revengDebug("adding index", idxNm, LogStep.COMPLETED);
        } catch (Exception e){
          LogUtil.exception(e);
          result = new DataEntryResult(false, e.getMessage());
        }
      }
      ConnectionFactory.close(rs);
      ConnectionFactory.close(stmt);
    } catch (Exception e) {
      LogUtil.exception(e);
      result = new DataEntryResult(false, e.getMessage());
    }
    LogUtil.revengDebug("adding indexes", LogStep.COMPLETED);
    return result;
  }

  /**
   * Uses a parameterized query on pg_indexes and returns '(columnFunctionError)' when no row
   * matches or the query fails.
   */
  private String getIndexDef(Connection conn, Table table, String indexName) {
    try {
      String sql = "SELECT indexdef FROM pg_indexes WHERE schemaname = ? AND tablename = ? AND indexname = ?";
      PreparedStatement stmt = conn.prepareStatement(sql);
      stmt.setString(1, table.getSchema().getName());
      stmt.setString(2, table.getName());
      stmt.setString(3, indexName);

      ResultSet rs = stmt.executeQuery();

      if (rs.next()) {
        String indexDef = rs.getString("indexdef");
        ConnectionFactory.close(rs);
        ConnectionFactory.close(stmt);

        return indexDef;
      }
      ConnectionFactory.close(rs);
      ConnectionFactory.close(stmt);
    } catch (SQLException ex) {
      String message = "Could not obtain definition for: " + table.getDotNote() + "." + indexName;
      LogUtil.logRevEngError(ex, "MySqlMetaCtrl", message);
    }
    return "(columnFunctionError)";
  }

  private boolean isExpressionIndex(String schNm, String tblNm, String idxNm, String colIndexStr) {
    // attnum 0 in indkey marks an expression column
    if(colIndexStr.equals("0")) {
      return true;
    }

    return false;
  }

  private String getNullSafe(String str) {
    return StrHelper.getNullSafeString(str);
  }

  /**
   * Pre-7.3 form: there are no namespaces, so every row is reported under schema 'public'. Primary
   * key indexes are excluded, as are indexes and tables whose names start with pg_.
   */
  private String getIndexQuerySql72() {
    String sql = "SELECT ci.relname as \"INDEX_NAME\", \n" +
            "'public' as \"SchNm\", \n" +
            "ct.relname as \"TABLE_NAME\", \n" +
            "ct.oid as \"TblOid\", \n" +
            "ind.indkey as \"COL_IDS\", \n" +
            "ind.indisunique as \"UNIQUE\", \n" +
            "ind.indisclustered as \"CLUSTERED\" \n" +
            "FROM pg_index ind \n" +
            "\tJOIN pg_class ci ON ind.indexrelid = ci.oid \n" +
            "\tJOIN pg_class ct ON ind.indrelid = ct.oid \n" +
            "WHERE not ind.indisprimary \n" +
            "\tAND ci.relname !~ '^pg_' \n" +
            "\tAND ct.relname !~ '^pg_'\n";

    return sql;
  }

  /**
   * Same columns as the 7.2 form, but the schema name is read from pg_namespace and schemas are
   * narrowed by the builder's condition, placed right after WHERE.
   */
  private String getIndexQuerySql73() {
    String sql = "SELECT ci.relname as \"INDEX_NAME\", \n" +
                 "nsp.nspname as \"SchNm\", \n" +
                 "ct.relname as \"TABLE_NAME\", \n" +
                 "ct.oid as \"TblOid\", \n" +
                 "ind.indkey as \"COL_IDS\", \n" +
                 "ind.indisunique as \"UNIQUE\", \n" +
                 "ind.indisclustered as \"CLUSTERED\" \n" +
                 "FROM pg_catalog.pg_index ind \n" +
                 "\tJOIN pg_catalog.pg_class ci ON ind.indexrelid = ci.oid \n" +
                 "\tJOIN pg_catalog.pg_class ct ON ind.indrelid = ct.oid \n" +
                 "\tJOIN pg_namespace as nsp on ct.relnamespace = nsp.oid \n" +
                 "WHERE " + getSchemaFilter("nsp") + "\n" +
                 "\tAND not ind.indisprimary \n" +
                 "\tAND ci.relname !~ '^pg_' \n" +
                 "\tAND ct.relname !~ '^pg_'\n";

    return sql;
  }

  /**
   * The alias must match the pg_namespace alias used in the query.
   */
  private String getSchemaFilter(String nameSpaceAlias) {
    return schemaFilterBldr.getSchemaFilterSql(nameSpaceAlias);
  }

}
