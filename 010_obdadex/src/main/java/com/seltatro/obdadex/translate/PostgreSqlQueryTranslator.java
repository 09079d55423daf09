/*
 * Turns psql-style backslash commands such as \dt or \d name into PostgreSQL catalog queries
 * wrapped in SqlQuery objects. getMatchingQuery cleans the input, takes its first token, finds it
 * among the keys of commandIds_, splits the rest into parameters and hands the command id to
 * getQuery. translate rebuilds a query from another query's id and parameters by the same route.
 * getQuery stores the parameter list in params_, which the builders read through getParam and
 * getParams, so the list must be set before any builder runs. For \d with a name, the relation's
 * kind is looked up live in pg_class to choose the table, view or index description; because
 * inputStr_, commandStr_ and params_ are instance fields, one instance serves one call at a time.
 */
package com.seltatro.obdadex.translate;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.script.IConnectionConfig;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>IQueryTranslator implementation for PostgreSQL.
 */
public final class PostgreSqlQueryTranslator implements IQueryTranslator {
  /**
   * Fills both command maps, so getMatchingQuery can look up commands straight after construction.
   */
  public PostgreSqlQueryTranslator() {
    initCommandMaps();
  }

  public int getDbmsId() {
    return Dbms.POSTGRESQL_ID;
  }

  public IQuery getMatchingQuery(String input, IConnectionConfig conn) {
    inputStr_ = StrHelper.cleanParameterizedInput(input);
    // Backslashes are stripped after cleaning, so "\dt users" becomes "dt users" and the first
    // space-separated token, "dt", is the command.
    inputStr_ = inputStr_.replaceAll("\\\\", "");
    commandStr_ = inputStr_.split(" ")[0];
    // The cast fails with ClassCastException for any connection config that is not a JdbcConfig.
    JdbcConfig jdbcConfig = (JdbcConfig) conn;
    IQuery q = null;
    // Keys are visited in TreeMap order and the loop stops at the first key that startsWith
    // accepts. When none matches, q stays null and null is returned. Example: "dt users" matches
    // key "dt", giving LIST_TABLES with parameters [users].
    Iterator it = commandIds_.keySet().iterator();
    while (it.hasNext() && q == null) {
      String command = (String) it.next();
      if (startsWith(command)) {
        List params = parseParams(inputStr_, command);
        q = getQuery(((Integer) commandIds_.get(command)).intValue(), params, jdbcConfig);
      }
    }
    return q;
  }

  public boolean needsTranslation(Dbms dbms) {
    return true;
  }

  /**
   * The SQL of the given query is ignored and regenerated from its id and parameters, so the
   * result is always this class's PostgreSQL text; an id getQuery does not handle gives null.
   */
  public IQuery translate(IQuery postgreQ, IConnectionConfig iConn) {
    JdbcConfig jdbcConfig = (JdbcConfig) iConn;
    return getQuery(postgreQ.getId(), postgreQ.getParams(), jdbcConfig);
  }

  private void setParams(List list) {
    params_ = list;
  }

  /**
   *  The parsing given here does not support quoted arguments.
   */
  private List parseParams(String str, String command) {
    // Takes everything after the command's length and trims it. It reads inputStr_ rather than
    // str, which are the same string when called from getMatchingQuery. Splitting on a single
    // space keeps empty entries between repeated spaces: "dt a  b" yields [a, "", b].
    String paramString = inputStr_.substring(command.length(), str.length()).trim();
    List paramList;
    if (paramString.length() > 0) {
      String[] params = paramString.split(" ");
      paramList = new ArrayList<String>(Arrays.asList(params));
    } else {
      paramList = new ArrayList<String>();
    }
    return paramList;
  }

  private boolean startsWith(String command) {
    // The token is lowercased so "DL" matches "dl", except when the lowercased token contains dt,
    // ds or dd; then the original case is kept so that dT and dt, or dD and dd, stay distinct.
    // Example: "dT" stays "dT" and maps to LIST_DATA_TYPES, while "DT" stays "DT" and equals no
    // key.
    String csStr = commandStr_.toLowerCase();
    if (csStr.indexOf("dt") >= 0 || csStr.indexOf("ds") >= 0 || csStr.indexOf("dd") >= 0) {
      csStr = commandStr_;
    }
    return csStr.equals(command) || csStr.equals("\\" + command);
  }

