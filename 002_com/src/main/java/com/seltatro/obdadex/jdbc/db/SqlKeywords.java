/*
 * Holds one public array of uppercase SQL keywords and data type names as a constant with no
 * methods, so callers read the array directly and do their own matching.
 */
package com.seltatro.obdadex.jdbc.db;

/**
 * Final, with only a static member, so nothing needs an instance.
 */
public final class SqlKeywords {
	/**
	 * Entries are grouped by first letter but not strictly sorted (DESCRIBE comes before DESC, and
	 * BIT before BINARY_INTEGER), so a binary search can miss entries; scan the array or load it
	 * into a set instead. "GROUP BY" and "ORDER BY" contain a space, so they match only the
	 * two-word phrase, never a single token. Every entry is uppercase, so uppercase the input
	 * before comparing.
	 */
	public static final String[] KEYWORDS = new String[]{
		"ADD", "AFTER", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "AUTO_INCREMENT", "BEFORE",
		"BEGIN", "BETWEEN", "BIGINT", "BINARY", "BIT", "BINARY_INTEGER", "BLOB", "BODY",
		"BOOL", "BOOLEAN", "BOX", "BTREE", "BY", "BYTEA",
		"CALL", "CASCADE", "CASE", "CAST", "CHANGE", "CHAR", "CHARACTER", "CHARSET", "CIRCLE", "CIDR", "CLOSE", "CODE", "COST", "COLUMN", "COMMENT", "COMMIT", "COMMITTED", "CONNECT", "CONSTANT", "CONSTRAINT", "CONSTRAINTS", "COUNTER", "CREATE", "CURRENT", "CURRENT_TIMESTAMP", "CURSOR",
		"DATA", "DATE", "DATETIME", "DECIMAL", "DECLARE", "DEFAULT", "DELETE", "DESCRIBE", "DESC", "DESIGN", "DISTINCT", "DROP", "DO", "DOUBLE",
		"EACH", "ELSE", "ELSIF", "END", "ENGINE", "ENUM", "ESCAPE", "EXCEPTION", "EXCEPTION_INIT", "EXCLUSIVE", "EXEC", "EXISTS", "EXIT",
		"FALSE", "FETCH", "FLOAT", "FOR", "FOREIGN", "FORALL", "FROM", "FULL", "FUNCTION", 
		"GOTO", "GROUP BY", 
		"HAVING", "IDENTITY", "IF", "IN", "INT", "INET", "INTERVAL", "INCREMENT", "INDEX", "INNER", "INSERT", "INTEGER", "INTERSECT", "INTO", "IMAGE", "IMMUTABLE", "IS", "ISOLATION",
		"JOIN", "KEY", 
		"LANGUAGE", "LEFT", "LIMIT", "LINE", "LIKE", "LSEG", "LOCK", "LONGBLOB", "LONGTEXT", "LOOP",
		"MACADDR", "MEDINT", "MEDBLOB", "MEDTEXT", "MERGE", "MINUS", "MONEY",
		"NATURAL", "NEXTVAL", "NCHAR", "NTEXT", "NVARCHAR", "NVARCHAR2", "NVARCHARMAX", "NONCLUSTER", "NONCLUSTERED", "NOT", "NOWAIT", "NULL", "NULLS", "NUMBER", "NUMERIC",
		"OF", "ON", "ONLY", "OPEN", "OR", "ORDER BY", "OUT", "OUTER", "OVER",
		"PACKAGE", "PARTITION", "PATH", "PLPGSQL", "POINT", "POLYGON", "POSITIVE", "PRAGMA", "PRIOR", "PRIMARY", "PROC", "PROCEDURE", "PX_GRANULE",
		"RAISE", "RANGE", "READ", "REAL", "RECORD", "REF", "REFERENCES", "RENAME", "REPLACE", "RETURN", "RETURNS", "RETURNING", "REVERSE", "RIGHT", "ROLES", "ROLLBACK", "ROW", "ROWS", 
		"SAMPLE", "SAVEPOINT", "SCHEMA", "SELECT", "SEQUENCE", "SERIALIZABLE", "SERVER", "SET", "SHARE", "SHOW", "SIBLINGS", "SKIP", "SMALLINT", "SMALLDATETIME", "SOURCE", "SP_RENAME", "SQL", "SQL_VARIANT", "STABLE", "STATEMENT", "START",
		"TABLE", "TEST", "TEXT", "THEN", "TIME", "TIMEZONE", "TIMESTAMP", "TIMESTAMPWITHTIMEZONE", "TIMEWITHTIMESTAMP", "TIMEWITHTIMEZONE", "TINYINT", "TINYBLOB", "TINYTEXT", "TO", "TRANSACTION", "TRIGGER", "TRUE", "TSVECTOR", "TSQUERY", "TYPE",
		"UNION", "UNIQUE", "UNIQUEID", "UPDATE", "UID", "USE", "USER", "USING",
		"VALUES", "VARBINARY", "VARBINARYMAX", "VARCHAR", "VARCHARMAX", "VARCHAR2", "VARYING", "VIEW", "VOLATILE",
		"WAIT", "WHERE", "WHILE", "WITH", "WITHOUT", "WORK", "WRITE",
		"XML"};
}
