package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.ResMgr;

import java.sql.Types;
import java.text.DateFormat;
import java.util.Date;

/**
 * An implementation of IDbValue.
 * Responsible for creating the Object from a given Column.
 */
public final class BasicDbValue implements IDbValue
{
    //~ Methods inherited from IdbValue

    /**
     * Gets the column associated with this object.
     *
     * @return The associated Column.
     */
    @Override
    public Column getColumn()
    {
        return this.column_;
    }

    /**
     * Gets the name of this item. This is the same as
     * the name of its associated column.
     * @return The name of the value. Same as the associated column's name.
     */
    @Override
    public String getName()
    {
        return this.column_.getName();
    }

    /**
     * Gets the value object for this object.
     *
     * @return Value object for this.
     */
    @Override
    public Object getValueObject()
    {
        return this.valueObject_;
    }

    /**
     * Is is Function.
     *
     * @return <CODE>true</CODE> If this value is a function.
     */
    @Override
    public boolean isFunction()
    {
        return this.isFunction_;
    }

    /**
     * Gets validation results for the object.
     *
     * @param value Value for which to validate.
     * @return Results of the validation test on the value.
     */
    @Override
    public ITestResult validateValue(Object value){
        // Starts as passed. The checks below run in a fixed order, and the first one that fails
        // returns.
        DataEntryResult result = new DataEntryResult(true);
        String dateTimeFunction = "";

        Column column = column_;
        String columnName = column.getName();

        // Autonumber is considered *valid*, as we don't change it.
        // (Could allow override by not returning here).
        if(column.getAutoNumber())
            return result;
        // A null value passes for a nullable column. Otherwise it fails with a message that ends
        // in the column name.
        if (value == null) {
            if (column.getIsNullable()) {
                return result;
            }

            //not nullable - make sure we have something
            String msg = ResMgr.getRes(
                "column.null.value.invalid.msg") + columnName;
            result = new DataEntryResult(false, this.invalidTitle__, msg);
            return result;
        }

        String valueStr = value.toString();
        // Any text containing "()" passes with no type checks, even on a numeric column; for
        // example "now()".
        boolean isFunStr = this.isFunctionStr(valueStr);

        if (isFunStr) {
            //this is OK - it will get sent as is.
            return result;
        }

        //ensure data is proper format if this is a numeric field.
        if (this.column_.getDataType().isIntegerLikeType() &&
            !StrHelper.isInteger(valueStr)) {
            String msg = ResMgr.getRes(
                "column.int.value.req.msg") + columnName;
            result = new DataEntryResult(false, this.invalidTitle__, msg);
            return result;
        }
        // Reached only if the integer check did not fail. A type that is both integer-like and
        // number-like is checked again here.
        if (this.column_.getDataType().isNumberLikeType() &&
            !StrHelper.isNumeric(valueStr)) {
            String msg = ResMgr.getRes(
                "column.numeric.value.req.msg") + columnName;
            result = new DataEntryResult(false, this.invalidTitle__, msg);
            return result;
        }
        // Date objects pass as they are. Any other value is checked by parsing its text.
        if (this.column_.getDataType().isDateLikeType()) {
            if (value instanceof java.util.Date) {
                //data entry guarantees a date
                return result;
            }

            result = this.validateDate(valueStr);
            return result;
        }

        //check string length.
        int sqlType = column.getDataType().getId();
        // Only CHAR and VARCHAR columns get a length check.
        if (sqlType == Types.CHAR ||
            sqlType == Types.VARCHAR) {

            if (this.isStrTooLong(valueStr)) {
                String msg = ResMgr.getRes(
                    "column.value.too.large.msg") + columnName;
                result = new DataEntryResult(false, this.invalidTitle__, msg);
                return result;
            }
        }

        return result;
    }

    /**
     * returns true if the string is too large
     */
    private boolean isStrTooLong(String valueStr) {
        boolean isBad = false;
        // A null length means no limit. The length is String.length(); for example, with length
        // 10, "abcdefghijk" (11 characters) is too long.
        Integer maxLen = column_.getLength();
        if (maxLen != null) {
            if (valueStr.length() > maxLen.intValue()) {
                isBad = true;
            }
        }
        return isBad;
    }

    /**
     * Gets the value as a String.
     *
     * @return Value of the column in String form.
     */
    @Override
    public String toString()
    {
        // A null value shows as an empty string.
        if (this.valueObject_ == null) {
            return "";
        }
        return this.valueObject_.toString();
    }


    //~ Constructors

    /**
     * Constructor.
     *
     * @param  column The associated column.
     * @param  valueObject Object representing the column's value.
     * This Object could be actual datatype, or is
     * function str.
     * @param isFunction If true, this is function and valueObject is a String.
     */
    public BasicDbValue(Column column, Object valueObject, boolean isFunction)
    {
        // setValues() runs validation, but a failure is only printed; the object is still built.
        this.setValues(column, valueObject, isFunction);
    }

