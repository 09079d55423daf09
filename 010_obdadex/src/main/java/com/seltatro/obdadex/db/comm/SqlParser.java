package com.seltatro.obdadex.db.comm;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL script into its single statements, so each can be sent to the server on its own.
 * Statements end with a semicolon; a semicolon inside quotes or a comment does not end one.
 */
public final class SqlParser {

    private SqlParser() {
    }

    /**
     * @return the statements of the script in order, trimmed and without their semicolons; blank
     * statements are left out.
     */
    public static List<String> parse(String script) {
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        // 0 means outside quotes; otherwise it holds the quote character that ends the quote.
        char quote = 0;
        boolean lineComment = false;
        boolean blockComment = false;
        int len = script.length();
        for (int i = 0; i < len; i++) {
            char c = script.charAt(i);
            // 0 past the end, so a trailing '-' or '/' cannot start a comment.
            char next = (i + 1 < len) ? script.charAt(i + 1) : 0;
            if (lineComment) {
                // The newline ends the comment and is still kept. Comments stay in the statement
                // text.
                if (c == '\n')
                    lineComment = false;
            } else if (blockComment) {
                if (c == '*' && next == '/') {
                    blockComment = false;
                    current.append(c);
                    c = next;
                    i++;
                }
            } else if (quote != 0) {
                // A doubled quote, as in 'it''s', closes and at once reopens the quote, so the
                // text stays quoted.
                if (c == quote)
                    quote = 0;
            } else if (c == '\'' || c == '"' || c == '`') {
                quote = c;
            } else if (c == '-' && next == '-') {
                lineComment = true;
            } else if (c == '/' && next == '*') {
                blockComment = true;
            } else if (c == ';') {
                addStatement(statements, current);
                // The semicolon itself is not kept.
                continue;
            }
            current.append(c);
        }
        // Text after the last semicolon still forms a statement.
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        // Blank pieces, e.g. between ";;", are dropped.
        if (statement.length() > 0)
            statements.add(statement);
        current.setLength(0);
    }
}
