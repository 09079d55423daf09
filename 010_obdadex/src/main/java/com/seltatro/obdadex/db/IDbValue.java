package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.object.Column;

/**
 * A value of one column in a row of a database table.
 */
public interface IDbValue {

    public Column getColumn();

    /** The name of the value: the same as its column's name. */
    public String getName();

    public Object getValueObject();

    /** True when the value is a function call (e.g. now()) rather than a literal. */
    public boolean isFunction();

    public ITestResult validateValue(Object value);
}
