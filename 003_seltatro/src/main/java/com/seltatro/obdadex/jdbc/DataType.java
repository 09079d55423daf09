/*
 * Wraps a numeric SQL type id with its display label and answers, from the id alone, which column
 * properties and value families apply to that type. The ids checked are the java.sql.Types
 * constants plus further numeric ids written as literals. The static lookups, the type list and
 * labels, and the default lengths and scales all come from BasicTypesSvr's shared instance, which
 * hands out the DataType objects. Equality and hashing use only the id, while ordering uses the
 * lowercased name.
 */
package com.seltatro.obdadex.jdbc;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.util.ResMgr;

import java.sql.Types;
import java.text.DateFormat;
import java.util.List;

/**
 * Use this to represent database data types.
 *
 * This is basically a wrapper that allows the joining of a SQL type id, and
 * its displayed description
 *
 */
public final class DataType implements IDataType, INamed {

    /**
     * getMapName returns this constant and the two display strings back getDisplayClzNm and
     * getDisplayClzPlural, so changing them changes what those methods return.
     */
    final public static String CLZ = "DataType";
    final public static String CLZ_DISPLAY_PL = "Data Types";
    final public static String CLZ_DISPLAY = "Data Type";

    /**
     * The id is fixed at construction and is the only state that equals, hashCode and every type
     * predicate read; desc_ only supplies the name and toString.
     */
    private int id_;
    private String desc_;

    public DataType(int typeId, String desc) {
        id_ = typeId;
        desc_ = desc;
    }

    /**
     * Equality depends only on the type id, so two DataTypes with different descriptions but the
     * same id are equal. hashCode is based on the id to match.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Only DataType itself can match, so another IDataType implementation with the same id is
        // never equal, even though compareTo accepts any IDataType.
        if (!(o instanceof DataType)) {
            return false;
        }

        DataType other = (DataType) o;
        if (other.getId() != this.getId()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Equal objects share an id, so returning the id keeps the hashCode contract; for example
        // a DataType for Types.INTEGER hashes to 4.
        return id_;
    }

    /**
     * The ids in isLengthRequired are all in this list too, so a type whose length is required
     * always also reports its length as used.
     */
    public boolean isLengthUsed() {
        boolean used = false;
        if (id_ == Types.BINARY
                || id_ == Types.BIT
                || id_ == Types.CHAR
                || id_ == Types.DECIMAL
                || id_ == Types.NUMERIC
                || id_ == 780
                || id_ == Types.VARBINARY
                || id_ == Types.VARCHAR
                || id_ == 781
                || id_ == 782
                || id_ == 785
                || id_ == 722
                || id_ == 724) {
            used = true;
        }
        return used;
    }

    public boolean isLengthRequired() {
        boolean required = false;
        if (id_ == Types.BIT
                || id_ == Types.CHAR
                || id_ == 722
                || id_ == 724) {
            required = true;
        }
        return required;
    }

    /**
     * Each id here also counts as length-used, and isScaleRequired returns false for every type,
     * so a scale is optional wherever it applies.
     */
    public boolean isScaleUsed() {
        boolean used = false;
        if (id_ == Types.DECIMAL
                || id_ == Types.NUMERIC
                || id_ == 780) {
            used = true;
        }
        return used;
    }

    public boolean isScaleRequired() {
        return false;
    }

    /**
     * Date, time and timestamp ids and the listed literal ids get a formatter for the default
     * locale; every other id returns null, so callers must check for null.
     */
    public DateFormat getFormmatter() {
        DateFormat formatter = null;
        switch (id_) {
            case Types.DATE:
                formatter = DateFormat.getDateInstance();
                break;
            case Types.TIME:
                formatter = DateFormat.getTimeInstance();
                break;
            case Types.TIMESTAMP:
                formatter = DateFormat.getDateTimeInstance();
                break;
            case 700:
                formatter = DateFormat.getDateTimeInstance();
                break;
            case 772:
                formatter = DateFormat.getDateTimeInstance();
                break;
            case 773:
                formatter = DateFormat.getTimeInstance();
                break;
            default:
                break;
        }
        return formatter;
    }

