/*
 * Renders a column's data type id as MySQL type text, maps MySQL type names back to ids, and tests
 * whether a source column matches a target column. A match is tested by building a converted copy
 * of the source and comparing it with the target. Conversion reconciles type id, default,
 * nullability and comment, and two of those steps depend on the server version held in the
 * JdbcConfig. For that reason setConfig must be called before getConverted or isEquivalent. Cases
 * not handled here go to a BasicDataTypeConverter built with TEXT_LIMIT.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.jdbc.DataType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.script.builder.CommentScriptBldr;
import com.seltatro.util.Validator;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class MySqlDataTypeConverter implements IDataTypeConverter {
    private BasicDataTypeConverter basicConv_ = new BasicDataTypeConverter(TEXT_LIMIT);
    /**
     * Read through getVersion in both type-id standardization and comment reconciliation without a
     * null check on the config itself, so it has to be set first.
     */
    private JdbcConfig config_;

    public void setConfig(JdbcConfig config) {
        config_ = config;
    }

    public String getDataTypeDmo(Column col) {
        int dataTypeId = col.getDataTypeId();
        String dataType = null;

        // BIT and BOOLEAN both render TINYINT, and VARBINARY depends on the column's length.
        switch (dataTypeId) {
            case Types.BIT:
                dataType = "TINYINT";
                break;
            case Types.VARBINARY:
                dataType = getVarBinaryDmo(col);
                break;
            case Types.REAL:
                dataType = "FLOAT";
                break;
            case Types.BOOLEAN:
                dataType = "TINYINT";
                break;
            case 701:
                dataType = getMoneyDmo(col);
                break;
            case 704:
                dataType = "INTEGER";
                break;
            case Types.BLOB:
                dataType  = getBlobDmo(col);
                break;
            default:
                dataType = basicConv_.getDataTypeDmo(col);
                break;
        }

        // This runs after every branch, so a column with the signed flag off and id 701 renders as
        // "DECIMAL(10, 2) UNSIGNED".
        if (!col.getSignedFlag())
            dataType += " " + UNSIGNED_STR;
        return dataType;
    }

    /**
     * The helper decides the length cut using TEXT_LIMIT of 256. A short column becomes VARCHAR
     * with its length text and the BINARY keyword, and a longer one becomes BLOB.
     */
    private String getVarBinaryDmo(Column col) {
        if (basicConv_.isUnderCharLimit(col))
            return "VARCHAR(" + col.getLengthScaleText() + ") BINARY";
        else
            return getBlobDmo(col);
    }

    private String getMoneyDmo(Column col) {
        return "DECIMAL(10, 2)";
    }

    private String getBlobDmo(Column col) {
        return "BLOB";
    }

    /**
     * "varchar binary" maps back to VARBINARY, which matches what getVarBinaryDmo writes for short
     * binary columns, and "year" is read as INTEGER.
     */
    public int getJdbcIdForName(String name) {
        int id;
        String lowName = name.toLowerCase();

        if (lowName.equals("varchar binary"))
            id = Types.VARBINARY;
        else if (lowName.equals("mediumblob"))
            id = 708;
        else if (lowName.equals("mediumtext"))
            id = 711;
        else if (lowName.equals("year"))
            id = Types.INTEGER;
        else
            id = DataType.getIdFromDesc(lowName);
        return(id);
    }

    /**
     * Unlike the other fields, default, nullability and comment are reconciled against the target.
     * The signed flag is copied from the source as is. If the constructor throws, null is returned
     * after the message is printed.
     */
    public Column getConverted(Column srcCol, Column targetCol) {
        Column col = null;
        int dataTypeId = getStandardizedDataTypeId(srcCol.getDataType(), targetCol.getDataType());
        DataType dataType = DataType.instance(dataTypeId);
        Integer length = basicConv_.getConvertedLength(dataType, srcCol, targetCol),
        scale = basicConv_.getConvertedScale(dataType, srcCol, targetCol);
        String defaultVal = cleanDefault(srcCol, targetCol);
        boolean isNullable = getStandardizedNullable(srcCol, targetCol);
        String comment = getStandardizedComment(srcCol, targetCol);

        try {
            col = new Column(srcCol.getName(), dataTypeId, length, isNullable, srcCol.getAutoNumber(), defaultVal, scale, comment, srcCol.getSignedFlag(), srcCol.getEnumCsv());
        } catch (Exception e) {
            System.out.println("Error: MySqlTypeConvert.getConverted: " + e.getMessage());
        }
        return col;
    }

    public boolean isEquivalent(Column srcCol, Column targetCol) {
        if ( (srcCol == null) || (targetCol == null) ) {
            return(basicConv_.isEquivalent(srcCol, targetCol));
        } else {
            return(getConverted(srcCol, targetCol).equals(targetCol));
        }
    }

    private int getStandardizedDataTypeId(DataType srcDataType, DataType targetDataType) {
        int srcId = srcDataType.getId(),
        targetId = targetDataType.getId(),
        dataTypeId;
        int[] targetIds = new int[0];
        // The version may be null, and the VARCHAR case treats null as older than 5.0.0.0.
        Version configVer = config_.getVersion();

        switch (srcId) {
            case Types.VARCHAR:
                if ( (configVer != null) && (configVer.compareTo(VER_5) >= 0) ) {
                    targetIds = new int[] {Types.BINARY, Types.VARBINARY};
                } else {
                    targetIds = new int[] {Types.CHAR};
                }
                break;
            case Types.FLOAT:
                targetIds = new int[] {Types.REAL};
                break;
            case Types.TINYINT:
                targetIds = new int[] {Types.BIT, Types.BOOLEAN};
                break;
            case Types.DECIMAL:
                targetIds = new int[] {701, Types.NUMERIC};
                break;
        }
        dataTypeId = getStandardizedIdDisp(srcId, targetId, targetIds);
        return(dataTypeId);
    }

    /**
     * The order of steps matters here. An empty source returns "" at once. A target containing
     * "()" replaces the source. An empty target drops a zero or CURRENT_TIMESTAMP source, and
     * otherwise equal numbers adopt the target text. A source with id 706 always takes the target
     * default last.
     */
    private String cleanDefault(Column srcCol, Column targetCol) {
        String targetDefault = targetCol.getDefault(),
        srcDefault = srcCol.getDefault(),
        cleanedDefault = srcCol.getDefault();

        if (!Validator.isStringValid(srcDefault))
            return "";
        // Function-call defaults such as "now()" take the target text; such text is not numeric,
        // so the number step below leaves it in place.
        if (targetDefault.indexOf("()") >= 0)
            cleanedDefault = targetDefault;
        // With no valid target default, a source of zero or of CURRENT_TIMESTAMP becomes "", and
        // any other source is kept.
        if (!Validator.isStringValid(targetDefault)) {
            if (StrHelper.isZeroValue(srcDefault))
                cleanedDefault = "";
            else if (srcDefault.equals(CURRENT_TIMESTAMP_STR))
                cleanedDefault = "";
        } else {
            // Numbers that agree to eight decimal places take the target text, so "1.0" against
            // "1" is equal. Both defaults must be numeric for this comparison.
            if (StrHelper.isNumeric(srcDefault) && StrHelper.isNumeric(targetDefault)) {
                // Rounding to eight places makes "2.000000001" and "2" both format as "2", so the
                // target text is used.
                NumberFormat fmt = new DecimalFormat("#.########");
                double srcNbr = Double.parseDouble(srcDefault),
                targetNbr = Double.parseDouble(targetDefault);
                String srcNbrStr = fmt.format(srcNbr),
                targetNbrStr = fmt.format(targetNbr);

                if (srcNbrStr.equals(targetNbrStr))
                    cleanedDefault = targetDefault;
            }
        }

        // This overrides every earlier step except the early return for an empty source default.
        if (srcCol.getDataTypeId() == 706)
            cleanedDefault = targetDefault;
        return cleanedDefault;
    }

    private String getStandardizedComment(Column srcCol, Column targetCol) {
        String comment = targetCol.getComment(),
        srcComment = srcCol.getComment();
        Version configVer = config_.getVersion();
        String result = comment;

        if (configVer != null) {
            if (configVer.compareTo(COMMENT_VERSION) >= 0)
                result = srcComment;
        } else {
            if (Validator.isStringValid(srcComment)) {
                if (CommentScriptBldr.needsUpdate(srcComment, comment))
                    result = srcComment;
            }
        }
        return(result);
    }

    /**
     * The result starts as the source flag. A nullable TIMESTAMP source takes the target's flag.
     * Any target default that StrHelper.isZeroValue rejects also makes the target's flag win,
     * whatever the type.
     */
    private boolean getStandardizedNullable(Column srcCol, Column targetCol) {
        boolean result = srcCol.getIsNullable();
        String targetDefault = targetCol.getDefault();

        if (srcCol.getDataType().getId() == Types.TIMESTAMP) {
            if (srcCol.getIsNullable())
                result = targetCol.getIsNullable();
        }
        if (!StrHelper.isZeroValue(targetDefault))
            result = targetCol.getIsNullable();
        return result;
    }

    private int getStandardizedIdDisp(int srcDataTypeId, int targetDataTypeId, int[] targetDataTypeIds) {
        return(basicConv_.getStandardizedIdDisp(srcDataTypeId, targetDataTypeId, targetDataTypeIds));
    }

    /**
     * Passed to the helper and used in the VARBINARY versus BLOB choice.
     */
    public static final int TEXT_LIMIT = 256;
    public static final String[] RESERVED_WORDS = {"connection", "force", "natural", "match", "loop", "limit"};
    public static final String UNSIGNED_STR = "UNSIGNED";
    /**
     * Threshold for comment handling: at or above it, the source comment is always used.
     */
    private static final Version COMMENT_VERSION = new Version(0, Integer.valueOf(4), Integer.valueOf(1), Integer.valueOf(0), null, null, null);
    /**
     * Threshold for the VARCHAR case: at or above it, binary target ids are accepted.
     */
    private static final Version VER_5 = new Version(0, Integer.valueOf(5), Integer.valueOf(0), Integer.valueOf(0), null, null, null);
    /**
     * Compared with the source default using case-sensitive equals.
     */
    public static final String CURRENT_TIMESTAMP_STR = "CURRENT_TIMESTAMP";
}
