/*
 * Describes a column data type: its numeric id, whether length and scale apply or are required,
 * with their defaults and unit labels, and a date formatter. It also offers family flags such as
 * string-like, boolean-like or geometric, which Dbms.getFormattedValue tests to pick how a value
 * is written as SQL text.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.interfaces.INamed;

import java.text.DateFormat;

public interface IDataType extends Comparable, INamed {
    public int getId();

    public boolean isLengthUsed();

    public boolean isLengthRequired();

    public boolean isScaleUsed();

    public boolean isScaleRequired();

    public DateFormat getFormmatter();

    public String getLengthUnitsDesc();

    public String getScaleUnitsDesc();

    public Integer getDefaultLength();

    public Integer getDefaultScale();

    public boolean isIntegerLikeType();

    public boolean isNumberLikeType();

    public boolean isDateLikeType();

    public boolean isStringLikeType();

    public boolean isBooleanLikeType();

    public boolean isBlobLikeType();

    public boolean isGeometricType();

    public boolean isInternetType();

    public boolean isStandardType();
}
