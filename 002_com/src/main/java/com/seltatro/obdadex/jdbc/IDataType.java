package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.text.DateFormat;

/**
 * getFormattedValue and getFormattedDate branch on getId and on these predicates. Ids mix
 * java.sql.Types codes with other numbers, so keep them stable.
 */
public interface IDataType extends Comparable, Identifiable {

    int getId();

    /**
     * is the length attribute used by this data type
     */
    boolean isLengthUsed();

    /**
     * is the length attribute mandatory on this data type
     */
    boolean isLengthRequired();

    /**
     * is the scale attribute used by this data type. Only for decimal types
     */
    boolean isScaleUsed();

    /**
     * is the scale attribute mandatory on this data type. Only for decimal types
     */
    boolean isScaleRequired();

    DateFormat getFormmatter();

    String getLengthUnitsDesc();

    String getScaleUnitsDesc();

    /**
     * @return Gets the "default" size to use for the data type. May return null.
     */
    Integer getDefaultLength();

    /**
     * May return null, as getDefaultLength can.
     */
    Integer getDefaultScale();

    boolean isIntegerLikeType();

    boolean isNumberLikeType();

    /**
     * Whether the data type holds a date or time like value.
     */
    boolean isDateLikeType();

    /**
     * In sql, string like types: char, varchar, lob...
     */
    boolean isStringLikeType();

    boolean isBooleanLikeType();

    boolean isBlobLikeType();

    boolean isGeometricType();

    boolean isInternetType();

    /**
     * non vendor specific: non vendor extended.
     */
    boolean isStandardType();

}
