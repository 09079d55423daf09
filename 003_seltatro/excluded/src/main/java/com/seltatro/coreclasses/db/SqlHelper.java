package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.IdGroup;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.query.IDataOrder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Returns Sql statements appropriate to the specific
 * data base management system being queried.
 *
 * This class is not intended as a full fledged
 * SQL helper.
 */
public final class SqlHelper implements IDataOrder {
    /**
     * Written without quotes, so SQL reads it as NULL rather than as text.
     */
    public static final String NULL_STR = "null";
    /**
     * The list is lower case, followed by the backslash forms and then the same words without the
     * backslash.
     */
    public static String[] KEYWORDS = { "add", "alter", "as", "after", "and", "alias", "all", "auto_increment", "asc",
                                        "action", "begin", "binary", "blob", "bit", "bool", "boolean", "by", "bytea", "before",
                                        "between", "box", "bigint", "create", "constraint", "clustered", "case", "cast",
                                        "column", "comment", "count", "counter", "change", "char", "cascade", "cursor",
                                        "character", "charset", "circle", "cidr", "database", "datetime", "default", "drop",
                                        "delete", "decimal", "date", "double", "distinct", "declare", "describe", "desc", "endif",
                                        "each", "end", "else", "execute", "enum", "exec", "exists", "engine", "from", "foreign",
                                        "for", "function", "float", "group", "groups", "grant", "if", "index", "insert", "into", "int",
                                        "image", "identity", "integer", "interval", "immutable", "in", "is", "increment",
                                        "inet", "identity_insert", "immutablestrict", "join", "key", "language", "like", "limit",
                                        "left", "localtime", "long", "longblob", "longtext", "line", "lseg", "money", "memo",
                                        "mediumint", "mediumblob", "mediumtext", "min", "max", "macaddr", "not", "notice", "null",
                                        "numeric", "nonclustered", "no", "nchar", "nvarchar", "ntext", "oid", "on", "order", "or",
                                        "primary", "proc", "procedure", "print", "precision", "point", "path", "polygon", "raise",
                                        "references", "right", "real", "returns", "return", "rename", "replace", "row", "restrict",
                                        "role", "roles", "rowtype", "rowguidcol", "schema", "select", "set", "single", "setval", "show",
                                        "smallint", "sequence", "setof", "stable", "sql", "sql_variant", "statement", "strict",
                                        "serial", "smalldatetime", "smallmoney", "sp_addextendedproperty", "sp_rename", "sp_updateextendedproperty",
                                        "table", "to", "tinyint", "text", "then", "timestamp", "trigger", "type", "tinyblob", "tinytext", "transfer",
                                        "time", "uid", "update", "use", "user", "unique", "union", "uniqueidentifier", "unsigned", "values", "varchar",
                                        "varbinary", "varbit", "view", "varying", "volatile", "where", "when", "with", "without", "xml", "year", "zone",
                                        "\\da", "\\di", "\\dD", "\\df", "\\do", "\\dp", "\\ds", "\\dt", "\\d",
                                        "da", "di", "dD", "df", "do", "dp", "ds", "dt", "d" };

    /**
     * Constructor
     */
    private SqlHelper() { }

    /**
     * Get the appropriate timestamp value for the
     * DBMS in question.
     *
     * @param  dbmsId    The dbms being querying the data
     * @return String    The appropriate timestamp value.
     */
    public static String getTimeStampSql(int dbmsId) {
        // Ids 0, 1 and 3 map to a timestamp function call; any other id, 2 included, goes to
        // throwProgExcept.
        String sql = "";

        switch(dbmsId) {
            case 0 :
                sql = "NOW()";
                break;
            case 1 :
                sql = "now()";
                break;
            case 3 :
                sql = "GETDATE()";
                break;
            default :
                StrHelper.throwProgExcept("Unsupported DbmsId: " + dbmsId);
        }

        return sql;
    }

    /**
     * Generate portion of update statement setting a field to a new value.
     * @param  fieldName       Field name being updated.
     * @param  newValue        New value for field.
     * @return String          The generated line to be added to an update statement.
     */
    public static String getUpdateLine(String fieldName, Object newValue) {
        // Adds the trailing comma and always treats a String as a value, never as a function.
        return getUpdateLine(fieldName, newValue, true, false);
    }

    /**
     * Create a single-cell matrix holding a blank string.
     * @return Object[][]    Blank Data Matrix.
     */
    public static Object[][] getEmptyDataMatrix() {
        // One row with one cell holding a single space, so callers always get at least one cell.
        return new Object[][] { { " " } };
    }

    /**
     * Generate portion of update statement setting a field to a new value.
     * @param  fieldName       Field name being updated.
     * @param  newValue        New value for field.
     * @param  addComma        Flag indicating if a comma is needed.
     * @param  isFunction      Is newValue a reference to a SQL function
     * @return String          The generated line to be added to an update statement.
     */
    public static String getUpdateLine(String fieldName, Object newValue, boolean addComma, boolean isFunction) {
        // Each line starts on a new line with a tab; for example getUpdateLine("Qty", 5) returns
        // "\n\tQty = 5, ".
        StringBuffer sb = new StringBuffer("\n\t" + fieldName + " = ");

        if (newValue == null) {
            sb.append(NULL_STR);
        }
        else if (newValue instanceof String) {
            // A function reference such as now() is written unquoted so it runs as a call; any
            // other String is passed to encloseDblQuotes.
            if (isFunction) {
                sb.append(newValue);
            }
            else {
                sb.append(StrHelper.encloseDblQuotes(newValue.toString()));
            }
        }
        else if (newValue instanceof IId) {
            int i = ((IId)newValue).getId();
            sb.append(Integer.toString(i));
        }
        else if (newValue instanceof Integer) {
            sb.append(newValue.toString());
        }
        else if (newValue instanceof Double) {
            sb.append(newValue.toString());
        }
        else if (newValue instanceof Float) {
            sb.append(newValue.toString());
        }
        else if (newValue instanceof Date) {
            // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f... in the JVM's default time zone.
            String dateStr = new java.sql.Timestamp(((Date)newValue).getTime()).toString();
            sb.append(StrHelper.encloseDblQuotes(dateStr));
        }
        else {
            StrHelper.throwProgExcept("Unsupported newValue object type: " + newValue.getClass().getName());
        }
        // The comma and space go after the value, so the caller passes false for the last line of
        // a SET list.
        if (addComma) {
            sb.append(", ");
        }
        return sb.toString();
    }



