package com.obdadex.db;

import com.seltatro.obdadex.util.LogUtil;

/**
 * Parse the text entered into the SQL editor to 
 * determine the operation type from the SQL text.
 * CAUTION: we are not doing any SQL parsing here. We
 * assume the beginning text is the type of SQL operation
 * which is generally valid for common SQL.
 */
public class SqlOperationParser {

    private static final String SELECT_TEXT = "select";
    private static final String INSERT_TEXT = "insert";
    private static final String UPDATE_TEXT = "update";
    private static final String DELETE_TEXT = "delete";
    private static final String DROP_TEXT = "drop";

    public static final SqlOperation parse(String sqlText) {
        // Callers may pass text that is already cleaned; cleaning it again does no harm here. Null
        // or empty text throws IllegalArgumentException.
        String cleaned = SqlTextUtils.cleanSql(sqlText);  // allows for comments at beginning of statement
        cleaned = cleaned.toLowerCase();
        // Matches by prefix only, so "selected" would also give SELECT.
        if (isOperation(cleaned, SELECT_TEXT)) {
            return SqlOperation.SELECT;
        } else if (isOperation(cleaned, INSERT_TEXT)) {
            return SqlOperation.INSERT;
        } else if (isOperation(cleaned, UPDATE_TEXT)) {
            return SqlOperation.UPDATE;
        } else if (isOperation(cleaned, DELETE_TEXT)) {
            return SqlOperation.DELETE;
        } else if (isOperation(cleaned, DROP_TEXT)) {
            return SqlOperation.DROP;
        } else {
            LogUtil.logErr("Could not determine SQL operation for: " + sqlText);
            return  SqlOperation.UNKNOWN;
        }
    }
    
    private static boolean isOperation(String cleanedSql, String operationText) {
        int operationTextLength = operationText.length();
        // The length check keeps substring from throwing when the text is shorter than the
        // keyword.
        return cleanedSql.length() >= operationTextLength && cleanedSql.substring(0, operationTextLength).equals(operationText);
    }

}
