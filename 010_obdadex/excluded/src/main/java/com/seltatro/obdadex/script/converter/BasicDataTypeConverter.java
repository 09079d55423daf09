/*
 * Turns a column's numeric type id into the SQL type text for a script, and offers helpers that
 * settle a converted column's length, scale, sign and boolean default. getDataTypeDmo takes a
 * fixed name from IDataTypeConverter, or for sized types appends the column's length/scale text or
 * enum list in parentheses. A caller first picks a type id through getStandardizedIdDisp. It then
 * passes that type to getConvertedLength and getConvertedScale, which change the lhs values only
 * when that type is the rhs type. The only state is the character limit given at construction.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.MathUtil;

/**
 * The basic datatype converter is for use with database engines that generally adhere to standard ANSI SQL datatypes.
 */
public final class BasicDataTypeConverter implements IDataTypeConverter {

    /**
     * The character limit is the max number of characters per column
     */
    private int charLimit_;

    public static final String TEXT_DMO = "TEXT";

    public BasicDataTypeConverter(int charLimit) {
        charLimit_ = charLimit;
    }

    public String getDataTypeDmo(Column column) {
        // Any id the switch does not list returns this message as its result, so an unknown type
        // never throws here.
        String dmo = App.getRes("global.title") + " Error: Unsupported DataType: "
            + column.getDataTypeDesc();
        int dataTypeId = column.getDataTypeId();

        // ids are the DataType ids
        switch(dataTypeId) {
            case -7:
                dmo = BIT_DMO;
                break;
            case -6:
                dmo = TINYINT_DMO;
                break;
            case -5:
                dmo = BIGINT_DMO;
                break;
            // Sized types go through private helpers that add "(" + length/scale text + ")";
            // fixed-name types take the constant as it is.
            case -3:
                dmo = getVarBinaryDmo(column);
                break;
            case -2:
                dmo = getBinaryDmo(column);
                break;
            case 1:
                dmo = getCharDmo(column);
                break;
            case 2:
                dmo = getNumericDmo(column);
                break;
            case 3:
                dmo = getDecimalDmo(column);
                break;
            case 4:
                dmo = INTEGER_DMO;
                break;
            case 5:
                dmo = SMALLINT_DMO;
                break;
            case 6:
                dmo = FLOAT_DMO;
                break;
            case 7:
                dmo = REAL_DMO;
                break;
            case 8:
                dmo = DOUBLE_DMO;
                break;
            case 12:
                dmo = getVarCharDmo(column);
                break;
            case 16:
                dmo = BOOLEAN_DMO;
                break;
            case 91:
                dmo = DATE_DMO;
                break;
            case 92:
                dmo = TIME_DMO;
                break;
            case 93:
                dmo = TIMESTAMP_DMO;
                break;
            // Ids from 700 up are not contiguous: values such as 705, 720 or 727 have no case and
            // fall to default with the error text.
            case 700:
                dmo = DATE_TIME_DMO;
                break;
            case 701:
                dmo = MONEY_DMO;
                break;
            case 702:
                dmo = MEDINT_DMO;
                break;
            case 703:
                dmo = TEXT_DMO;
                break;
            case 704:
                dmo = UNIQUE_DMO;
                break;
            case 706:
                dmo = getEnumDmo(column);
                break;
            case 707:
                dmo = TINY_BLOB_DMO;
                break;
            case 708:
                dmo = MED_BLOB_DMO;
                break;
            case 709:
                dmo = LONG_BLOB_DMO;
                break;
            case 710:
                dmo = TINY_TEXT_DMO;
                break;
            case 711:
                dmo = MED_TEXT_DMO;
                break;
            case 712:
                dmo = LONG_TEXT_DMO;
                break;
            case 721:
                dmo = IMAGE_DMO;
                break;
            case 722:
                dmo = getNCharDmo(column);
                break;
            case 723:
                dmo = NTEXT_DMO;
                break;
            case 724:
                dmo = getNVarCharDmo(column);
                break;
            case 725:
                dmo = SQL_VARIANT_DMO;
                break;
            case 726:
                dmo = SMALL_DATE_TIME_DMO;
                break;
            case 728:
                dmo = XML_DMO;
                break;
            case 729:
                dmo = NVARCHAR_MAX_DMO;
                break;
            case 730:
                dmo = VARBINARY_MAX_DMO;
                break;
            case 731:
                dmo = VARCHAR_MAX_DMO;
                break;
            case 740:
                dmo = getSetDmo(column);
                break;
            case 760:
                dmo = BYTEA_DMO;
                break;
            case 761:
                dmo = BOX_DMO;
                break;
            case 762:
                dmo = CIRCLE_DMO;
                break;
            case 763:
                dmo = CIDR_DMO;
                break;
            case 764:
                dmo = INET_DMO;
                break;
            case 765:
                dmo = INTERVAL_DMO;
                break;
            case 766:
                dmo = LINE_DMO;
                break;
            case 767:
                dmo = LSEG_DMO;
                break;
            case 768:
                dmo = MACADDR_DMO;
                break;
            case 769:
                dmo = PATH_DMO;
                break;
            case 770:
                dmo = POINT_DMO;
                break;
            case 771:
                dmo = POLYGON_DMO;
                break;
            case 772:
                dmo = TIMESTAMP_TZ_DMO;
                break;
            case 773:
                dmo = TIME_TZ_DMO;
                break;
            case 2004:
                dmo = BLOB_DMO;
                break;
            default:
                break;
        }

        return dmo;
    }