  private IQuery getQuery(int id, List ecParams, JdbcConfig jdbcConfig) {
    IQuery q = null;
    // The parameters are stored first because the builders read them from params_. An id not in
    // the switch leaves q null. Several ids share builders: columns and foreign keys go to
    // getdDispatch, indexes and primary keys to getdi, and triggers to getdt.
    setParams(ecParams);
    switch (id) {
      case SqlQuery.LIST_DATABASES: {
        q = getdl();
        break;
      }
      case SqlQuery.LIST_TABLES: {
        q = getdt();
        break;
      }
      case SqlQuery.LIST_TABLE_COLUMNS: {
        q = getdDispatch(jdbcConfig);
        break;
      }
      case SqlQuery.LIST_TABLE_FKS: {
        q = getdDispatch(jdbcConfig);
        break;
      }
      case SqlQuery.LIST_TABLE_TRIGGERS: {
        q = getdt();
        break;
      }
      case SqlQuery.LIST_USERS: {
        q = getdp();
        break;
      }
      case SqlQuery.LIST_VIEWS: {
        q = getdv();
        break;
      }
      case SqlQuery.LIST_DATA_TYPES: {
        q = getdT();
        break;
      }
      case SqlQuery.LIST_OPERATORS: {
        q = getdo();
        break;
      }
      case SqlQuery.LIST_SEQUENCES: {
        q = getds();
        break;
      }
      case SqlQuery.LIST_AGGREGATE_FUNCTIONS: {
        q = getda();
        break;
      }
      case SqlQuery.LIST_FUNCTIONS: {
        q = getdf();
        break;
      }
      case SqlQuery.LIST_DOMAINS: {
        q = getdD();
        break;
      }
      case SqlQuery.LIST_INDEXES: {
        q = getdi();
        break;
      }
      case SqlQuery.LIST_PKS: {
        q = getdi();
        break;
      }

    }

    return q;
  }

  private String getParam(int index_) {
    String param = null;
    // Returns null when the position is past the end, which the builders treat as "no name given".
    // params_ must already be set, or this throws NullPointerException.
    if (!params_.isEmpty() && index_ < params_.size()) {
      param = (String) params_.get(index_);
    }
    return param;
  }

  private List getParams() {
    // Each SqlQuery gets its own copy, so the query and this translator never share one list
    // object.
    return new ArrayList(params_);
  }

  /**
   * Doubles single quotes so a value can be placed inside an SQL string literal.
   */
  private static String escapeLiteral(String str) {
    // Example: it's becomes it''s, which PostgreSQL reads back as it's inside '...'.
    return str.replace("'", "''");
  }

  /**
   * Reads the relkind for the name from pg_class over a new connection and maps it to the TABLE,
   * VIEW, INDEX or SEQUENCE codes. Only the first row is read, so if the name exists in several
   * schemas one arbitrary match decides. It returns -1 when there is no row or the kind is none of
   * r, v, i, S; because the comparison ignores case, s also gives SEQUENCE.
   */
  private int getdRelationType(JdbcConfig jdbcConfig, String param) {
    Connection con = null;
    int type = -1;

    String sql = "select relkind from pg_catalog.pg_class \nwhere relname = '" + escapeLiteral(param) + "'";

    try {
      con = ConnectionFactory.getConnection(jdbcConfig);
      ResultSet relRs = ConnectionFactory.doSql(con, sql);
      if (relRs != null) {
        if (relRs.next()) {
          String str = relRs.getString("relkind");

          if (str.equalsIgnoreCase("r")) {
            type = TABLE;
          } else if (str.equalsIgnoreCase("v")) {
            type = VIEW;
          } else if (str.equalsIgnoreCase("i")) {
            type = INDEX;
          } else if (str.equalsIgnoreCase("S")) {
            type = SEQUENCE;
          }

        }
      }

    } catch (Exception e) {
      // The exception's message is passed on to StrHelper.throwProgExcept; the finally block
      // closes the connection whether or not this runs.
      StrHelper.throwProgExcept(e.getMessage());
    } finally {
      ConnectionFactory.close(con);
    }

    return type;
  }