    /**
     * Parses the string, converting it to the correct datatype.
     *
     * @param  column Column metadata.
     * @param  fieldStr String representation of the value to be stored
     * in the object's datatype.
     */
    public BasicDbValue(Column column, String fieldStr)
    {
        DataType sqlType = column.getDataType();

        //the column is not a string type, and the string is blank.
        //make this a null.
        boolean acceptEmpty = !column.getDataType().isStringLikeType();
        // For non-string columns an empty string becomes null. String columns keep "". fieldStr
        // must not be null.
        if (acceptEmpty && fieldStr.length() == 0) {
            this.setValues(column, null, false);
        } else if(this.isFunctionStr(fieldStr)) {
                this.setValues(column, fieldStr, true);
        }else if (sqlType.isIntegerLikeType()) {
            int intValue = 0;
            //fit the string to an int.
            try {
                // Fails on text such as "12.5", or on values out of int range such as
                // "3000000000". The raw string is then stored instead of an Integer.
                intValue = Integer.parseInt(fieldStr);
                this.setValues(column, new Integer(intValue), false);
            } catch (Exception err) {
                this.printConvertError(err, fieldStr, column);
                this.setValues(column, fieldStr, false);
            }
        } else if (sqlType.isNumberLikeType()) {
            double dbVal = 0;
            //fit the string to a double.
            try {
                // Accepts forms such as "1e3" (gives 1000.0). If parsing fails, the raw string is
                // stored.
                dbVal = Double.parseDouble(fieldStr);
                this.setValues(column, new Double(dbVal), false);
            } catch (Exception err) {
                this.printConvertError(err, fieldStr, column);
                this.setValues(column, fieldStr, false);
            }
        } else if (sqlType.isDateLikeType()) {
            // Text that cannot be parsed ends up as a null value.
            this.parseDateTimes(column, fieldStr);
        } else { //all data fits into a string (char or varchar)
              this.setValues(column, fieldStr, false);
        }
    }

    //~ Members

    /**
     * Column metadata.
     */
    private Column column_;

    /**
     * Value object.
     * Conforms according to the column's datatype.
     * If this is a function, it should be converted to a String.
     */
    private Object valueObject_;

    /**
     * Is function.
     */
    private boolean isFunction_;

    /**
     * Invalid title for error messages.
     */
    private static String invalidTitle__ = ResMgr.getRes(
        "err.data.entry.invalid.title");

    //~ Other methods.

    /**
     * Prints error to the console.
     *
     * @param  err The caught error. This message will be printed.
     * @param  fieldVal Data value.
     * @param colm Column that data is going in.
     */
    private void printConvertError(Exception err, String fieldVal,
                                    Column colm)
    {
        System.out.println("BasicDbValue.convertError:" + err.getMessage() +
                           ". For: " + fieldVal + ", column: " +
                           colm.getName());
    }

    /**
     * Sets data.
     *
     * @param  column The associated column.
     * @param  valueObject Object representing the column's value.
     * This Object could be actual datatype, or is
     * function str.
     * @param  isFunction If true, this is function and valueObject is a String.
     */
    private void setValues(Column column, Object valueObject,
                                  boolean isFunction)
    {
        // The fields are set before validation because validateValue() reads column_.
        column_ = column;
        valueObject_ = valueObject;
        isFunction_ = isFunction;

        // Null values and function values skip validation.
        if (valueObject != null && !this.isFunction()) {
            ITestResult valResult = this.validateValue(valueObject);
            if (!valResult.getPassed()) {
                System.out.println("BasicDbValue.Invalid: " +
                                   valResult.getDetail());
            }
        }
    }


    /**
     * Determines if the string is a function call.
     *
     * @param  fieldVal Field value to check
     * @return <CODE>true</CODE> if string is a function (e.g
     * contains "()") <CODE>false</CODE> otherwise.
     */
    private boolean isFunctionStr(String fieldVal)
    {
        //search for the "()".
        //this isn't exactly the syntax for nested methods on anything
        //other than java, or certain custom dbms functions, but for now
        //it'll do.
        int i = fieldVal.indexOf("()");

        // "()" anywhere in the text counts, not just at the end.
        boolean ret = i >= 0;

        return ret;
    }

    /**
     * Parse dates, being careful to consider SQL dates as well.
     * Simply sets the result in the field values.
     *
     * @param  colType SQL type of this.
     * @param  inputStr String submitted from the user.
     */
    private void parseDateTimes(Column colType, String inputStr)
    {
        // Only DATE uses the date parser; every other date-like type goes to the date-time parser.
        int sqlI = colType.getDataTypeId();
        Date dbVal = null;

        if (sqlI == Types.DATE) {
            dbVal = StrHelper.parseDate(inputStr);
        } else {  //timestamp fields.
            dbVal = StrHelper.parseDateTime(inputStr);
        }

        // The value is set even when parsing failed, which leaves it null.
        this.setValues(colType, dbVal, false);

        if (dbVal == null) {
            System.out.println("Could not parse date: " + inputStr);
        }

        return;
    }

    /**
     * Validates a DateTime String representation.
     * Simply parses the date and returns any error.
     *
     * @param  inputStr String submitted from the user.
     * @return Validation result.
     */
    private ITestResult validateDate(String inputStr)
    {
        DataEntryResult errTest = new DataEntryResult(true);
        Date dbVal = null;

        // Tries date first, then date-time. The strict DateFormat parse in the default locale runs
        // only if both fail. If that strict parse succeeds, the result still passes.
        dbVal = StrHelper.parseDate(inputStr);
        if (dbVal == null) {
            //OK, lets try the timestamp
            dbVal = StrHelper.parseDateTime(inputStr);
        }

        if (dbVal == null) {
            try {
                //another check to see if we can run a strict parse.
                java.text.DateFormat df =
                                  java.text.DateFormat.getDateInstance();
                df.setLenient(false);
                df.parse(inputStr);
            } catch (Exception err) {
                // The parse exception's message becomes the result detail.
                errTest = new DataEntryResult(false, err.getMessage());
            }
        }

        return errTest;
    }
}
