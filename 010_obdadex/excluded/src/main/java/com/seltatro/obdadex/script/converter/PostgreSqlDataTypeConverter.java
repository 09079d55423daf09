/*
 * Renders a column's data type id as PostgreSQL type text, maps PostgreSQL type names and aliases
 * to ids, and tests whether a source column matches a target column. The test builds a converted
 * copy of the source and compares it with the target. Beyond type standardization, conversion
 * takes the target's spelling of the name when the two differ only in case. It keeps SMALLINT or
 * BIGINT for autonumber integer columns. It replaces a DECIMAL or NUMERIC size of 1000 with the
 * target's size, and it reconciles defaults for nextval, boolean and backtick-prefixed values.
 * Shared behaviour comes from a BasicDataTypeConverter built with TEXT_LIMIT.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.util.MathUtil;
import com.seltatro.util.Validator;

import java.sql.Types;

public final class PostgreSqlDataTypeConverter implements IDataTypeConverter {
    private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);

    public String getDataTypeDmo(Column col) {
        int dataTypeId = col.getDataTypeId();
        String dataType = null;

        // Both binary ids render VARBIT. Ids 707 to 709 and BLOB render BYTEA, and ids 710 to 712
        // render TEXT.
        switch (dataTypeId) {
            case Types.TINYINT:
                dataType = "SMALLINT";
                break;
            case Types.VARBINARY:
                dataType = VARBIT_DMO;
                break;
            case Types.BINARY:
                dataType = VARBIT_DMO;
                break;
            case Types.DOUBLE:
                dataType = getDoubleDmo(col);
                break;
            case Types.BOOLEAN:
                dataType = "BOOL";
                break;
            case 700:
                dataType = "TIMESTAMP";
                break;
            case 701:
                dataType = getMoneyDmo(col);
                break;
            case 702:
                dataType = "INTEGER";
                break;
            case 704:
                dataType = OID_DMO;
                break;
            case 707:
                dataType = BYTEA_DMO;
                break;
            case 708:
                dataType = BYTEA_DMO;
                break;
            case 709:
                dataType = BYTEA_DMO;
                break;
            case 710:
                dataType = "TEXT";
                break;
            case 711:
                dataType = "TEXT";
                break;
            case 712:
                dataType = "TEXT";
                break;
            case Types.BLOB:
                dataType = BYTEA_DMO;
                break;
            default:
                dataType = basicConv_.getDataTypeDmo(col);
                break;
        }
        return dataType;
    }

    private String getMoneyDmo(Column col) {
        return "MONEY";
    }

    private String getDoubleDmo(Column col) {
        return "DOUBLE PRECISION";
    }

    public int getJdbcIdForName(String name) {
        int id;
        String lowName = name.toLowerCase();

        // Exact names are tested before the final "float" substring test, so "float4" gives REAL
        // and "float8" gives FLOAT rather than both falling into that catch-all. "\"path\""
        // matches only a name that includes its quote marks.
        if (lowName.equals("int8"))
            id = Types.BIGINT;
        else if (lowName.equals("bpchar"))
            id = Types.CHAR;
        else if (lowName.equals("character varying"))
            id = Types.VARCHAR;
        else if (lowName.equals("character"))
            id = Types.CHAR;
        else if (lowName.equals("double precision"))
            id = Types.DOUBLE;
        else if (lowName.equals("time without time zone"))
            id = Types.TIME;
        else if (lowName.equals("time with time zone"))
            id = 773;
        else if (lowName.equals("timestamp without time zone"))
            id = Types.TIMESTAMP;
        else if (lowName.equals("timestamp with time zone"))
            id = 772;
        else if (lowName.equals("varbit"))
            id = Types.VARBINARY;
        else if (lowName.equals("bit varying"))
            id = Types.VARBINARY;
        else if (lowName.equals("oid"))
            id = 704;
        else if (lowName.equals("bool"))
            id = Types.BOOLEAN;
        else if (lowName.equals("float8"))
            id = Types.FLOAT;
        else if (lowName.equals("int4"))
            id = Types.INTEGER;
        else if (lowName.equals("float4"))
            id = Types.REAL;
        else if (lowName.equals("int2"))
            id = Types.SMALLINT;
        else if (lowName.equals("\"path\""))
            id = 769;
        else if (lowName.indexOf("float") >= 0)
            id = Types.FLOAT;
        else
            id = DataType.getIdFromDesc(lowName);
        return(id);
    }

    public Column getConverted(Column srcCol, Column targetCol) {
        Column col = null;
        int dataTypeId = getStandardizedDataTypeId(srcCol.getDataType(), targetCol.getDataType()),
        serialDataTypeId;
        DataType dataType = DataType.instance(dataTypeId);

        // The serial id goes into the new column, while length and scale are still sized by the
        // standardized, non-serial type.
        serialDataTypeId = getSerialDataTypeId(dataTypeId, srcCol, targetCol);

        String name = srcCol.getName();
        // Names equal apart from case take the target spelling, so "UserId" against "userid" gives
        // "userid" and no mismatch.
        if (srcCol.getName().toLowerCase().equals(targetCol.getName().toLowerCase()))
            name = targetCol.getName();

        // The helper sizes first, then getLimitedSize may swap a 1000 size for the target's.
        Integer length = basicConv_.getConvertedLength(dataType, srcCol, targetCol),
        scale = basicConv_.getConvertedScale(dataType, srcCol, targetCol);
        length = getLimitedSize(dataType, length, targetCol.getLength());
        scale = getLimitedSize(dataType, scale, targetCol.getScale());

        boolean isSigned = basicConv_.getStandardizedSigned(srcCol, targetCol);
        String defaultVal = getStandardizeDefault(srcCol, targetCol),
        comment = targetCol.getComment();

        // If the constructor throws, the message is printed and null is returned; the comment
        // comes from the target.
        try {
            col = new Column(name, serialDataTypeId, length, srcCol.getIsNullable(), srcCol.getAutoNumber(), defaultVal, scale, comment, isSigned, srcCol.getEnumCsv());
        } catch (Exception e) {
            System.out.println("Error: PgSqlTypeConvert.createColumn: " + e.getMessage());
        }
        return col;
    }

    /**
     * With both columns present, they match when the converted source equals the target; null
     * cases follow the helper's rule.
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
     * Each case lists the target ids accepted for that source id; any other source id keeps the
     * empty list.
     */
    private int getStandardizedDataTypeId(DataType srcDataType, DataType targetDataType) {
        int srcId = srcDataType.getId(),
        targetId = targetDataType.getId(),
        dataTypeId;
        int[] targetIds = new int[0];

        switch (srcId) {
            case Types.VARBINARY:
                targetIds = new int[] {Types.BINARY, Types.VARBINARY};
                break;
            case Types.NUMERIC:
                targetIds = new int[] {Types.DECIMAL};
                break;
            case Types.INTEGER:
                targetIds = new int[] {702};
                break;
            case Types.SMALLINT:
                targetIds = new int[] {Types.TINYINT};
                break;
            case Types.DOUBLE:
                targetIds = new int[] {Types.FLOAT};
                break;
            case Types.TIMESTAMP:
                targetIds = new int[] {700};
                break;
            case 703:
                targetIds = new int[] {710, 711, 712};
                break;
            case 760:
                targetIds = new int[] {Types.BLOB, 707, 708, 709};
                break;
        }
        dataTypeId = getStandardizedIdDisp(srcId, targetId, targetIds);
        return(dataTypeId);
    }

    private int getStandardizedIdDisp(int srcDataTypeId, int targetDataTypeId, int[] targetDataTypeIds) {
        return(basicConv_.getStandardizedIdDisp(srcDataTypeId, targetDataTypeId, targetDataTypeIds));
    }

    /**
     * Only an autonumber column whose standardized id is INTEGER is changed. For example, such a
     * column against a BIGINT target gets BIGINT, while against a NUMERIC target it stays INTEGER.
     */
    private int getSerialDataTypeId(int dataTypeId, Column srcCol, Column targetCol) {
        int result = dataTypeId,
        targetDataTypeId = targetCol.getDataType().getId();

        if (srcCol.getAutoNumber() && (dataTypeId == Types.INTEGER)) {
            if ( (targetDataTypeId == Types.SMALLINT) || (targetDataTypeId == Types.BIGINT) )    //Serial type
                result = targetDataTypeId;
        }
        return result;
    }

    /**
     * When the defaults differ, a source containing "nextval" against an empty target takes the
     * target's empty default, and a BOOLEAN source takes the helper's boolean default, which
     * replaces the nextval result. The backtick rule below runs even when the defaults are equal.
     */
    public String getStandardizeDefault(Column srcCol, Column targetCol) {
        String srcDefault = srcCol.getDefault(),
        targetDefault = targetCol.getDefault(),
        result = srcDefault;

        if (!srcDefault.equals(targetDefault)) {
            if ( (srcDefault.indexOf("nextval") >= 0) && (!Validator.isStringValid(targetDefault)) )
                result = targetDefault;
            if (srcCol.getDataTypeId() == Types.BOOLEAN)
                result = basicConv_.getStarndardizedBooleanDefault(srcCol, targetCol);
        }
        // A target default starting with a backtick wins over any source default that does not
        // start with one.
        boolean constantDefault = (targetDefault.indexOf("`") == 0);
        if (constantDefault && (srcDefault.indexOf("`") != 0) )
            result = targetDefault;
        return result;
    }

    /**
     * A DECIMAL or NUMERIC source limit of 1000 is replaced by the target limit.
     */
    private Integer getLimitedSize(DataType dataType, Integer srcLimit, Integer targetLimit) {
        Integer result = srcLimit;

        // A null size passes through unchanged. For example, a NUMERIC source size of 1000 against
        // a target size of 12 gives 12, while 999 is kept.
        if (srcLimit != null) {
            int dataTypeId = dataType.getId();
            if ( (dataTypeId == Types.DECIMAL) || (dataTypeId == Types.NUMERIC) ) {
                if (srcLimit.intValue() == 1000)
                    result = MathUtil.dup(targetLimit);
            }
        }
        return result;
    }

    /**
     * Passed to the helper as its text limit.
     */
    public static final int TEXT_LIMIT = 1000000000;
    public static final String BYTEA_DMO = "BYTEA";
    public static final String OID_DMO = "OID";
    public static final String VARBIT_DMO = "VARBIT";
    public static final String[] RESERVED_WORDS = {"call"};
}
