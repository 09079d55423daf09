package com.seltatro.obdadex.fx.db;

import com.seltatro.obdadex.util.StrHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts table name from simple select sql where it follows 'select * from'.
 * <p>
 * Example: For sql like "select * from foo" it will extract the 'foo' table name.
 * <p>
 *Note: the text that follows 'from' may contain extremely limited spaces
 * for this to work.
 * <p>
 *Note: If any commas are found, returns null. This is assumed to be joined tables.
 */
public final class SqlTextTableNameExtractor {

   /**
    * Matches only lower-case text, so it relies on the input having been lower-cased first.
    */
   static final String SQL_SELECT_REGEX =  "select \\* from [A-Za-z0-9]+";

    /**
     * Length of "select * from " is 14, so the table name starts right after it; this only holds
     * when the match begins at index 0.
     */
    private static final int TABLE_NAME_START_INDEX = 14;

    private final String sqlText;

    public SqlTextTableNameExtractor(String sqlText){
        // Throws NullPointerException on null sql text.
        this.sqlText = sqlText.toLowerCase();
    }

    public String extractTableName(){
        String extractedTableName = null;

        String cleanText = getCleanedText();

        // Any comma or the word "join" anywhere, even inside a name such as "joined_at", rejects
        // the whole statement.
        if (hasJoins(cleanText)) {return null;}

        Pattern pattern = Pattern.compile(SQL_SELECT_REGEX);
        Matcher matcher = pattern.matcher(cleanText);

        boolean found = matcher.find();
        if(found){
            //extract from span
            int tableNameEndIndex = cleanText.indexOf(" ", TABLE_NAME_START_INDEX);
            String tablePhrase;
            // With no following space the name runs to the end, so "select * from foo" gives
            // "foo".
            if(tableNameEndIndex > 0){
                tablePhrase = cleanText.substring(TABLE_NAME_START_INDEX, tableNameEndIndex).trim();
            }
            else{
                tablePhrase = cleanText.substring(TABLE_NAME_START_INDEX).trim();
            }
            boolean isValidTableName = isValidTableName(tablePhrase);
            if(isValidTableName) {
                extractedTableName = tablePhrase;
            }

        }
        return extractedTableName;
    }

    private String getCleanedText() {
        String cleanText;
        cleanText = sqlText.trim();
        // Collapsing runs of spaces keeps the fixed start index valid for text like "select  *
        // from foo".
        cleanText = StrHelper.removeExtraSpaces2(cleanText);
        cleanText = cleanText.toLowerCase();
        return cleanText;
    }

    private static boolean hasJoins(String cleanText) {
        return (cleanText.contains(",") || cleanText.contains("join"));
    }

    private boolean isValidTableName(String tablePhrase) {
        boolean containInvalidChars = tablePhrase.contains("join") || tablePhrase.contains(",");
        return !containInvalidChars;
    }


}
