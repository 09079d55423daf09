/*
 * Supplies SQL keyword completion to the NetBeans editor when completion is requested explicitly.
 * createTask builds an asynchronous query that reads the current line up to the caret and takes
 * the text after the last whitespace as a prefix. It adds one SqlCompletionItem for each entry of
 * the fixed keyword array that starts with that prefix. getRowFirstNonWhite and indexOfWhite
 * locate the prefix, and its start offset is passed to each item together with the caret offset.
 * getAutoQueryTypes returns 0, so no popup opens by itself while typing.
 */
package com.seltatro.dbwrenchnb.editor.completion;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.netbeans.spi.editor.completion.CompletionProvider;
import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.netbeans.spi.editor.completion.support.AsyncCompletionTask;
import org.openide.util.Exceptions;

/**
 * Offers SQL keyword completion for the SQL editor.
 */
public class SqlCompletionProvider implements CompletionProvider {

   /**
    * Matching uses case-sensitive startsWith, so keywords are listed in upper and lower case, and
    * type names also in a mixed form. Typing "sel" matches only "select", and "SEL" only "SELECT".
    * Items are added in array order.
    */
   private final static String[] words__ = new String[]{"ADD", "add", "ALTER", "alter", "AS", "as", "AFTER", "after",
      "AUTO_INCREMENT", "auto_increment", "ASC", "asc", "ACTION", "action", "BEGIN", "begin",
      "BIGINT", "BigInt", "bigint", "BINARY", "Binary", "binary", "BIT", "Bit", "bit", "BLOB",
      "Blob", "blob", "BOOLEAN", "Boolean", "boolean", "BY", "by", "BEFORE", "before", "BETWEEN", "between",
      "BYTEA", "ByteA", "bytea", "BOX", "Box", "box", "CHAR", "Char", "char", "CIDR", "Cidr", "cidr",
      "CIRCLE", "Circle", "circle",
      "CREATE", "create", "COLUMN", "column", "COMMENT", "comment", "COUNT", "count", "COUNTER", "counter",
      "CHANGE", "change", "CHAR", "Char", "char", "CURSOR", "cursor", "CHARSET", "charset",
      "DATABASE", "database", "DATE", "Date", "date",
      "DATETIME", "DateTime", "datetime", "DECIMAL", "Decimal", "decimal", "DEFAULT", "default",
      "DROP", "drop", "DELETE", "delete", "DISTINCT", "distinct", "DECLARE", "declare", "DESCRIBE", "describe",
      "DESC", "desc",
      "ENDIF", "endif", "DOUBLE", "Double", "double", "EACH", "each", "END", "end", "ENUM", "Enum", "enum",
      "ELSE", "else", "EXECUTE", "execute", "EXISTS", "exists", "ENGINE", "engine",
      "FROM", "from", "FOREIGN", "foreign", "FLOAT", "Float", "float", "FOR", "for", "FUNCTION", "function",
      "GROUP", "group", "GRANT", "grant",
      "INET", "Inet", "inet", "INTERVAL", "Interval", "interval", "IF", "if", "INDEX", "index", "INSERT", "insert", "INTO", "into",
      "INT", "int", "INTEGER", "Integer", "integer", "IMMUTABLE", "immutable", "IN", "in", "IS", "is",
      "INCREMENT", "increment", "IDENTITY_INSERT", "identity_insert", "INET", "Inet", "inet", "IMMUTABLESTRICT", "immutablestrict",
      "JOIN", "join", "IMAGE", "Image", "image",
      "KEY", "key",
      "LANGUAGE", "language", "LIKE", "like", "LIMIT", "limit", "LINE", "Line", "line", "LEFT", "left", "LSEG", "LSeg",
      "lseg", "LONGTEXT", "LongText", "longtext", "LONGBLOB", "LongBlob", "longblob",
      "MACADDR", "MacAddr", "macaddr", "MEDBLOB", "MedBlob", "medblob", "MEDINT", "MedInt", "medint",
      "MEDTEXT", "MedText", "medtext", "MONEY", "Money", "money",
      "NCHAR", "NChar", "nchar", "NCHARMAX", "NCharMax", "ncharmax", "NOT", "not", "NOTICE", "notice",
      "NULL", "null", "NTEXT", "NText", "ntext",
      "NVARCHAR", "NVarChar", "nvarchar", "NUMERIC", "Numeric", "numeric", "NONCLUSTER", "noncluster", "ON", "on",
      "ORDER", "order", "OR", "or",
      "PATH", "Path", "path", "POINT", "Point", "point", "POLYGON", "Polygon", "polygon", "PRIMARY", "primary",
      "PROC", "proc", "PROCEDURE", "procedure", "PRINT", "print", "PRECISION", "precision",
      "RAISE", "raise", "REAL", "Real", "real", "REFERENCES", "references", "RIGHT", "right",
      "RETURNS", "returns", "RETURN", "return", "RENAME", "rename", "REPLACE", "replace", "ROW", "row",
      "RESTRICT", "restrict", "ROLE", "role", "ROLES", "roles",
      "SCHEMA", "schema", "SELECT", "select", "SET", "Set", "set", "SETVAL", "setval",
      "SHOW", "show", "SEQUENCE", "sequence", "SETOF", "setof", "STABLE", "stable", "SQL", "sql",
      "STATEMENT", "statement", "STRICT", "strict",
      "SMALLINT", "SmallInt", "smallint", "SMALLMONEY", "smallmoney", "SP_ADDEXTENDEDPROPERTY",
      "sp_addextendedproperty", "SMALLDATETIME", "SmallDateTime", "smalldatetime", "SP_RENAME", "sp_rename",
      "SP_UPDATEEXTENDEDPROPERTY", "sp_updateextendedproperty",
      "SQLVARIANT", "SQLVariant", "sqlvariant",
      "TABLE", "table", "TO", "to", "TEXT", "Text", "text", "THEN", "then", "TRIGGER", "trigger",
      "TIME", "Time", "time", "TIMESTAMP", "TimeStamp", "timestamp", "TIMEWITHTIMESTAMP", "TimeWithTimeStamp",
      "timewithtimestamp", "TIMESTAMPWITHTIMEZONE", "TimeStampWithTimeZone", "timestampwithtimezone",
      "TIMEWITHTIMEZONE", "TimeWithTimeZone", "timewithtimezone",
      "TIMESTAMP", "TimeStamp", "timestamp", "TINYBLOB", "TinyBlob", "tinyblob", "TINYINT", "TinyInt", "tinyint",
      "TINYTEXT", "TinyText", "tinytext", "TYPE", "type", "TRANSFER", "transfer",
      "UNIQUEID", "UniqueID", "uniqueid", "UPDATE", "update", "USE", "use", "USER", "user", "UNIQUE", "unique",
      "UNION", "union", "VALUES", "values",
      "VALUES", "values", "VARBINARY", "VarBinary", "varbinary", "VARCHAR", "Varchar", "varchar",
      "VIEW", "view", "VOLATILE", "volatile", "WHERE", "where", "WHEN", "when", "WITH", "with", "WITHOUT", "without", "XML", "Xml", "xml"
   };