  private String process(String str) {
    // The replaceAll pattern is a regex, so the dot matches any character, not only a literal
    // period.
    if (removePg_catalog_) {
      return str.replaceAll("pg_catalog.", "");
    } else {
      return str;
    }
  }

  /**
   * Generates a da command.
   */
  private IQuery getda() {
    // Lists aggregate functions from pg_proc and shows the type of the first argument as the data
    // type.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \np.proname as \"Name\", \npg_catalog.format_type(p.proargtypes[0], NULL) as \"Data Type\", \npg_catalog.obj_description(p.oid, 'pg_proc') as \"Description\" \nFROM pg_catalog.pg_proc p \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace \nWHERE p.proisagg  \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      // The base WHERE already holds p.proisagg, so the name filter is joined with "and".
      sql.append("and p.proname = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 1, 2, 3\n");
    return new SqlQuery(2, process(sql.toString()), getParams(), "\\da");
  }

  /**
   * Generates a dD command.
   */
  private IQuery getdD() {
    // The Modifier column combines NOT NULL and the default. Example: a not-null domain with
    // default 0 shows "not null default 0", and one with neither shows an empty string.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nt.typname as \"Name\", \npg_catalog.format_type(t.typbasetype, t.typtypmod) as \"Type\", \nCASE WHEN t.typnotnull AND t.typdefault IS NOT NULL THEN \n'not null default ' || t.typdefault \nWHEN t.typnotnull AND t.typdefault IS NULL THEN 'not null' \nWHEN NOT t.typnotnull AND t.typdefault IS NOT NULL THEN 'default' \n|| t.typdefault \nELSE '' \nEND as \"Modifier\" \nFROM pg_catalog.pg_type t \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = t.typnamespace \nWHERE t.typtype = 'd' \nand pg_catalog.pg_type_is_visible(t.oid) \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("and t.typname = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 1, 2\n");
    IQuery dd = new SqlQuery(2, process(process(sql.toString())), getParams(), "\\dD");
    return dd;
  }