    /**
     * The name is lowercased before the DataType lookup, so "VARCHAR" and "varchar" resolve to the
     * same id; a null name throws NullPointerException here.
     */
    public int getJdbcIdForName(String dataTypeNm) {
        int id = DataType.getIdFromDesc(dataTypeNm.toLowerCase());
        return id;
    }

    /**
     * True when both columns are null, or when both are set and equal; a single null column gives
     * false.
     */
    public boolean isEquivalent(Column lhs, Column rhs) {
        boolean equivalent = false;

        if(lhs == null && rhs == null) {
            equivalent = true;
        } else {
            if(lhs == null) {
                equivalent = false;
            } else {
                if(rhs == null) {
                    equivalent = false;
                } else {
                    equivalent = lhs.equals(rhs);
                }
            }
        }

        return equivalent;
    }

    /**
     * rhs is not read: the result is a new Column with the ten lhs properties passed through. A
     * null lhs fails on getName inside the try, so the message is printed and null is returned
     * instead of an exception.
     */
    public Column getConverted(Column lhs, Column rhs) {

        Column dstColumn = null;

        try {
            dstColumn = new Column(lhs.getName(), lhs.getDataTypeId(),
                    lhs.getLength(), lhs.getIsNullable(), lhs.getAutoNumber(),
                    lhs.getDefault(), lhs.getScale(), lhs.getComment(),
                    lhs.getSignedFlag(), lhs.getEnumCsv());
        } catch(Exception e) {
            System.out.println("Error: BasicDataTypeConvert.getConverted: "
                + e.getMessage());
            dstColumn = null;
        }

        return dstColumn;
    }

    /**
     * Returns dataTypeId when it occurs in standardizedIds, otherwise oldId. For oldId 4,
     * dataTypeId -5 and standardizedIds {-5, 702} the result is -5; with dataTypeId 12 it stays 4,
     * and an empty array keeps oldId.
     */
    public int getStandardizedIdDisp(int oldId, int dataTypeId,
        int[] standardizedIds) {

        int dataTypeIdStandardized = oldId;

        for(int i=0;i<standardizedIds.length;i++) {
            //verify that a conversion exists
            if(standardizedIds[i] == dataTypeId) {
                dataTypeIdStandardized = dataTypeId;
            }
        }

        return dataTypeIdStandardized;
    }

    /**
     * Starts from the lhs length and changes it only when isDataTypeConverted reports that the
     * chosen type is the rhs type. An rhs type without length then gives null, and an rhs type
     * with length gives the rhs length only if the lhs type has none. Example: lhs length 10 on a
     * type without length, rhs length 50 on a type with length, chosen type equal to the rhs type:
     * the result is 50.
     */
    public Integer getConvertedLength(DataType dataType,
        Column lhs, Column rhs) {

        Integer len = MathUtil.dup(lhs.getLength());

        if(isDataTypeConverted(dataType, lhs, rhs)) {
            if(rhs.getDataType().isLengthUsed()) {
                if(!lhs.getDataType().isLengthUsed()) {
                    len = MathUtil.dup(rhs.getLength());
                }
            } else {
                len = null;
            }
        }

        return len;
    }

