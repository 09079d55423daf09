package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.ResMgr;

import java.sql.Types;
import java.text.DateFormat;
import java.util.Date;

/**
 * Basic implementation of IDbValue designed to be used with JDBC Tables.
 */
public final class BasicDbValue
		implements IDbValue {
	// Fields
	private Column column_;
	/**
	 * Null means no value; toString then gives an empty string.
	 */
	private Object valueObject_;
	private boolean isFunction_;

	/**
	 * Loaded once for the class and reused in every failure result.
	 */
	private static String invalidTitle__ = ResMgr.getRes("err.data.entry.invalid.title");

/**
 * For public use.
 *
 * @param column the column in question
 * @param value The value of the Object (Double, Integer, String, etc)
 * @param isFunc if the value is a function value (i.e. currentDate()
 */
	public BasicDbValue(Column column, Object value, boolean isFunc) {
		setValues(column, value, isFunc);
	}

/**
 * Set the value based on the String.
 *
 * @param column the column in question
 * @param str The value of the Object represented by a String
 */
	public BasicDbValue(Column column, String str) {
		IDataType dataType = column.getDataType();
		boolean isStrType = column.getDataType().isStringLikeType();
		boolean isIntColumn = column.isIntegerColumn();
		// Blank input on a string-like column stays an empty string, while other types store null.
		if (!isStrType && str.length()==0) {
				setValues(column, null, false);
		} else if (isFunctionStr(str)) {
			setValues(column, str, true);
		// Deal with other data types
		} else if (isIntColumn) {
			try {
				int intPrimitive = Integer.parseInt(str);
				setValues(column, new Integer(intPrimitive), false);
			} catch (Exception e) {
				// On a parse failure the raw text is kept, so validation reports it as invalid.
				setValues(column, str, false);
				printConvertError(e, str, column);
			}
		} else if (dataType.isNumberLikeType()) {
			try {
				double dblPrimitive = Double.parseDouble(str);
				setValues(column, new Double(dblPrimitive), false);
			} catch (Exception e) {
				setValues(column, str, false);
				printConvertError(e, str, column);
			}
		} else if (dataType.isDateLikeType()) {
			parseDateTimes(column, str);
		} else {
			setValues(column, str, false);
		}
	}

/**
 * Return the column
 */
	public Column getColumn() {
		return column_;
	}

	public String getName() {
		return column_.getName();
	}

/**
 * Return the Object that represents the value. This might be an Integer,
 * Double, String, Date, etc.
 */
	public Object getValueObject() {
		return valueObject_;
	}

/**
 * Indicates if the value is a function and thus does not represent an actual
 * data value.
 */
	public boolean isFunction() {
		return isFunction_;
	}

/**
 * Apply toString() to ValueObject_().
 */
	public String toString() {
		if (valueObject_ == null) {
				return "";
		} else {
				return valueObject_.toString();
		}
	}

/******************************************************************
 *************************** PRIVATE HELPER METHODS ***************
 ******************************************************************/
/**
 * Set the values of this class. Automatically re-validates the data
 * and prints a messenge if does not validate.
 */
	private void setValues(Column column, Object valueObject, boolean isFunction) {
		column_ = column;
		valueObject_ = valueObject;
		isFunction_ = isFunction;

		// Validate
		if ((valueObject != null) && !isFunction()) {
			ITestResult result = validateValue(valueObject);
			if (!result.getPassed()) {
				System.out.println("BasicDbValue.Invalid: " + result.getDetail());
			}
		}
	}

/**
 * Given (value), do basic validation.
 *
 * @return ITestResult that passes on success or has details on failure.
 **/
	public ITestResult validateValue(Object value) {
		ITestResult result = new DataEntryResult(true);
		String msg = "";
		String colName = column_.getName();

		// Quick test if autonumber
		if (column_.getAutoNumber()) {
			return result;

		// If null, test if nullable
		} else if (value==null) {
			if (column_.getIsNullable()) {
				return result;
			} else {
				msg = ResMgr.getRes("column.null.value.invalid.msg") + colName	;
				result = new DataEntryResult(false, invalidTitle__, msg);
				return result;
			}

		// Now we can assess the value
		} else {
			String valueStr = value.toString();
			if (isFunctionStr(valueStr)) {
				return result;

			// If int, test valueStr is an int right away
			} else if (column_.isIntegerColumn()
					   && !StrHelper.isInteger(valueStr)) {
				msg = ResMgr.getRes("column.int.value.req.msg") + colName;
				result = new DataEntryResult(false, invalidTitle__, msg);
				return result;

			// If numeric, test valueStr is numeric
			} else if (column_.getDataType().isNumberLikeType()
					   && !StrHelper.isNumeric(valueStr)) {
				msg = ResMgr.getRes("column.numeric.value.req.msg") + colName;
				result = new DataEntryResult(false, invalidTitle__, msg);
				return result;

			// If a Date, validate if possible
			} else if (column_.getDataType().isDateLikeType()) {
				// Date objects need no parsing; strings are tried against several date formats.
				if (value instanceof Date) {
					return result;
				} else {
					return validateDate(valueStr);
				}

			// If valueStr is too large
			} else {
				int dataTypeId = column_.getDataType().getId();

				// The length limit applies only to CHAR and VARCHAR; for example, a length of 10
				// rejects an 11-character value.
				if ((dataTypeId == Types.CHAR || dataTypeId == Types.VARCHAR)
					&& isStrTooLong(valueStr)) {
					msg = ResMgr.getRes("column.value.too.large.msg") + colName;
					result = new DataEntryResult(false, invalidTitle__, msg);
					return result;

				// Otherwise ok
				} else {
					return result;
				}
			}
		}
	}

/**
 * Return if valueStr is larger than the size permitted
 */
	private boolean isStrTooLong(String valueStr) {
		boolean tooLong = false;

		// A null length means no limit is enforced.
		Integer lengthInt = column_.getLength();
		boolean lengthNull = (lengthInt == null);

		if (!lengthNull && valueStr.length() > lengthInt.intValue()) {
			tooLong = true;
		}

		return tooLong;
	}

/**
 * Given a column and its String value, parse the time
 * and set the data members
 */
	private void parseDateTimes(Column column, String valueAsStr) {
		int id = column.getDataTypeId();
		Date date = null;

		// DATE columns parse as date only; every other date-like type parses as date and time.
		if (id == Types.DATE) {
			date = StrHelper.parseDate(valueAsStr);
		} else {
			date = StrHelper.parseDateTime(valueAsStr);
		}

		// An unparsable date is stored as null and only logged.
		setValues(column, date, false);

		if (date == null) {
			System.out.println("Could not parse date: " + valueAsStr);
		}
	}

/**
 * Test if the given String is a parsable Date value according to locale.
 */
	private ITestResult validateDate(String dateStr) {
		ITestResult result = new DataEntryResult(true);
		Date date = null;

		// Test format
		date = StrHelper.parseDate(dateStr);
		if (date == null) {
			date = StrHelper.parseDateTime(dateStr);
		}
		if (date == null) {
			try {
				DateFormat format= DateFormat.getDateInstance();
				format.setLenient(false);
				date = format.parse(dateStr);
			} catch (Exception e) {
				result = new DataEntryResult(false, e.getMessage());
			}
		}

		return result;
	}


/**
 * Print message if a conversion error occurs.
 */
	private void printConvertError(Exception e, String valueAsStr, Column column) {
		System.out.println("BasicDbValue.convertError:" + e.getMessage()
						   + ". For: " + valueAsStr
						   + ", column: " + column.getName());
	}


/**
 * Return if str is a function.
 */
	private boolean isFunctionStr(String str) {
		// Any text containing "()" counts as a function, for example "currentDate()".
		return (str.indexOf("()") >= 0);
	}
}