    /**
     * The id is mapped to a resource key and resolved through ResMgr: bit-like ids give the bits
     * key, character ids the chars key, NUMERIC or DECIMAL the precision key, and every other id
     * the not-applicable key.
     */
    public String getLengthUnitsDesc() {
        String key = "length.desc.not.applicable";
        switch (id_) {
            case Types.BIT:
                key = "length.desc.bits";
                break;
            case Types.VARBINARY:
                key = "length.desc.bits";
                break;
            case Types.BINARY:
                key = "length.desc.bits";
                break;
            case Types.CHAR:
                key = "length.desc.chars";
                break;
            case Types.NUMERIC:
                key = "length.desc.precision";
                break;
            case Types.DECIMAL:
                key = "length.desc.precision";
                break;
            case Types.VARCHAR:
                key = "length.desc.chars";
                break;
            case 722:
                key = "length.desc.chars";
                break;
            case 724:
                key = "length.desc.chars";
                break;
            default:
                break;
        }
        return ResMgr.getAppResourceValue(key);
    }

    /**
     * Only NUMERIC and DECIMAL get the scale key; every other id resolves the not-applicable key
     * through ResMgr.
     */
    public String getScaleUnitsDesc() {
        String key = "scale.desc.not.applicable";
        switch (id_) {
            case Types.NUMERIC:
                key = "scale.desc";
                break;
            case Types.DECIMAL:
                key = "scale.desc";
                break;
            default:
                break;
        }
        return ResMgr.getAppResourceValue(key);
    }

    public int getId() {
        return id_;
    }

    public String getIdStr() {
        return Integer.toString(id_);
    }

    /**
     * The label doubles as the display string, so a list of DataType objects shows their
     * descriptions.
     */
    @Override
    public String toString() {
        return getDesc();
    }

    public String getDesc() {
        return desc_;
    }

    /**
     * Gets max/default length for the exposed types. Where there is no default
     * a null is returned.
     *
     * @return
     */
    public Integer getDefaultLength() {
        // Only BIT, BINARY, CHAR, NUMERIC and DECIMAL have defaults, read from BasicTypesSvr
        // constants; any other id, VARCHAR for example, yields null.
        Integer defLength = null;
        switch (this.getId()) {
            case Types.BIT:
                defLength = BasicTypesSvr.BIT_DEFAULT_LENGTH;
                break;
            case Types.BINARY:
                defLength = BasicTypesSvr.BINARY_DEFAULT_LENGTH;
                break;
            case Types.CHAR:
                defLength = BasicTypesSvr.CHAR_DEFAULT_LENGTH;
                break;
            case Types.NUMERIC:
                defLength = BasicTypesSvr.NUMERIC_DEFAULT_LENGTH;
                break;
            case Types.DECIMAL:
                defLength = BasicTypesSvr.DECIMAL_DEFAULT_LENGTH;
                break;
            default:
                break;
        }
        return defLength;
    }

    /**
     * Gets the default scale for the exposed types. Where there is no default
     * a null is returned.
     *
     * @return
     */
    public Integer getDefaultScale() {
        // Only NUMERIC and DECIMAL have a default scale; any other id yields null.
        Integer defLength = null;
        switch (this.getId()) {
            case Types.NUMERIC:
                defLength = BasicTypesSvr.NUMERIC_DEFAULT_SCALE;
                break;
            case Types.DECIMAL:
                defLength = BasicTypesSvr.DECIMAL_DEFAULT_SCALE;
                break;
            default:
                break;
        }
        return defLength;
    }

    /**
     * isNumberLikeType builds on this predicate, so an id added here also becomes number-like.
     */
    public boolean isIntegerLikeType() {
        return id_ == Types.INTEGER
                || id_ == Types.TINYINT
                || id_ == Types.SMALLINT
                || id_ == 702
                || id_ == Types.BIGINT;
    }

    public boolean isNumberLikeType() {
        return isIntegerLikeType()
                || id_ == Types.NUMERIC
                || id_ == Types.DECIMAL
                || id_ == Types.FLOAT
                || id_ == Types.REAL
                || id_ == Types.DOUBLE
                || id_ == 701
                || id_ == 780;
    }

