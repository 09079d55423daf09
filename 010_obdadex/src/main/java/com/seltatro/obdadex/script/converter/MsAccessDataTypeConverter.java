/*
 * Produces MS Access type names for columns and converts a column toward a target column for
 * comparison. getDataTypeDmo maps the ids that have Access names and hands the rest to a
 * BasicDataTypeConverter built with a 256-character limit. getConverted picks the type id from a
 * per-type table of allowed targets. It then takes length, scale and sign from the basic
 * converter's helpers, and the other properties from lhs or rhs. isEquivalent compares that
 * converted column with rhs.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.BasicTypesSvr;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;

/**
 * This class converts data types for MS Access databases.
 */
public final class MsAccessDataTypeConverter implements IDataTypeConverter {

    private BasicDataTypeConverter basicConv_;

    /**
     * Size in characters for 255 or less short text
     */
    private static final int TEXT_LIMIT = 256;

    public static final String CURRENCY_DMO = "CURRENCY";
    public static final String MEMO_DMO = "MEMO";
    public static final String LONG_DMO = "LONG";
    public static final String LONGBINARY_DMO = "LONGBINARY";
    public static final String SINGLE_DMO = "SINGLE";

    public static final String[] RESERVED_WORDS = { "currency" };

    public MsAccessDataTypeConverter() {
        basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);
    }

    /**
     * Several source types collapse into one Access type: -3, -2, 707, 708, 709 and 2004 give
     * LONGBINARY; 2, 3, 6 and 7 give SINGLE; 92 and 93 give DATE. Ids without a case here, such as
     * -7, 4, 8 or 91, get the basic converter's text, including its error text for ids it lacks
     * too.
     */
    public String getDataTypeDmo(Column column) {

        String dmo;
        int dataTypeId = column.getDataTypeId();

        // ids are the DataType ids
        switch(dataTypeId) {
            case -6:
                dmo = SMALLINT_DMO;
                break;
            case -5:
                dmo = LONG_DMO;
                break;
            case -3:
                dmo = LONGBINARY_DMO;
                break;
            case -2:
                dmo = LONGBINARY_DMO;
                break;
            case 1:
                dmo = getTextDmo(column);
                break;
            case 2:
                dmo = SINGLE_DMO;
                break;
            case 3:
                dmo = SINGLE_DMO;
                break;
            case 6:
                dmo = SINGLE_DMO;
                break;
            case 7:
                dmo = SINGLE_DMO;
                break;
            case 12:
                dmo = getTextDmo(column);
                break;
            case 16:
                dmo = BIT_DMO;
                break;
            case 92:
                dmo = DATE_DMO;
                break;
            case 93:
                dmo = DATE_DMO;
                break;
            case 701:
                dmo = CURRENCY_DMO;
                break;
            case 702:
                dmo = INTEGER_DMO;
                break;
            case 703:
                dmo = MEMO_DMO;
                break;
            case 704:
                dmo = "AutoNumber";
                break;
            case 707:
                dmo = LONGBINARY_DMO;
                break;
            case 708:
                dmo = LONGBINARY_DMO;
                break;
            case 709:
                dmo = LONGBINARY_DMO;
                break;
            case 710:
                dmo = MEMO_DMO;
                break;
            case 711:
                dmo = MEMO_DMO;
                break;
            case 712:
                dmo = MEMO_DMO;
                break;
            case 2004:
                dmo = LONGBINARY_DMO;
                break;
            default:
                dmo = basicConv_.getDataTypeDmo(column);
                break;
        }

        return dmo;
    }

    /**
     * Char and varchar both come here: under the limit they become TEXT with the column's
     * length/scale text in parentheses, otherwise MEMO without a size.
     */
    private String getTextDmo(Column column) {
        String dmo = "";
        if(basicConv_.isUnderCharLimit(column)) {
            dmo = TEXT_DMO + "(" + column.getLengthScaleText() + ")";
        } else {
            dmo = MEMO_DMO;
        }
        return dmo;
    }

    /**
     * Four Access names map to fixed ids that getDataTypeDmo turns back into Access types:
     * longchar 703 to MEMO, counter 704 to AutoNumber, longbinary 2004 to LONGBINARY and currency
     * 701 to CURRENCY. These four match in any case, but the fallback lookup receives the name in
     * its original case.
     */
    public int getJdbcIdForName(String dataTypeNm) {

        String dataTypeLower = dataTypeNm.toLowerCase();
        int id;

        if(dataTypeLower.equals("longchar")) {
            id = 703;
        } else {
            if(dataTypeLower.equals("counter")) {
                id = 704;
            } else {
                if(dataTypeLower.equals("longbinary")) {
                    id = 2004;
                } else {
                    if(dataTypeLower.equals("currency")) {
                        id = 701;
                    } else {
                        id = BasicTypesSvr.instance().getIdFromDesc(dataTypeNm);
                    }
                }
            }
        }

        return id;
    }

    /** The type lookup by name is the one the basic converter shares with the other dbms. */
    public IDataType getDataType(Database db, Schema sch, String dtNm) {
        return basicConv_.getDataType(db, sch, dtNm);
    }

    /**
     * Name, auto-number flag and enum CSV come from lhs; nullability, default and comment come
     * from rhs. Length, scale and sign follow the basic converter's rules for the resolved type.
     * If the Column constructor throws, the message is printed and null is returned.
     */
    public Column getConverted(Column lhs, Column rhs) {

        Column dstColumn = null;

        int dataTypeId = getStandardizedDataTypeId(lhs.getDataType(), rhs.getDataType());
        DataType dataType = BasicTypesSvr.instance().getType(dataTypeId);

        String nm = lhs.getName();
        boolean isNullable = rhs.getIsNullable();
        String defaultVal = rhs.getDefault();

        Integer len = basicConv_.getConvertedLength(dataType, lhs, rhs);
        Integer scale = basicConv_.getConvertedScale(dataType, lhs, rhs);
        boolean isSigned = basicConv_.getStandardizedSigned(lhs, rhs);
        boolean autoNumber = lhs.getAutoNumber();
        String comment = rhs.getComment();

        try {
            dstColumn = new Column(nm, dataTypeId, len, isNullable,
                autoNumber, defaultVal, scale, comment, isSigned,
                lhs.getEnumCsv());
        } catch(Exception e) {
            System.out.println("Error: MsAccessTypeConvert.createColumn: "
                + e.getMessage());
        }

        return dstColumn;
    }

    public boolean isEquivalent(Column lhs, Column rhs) {

        boolean equivalent = false;

        // A null on either side uses the basic rule: two nulls are equivalent, one null is not.
        if(lhs == null || rhs == null) {
            equivalent = basicConv_.isEquivalent(lhs, rhs);
        } else {
            // Converting first lets an lhs type whose table entry lists the rhs type compare as
            // the rhs type. Example: lhs id 7 against rhs id 6 resolves to 6, so the columns match
            // if everything else Column.equals checks also matches.
            Column colKeyValue = getConverted(lhs, rhs);
            equivalent = colKeyValue.equals(rhs);
        }

        return equivalent;
    }

    /**
     * Returns the rhs data type id when the lhs data type may be converted
     * to it, otherwise the lhs data type id.
     */
    private int getStandardizedDataTypeId(IDataType lhsType, IDataType rhsType) {

        // The switch is keyed by the lhs id and lists the rhs ids it may become. It is one-way:
        // lhs 4 accepts rhs -5, but lhs -5 has no entry and keeps -5 against rhs 4. Example: lhs
        // 704 with rhs 4 gives 4, while lhs 704 with rhs 12 keeps 704. Ids not in the switch leave
        // the array empty and keep the lhs id.
        int oldId = lhsType.getId();
        int standardizedDataTypeId = rhsType.getId();
        int[] standardizedIds = {};

        switch(oldId) {
            case -7:
                int[] vals1 = { 16 };
                standardizedIds = vals1;
                break;
            case -3:
                int[] vals2 = { -2 };
                standardizedIds = vals2;
                break;
            case -2:
                int[] vals3 = { -3 };
                standardizedIds = vals3;
                break;
            case 4:
                int[] vals4 = { -5, 702 };
                standardizedIds = vals4;
                break;
            case 5:
                int[] vals5 = { -6 };
                standardizedIds = vals5;
                break;
            case 7:
                int[] vals6 = { 3, 6 };
                standardizedIds = vals6;
                break;
            case 8:
                int[] vals7 = { 2, 7 };
                standardizedIds = vals7;
                break;
            case 12:
                int[] vals8 = { 1 };
                standardizedIds = vals8;
                break;
            case 700:
                int[] vals9 = { 91, 92, 93 };
                standardizedIds = vals9;
                break;
            case 703:
                int[] vals10 = { 710, 711, 712 };
                standardizedIds = vals10;
                break;
            case 704:
                int[] vals11 = { 4, -5, 702, 5, -6 };
                standardizedIds = vals11;
                break;
            case 2004:
                int[] vals12 = { 707, 708, 709 };
                standardizedIds = vals12;
                break;
            default:
                break;
        }

        int dataTypeIdStandardized =getStandardizedIdDisp(oldId,
            standardizedDataTypeId, standardizedIds);

        return dataTypeIdStandardized;
    }

    private int getStandardizedIdDisp(int oldId, int dataTypeId,
        int[] standardizedIds) {

        return basicConv_.getStandardizedIdDisp(oldId, dataTypeId, standardizedIds);
    }

}
