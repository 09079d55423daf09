package com.seltatro.obdadex.db;

import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.MathUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class to generate SQL statements used to change a database.
 */
public final class BasicSqlGenerator
		implements ISqlGenerator {
	// Fields
	private Dbms dbms_;
	/**
	 * <p>
	 * <b>What is useNullForBlanks_?</b>
	 * <p>
	 * This flag controls how new records are generated. User should set it to
	 * true if most table values are blank as a way of minimizing the length
	 * of SQL statements.
	 */
	private boolean useNullForBlanks_ = true;

	/**
	 * Constructor.
	 */
	public BasicSqlGenerator(Dbms dbms) {
		setDbms(dbms);
	}

	/**
	 * Helper method.
	 */
	private String getForEngNm(Table table) {
		// Whether the table name gets double quotes is decided by the DBMS from the dotted name.
		boolean doDblQuote = dbms_.checkDblQuotePsqlNm(table.getDotNote());
		return table.getForEngNm(table.getName(), dbms_.supportsSchemas(), doDblQuote);
	}

/**
 * Generate SQL to delete this record, that is
 *
 * delete from TABLE where WHERE_COLUMN=VALUE
 */
	public String getDeleteSql(Table table, Map oldDbValues) {
		// Start the main buffer
		StringBuffer sb = new StringBuffer("\nDELETE FROM " + getForEngNm(table) + " ");

		// Add the where clause
		String sqlWhere = getWhereClause(table, oldDbValues);
		// The WHERE clause comes from the key columns of oldDbValues, so they must hold every key
		// column.
		sb.append(sqlWhere);

		return sb.toString();
	}

/**
 * Generate SQL required to create a new record in the table. SQL should be
 * of the form:
 *
 * INSERT INTO TABLE (column_list) VALUES (value_list);
 *
 */
	public String getInsertSql(Table table, List dbValues) {
		// Start the main buffer
		StringBuffer sbMain = new StringBuffer("INSERT INTO "
											    + getForEngNm(table)
												+ "\n (");

		StringBuffer sbValues = new StringBuffer("\nVALUES\n (");

		// Loop through each value and add its column and value
		int count = 0;
		// Values keep the list order, so column i pairs with value i; an empty list gives "()
		// VALUES ()".
		Iterator it = dbValues.iterator();
		while (it.hasNext()) {
			IDbValue dbValue = (IDbValue) it.next();
			Column column = dbValue.getColumn();
			boolean exclude = false;

			// Do not add this property is flagged
			if (!exclude) {
				// Concatenated comma before each property
				if (count > 0) {
					sbMain.append(", ");
					sbValues.append(", ");
				}

				// Build the statement
				sbMain.append(dbms_.getFormattedName(column));
				sbValues.append(dbms_.getFormattedValue(dbValue));
				count++;
			}
		}

		// Close both lists and join them
		sbMain.append(")");
		sbValues.append(")");
		sbMain.append(sbValues.toString());

		return sbMain.toString();
	}

/**
 * Generate SQL to update the record so that the WHERE columns are equal to
 * oldDbValues and new fields are equal to newDbValues.
 *
 * This method acts by adding each field to the SQL statement that is either:
 *
 * 1)  Calculated function (sysdate(), etc)
 * 2)  different from the old value
 */
	public String getUpdateSql(Table table, Map oldDbValues, Map newDbValues) {
		// Start the main buffer
		StringBuffer sb = new StringBuffer("\nUPDATE "
											+ getForEngNm(table)
											+ " SET");

		// Loop through each new entry and return the SQL required to update
		int count = 0;
		Iterator it = newDbValues.values().iterator();

		while (it.hasNext()) {
			IDbValue newDbValue = (IDbValue) it.next();
			// Every new value needs an old value under the same column name, or getValueObject
			// fails on null.
			IDbValue oldDbValue = (IDbValue) oldDbValues.get(newDbValue.getName());
			Object newObj = newDbValue.getValueObject();
			Object oldObj = oldDbValue.getValueObject();
			boolean exclude = false;

			// Check that old row and new row are equal
			if (!exclude) {
				// Function values are always written so they are recomputed; other columns go in
				// when their value changed, or the last one when nothing else was written.
				if (newDbValue.isFunction() ||
						!MathUtil.isEquivalent(newObj, oldObj) ||
						(count == 0 && !it.hasNext())) {

					// Concatenated comma before each property
					if (count > 0) {
						sb.append(", ");
					}

					// Build the statement
					sb.append("\n    ");
					sb.append( dbms_.getFormattedName(newDbValue.getColumn()) + " = " );
					sb.append( dbms_.getFormattedValue(newDbValue) );
					count++;
				}
			}
		}

		// Add the where clause
		sb.append( getWhereClause(table, oldDbValues) );
		return sb.toString();
	}

/**
 * Return the SQL required to locate the record based on oldDbValues.
 * <p>
 * 	Automatically takes care if the value is NULL in the DBMS sense.
 *
 * <br>The SQL will have the form:
 *
 * <p>   [WHITE_SPACE]WHERE [COLUMN1] = [VALUE1]
 * <br> [WHITE_SPACE] [AND] [COLUMN/VALUE repeated]...
 */
	public String getWhereClause(Table table, Map oldDbValues)
	{
		// Start the main buffer
		StringBuffer sb = new StringBuffer("\nWHERE ");
		PrimaryKey pk = table.getPrimaryKey();
		// Without a primary key, every column is used to find the row.
		List colNames = (pk != null) ? pk.getKeyColumnNames() :
					(List) new ArrayList(table.getKeys(Column.getClassName()));

		Iterator it = colNames.iterator();
		int count = 0;
		while (it.hasNext()) {
			count++;
			String colName = (String) it.next();
			Column column = table.getColumn(colName);
			if (count > 1) {
				sb.append("AND ");
			}

			sb.append(dbms_.getFormattedName(column));
			IDbValue dbValue = (IDbValue) oldDbValues.get(colName);
			// SQL never matches NULL with '=', so null values use IS.
			if (dbValue.getValueObject() == null) {
				// The value / where clause uses the IS for NULL
				sb.append(" IS ");
			} else {
				sb.append(" = ");
			}

			sb.append(dbms_.getFormattedValue(dbValue)).append("\n");
		}
		return sb.toString();
	}

	/***
	 * <p>
	 * <b>What is useNullForBlanks_?</b>
	 * <p>
	 * This flag controls how new records are generated. User should set it to
	 * true if most table values are blank as a way of minimizing the length
	 * of SQL statements.
	 */
	public boolean getUseNullForBlank() {
		return useNullForBlanks_;
	}

	/**
	 * <p>
	 * <b>What is useNullForBlanks_?</b>
	 * <p>
	 * This flag controls how new records are generated. User should set it to
	 * true if most table values are blank as a way of minimizing the length
	 * of SQL statements.
	 */
	public void setUseNullForBlank(boolean flag) {
		useNullForBlanks_ = flag;
	}

	public Dbms getDbms() {
		return dbms_;
	}

	public void setDbms(Dbms dbms) {
		dbms_ = dbms;
	}

/**
 * <p>
 * <b>What is getExcludeEmptyDefault(IDbValue dbValue)?</b>
 * <p>
 * This looks at the parameter IDbValue and returns true
 * if the column has a default value AND the value is an empty String.
 * This method is useful because property values often default
 * to blank and we do not want, normally, to explicitly set those
 * values
 */
	public boolean getExcludeEmptyDefault(IDbValue dbValue) {
		// Inialize
		Column column = dbValue.getColumn();
		// getDefault must not be null; an empty string means no default.
		boolean hasDefaultValue = (column.getDefault().length() > 0);
		Object valueObj = dbValue.getValueObject();
		boolean isEmptyValue = false;

		// Calculate isEmptyValue
		if ((valueObj instanceof String) && ((String)valueObj).equals("")) {
			isEmptyValue = true;
		}

		// Done
		boolean exclude = hasDefaultValue && isEmptyValue;
		return exclude;
	}
}