    /**
     * Find the appropriate sql to grab
     * all of the records from the specified table.
     *
     * @param  tableName         The name of the table in question
     * @param  orderByField      The field to order by
     * @param  orderByDirection  The direction to order the records
     * @return String            The appropriate sql statement.
     */
    public static String getSelectAllSql(String tableName, int orderByField, int orderByDirection) {
        // Builds, for example, "SELECT * FROM Item\nORDER BY ItemId DESC" from ("Item", 0, 1);
        // with direction 0 the text ends in "ItemId " with a trailing space.
        String orderByStr = getOrderByFieldSql(tableName, orderByField);
        String directionStr = getOrderByDirectionSql(orderByDirection);

        String sql = "SELECT * FROM " + tableName + "\nORDER BY " + orderByStr + " " + directionStr;

        return sql;
    }

    /**
     * Find the appropriate SQL for the supplied
     * orderByField.
     *
     * @param  tableName          Name of the table being queried.
     * @param  orderByField       The field to order the records by.
     * @return String             The generated field name sql
     */
    public static String getOrderByFieldSql(String tableName, int orderByField) {
        String fieldStr = "";
        // The table name is part of the column name: 0 gives "<table>Id", 1 gives "<table>Name", 2
        // gives the fixed "Value"; any other value goes to throwProgExcept.
        switch(orderByField) {
            case 0 :
                fieldStr = tableName + "Id";
                break;
            case 1 :
                fieldStr = tableName + "Name";
                break;
            case 2 :
                fieldStr = "Value";
                break;
            default :
                StrHelper.throwProgExcept("Unsupported orderByField: " + orderByField);
        }

        return fieldStr;
    }

    /**
     * Find the appropriate SQL for the supplied
     * orderByDirection.
     *
     * @param  orderByDirection   The direction to order the records by.
     * @return String             The generated direction sql
     */
    public static String getOrderByDirectionSql(int orderByDirection) {
        // Only 1 gives DESC; every other value gives no keyword, which SQL treats as ascending.
        String directionStr = (orderByDirection == 1) ? "DESC" : "";
        return directionStr;
    }

    /**
     * Return the in part of the statement.
     * @param  idGroup    The object collecting the info needed
     * @return String     The in sql
     */
    public static String getInSql(IdGroup idGroup) {
        String inSql = "";
        // A group with no ids gives an empty string rather than "IN ()", which SQL rejects.
        if (idGroup.getIdCount() > 0) {
            String name = idGroup.getName();
            String abbr = idGroup.getAbbr();
            // With abbr "t", name "Item" and ids 3 and 7, this builds "t.ItemId IN (3, 7)".
            StringBuffer sb = new StringBuffer(abbr + "." + name + "Id IN (");
            boolean addComma = false;
            for (Iterator it = idGroup.getIds().iterator(); it.hasNext(); ) {
                if (addComma) {
                    sb.append(", ");
                }
                else {
                    addComma = true;
                }
                // Each element must be an IId; anything else fails with a ClassCastException.
                IId id = (IId)it.next();
                sb.append(id.getId());
            }
            sb.append(")");

            inSql = sb.toString();
        }

        return inSql;
    }

    /**
     * Return the generated WHERE sql for the supplied
     * groupIncludes.
     * @param  groupIncludes     The IdGroup objects to include in the WHERE sql
     * @return String            The generated WHERE sql
     */
    public static String getWhereSql(List groupIncludes) {
        StringBuffer sb = new StringBuffer("");
        // An empty list gives an empty string with no WHERE keyword.
        if (groupIncludes.size() > 0) {
            sb.append("WHERE ");
            boolean addAnd = false;
            for (Iterator it = groupIncludes.iterator(); it.hasNext(); ) {
                IdGroup groupId = (IdGroup)it.next();
                if (addAnd) {
                    // Groups are joined with AND on new lines, so a row must match every group.
                    sb.append("\nAND ");
                }
                else {
                    addAnd = true;
                }
                sb.append(getInSql(groupId));
            }
        }

        return sb.toString();
    }

    /**
     * Return null string if iId is null, else return id
     * as string.
     * @param  iId     IId object of unknown id val
     * @return null    literal null or id val.
     */
    public static String getIdOrNullStr(IId iId) {
        // A null id becomes the unquoted literal null, so it can go straight into SQL.
        if (iId == null) {
            return NULL_STR;
        }
        return Integer.toString(iId.getId());
    }


    /**
     * Return null string if dbl is null, else return dbl
     * as string.
     * @param dbl    Double val
     * @return null    literal null or String conversion.
     */
    public static String getDoubleOrNullStr(Double dbl) {
        // A null Double becomes the unquoted literal null; any other value uses Double.toString,
        // e.g. 2.5 gives "2.5".
        if (dbl == null) {
            return NULL_STR;
        }
        return dbl.toString();
    }


}
