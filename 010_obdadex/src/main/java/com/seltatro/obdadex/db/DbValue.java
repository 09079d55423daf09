package com.seltatro.obdadex.db;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.util.ResMgr;

import java.sql.Types;
import java.util.Date;

/**
 * A value of one column in a row of a database table (JavaFX model).
 * Creates the value Object from a given Column, as BasicDbValue does for the Swing model.
 */
public final class DbValue
{
    /** Column metadata. */
    private Column column_;

    /** Value object; a function str (sent as is, not validated) when made as a function. */
    private Object valueObject_;

    /** True when valueObject_ is a function str. */
    private boolean isFunction_ = false;

    /** True when the column is in the design but not on the server. */
    private boolean isNotOnServer_ = false;

    private static String invalidTitle__ = ResMgr.getRes("err.data.entry.invalid.title");

    /**
     * @param column The associated column.
     * @param valueObject The column's value, or a function str.
     * @param isFunction If true, this is function and valueObject is a String.
     */
    public DbValue(Column column, Object valueObject, boolean isFunction)
    {
        this.setValues(column, valueObject, isFunction);
    }

    /**
     * Parses the string, converting it to the column's datatype.
     */
    public DbValue(Column column, String fieldStr)
    {
        IDataType sqlType = column.getDataType();

        //a blank string in a non string column is a null.
        if (fieldStr == null || (!sqlType.isStringLikeType() && fieldStr.length() == 0)) {
            this.setValues(column, null, false);
        } else if (this.isFunctionStr(fieldStr)) {
            this.setValues(column, fieldStr, true);
        } else if (sqlType.isIntegerLikeType()) {
            try {
                this.setValues(column, Integer.valueOf(fieldStr), false);
            } catch (Exception err) {
                this.printConvertError(err, fieldStr, column);
                this.setValues(column, fieldStr, false);
            }
        } else if (sqlType.isNumberLikeType()) {
            try {
                this.setValues(column, Double.valueOf(fieldStr), false);
            } catch (Exception err) {
                this.printConvertError(err, fieldStr, column);
                this.setValues(column, fieldStr, false);
            }
        } else if (sqlType.isDateLikeType()) {
            Date dbVal = column.getDataTypeId() == Types.DATE
                    ? StrHelper.parseDate(fieldStr) : StrHelper.parseDateTime(fieldStr);
            this.setValues(column, dbVal != null ? dbVal : fieldStr, false);
            if (dbVal == null) {
                System.out.println("Could not parse date: " + fieldStr);
            }
        } else {
            this.setValues(column, fieldStr, false);
        }
    }

    public Column getColumn()
    {
        return this.column_;
    }

    /** The name of the value: the same as its column's name. */
    public String getName()
    {
        return this.column_.getName();
    }

    public Object getValueObject()
    {
        return this.valueObject_;
    }

    /** True when the value is a function str, sent as is. */
    public boolean isFunction()
    {
        return this.isFunction_;
    }

    public boolean getIsNotOnServer()
    {
        return this.isNotOnServer_;
    }

    public void setIsNotOnServer(boolean isNotOnServer)
    {
        this.isNotOnServer_ = isNotOnServer;
    }

    public boolean getIsOnServer()
    {
        return !this.isNotOnServer_;
    }

    /**
     * Gets validation results for a value of this column.
     */
    public ITestResult validateValue(Object value)
    {
        DataEntryResult result = new DataEntryResult(true);
        Column column = this.column_;
        String columnName = column.getName();

        // Autonumber is valid, as we don't change it.
        if (column.getAutoNumber()) {
            return result;
        }
        if (value == null) {
            if (column.getIsNullable()) {
                return result;
            }
            return new DataEntryResult(false, invalidTitle__,
                    ResMgr.getRes("column.null.value.invalid.msg") + columnName);
        }

        String valueStr = value.toString();
        if (this.isFunctionStr(valueStr)) {
            //it will get sent as is.
            return result;
        }

        IDataType dataType = column.getDataType();
        if (dataType.isIntegerLikeType() && !StrHelper.isInteger(valueStr)) {
            return new DataEntryResult(false, invalidTitle__,
                    ResMgr.getRes("column.int.value.req.msg") + columnName);
        }
        if (dataType.isNumberLikeType() && !StrHelper.isNumeric(valueStr)) {
            return new DataEntryResult(false, invalidTitle__,
                    ResMgr.getRes("column.numeric.value.req.msg") + columnName);
        }
        if (dataType.isDateLikeType()) {
            if (value instanceof Date) {
                return result;
            }
            return this.validateDate(valueStr);
        }

        int sqlType = dataType.getId();
        Integer maxLen = column.getLength();
        if ((sqlType == Types.CHAR || sqlType == Types.VARCHAR)
                && maxLen != null && valueStr.length() > maxLen.intValue()) {
            return new DataEntryResult(false, invalidTitle__,
                    ResMgr.getRes("column.value.too.large.msg") + columnName);
        }
        return result;
    }

    @Override
    public String toString()
    {
        return this.valueObject_ == null ? "" : this.valueObject_.toString();
    }

    private void setValues(Column column, Object valueObject, boolean isFunction)
    {
        this.column_ = column;
        this.valueObject_ = valueObject;
        this.isFunction_ = isFunction;

        if (valueObject != null && !isFunction) {
            ITestResult valResult = this.validateValue(valueObject);
            if (!valResult.getPassed()) {
                System.out.println("DbValue.Invalid: " + valResult.getDetail());
            }
        }
    }

    private void printConvertError(Exception err, String fieldVal, Column colm)
    {
        System.out.println("DbValue.convertError:" + err.getMessage() + ". For: " + fieldVal
                + ", column: " + colm.getName());
    }

    /** True if the string is a function call (contains "()"). */
    private boolean isFunctionStr(String fieldVal)
    {
        return fieldVal.indexOf("()") >= 0;
    }

    /** Parses the date or timestamp and returns any error. */
    private ITestResult validateDate(String inputStr)
    {
        DataEntryResult errTest = new DataEntryResult(true);
        Date dbVal = StrHelper.parseDate(inputStr);
        if (dbVal == null) {
            dbVal = StrHelper.parseDateTime(inputStr);
        }
        if (dbVal == null) {
            try {
                java.text.DateFormat df = java.text.DateFormat.getDateInstance();
                df.setLenient(false);
                df.parse(inputStr);
            } catch (Exception err) {
                errTest = new DataEntryResult(false, err.getMessage());
            }
        }
        return errTest;
    }
}
