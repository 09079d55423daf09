/*
 * Declares the contract for turning a column into engine-specific SQL type text, resolving a type
 * name to an id, and comparing or converting a column toward a target column. It also holds the
 * type-name texts that implementations return.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.object.Column;

public interface IDataTypeConverter {

    /**
     * Interface fields are implicitly public static final, so both converters in this code use
     * these names unqualified.
     */
    String BIGINT_DMO = "BIGINT";
    String BINARY_DMO = "BINARY";
    String BIT_DMO = "BIT";
    String BLOB_DMO = "BLOB";
    String BOOLEAN_DMO = "BOOLEAN";
    String BYTEA_DMO = "BYTEA";
    String BOX_DMO = "BOX";
    String CHAR_DMO = "CHAR";
    String CIDR_DMO = "CIDR";
    String CIRCLE_DMO = "CIRCLE";
    String DATE_DMO = "DATE";
    String DATE_TIME_DMO = "DATETIME";
    String DECIMAL_DMO = "DECIMAL";
    String DOUBLE_DMO = "DOUBLE";
    String ENUM_DMO = "ENUM";
    String FLOAT_DMO = "FLOAT";
    String IMAGE_DMO = "IMAGE";
    String INET_DMO = "INET";
    String INTEGER_DMO = "INTEGER";
    String INTERVAL_DMO = "INTERVAL";
    String LINE_DMO = "LINE";
    String LSEG_DMO = "LSEG";
    String LONG_BLOB_DMO = "LONGBLOB";
    String LONG_TEXT_DMO = "LONGTEXT";
    String MACADDR_DMO = "MACADDR";
    String MEDINT_DMO = "MEDIUMINT";
    String MED_BLOB_DMO = "MEDIUMBLOB";
    String MED_TEXT_DMO = "MEDIUMTEXT";
    String MONEY_DMO = "MONEY";

    String NCHAR_DMO = "NCHAR";
    String NTEXT_DMO = "NTEXT";
    String NVARCHAR_DMO = "NVARCHAR";
    /**
     * The three (MAX) texts already carry their size and are returned as they are, while the basic
     * converter appends the column's length to NVARCHAR, VARCHAR and VARBINARY.
     */
    String NVARCHAR_MAX_DMO = "NVARCHAR(MAX)";
    String NUMERIC_DMO = "NUMERIC";
    String PATH_DMO = "PATH";
    String POINT_DMO = "POINT";
    String POLYGON_DMO = "POLYGON";
    String REAL_DMO = "REAL";
    String SERIAL_DMO = "SERIAL";
    String SET_DMO = "SET";
    String SMALLINT_DMO = "SMALLINT";
    String SMALL_DATE_TIME_DMO = "SMALLDATETIME";
    String SQL_VARIANT_DMO = "SQL_VARIANT";
    String TEXT_DMO = "TEXT";
    String TIME_DMO = "TIME";
    /**
     * The spaces are part of the type text, so multi-word names are emitted as one unit.
     */
    String TIME_TZ_DMO = "TIME WITH TIME ZONE";
    String TIMESTAMP_DMO = "TIMESTAMP";
    String TIMESTAMP_TZ_DMO = "TIMESTAMP WITH TIME ZONE";
    String TINY_BLOB_DMO = "TINYBLOB";
    String TINY_TEXT_DMO = "TINYTEXT";
    String TINYINT_DMO = "TINYINT";
    String UNIQUE_DMO = "UNIQUEID";
    String VARBINARY_DMO = "VARBINARY";
    String VARBINARY_MAX_DMO = "VARBINARY(MAX)";
    String VARCHAR_DMO = "VARCHAR";
    String VARCHAR_MAX_DMO = "VARCHAR(MAX)";
    String YEAR_DMO = "YEAR";
    String XML_DMO = "XML";

    /**
     * Returns the dmo for the specified column data type.
     */
    public String getDataTypeDmo(Column column);

    /**
     * Returns the data type id for the specified data type name.
     */
    public int getJdbcIdForName(String dataTypeNm);

    /**
     * Returns whether the two columns are equivalent once the engine
     * specific data types have been resolved.
     */
    public boolean isEquivalent(Column lhs, Column rhs);

    /**
     * Returns a column based on lhs converted towards the column rhs.
     */
    public Column getConverted(Column lhs, Column rhs);

}