    public boolean isDateLikeType() {
        return id_ == Types.DATE
                || id_ == 700
                || id_ == Types.TIME
                || id_ == Types.TIMESTAMP;
    }

    public boolean isStringLikeType() {
        return id_ == Types.CHAR
                || id_ == Types.VARCHAR
                || id_ == 703
                || id_ == 710
                || id_ == 711
                || id_ == 712
                || id_ == 722
                || id_ == 724
                || id_ == 723
                || id_ == 781
                || id_ == 782
                || id_ == 731
                || id_ == 729;
    }

    /**
     * BIT is boolean-like and is also length-used and length-required, so one id can belong to
     * more than one family.
     */
    public boolean isBooleanLikeType() {
        return id_ == Types.BIT || id_ == Types.BOOLEAN;
    }

    public boolean isBlobLikeType() {
        return id_ == Types.BLOB
                || id_ == 760
                || id_ == 707
                || id_ == 708
                || id_ == 721
                || id_ == 709
                || id_ == 783
                || id_ == 784
                || id_ == 785;
    }

    public boolean isGeometricType() {
        return id_ == 770
                || id_ == 766
                || id_ == 767
                || id_ == 761
                || id_ == 769
                || id_ == 771
                || id_ == 762;
    }

    public boolean isInternetType() {
        return id_ == 763
                || id_ == 764
                || id_ == 768;
    }

    /**
     * Every DataType reports itself as standard whatever its id.
     */
    public boolean isStandardType() {
        return true;
    }

    /**
     * Delegates to the static compareTo, which other IDataType types can also call with themselves
     * as thisType.
     */
    public int compareTo(Object obj) {
        return DataType.compareTo(this, obj);
    }

    public String getName() {
        return getDesc();
    }

    public String getMapName() {
        return CLZ;
    }

    public String getDisplayClzNm() {
        return CLZ_DISPLAY;
    }

    public String getDisplayClzPlural() {
        return CLZ_DISPLAY_PL;
    }

    /**
     * These are always system data types; renaming is ignored.
     *
     * @param newName
     */
    public void setName(String newName) {
    }

    /**
     * The shared instance of a type id; null for an id that is not a data type.
     */
    public static DataType instance(int id) {
        // Goes from id to label to instance: an id with no label returns null before any label
        // lookup runs.
        String desc = getDesc(id);
        return desc == null ? null : instance(desc);
    }

    /**
     * The shared instance with this label; null when no type has it.
     */
    public static DataType instance(String desc) {
        // Each lookup asks BasicTypesSvr's shared instance, so the DataType objects handed out
        // here come from that one registry.
        return BasicTypesSvr.instance().getType(desc);
    }

    /** A new list of the shared instances, in label order. */
    public static List getList() {
        return BasicTypesSvr.instance().getList();
    }

    /** The labels, in the order of getList. */
    public static String[] getStringArray() {
        return BasicTypesSvr.instance().getStringArray();
    }

    /** The label of a type id; null for an id that is not a data type. */
    public static String getDesc(int id) {
        return BasicTypesSvr.instance().getDesc(id);
    }

    /** The id of a label, case ignored ("int" is INTEGER); UNKNOWN when none matches. */
    public static int getIdFromDesc(String desc) {
        return BasicTypesSvr.instance().getIdFromDesc(desc);
    }

    public static int compareTo(IDataType thisType, Object obj) {
        // Null, or anything that is not an IDataType, compares as 0, so such values sort as equal
        // to every type.
        if (obj == null) {
            return 0;
        }

        if (!(obj instanceof IDataType)) {
            return 0;
        }

        IDataType other = (IDataType) obj;
        // Lowercasing both names makes the ordering ignore case.
        String thisNm = thisType.getName().toLowerCase();
        String otherNm = other.getName().toLowerCase();
        // Turning '(' into '~', which sorts after letters, puts a parameterised name after longer
        // plain names: "int(11)" vs "integer" first differ at '(' vs 'e', so "int(11)" would come
        // first, but with '~' in place of '(' "integer" comes first.
        thisNm = thisNm.replace('(', '~');
        otherNm = otherNm.replace('(', '~');

        return thisNm.compareTo(otherNm.toLowerCase());
    }
}
