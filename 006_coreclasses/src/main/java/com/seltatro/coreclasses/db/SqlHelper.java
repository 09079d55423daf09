/*
 * Gathers static helpers that build SQL text by joining strings: current-time functions per DBMS,
 * assignment lines for SET lists, SELECT with ORDER BY, and WHERE clauses made of IN lists from
 * IdGroup objects. The small builders feed the larger ones: getOrderByFieldSql and
 * getOrderByDirectionSql make up getSelectAllSql, and getInSql makes each part of getWhereSql. The
 * private constructor stops instantiation.
 */
package com.seltatro.coreclasses.db;

import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.IdGroup;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.query.IDataOrder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SqlHelper implements IDataOrder{
	
	//disallow instantiation
	private SqlHelper(){};

	//constants
	public static final String NULL_STR = "null"; //used when calling getIdOrNullStr 
	/**
	 * Lower-case words plus short forms with and without a leading backslash; only the dD forms
	 * contain a capital letter.
	 */
	public static String[] KEYWORDS = {"add", "alter", "as", "after", "and", "alias", "all", "auto_increment", "asc", "action",
									   "begin", "binary", "blob", "bit", "bool", "boolean", "by", "bytea", "before", "between", "box", "bigint",
									   "create", "constraint", "clustered", "case", "cast", "column", "comment", "count", "counter", "change", "char", "cascade", "cursor", "character", "charset", "circle", "cidr",
									   "database", "datetime", "default", "drop", "delete", "decimal", "date", "double", "distinct", "declare", "describe", "desc",
									   "endif", "each", "end", "else", "execute", "enum", "exec", "exists", "engine",
									   "from", "foreign", "for", "function", "float",
									   "group", "groups", "grant",
									   "if", "index", "insert", "into", "int", "image", "identity", "integer", "interval", "immutable", "in", "is", "increment", "inet", "identity_insert", "immutablestrict",
									   "join",
									   "key",
									   "language", "like", "limit", "left", "localtime", "long", "longblob", "longtext", "line", "lseg",
									   "money", "memo", "mediumint", "mediumblob", "mediumtext", "min", "max", "macaddr",
									   "not", "notice", "null", "numeric", "nonclustered", "no", "nchar", "nvarchar", "ntext",
									   "oid", "on", "order", "or",
									   "primary", "proc", "procedure", "print", "precision", "point", "path", "polygon",
									   "raise", "references", "right", "real", "returns", "return", "rename", "replace", "row", "restrict", "role", "roles", "rowtype", "rowguidcol",
									   "schema", "select", "set", "single", "setval", "show", "smallint", "sequence", "setof", "stable", "sql", "sql_variant", "statement", "strict", "serial", "smalldatetime", "smallmoney", "sp_addextendedproperty", "sp_rename", "sp_updateextendedproperty",
									   "table", "to", "tinyint", "text", "then", "timestamp", "trigger", "type", "tinyblob", "tinytext", "transfer", "time",
									   "update", "use", "user", "unique", "union", "uniqueidentifier", "unsigned",
									   "values", "varchar", "varbinary", "varbit", "view", "varying", "volatile",
									   "where", "when", "with", "without",
									   "xml",
									   "year",
									   "zone",
									   "\\da", "\\di", "\\dD", "\\df", "\\do", "\\dp", "\\ds", "\\dt", "\\d",
									   "da", "di", "dD", "df", "do", "dp", "ds", "dt", "d"
									   };
	
	//public static methods
	public static String getTimeStampSql(int currDbmsId){
		String timeStampSql = "";
		// Returns the DBMS's current-time function call for use inside SQL; only the MySQL,
		// PostgreSQL and SQL Server ids have cases, and others go to StrHelper.throwProgExcept.
		switch (currDbmsId){
			case DbConfig.MYSQL_ID:
				timeStampSql = "NOW()";
				break;
			case DbConfig.POSTGRESQL_ID:
				timeStampSql = "now()"; 
				break;
			case DbConfig.MS_SQL_SERVER_ID:
				timeStampSql = "GETDATE()";
				break;
			default:
				StrHelper.throwProgExcept("Unsupported DbmsId: " + currDbmsId);
		} //end switch- get SQL for DBMS
		return timeStampSql;
	}
	
	/**
	 * Shorthand that quotes strings and adds the trailing comma: ("Name", "Bob") gives a newline,
	 * a tab, Name = , Bob wrapped by StrHelper.encloseDblQuotes, then ", ".
	 */
	public static String getUpdateLine(String fieldNm, Object newValue){
		return getUpdateLine(fieldNm, newValue, true, false);
	}
	
	/**
	 * Builds a new one-row, one-column matrix holding a single space on each call, so callers
	 * never share the array.
	 */
	public static Object[][] getEmptyDataMatrix(){
		return new Object[][]{ new Object[]{" "} };
	}
	
	public static String getUpdateLine(String fieldNm, Object newValue, boolean includeComma, boolean isRaw){
		// Each line starts with a newline and a tab, so lines joined in order form an indented
		// assignment list; the caller passes includeComma false for the last one.
		StringBuffer sql = new StringBuffer("\n\t" + fieldNm + " = ");
		
		// A null value becomes the unquoted SQL null, whatever isRaw says.
		if (newValue == null){
			sql.append("null");
		}
		else if (newValue instanceof String){
			// With isRaw the string is inserted as written, without quotes or escaping.
			if (isRaw){
				sql.append(newValue);
			}
			else{
				// Each double quote is doubled before enclosing, so say "hi" becomes say ""hi"".
				sql.append(StrHelper.encloseDblQuotes(newValue.toString().replace("\"", "\"\"")));
			}
		}
		else if (newValue instanceof IId){
			// An IId is written as its numeric id, not as the object's text.
			sql.append(Integer.toString(((IId)newValue).getId()));
		}
		else if (newValue instanceof Integer){
			sql.append(newValue.toString());
		}
		else if (newValue instanceof Double){
			sql.append(newValue.toString());
		}
		else if (newValue instanceof Float){
			sql.append(newValue.toString());
		}
		else if (newValue instanceof Date){
			// java.sql.Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form, which is
			// then enclosed.
			String dateStr = new java.sql.Timestamp(((Date)newValue).getTime()).toString();
			sql.append(StrHelper.encloseDblQuotes(dateStr));
		}
		else{
			// Types without a branch, such as Long or Boolean, reach StrHelper.throwProgExcept.
			StrHelper.throwProgExcept("Unsupported newValue object type: " + newValue.getClass().getName());
		}
		
		if (includeComma){
			sql.append(", ");
		}
		
		return sql.toString();
	}
	
	/**
	 * E.g. ("Color", 1, 1) gives "SELECT * FROM Color", a newline, then "ORDER BY ColorName DESC".
	 */
	public static String getSelectAllSql(String idfName, int orderByTypeId, int orderByDirection){
		String orderByField = SqlHelper.getOrderByFieldSql(idfName, orderByTypeId);
		String direction = SqlHelper.getOrderByDirectionSql(orderByDirection);
		return "SELECT * FROM " + idfName + "\n" +
			   "ORDER BY " + orderByField + " " + direction;
	}
	
	/**
	 * The id and name columns are the identifier name plus a suffix, while type 2 uses a fixed
	 * Value column; other types go to StrHelper.throwProgExcept.
	 */
	public static String getOrderByFieldSql(String idfName, int orderByTypeId){
		String orderByField = "";
		switch (orderByTypeId){
			case 0: //order by id
				orderByField = idfName + "Id";
				break;
			case 1: //order by name
				orderByField = idfName + "Name";
				break;
			case 2: //order by value
				orderByField = "Value";
				break;
			default:
				StrHelper.throwProgExcept("Unsupported orderByField: " + orderByTypeId);
		} //end switch
		
		return orderByField;
	}
	
	/**
	 * Any value other than 1 gives an empty string, so SQL uses its ascending default.
	 */
	public static String getOrderByDirectionSql(int orderByDirection){
		// 1 means descending
		return (orderByDirection == 1
			? "DESC" 
			: "");		
	}
	
	public static String getInSql(IdGroup idGrp){
		String schemaCode = "";
		// A group with no ids yields an empty string; abbreviation "t", name "Table" and ids 3 and
		// 5 give "t.TableId IN (3, 5)".
		if (idGrp.getIdCount() > 0){
			String idfName = idGrp.getName(); //todo - pluralize
			String abbr = idGrp.getAbbr();
			
			StringBuffer sql = new StringBuffer(abbr + "." + idfName + "Id IN (");
			// mult is false only before the first id, so separators fall between ids.
			boolean mult = false;
			for (Iterator idIterator = idGrp.getIds().iterator(); idIterator.hasNext(); ){
				if (mult){
					sql.append(", ");
				}
				else{
					mult = true;
				}
				IId idObj = (IId)idIterator.next();
				sql.append(idObj.getId());
			}//end iterate over ids
			sql.append(")");
			schemaCode = sql.toString();
		}
		return schemaCode;
	}

	public static String getWhereSql(List idGroups){
		StringBuffer sql = new StringBuffer("");
		// No groups gives an empty string with no WHERE keyword; two groups give "WHERE ", the
		// first IN clause, a newline, "AND " and the second.
		if (idGroups.size() > 0){
			sql.append("WHERE ");
			boolean first = true;
			for (Iterator idGrpIterator = idGroups.iterator(); idGrpIterator.hasNext(); ){
				IdGroup idGroup = (IdGroup)idGrpIterator.next();
				if (first){
					first = false;
				}
				else{
					sql.append("\nAND ");
				}
				sql.append(SqlHelper.getInSql(idGroup));
			}//end iterate over parent id groups
		}//end if there are parent id groups
		return sql.toString();
	}

	/**
	 * Returns the id as text or the unquoted null literal, so the result can go straight into SQL;
	 * getDoubleOrNullStr does the same for a Double.
	 */
	public static String getIdOrNullStr(IId idObj){
		if (idObj == null){
			return SqlHelper.NULL_STR;
		}
		return Integer.toString(idObj.getId());
	}
	
	public static String getDoubleOrNullStr(Double num){
		if (num == null){
			return SqlHelper.NULL_STR;
		}
		return num.toString();
	}
	
}