    /**
     * Only plain completion queries get a task; documentation, tooltip and any other query types
     * get null.
     */
    public CompletionTask createTask(final int queryType, JTextComponent component) {
        if (queryType != CompletionProvider.COMPLETION_QUERY_TYPE) {
            return null;
        }

        final StyledDocument indirectDoc = (StyledDocument) component.getDocument();

        return new AsyncCompletionTask(new AsyncCompletionQuery() {
            protected void query(CompletionResultSet resultSet, Document doc, int caretOffset) {

                String filter = null;
                // Start offset used when the text cannot be read: one character before the caret.
                int startOffset = caretOffset - 1;
                try {
                    /*
                     * Get document and read the current line
                     */
                    StyledDocument bDoc = (StyledDocument) doc;
                    // Math.min keeps the start at or before the caret. When the caret sits inside
                    // the leading spaces, the first non-space is past it and the read text is
                    // empty.
                    int lineStartOffset = Math.min(getRowFirstNonWhite(bDoc, caretOffset), caretOffset);
                    char[] line = bDoc.getText(lineStartOffset, caretOffset - lineStartOffset).toCharArray();
                    int whiteOffset = indexOfWhite(line);
                    // With no whitespace, whiteOffset is -1 and the whole read text becomes the
                    // filter. Example: for the line "   SELECT * FR" at offset 0 with the caret at
                    // 14, the read text starts at 3 as "SELECT * FR". Its last whitespace is at
                    // index 8, so the filter is "FR", startOffset is 3 + 8 + 1 = 12, and only
                    // "FROM" matches.
                    filter = new String(line, whiteOffset + 1, line.length - whiteOffset - 1);
                    if (whiteOffset >= 0) {
                        startOffset = lineStartOffset + whiteOffset + 1;
                    } else {
                        startOffset = lineStartOffset;
                    }
                } catch (BadLocationException ex) {
                    Exceptions.printStackTrace(ex);
                }
                /*
                 * Using static array of strings to get
                 * matching keywords
                 */
                for (int i = 0; i < words__.length; i++) {
                    String word = words__[i];
                    /*
                     * Add keyword to result set
                     */
                    if (word.startsWith(filter)) {
                        resultSet.addItem(new SqlCompletionItem(word, startOffset, caretOffset));
                    }
                }
                /*
                 * Finish the result query
                 */
                resultSet.finish();
            }
        }, component);
    }

    /**
     * Returning 0 means no typed text starts a query automatically; completion runs only when
     * explicitly invoked.
     */
    public int getAutoQueryTypes(JTextComponent component, String typedText) {
        // we don't want to do autopopup
        return 0;
    }

    /**
     * ***************************************************
     * Return first non space character position of the
     * line containing the requested offset
     *****************************************************
     */
    static int getRowFirstNonWhite(final StyledDocument doc, final int offset) throws BadLocationException {
        // The paragraph element is the line holding offset. Its end offset counts the line break,
        // so the loop stops one character before it.
        Element lineElement = doc.getParagraphElement(offset);
        int start = lineElement.getStartOffset();
        // Only the space character is skipped; a tab counts as non-white here. Example: "  ab\n"
        // at offset 0 gives 2, and an all-space line "   \n" gives 3, the line-break position.
        while (start + 1 < lineElement.getEndOffset()) {
            try {
                if (doc.getText(start, 1).charAt(0) != ' ') {
                    break;
                }
            } catch (BadLocationException ex) {
                // Rethrows with the requested range and the document length in the message, and
                // the original exception as the cause.
                throw (BadLocationException) new BadLocationException("calling getText(" + start + ", " + (start + 1) + ") on doc of length: " + doc.getLength(), start).initCause(ex);
            }
            start++;
        }
        return start;
    }

    /**
     * ***************************************************
     * Get position of the last whitespace in the
     * requested character array, or -1 if there is none
     *****************************************************
     */
    static int indexOfWhite(final char[] line) {
        // Scans backward so the last whitespace is found first; Character.isWhitespace also counts
        // tabs and line breaks. An empty array returns -1 at once.
        int i = line.length;
        while (--i > -1) {
            final char c = line[i];
            if (Character.isWhitespace(c)) {
                return i;
            }
        }
        return -1;
    }
}