  /**
   * Generates a df command.
   */
  private IQuery getdf() {
    // Skips functions returning cstring and all aggregates, and shows "setof " before
    // set-returning result types. The sort is by schema, name, result type and then argument
    // types.
    StringBuffer sql = new StringBuffer(
            "SELECT CASE WHEN p.proretset THEN 'setof ' ELSE '' END || \npg_catalog.format_type(p.prorettype, NULL) AS \"Result data type\", \nn.nspname AS \"Schema\", \np.proname AS \"Name\", \npg_catalog.oidvectortypes(p.proargtypes) AS \"Argument data types\" \nFROM pg_catalog.pg_proc p \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = p.pronamespace \nWHERE pg_catalog.format_type(p.prorettype, NULL) <> 'cstring' \nAND NOT p.proisagg \nAND pg_catalog.pg_function_is_visible(p.oid) \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("and p.proname = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 2, 3, 1, 4\n");
    return new SqlQuery(2, process(process(sql.toString())), getParams(), "\\df");
  }

  /**
   * Generates a dl command.
   */
  private IQuery getdl() {
    // Takes no name filter: every database is listed with its owner, whatever parameters were
    // given.
    StringBuffer sql = new StringBuffer(
            "SELECT d.datname as \"Name\", \n" + "u.usename as \"Owner\" \n" + "FROM pg_catalog.pg_database d \n" +
                    "LEFT join pg_catalog.pg_user u on d.datdba = u.usesysid \n" + "ORDER BY 1;");
    return new SqlQuery(1, process(sql.toString()), getParams(), "\\dl");
  }

  /**
   * Generates a di command.
   */
  private IQuery getdi() {
    // Links each index to its table through pg_index and hides schemas whose names start with pg_.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \n'index' as \"Type\", \nu.usename as \"Owner\", \nc2.relname as \"Table\" \nFROM pg_catalog.pg_class c  \nJOIN pg_catalog.pg_index i ON c.oid = i.indexrelid \nJOIN pg_catalog.pg_class c2 ON i.indrelid = c2.oid \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \nLEFT JOIN pg_catalog.pg_user u on c.relowner = u.usesysid \nwhere pg_catalog.pg_table_is_visible(c.oid) \nand c.relkind = 'i' \nand n.nspname !~ '^pg_' \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("	and c.relname = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 1, 2;");
    return new SqlQuery(5, process(sql.toString()), getParams(), "\\di");
  }

  /**
   * Generates a do command.
   */
  private IQuery getdo() {
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \no.oprname AS \"Name\", \nCASE WHEN o.oprkind = 'l' THEN NULL \nELSE pg_catalog.format_type(o.oprleft, NULL) END AS \"Result data type\", \nCASE WHEN o.oprkind = 'r' THEN NULL \nELSE pg_catalog.format_type(o.oprright, NULL) END AS \"Argument data type\", \npg_catalog.format_type(o.oprresult, NULL) AS \"Result\", \ncoalesce(pg_catalog.obj_description(o.oid, 'pg_operator'), \npg_catalog.obj_description(o.oprcode, 'pg_proc')) AS \"Description\" \nFROM pg_catalog.pg_operator o \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = o.oprnamespace \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("where o.oprname = '" + escapeLiteral(param) + "' \n");
    }
    sql.append("ORDER BY 1, 2, 3, 4");

    return new SqlQuery(2, process(sql.toString()), getParams(), "\\do");
  }

  /**
   * Generates a ds command.
   */
  private IQuery getds() {
    // The inner joins drop any sequence whose namespace or owner row is missing.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \n'sequence' as \"Type\", \nu.usename as \"Owner\" \nFROM pg_catalog.pg_class c \nJOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \nJOIN pg_catalog.pg_user u on c.relowner = u.usesysid \nwhere pg_catalog.pg_table_is_visible(c.oid) \nand c.relkind = 'S' \nand n.nspname !~ '^pg_' \n");


    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("and c.relname  = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 1, 2");
    return new SqlQuery(2, process(sql.toString()), getParams(), "\\ds");
  }

  /**
   * Generates \dt command.
   */
  private IQuery getdt() {
    // Lists only ordinary tables (relkind r) that are visible on the search path, with their
    // owners.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \n'table' as \"Type\", \nu.usename as \"Owner\" \nFROM pg_catalog.pg_class c \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \nLEFT JOIN pg_catalog.pg_user u on c.relowner = u.usesysid \nwhere pg_catalog.pg_table_is_visible(c.oid) \nand c.relkind = 'r' \nand n.nspname !~ '^pg_' \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("	and c.relname = '" + escapeLiteral(param) + "' \n");
    }