    /**
     * Same rules as getConvertedLength, applied to scale through isScaleUsed: a chosen rhs type
     * without scale clears it to null.
     */
    public Integer getConvertedScale(DataType dataType,
        Column lhs, Column rhs) {

        Integer scale = MathUtil.dup(lhs.getScale());

        if(isDataTypeConverted(dataType, lhs, rhs)) {
            if(rhs.getDataType().isScaleUsed()) {
                if(!lhs.getDataType().isScaleUsed()) {
                    scale = MathUtil.dup(rhs.getScale());
                }
            } else {
                scale = null;
            }
        }

        return scale;
    }

    /**
     * lhs is not read; true only when the resolved type id equals the rhs column's type id, that
     * is when standardization adopted the rhs type.
     */
    public boolean isDataTypeConverted(DataType dataType,
        Column lhs, Column rhs) {

        return dataType.getId() == rhs.getDataType().getId();
    }

    /**
     * The sign is always the rhs flag; lhs is ignored.
     */
    public boolean getStandardizedSigned(Column lhs, Column rhs) {

        boolean standardizedSigned = rhs.getSignedFlag();

        return standardizedSigned;
    }

    /**
     * Strict comparison: with a limit of 256, a length of 255 is under and 256 is not.
     */
    public boolean isUnderCharLimit(Column column) {

        boolean underLimit = false;

        if(column.getLength() < charLimit_) {
            underLimit = true;
        }

        return underLimit;
    }

    /**
     * Keeps the lhs default text unless the two texts differ yet read as the same boolean; then
     * the rhs text is taken. Example: lhs "0" and rhs "false" both read false, giving "false"; lhs
     * "1" and rhs "false" differ in meaning, giving "1". A null lhs default throws at equals, and
     * a null rhs default throws inside getBooleanFromText.
     */
    public String getStarndardizedBooleanDefault(Column lhs, Column rhs) {

        String lhsDefault = lhs.getDefault();
        String rhsDefault = rhs.getDefault();

        String defaultBool = lhsDefault;

        if(!lhsDefault.equals(rhsDefault)) {
            boolean lhsBool = getBooleanFromText(lhsDefault);
            boolean rhsBool = getBooleanFromText(rhsDefault);

            if(lhsBool == rhsBool) {
                defaultBool = rhsDefault;
            }
        }

        return defaultBool;
    }

    /**
     * Only "f", "false" and "0", in any case, read as false; every other text, including "" and
     * "no", reads true.
     */
    public boolean getBooleanFromText(String boolStr) {

        boolean val = true;

        String lowerCaseStr = boolStr.toLowerCase();

        if(lowerCaseStr.equals("f") || lowerCaseStr.equals("false") ||
                lowerCaseStr.equals("0")) {

            val = false;
        }

        return val;
    }

    /**
     * The parentheses are added even when the length/scale text is empty; of the sized helpers,
     * only getVarCharDmo drops them in that case.
     */
    private String getBinaryDmo(Column column) {
        String dmo = BINARY_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    private String getNumericDmo(Column column) {
        String dmo = NUMERIC_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    public String getDecimalDmo(Column column) {
        String dmo = DECIMAL_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    private String getVarBinaryDmo(Column column) {
        String dmo = VARBINARY_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    private String getCharDmo(Column column) {
        String dmo = CHAR_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    private String getVarCharDmo(Column column) {
        String len = column.getLengthScaleText();
        String temp = "";

        // An empty length/scale text gives a bare VARCHAR with no parentheses.
        if(len.length() == 0) {
            temp = "";
        } else {
            temp = "(" + len + ")";
        }

        String dmo = VARCHAR_DMO + temp;
        return dmo;
    }

    private String getNCharDmo(Column column) {
        String dmo = NCHAR_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    private String getNVarCharDmo(Column column) {
        String dmo = NVARCHAR_DMO + "(" + column.getLengthScaleText() + ")";
        return dmo;
    }

    /**
     * The column's enum CSV goes between the parentheses as given, so a CSV of 'a','b' yields
     * ENUM('a','b'); getSetDmo builds SET(...) the same way.
     */
    private String getEnumDmo(Column column) {
        String dmo = ENUM_DMO + "(" + column.getEnumCsv() + ")";
        return dmo;
    }

    private String getSetDmo(Column column) {
        String dmo = SET_DMO + "(" + column.getEnumCsv() + ")";
        return dmo;
    }

}
