/*
 * Renders a column's numeric data type id as SQL Server type text, maps SQL Server type names back
 * to ids, and checks whether a source column matches a target column. The check builds a converted
 * copy of the source that takes some traits from the target, then compares that copy with the
 * target using equals. Ids with no case of their own here, along with length, scale, signedness
 * and null handling, go to one BasicDataTypeConverter built with TEXT_LIMIT. Type-id
 * standardization gives that helper a list of target ids accepted for the source id.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;

import java.sql.Types;

public final class MsSqlServerDataTypeConverter implements IDataTypeConverter {
    /**
     * Used by every method that needs basic rendering, sizing or id selection; it is built with
     * TEXT_LIMIT of 4001.
     */
    private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);

    public String getDataTypeDmo(Column col) {
        int dataTypeId = col.getDataTypeId();
        String dataType = null;

        // Only the ids listed here get SQL Server text; ids 707, 708, 709 and 2004 all render
        // through getImageDmo, ids 710 to 712 render TEXT, and both 91 and 92 render DATETIME.
        switch (dataTypeId) {
            case 2:
                dataType = "MONEY";
                break;
            case 8:
                dataType = "FLOAT";
                break;
            case 16:
                dataType = "BIT";
                break;
            case 91:
                dataType = "DATETIME";
                break;
            case 92:
                dataType = "DATETIME";
                break;
            case 702:
                dataType = "INTEGER";
                break;
            case 704:
                dataType = "UniqueIdentifier";
                break;
            case 708:
                dataType  = getImageDmo(col);
                break;
            case 707:
                dataType  = getImageDmo(col);
                break;
            case 709:
                dataType  = getImageDmo(col);
                break;
            case 2004:
                dataType  = getImageDmo(col);
                break;
            case 710:
                dataType  = "TEXT";
                break;
            case 711:
                dataType  = "TEXT";
                break;
            case 712:
                dataType  = "TEXT";
                break;
            default:
                dataType = basicConv_.getDataTypeDmo(col);
                break;
        }
        return dataType;
    }

    /**
     * Ignores the column, so every id routed here renders the same text, "IMAGE".
     */
    private String getImageDmo(Column col) {
        return IMAGE_DMO;
    }

    /**
     * Matching works on the lowercased name, so "INT IDENTITY" and "int identity" both give
     * Types.INTEGER and the identity keyword is dropped from the id. Any other name goes to
     * DataType.getIdFromDesc in lowercase.
     */
    public int getJdbcIdForName(String name) {
        int id;
        String lowName = name.toLowerCase();

        if (lowName.equals("bigint identity"))
            id = Types.BIGINT;
        else if (lowName.equals("smallint identity"))
            id = Types.SMALLINT;
        else if (lowName.equals("int identity"))
            id = Types.INTEGER;
        else if (lowName.equals("tinyint identity"))
            id = Types.TINYINT;
        else if (lowName.equals("uniqueidentifier"))
            id = 704;
        else if (lowName.equals("sql_variant"))
            id = 725;
        else if (lowName.equals("smallmoney"))
            id = 701;
        else
            id = DataType.getIdFromDesc(lowName);
        return(id);
    }

    /**
     * The type id comes from standardization, and length and scale are then sized for that
     * standardized type. Name, nullability, autonumber flag and enum list come from the source,
     * and the comment comes from the target, so comment differences never stop a match. If the
     * Column constructor throws, the message is printed and null is returned.
     */
    public Column getConverted(Column srcCol, Column targetCol) {
        Column col = null;
        int dataTypeId = getStandardizedDataTypeId(srcCol.getDataType(), targetCol.getDataType());
        DataType dataType = DataType.instance(dataTypeId);

        Integer length = basicConv_.getConvertedLength(dataType, srcCol, targetCol),
        scale = basicConv_.getConvertedScale(dataType, srcCol, targetCol);
        boolean isSigned = basicConv_.getStandardizedSigned(srcCol, targetCol);
        String defaultVal = getStandardizedDefault(srcCol, targetCol),
        comment = targetCol.getComment();
        try {
            col = new Column(srcCol.getName(), dataTypeId, length, srcCol.getIsNullable(), srcCol.getAutoNumber(), defaultVal, scale, comment, isSigned, srcCol.getEnumCsv());
        } catch (Exception e) {
            System.out.println("Error: MsSqlSvrTypeConvert.createColumn: " + e.getMessage());
        }
        return col;
    }

    /**
     * With both columns present, they match when the converted source equals the target; null
     * cases are left to the helper's rule.
     */
    public boolean isEquivalent(Column srcCol, Column targetCol) {
        if ( (srcCol == null) || (targetCol == null) ) {
            return(basicConv_.isEquivalent(srcCol, targetCol));
        } else {
            Column col = getConverted(srcCol, targetCol);
            return(col.equals(targetCol));
        }
    }

    /**
     * Each case lists the target ids accepted for that source id, for example a BIT source against
     * a BOOLEAN target. Any source id not listed gets an empty list.
     */
    private int getStandardizedDataTypeId(DataType srcDataType, DataType targetDataType) {
        int srcId = srcDataType.getId(),
        targetId = targetDataType.getId(),
        dataTypeId;
        int[] targetIds = new int[0];

        switch (srcId) {
            case Types.BIT:
                targetIds = new int[] {Types.BOOLEAN};
                break;

            case Types.FLOAT:
                targetIds = new int[] {Types.DOUBLE};
                break;

            case Types.REAL:
                targetIds = new int[] {Types.DECIMAL, Types.FLOAT};
                break;

            case 700:
                targetIds = new int[] {Types.DATE, Types.TIME, Types.TIMESTAMP};
                break;

            case 703:
                targetIds = new int[] {710, 711, 712};
                break;

            case 721:
                targetIds = new int[] {707, Types.BLOB, 708, 709};
                break;

            case 704:
                targetIds = new int[] {Types.INTEGER};
                break;

            case Types.INTEGER:
                targetIds = new int[] {702};
                break;

            default:
                targetIds = new int[0];
                break;
        }
        dataTypeId = getStandardizedIdDisp(srcId, targetId, targetIds);
        return(dataTypeId);
    }

    /**
     * Defaults that differ only in letter case take the target's text, so "getdate()" against
     * "GETDATE()" gives "GETDATE()" and no mismatch.
     */
    private String getStandardizedDefault(Column srcCol, Column targetCol) {
        String srcDefault = srcCol.getDefault(),
        result = srcDefault;

        if (srcCol.getDefault().equalsIgnoreCase(targetCol.getDefault()))
            result = targetCol.getDefault();
        return(result);
    }

    private int getStandardizedIdDisp(int srcDataTypeId, int targetDataTypeId, int[] targetDataTypeIds) {
        return(basicConv_.getStandardizedIdDisp(srcDataTypeId, targetDataTypeId, targetDataTypeIds));
    }

    /**
     * Passed to the helper when it is built, and that helper uses it for text-length decisions.
     */
    public static final int TEXT_LIMIT = 4001;
    public static final String IMAGE_DMO = "IMAGE";
    public static final String[] RESERVED_WORDS = {"currency"};
}