    sql.append("ORDER BY 1, 2\n");
    return new SqlQuery(2, process(sql.toString()), getParams(), "\\dt");
  }

  /**
   * Generates a dT command.
   */
  private IQuery getdT() {
    // Keeps plain types and composite types (relkind c) and drops array types, whose names start
    // with an underscore.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \npg_catalog.format_type(t.oid, NULL) as \"Name\", \nt.typname AS \"Internal name\", \nCASE \nWHEN t.typrelid != 0 THEN CAST('tuple' AS pg_catalog.text) \nWHEN t.typlen < 0 THEN CAST('var' AS pg_catalog.text) \nELSE CAST(t.typlen AS pg_catalog.text) \nEND AS \"Size\", \npg_catalog.obj_description(t.oid, 'pg_type') AS \"Desc\"\nFROM pg_catalog.pg_type t \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = t.typnamespace \nWHERE (t.typrelid = 0 OR \n(SELECT c.relkind = 'c' FROM pg_catalog.pg_class c WHERE c.oid = t.typrelid)) \nAND t.typname !~ '^_' \nAND pg_catalog.pg_type_is_visible(t.oid) \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      // The filter compares against format_type's display name, so a name such as integer matches,
      // not the internal int4.
      sql.append("AND pg_catalog.format_type(t.oid, NULL) = '" + escapeLiteral(param) + "' \n");
    }
    sql.append("ORDER BY 1, 2;");
    return new SqlQuery(9, process(sql.toString()), getParams(), "\\dT");
  }

  /**
   * Generates \dp command.
   */
  private IQuery getdp() {
    // Shows the raw ACL of tables, views and sequences (relkind r, v, S).
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \nc.relacl as \"Access privileges\" \nFROM pg_catalog.pg_class c \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \nWHERE c.relkind IN ('r', 'v', 'S') \nand pg_catalog.pg_table_is_visible(c.oid) \nand n.nspname !~ '^pg_' \n");


    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("	and c.relname = '" + escapeLiteral(param) + "' \n");
    }
    sql.append("ORDER BY 1, 2;");
    return new SqlQuery(9, process(sql.toString()), getParams(), "\\dp");
  }

  /**
   * Generates \dv command.
   */
  private IQuery getdv() {
    // The inner joins drop any view whose namespace or owner row is missing.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \n'view' as \"Type\", \nu.usename as \"Owner\" \nFROM pg_catalog.pg_class c  \nJOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace  \nJOIN  pg_catalog.pg_user u on c.relowner = u.usesysid  \nwhere pg_catalog.pg_table_is_visible(c.oid)  \nand c.relkind = 'v'  \nand n.nspname !~ '^pg_' \n");

    String param = getParam(0);

    // Select by name.
    if (getParam(0) != null) {
      sql.append("	and c.relname = '" + escapeLiteral(param) + "' \n");
    }
    sql.append("ORDER BY 1, 2;");
    return new SqlQuery(10, process(sql.toString()), getParams(), "\\dv");
  }

  /**
   * Without a name it lists every visible relation. With a name it asks the catalog for the
   * relation kind, but only when the configured DBMS is PostgreSQL; any other DBMS is treated as a
   * table without querying. A sequence, or a name the catalog does not know, matches no branch and
   * gives null.
   */
  private IQuery getdDispatch(JdbcConfig jdbcConfig) {
    IQuery q = null;
    String param = getParam(0);
    if (param != null) {
      int type;
      if (jdbcConfig.getDbms().getId() == Dbms.POSTGRESQL_ID) {
        type = getdRelationType(jdbcConfig, param);
      } else {
        type = TABLE;
      }
      if (type == TABLE) {
        q = getdTable(param);
      }
      if (type == VIEW) {
        q = getdView(param);
      }
      if (type == INDEX) {
        q = getdIndex(param);
      }
    } else {
      q = getdNoParams();
    }
    return q;
  }

  /**
   * Generates \d command with no parameters.
   */
  private IQuery getdNoParams() {
    // The CASE turns relkind codes into words (r table, v view, i index, S sequence, s special);
    // any other kind shows NULL.
    StringBuffer sql = new StringBuffer(
            "SELECT n.nspname as \"Schema\", \nc.relname as \"Name\", \nCASE c.relkind WHEN 'r' THEN 'table' WHEN 'v' THEN 'view' WHEN 'i' THEN 'index' WHEN 'S' THEN 'sequence' WHEN 's' THEN 'special' END as \"Type\", \nu.usename as \"Owner\" \nFROM pg_catalog.pg_class c \nLEFT JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace \nLEFT JOIN pg_catalog.pg_user u on c.relowner = u.usesysid \nwhere pg_catalog.pg_table_is_visible(c.oid) \nand n.nspname !~ '^pg_' \n");
    sql.append("ORDER BY 1, 2\n");
    return new SqlQuery(4, process(sql.toString()), getParams(), "\\d");
  }

  /**
   * Generates a d command for a given index. Returns meta data of a given index.
   *
   * @param dIndex
   */
  private IQuery getdIndex(String dIndex) {
    // Joins column rows and index-definition rows with UNION. Both parts return the same three
    // columns, Item, Name and Desc, so ORDER BY 1, 2 sorts the combined rows by Item and then
    // Name. The parts are already passed through process, so the joined text is not processed
    // again.
    String sql = getdIndexColumnSql(dIndex);
    sql += (UNION_STR);
    sql += getdIndexDescSql(dIndex);

    sql += "\n";
    sql += "ORDER BY 1, 2";
    IQuery desc = new SqlQuery(4, sql, getParams(), "\\d" + dIndex);
    return desc;
  }

  /**
   * Returns SQL that generates a list of columns on a given index.
   *
   * @param dIndex
   */
  private String getdIndexColumnSql(String dIndex) {
    StringBuffer column = new StringBuffer(
            "SELECT 'Column' as \"Item\",  \na.attname as \"Name\",  \npg_catalog.format_type(a.atttypid, a.atttypmod) as \"Desc\"  \nFROM pg_catalog.pg_attribute a  \njoin pg_catalog.pg_class c on a.attrelid = c.oid  \nWHERE c.relname = '" +
                    escapeLiteral(dIndex) + "'  \n" + "and a.attnum > 0  \n" + "and NOT a.attisdropped \n");
    return process(column.toString());
  }

  /**
   * Returns SQL that generates description on a given index. Extracted here
   * to globally handle the trailing \n in sql.
   *
   * @param dIndex
   */
  private String getdIndexDescSql(String dIndex) {
    // Item shows "primary key" when indisprimary is true and "index" otherwise, next to the
    // index's full definition from pg_get_indexdef.
    StringBuffer desc = new StringBuffer(
            "SELECT case i.indisprimary  \n" + "when true then 'primary key' \n" + "else 'index' \n" +
                    "end as \"Item\", \n" +
                    "c2.relname as \"Name\", pg_catalog.pg_get_indexdef(i.indexrelid) as \"Desc\" FROM pg_catalog.pg_class c2, pg_catalog.pg_index i \njoin pg_catalog.pg_class c on i.indrelid = c.oid \n" +
                    "WHERE c2.relname = '" + escapeLiteral(dIndex) + "' \n" + "and i.indexrelid = c2.oid \n");
    return process(desc.toString());
  }

  /**
   * Generates a d command for a given view. Returns meta data of a given view.
   *
   * @param dView
   */
  private IQuery getdView(String dView) {
    // Reuses the index column query, which filters only on relname, to list the view's columns.
    String sql = getdIndexColumnSql(dView);
    sql += (UNION_STR);
    sql += getdViewDescSql(dView);

    sql += "\n";
    sql += "ORDER BY 1, 2";
    return new SqlQuery(4, sql, getParams(), "\\d" + dView);
  }

  /**
   * Returns SQL that generates description on a given view. Extracted here
   * to globally handle the trailing \n in sql.
   *
   * @param dView
   */
  private String getdViewDescSql(String dView) {
    // A single row carrying the view's definition text from pg_get_viewdef.
    StringBuffer desc = new StringBuffer(
            "SELECT 'view' as \"Item\", \n" + "c.relname as \"Name\", pg_catalog.pg_get_viewdef(c.oid) as \"Desc\" FROM pg_catalog.pg_class c \nWHERE c.relname = '" +
                    escapeLiteral(dView) + "' \n");
    return process(desc.toString());
  }


  /**
   * Generates a d command for a given table. Returns meta data of a given table.
   *
   * @param dTable
   */
  private IQuery getdTable(String dTable) {
    // The column, index, constraint, rule and trigger sections are joined with UNION_STR in this
    // order. Each section yields Item, Name and Desc, so the final ORDER BY 1, 2 groups the rows
    // by section label and then by name. The section strings end in a space rather than a newline,
    // and the leading newline in UNION_STR keeps the keywords apart.
    String sql = getdTableColumnSql(dTable);
    sql += (UNION_STR);
    sql += getdTableIndexSql(dTable);
    sql += (UNION_STR);
    sql += getdTableConstraintSql(dTable);
    sql += (UNION_STR);
    sql += getdTableIndexSql(dTable);
    sql += (UNION_STR);
    sql += getdTableRulesSql(dTable);
    sql += (UNION_STR);
    sql += getdTableTriggerSql(dTable);

    sql += "\n";
    sql += "ORDER BY 1, 2";
    return new SqlQuery(4, sql, getParams(), "\\d " + dTable);
  }

  /**
   * Returns SQL that generates a list of columns on a given table.
   *
   * @param dTable
   */
  private String getdTableColumnSql(String dTable) {
    // attnum > 0 leaves out system columns, and attisdropped leaves out dropped columns.
    StringBuffer column = new StringBuffer(
            "SELECT 'Column' as \"Item\",  \na.attname as \"Name\",  \npg_catalog.format_type(a.atttypid, a.atttypmod) as \"Desc\"  \nFROM pg_catalog.pg_attribute a  \njoin pg_catalog.pg_class c on a.attrelid = c.oid  \nWHERE c.relname = '" +
                    escapeLiteral(dTable) + "'  \n" + "and a.attnum > 0  \n" + "and NOT a.attisdropped \n");
    return process(column.toString());
  }

  /**
   * Returns SQL that generates index description on a given table.
   *
   * @param dTable
   */
  private String getdTableIndexSql(String dTable) {
    // pg_class appears twice: c is the table matched by name, and c2 is the index whose name and
    // definition are shown.
    StringBuffer index = new StringBuffer(
            "SELECT 'Index' as \"Item\", c2.relname as \"Name\"," + "pg_catalog.pg_get_indexdef(i.indexrelid) as \"Desc\" FROM pg_catalog.pg_class c2, pg_catalog.pg_index i " +
                    "join pg_catalog.pg_class c on i.indrelid = c.oid " + "WHERE c.relname = '" + escapeLiteral(dTable) + "' " +
                    "AND i.indexrelid = c2.oid");

    return process(index.toString());
  }

  /**
   * Returns SQL that generates constraint description on a given table.
   *
   * @param dTable
   */
  private String getdTableConstraintSql(String dTable) {
    // pg_get_constraintdef with true asks PostgreSQL for the pretty-printed form of each
    // constraint.
    StringBuffer constraint = new StringBuffer(
            "SELECT 'Constraint' as \"Item\", r.conname as \"Name\"," +
                    "pg_catalog.pg_get_constraintdef(r.oid, true) as \"Desc\" FROM pg_catalog.pg_constraint r " +
                    "join pg_catalog.pg_class c on r.conrelid = c.oid " + "WHERE c.relname = '" + escapeLiteral(dTable) + "' ");
    return process(constraint.toString());
  }

  /**
   * Returns SQL that generates trigger description on a given table.
   *
   * @param dTable
   */
  private String getdTableTriggerSql(String dTable) {
    // Matches triggers to the table through tgrelid and shows each full definition from
    // pg_get_triggerdef.
    StringBuffer trigger = new StringBuffer(
            "SELECT 'Trigger' as \"Item\", t.tgname as \"Name\"," +
                    "pg_catalog.pg_get_triggerdef(t.oid)  as \"Desc\" FROM pg_catalog.pg_trigger t " +
                    "join pg_catalog.pg_class c on t.tgrelid = c.oid " + "WHERE c.relname = '" + escapeLiteral(dTable) + "' ");
    return process(trigger.toString());

  }

  /**
   * Returns SQL that generates rules description on a given table.
   *
   * @param dTable
   */
  private String getdTableRulesSql(String dTable) {
    // Matches rewrite rules to the table through ev_class, the relation each rule is attached to.
    StringBuffer rules = new StringBuffer(
            "SELECT 'Rule' as \"Item\", r.rulename as \"Name\"," +
                    "pg_catalog.pg_get_ruledef(r.oid) as \"Desc\" FROM pg_catalog.pg_rewrite r " +
                    "join pg_catalog.pg_class c on r.ev_class = c.oid " + "WHERE c.relname = '" + escapeLiteral(dTable) + "' ");
    return process(rules.toString());
  }

  /**
   * Initializes the maps commandTexts_ and commandIds_ with the
   * supported PostgreSQL commands.
   */
  private void initCommandMaps() {
    // commandTexts_ maps ids to command words, and commandIds_ maps command words to ids. Several
    // words share one id: l and list mean LIST_DATABASES, and z means LIST_USERS, alongside dl and
    // dp.
    commandTexts_.put(new Integer(SqlQuery.LIST_DATABASES), "dl");
    commandTexts_.put(new Integer(SqlQuery.LIST_TABLES), "dt");
    commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_COLUMNS), "d");
    commandTexts_.put(new Integer(SqlQuery.LIST_INDEXES), "di");
    commandTexts_.put(new Integer(SqlQuery.LIST_PKS), "di");
    commandTexts_.put(new Integer(SqlQuery.LIST_TABLE_TRIGGERS), "dt");
    commandTexts_.put(new Integer(SqlQuery.LIST_VIEWS), "dv");
    commandTexts_.put(new Integer(SqlQuery.LIST_USERS), "dp");
    commandTexts_.put(new Integer(SqlQuery.LIST_SEQUENCES), "ds");
    commandTexts_.put(new Integer(SqlQuery.LIST_OPERATORS), "do");
    commandTexts_.put(new Integer(SqlQuery.LIST_DOMAINS), "dD");
    commandTexts_.put(new Integer(SqlQuery.LIST_FUNCTIONS), "df");
    commandTexts_.put(new Integer(SqlQuery.LIST_AGGREGATE_FUNCTIONS), "da");
    commandIds_.put("d", new Integer(SqlQuery.LIST_TABLE_COLUMNS));
    commandIds_.put("da", new Integer(SqlQuery.LIST_AGGREGATE_FUNCTIONS));
    commandIds_.put("dD", new Integer(SqlQuery.LIST_DOMAINS));
    commandIds_.put("df", new Integer(SqlQuery.LIST_FUNCTIONS));
    commandIds_.put("di", new Integer(SqlQuery.LIST_INDEXES));
    commandIds_.put("di", new Integer(SqlQuery.LIST_INDEXES));
    commandIds_.put("dl", new Integer(SqlQuery.LIST_DATABASES));
    commandIds_.put("do", new Integer(SqlQuery.LIST_OPERATORS));
    commandIds_.put("dp", new Integer(SqlQuery.LIST_USERS));
    commandIds_.put("ds", new Integer(SqlQuery.LIST_SEQUENCES));
    commandIds_.put("dt", new Integer(SqlQuery.LIST_TABLES));
    commandIds_.put("dT", new Integer(SqlQuery.LIST_DATA_TYPES));
    commandIds_.put("dv", new Integer(SqlQuery.LIST_VIEWS));
    commandIds_.put("l", new Integer(SqlQuery.LIST_DATABASES));
    commandIds_.put("list", new Integer(SqlQuery.LIST_DATABASES));
    commandIds_.put("z", new Integer(SqlQuery.LIST_USERS));
  }


  private Map commandTexts_ = new TreeMap();
  /**
   * Keys are case-sensitive command words, looked up by getMatchingQuery in sorted key order.
   */
  private Map commandIds_ = new TreeMap();

  // strip metadata qualification for pg_catalog by default.
  private boolean removePg_catalog_ = true;
  /**
   * These fields are overwritten on every getMatchingQuery or translate call; params_ stays null
   * until getQuery first runs.
   */
  private String inputStr_;
  private String commandStr_;
  private List params_;

  /**
   * Relation kind codes returned by getdRelationType and compared in getdDispatch; -1 there means
   * no known kind.
   */
  private static int VIEW = 2;
  private static int TABLE = 1;
  private static int SEQUENCE = 3;
  private static int INDEX = 4;
  private static String UNION_STR = "\nUNION\n";
}
