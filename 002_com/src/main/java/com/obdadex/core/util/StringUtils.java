package com.obdadex.core.util;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class StringUtils {

    /**
     * Returns defaultValue for null, empty or non-numeric text, and for values outside int range.
     */
    public static Integer parseIntegerWithDefault(String text, Integer defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static boolean isValid(String str) {
        return !Strings.isNullOrEmpty(str);
    }

    /**
     * A null input yields the literal text "null", never a null reference.
     */
    public static String truncateSafe(String str, int maxLength) {
        if(str == null) {
            return "null";
        }
        // A string of exactly maxLength goes to substring, which returns the same text.
        if(str.length() < maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    /**
     * Each statement ends just after a separator and also takes one "\n" if one follows directly.
     * Text after the last separator becomes no statement. For example, "a;\nb;c" gives "a;\n" at
     * 0..3 and "b;" at 3..5, and "c" is dropped.
     */
    public static List<TextStatement> splitIntoStatements(String text, String separator) {
        List<TextStatement> textStatements = new ArrayList<>();

        if(Strings.isNullOrEmpty(text)) {
            return textStatements;
        }
        int textLength = text.length();

        int start = 0;
        int index = text.indexOf(separator);
        int end;
        while (index >= 0) {
            // end counts one character past the index, so for a separator longer than one
            // character it covers only the first character.
            end = index+1;
            if(end + 1 <= textLength) {
                String nextChar = text.substring(end, end + 1);

                if(nextChar.equals("\n")) {
                    end++;
                }
            }

            TextStatement textStatement = new TextStatement()
                    .setStartPosition(start)
                    .setEndPosition(end)
                    .setText(text.substring(start, end));
            textStatements.add(textStatement);
            start = end;
            // The search resumes at end, so statements are contiguous and never overlap.
            index = text.indexOf(separator, end);
        }

        return textStatements;
    }

    /**
     * Given the full text and caret position, return the text
     * statement that encompasses the caret position. If the caret
     * is at or past the end of the string, then return the last
     * statement.
     *
     * @param fullText The full text to find the statment in
     * @param separator The seperator, e.g. ";" for sql statements
     * @param caretPosition The position of the caret
     * @return the statement text, or empty if none contains the caret
     */
    public static Optional<String> getCaretStatement(String fullText, String separator, int caretPosition) {
        List<TextStatement> statements = splitIntoStatements(fullText, separator);
        if(!statements.isEmpty()) {
            // A caret at or past the end maps to the last statement, even when trailing text has
            // no separator.
            if(caretPosition >= fullText.length()) {
                return Optional.of(statements.get(statements.size() - 1).getText());
            } else {
                Optional<TextStatement> textStatement =  statements.stream()
                        .filter(statement -> statement.containsCarePosition(caretPosition))
                        .findFirst();
                if(textStatement.isPresent()) {
                    return Optional.of(textStatement.get().getText());
                }
            }
        }

        return Optional.empty();
    }
}
