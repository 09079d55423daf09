package com.seltatro.obdadex.jdbc.db;

import com.seltatro.coreclasses.element.IId;
import com.seltatro.coreclasses.element.IdGroup;
import com.seltatro.obdadex.jdbc.query.IDataOrder;
import com.seltatro.obdadex.util.StrHelper;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Contains helper methods for constructing SQL.
 */

public final class SqlHelper implements IDataOrder
{
	public static final String NULL_STR = "null";

  /**
   * Private constructor for a utility class.
   */  
  private SqlHelper() {
  }

  /**
   * Does the given sql look like a SELECT SQL statement?
   */
  public static boolean isSelectStatement(String sql)
  {
	  // Leading whitespace or a comment before SELECT makes this return false.
	  boolean startsWithSelect = sql.toLowerCase().startsWith("select");
	  return startsWithSelect;
  }

  /**
   * Returns a SET line for an UPDATE statement, followed by a comma.
   */
  public static String getUpdateLine(String fieldName, Object newValue)
  {
	  return getUpdateLine(fieldName, newValue, true, false);
  }

  public static Object[][] getEmptyDataMatrix()
  {
	  // A one-by-one matrix holding a single space; as DbDataResult data it counts as zero data
	  // rows.
	  return new Object[][] { { " " } };
  }

  /**
   * Returns a SET line for an UPDATE statement.
   */
  public static String getUpdateLine(String fieldName, Object newValue,
		boolean addComma, boolean isFunction)
  {
    // Each line starts on a new, tab-indented line, e.g. "\n\tName = \"x\", ".
    StringBuffer sb = new StringBuffer("\n\t" + fieldName + " = ");
    if (newValue == null)
    {
    	sb.append(NULL_STR);
    }
    else if (newValue instanceof String)
    {
    	// With isFunction, the string is written unquoted so expressions such as a function call
    	// reach the SQL as is.
    	if (isFunction) {
    		sb.append(newValue);
    	}
    	else {
    		// Plain strings are wrapped in double quotes by StrHelper.
    		sb.append(StrHelper.encloseDblQuotes(newValue.toString().replace("\"", "\"\"")));
    	}
    }
    else if (newValue instanceof IId)
    {
    	// IId values write their numeric id, not the object itself.
    	int i = ((IId)newValue).getId();
      sb.append(Integer.toString(i));
    }
    else if (newValue instanceof Integer)
    {
    	sb.append(newValue.toString());
    }
    else if (newValue instanceof Double)
    {
    	sb.append(newValue.toString());
    }
    else if (newValue instanceof Float)
    {
    	sb.append(newValue.toString());
    }
    else if (newValue instanceof Date)
    {
    	// Dates are written as timestamp text, e.g. "2024-03-05 10:15:00.0", in double quotes.
    	String dateStr = new java.sql.Timestamp(((Date)newValue).getTime()).toString();
    	sb.append(StrHelper.encloseDblQuotes(dateStr));
    }
    else
    {
    	// Any other type, such as Long or Boolean, is rejected here.
    	StrHelper.throwProgExcept(
        "Unsupported newValue object type: " + newValue.getClass().getName());
    }
    if (addComma)
    {
    	sb.append(", ");
    }
    return sb.toString();
  }

  /**
   * Returns the SQL for a SELECT ALL command.
   * @param tableName The table name.
   * @param orderByField The index of the field to order by:<br>
   * 0 = ID<br>
   * 1 = NAME<br>
   * 2 = VALUE
   * @param orderByDirection The direction of the sort:<br>
   * 0 = Forward or ANSI ascending or "ASC" (default)<br>
   * 1 = DESC
   */
  public static String getSelectAllSql(String tableName, int orderByField, int orderByDirection)
  {
    String orderByStr = getOrderByFieldSql(tableName, orderByField);
    String directionStr = getOrderByDirectionSql(orderByDirection);
    return "SELECT * FROM " + tableName + "\nORDER BY " + orderByStr + " " + directionStr;
  }

  /**
   * Get field-based Order by sql.
   */
  public static String getOrderByFieldSql(String tableName, int orderByField)
  {
  	String fieldStr = "";
  	switch(orderByField)
    {
  		case 0:
  			// Order columns are named after the table, e.g. table "Color" orders by "ColorId" or
  			// "ColorName".
  			fieldStr = tableName + "Id";
  			break;
  		case 1:
  			fieldStr = tableName + "Name";
  			break;
  		case 2:
  			fieldStr = "Value";
  			break;
  		default:
  	    StrHelper.throwProgExcept("Unsupported orderByField: " + orderByField);
    }
  	return fieldStr;
  }

  /**
   * Get direction related SQL based on field-supplied code.
   */
  public static String getOrderByDirectionSql(int orderByDirection)
  {
  	String directionStr;
    // Any code other than 1 gives an empty string, so the database's default ascending order
    // applies.
    directionStr = orderByDirection == 1 ? "DESC" : "";
    return directionStr;
  }

  /**
   * Returns SQL for an "in" over the ids of the given group, or an empty string if it has none.
   */
  public static String getInSql(IdGroup idGroup) 
  {
    String inSql = "";
  	// A group with no ids yields an empty string, not "IN ()".
  	if (idGroup.getIdCount() > 0)
  	{
  	  String name = idGroup.getName();
  	  String abbr = idGroup.getAbbr();
      // Example: abbr "c", name "Color", ids 3 and 7 give "c.ColorId IN (3, 7)".
      StringBuffer sb = new StringBuffer(abbr + "." + name + "Id IN (");
      boolean addComma = false;
      Iterator it = idGroup.getIds().iterator();
      while (it.hasNext()) 
      {
        if (addComma) {
          sb.append(", ");
        }
        else {
          addComma = true;
        }
        IId id = (IId)it.next();
        sb.append(id.getId());
      }
      sb.append(")");
      inSql = sb.toString();
  	}
  	return inSql;
  }
  
  /**
   * Returns the SQL for a WHERE/AND sql clause, OR an empty string if no groups.
   */
  public static String getWhereSql(List groupIncludes)
  {
    StringBuffer sb = new StringBuffer("");
    // An empty list gives an empty string with no WHERE keyword.
    if (groupIncludes.size() > 0) {  
      sb.append("WHERE ");
      boolean addAnd = false;
      Iterator it = groupIncludes.iterator();
      while (it.hasNext())
      {
        IdGroup groupId = (IdGroup)it.next(); 
        if (addAnd) {
          sb.append("\nAND ");
        }
        else {
          addAnd = true;
        }
        // A group with no ids adds an empty string here, leaving a bare "WHERE " or a trailing
        // "AND ".
        sb.append(getInSql(groupId));
      }
    }
    return sb.toString();
  }

  public static String getIdOrNullStr(IId iId)
  {
    if (iId == null)
    {
      // Null becomes the SQL literal null, unquoted.
      return NULL_STR;
    }
    return Integer.toString( iId.getId() );
  }

  public static String getDoubleOrNullStr(Double dbl)
  {
    if (dbl == null)
    {
      return NULL_STR;
    }
    return dbl.toString();
  }

}
