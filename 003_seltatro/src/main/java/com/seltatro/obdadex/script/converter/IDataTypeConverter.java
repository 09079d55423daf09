/*
 * Declares what a vendor converter provides: rendering a column's type text, resolving a type name
 * to an IDataType, building a column aligned with a design column, and testing whether an input
 * column matches a design column. It also holds the shared type-name constants used when
 * rendering. Implementations may delegate to BasicDataTypeConverter, as the MSSQL converter does.
 */
package com.seltatro.obdadex.script.converter;

import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;

/**
 * Allows the conversion between data-type of two columns of the same logical type, (both integer, both text etc).
 */
public interface IDataTypeConverter{
	/**
	 * Returns the type text written into scripts for the column; the basic converter, for example,
	 * gives VARCHAR(t) for a VARCHAR column with length text t.
	 */
	String getDataTypeDmo(Column column);

	/**
	 * Resolves a type name within a database and schema; an implementation may first map vendor
	 * spellings to a basic type.
	 */
	IDataType getDataType(Database db, Schema sch, String dtNm);

	/**
	 * Both implementations treat two null columns as equivalent and a single null as not
	 * equivalent.
	 */
	boolean isEquivalent(Column inputCol, Column designCol);

	/**
	 * Returns the column that the input column becomes once aligned with the design column, or
	 * null if construction fails.
	 */
	Column getConverted(Column inputCol, Column designCol);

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
	String CLOB_DMO = "CLOB";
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
	String NCLOB_DMO = "NCLOB";
	String NTEXT_DMO = "NTEXT";
	String NVARCHAR_DMO = "NVARCHAR";
	/**
	 * The MAX variants carry their parentheses inside the constant, so they are emitted as they
	 * stand with no length appended.
	 */
	String NVARCHAR_MAX_DMO = "NVARCHAR(MAX)";
	String NVARCHAR2_DMO = "NVARCHAR2";
	String NUMBER_DMO = "NUMBER";
	String NUMERIC_DMO = "NUMERIC";
	String PATH_DMO = "PATH";
	String POINT_DMO = "POINT";
	String POLYGON_DMO = "POLYGON";
	String REAL_DMO = "REAL";
	String RAW_DMO = "RAW";
	String SET_DMO = "SET";
	String SMALLINT_DMO = "SMALLINT";
	String SMALL_DATE_TIME_DMO = "SMALLDATETIME";
	String SQL_VARIANT_DMO = "SQL_VARIANT";
	String TEXT_DMO = "TEXT";
	String TIME_DMO = "TIME";
	String TIME_TZ_DMO = "TIME WITH TIME ZONE";
	String TIMESTAMP_DMO = "TIMESTAMP";
	String TIMESTAMP_TZ_DMO = "TIMESTAMP WITH TIME ZONE";
	String TINY_BLOB_DMO = "TINYBLOB";
	String TINY_TEXT_DMO = "TINYTEXT";
	String TINYINT_DMO = "TINYINT";
	String TS_QUERY_DMO = "TSQUERY";
	String TS_VECTOR_DMO = "TSVECTOR";
	String UNIQUE_DMO = "UNIQUEID";
	String UUID_DMO = "UUID";
	String VARBINARY_DMO = "VARBINARY";
	String VARBINARY_MAX_DMO = "VARBINARY(MAX)";
	String VARCHAR_DMO = "VARCHAR";
	String VARCHAR_MAX_DMO = "VARCHAR(MAX)";
	String VARCHAR2_DMO = "VARCHAR2";
	String YEAR_DMO = "YEAR";
	String XML_DMO = "XML";
}
