/*
 * Extracts the text of one expression column from a PostgreSQL index definition. The definition is
 * cut from its first USING through to the end, and the option text is removed. The outer brackets
 * are then dropped, and the rest is split at commas outside brackets. The entry at the requested
 * index position becomes a ColumnFunction.
 */
package com.seltatro.obdadex.metaData.postgresql;

import com.seltatro.obdadex.element.db.index.ColumnFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PsqlColumnFunctionParser {
  /**
   * The lazy part stops at the first opening bracket after the first USING, then the match runs to
   * end of input; since the dot skips line breaks, everything after USING must sit on one line.
   */
  public final static String REGEX_PATTERN = "USING.*?\\(.*$";

  /**
   * colPosInIndex must be below the number of split entries, otherwise get throws
   * IndexOutOfBoundsException.
   */
  public ColumnFunction parseColumnFunction(String indexDefText, String optionText, int colPosInIndex) {
    String columnFunctionText = "(ERROR extracting column function)";
    String columnsText = getColumnsText(indexDefText, optionText);
    String bracketsRemovedText = getStartEndBracketsRemoved(columnsText);
    List<String> columnTexts = getColumnsTexts(bracketsRemovedText);

    columnFunctionText = columnTexts.get(colPosInIndex);
    return new ColumnFunction(columnFunctionText);
  }

  /**
   * Splits at commas outside brackets and trims each piece, e.g. 'a, lower(b, c)' gives 'a' and
   * 'lower(b, c)'; empty input gives an empty list.
   */
  private List<String> getColumnsTexts(String columnsText) {
    List<String> columnTexts = new ArrayList<>();
    // 0 = not in brackets, negative in brackets.
    // so if this is -1 then 1 set of brackets...
    int bracketDepth = 0;
    StringBuilder sbColumnText = new StringBuilder();

    for (char ch : columnsText.toCharArray()) {
      boolean isComma = ch == ',';
      boolean isStartBracket = ch == '(';
      boolean isEndBracket = ch == ')';
      boolean isInBrackets = bracketDepth < 0;

      if (isStartBracket) {
        bracketDepth--;
      }

      if (isEndBracket) {
        bracketDepth++;
      }

      // isInBrackets was taken before this character changed the depth, which does not matter here
      // because a comma never changes it.
      if (isComma && !isInBrackets) {
        // end of a column, add it to the columnTexts
        columnTexts.add(sbColumnText.toString().trim());
        sbColumnText = new StringBuilder();
      } else {
        sbColumnText.append(ch);
      }
    }

    // The last column has no comma after it, so it is added once the loop ends.
    if (sbColumnText.length() > 0) {
      columnTexts.add(sbColumnText.toString().trim());
    }

    return columnTexts;
  }

  private String getColumnsText(String indexDefText, String optionText) {
    Pattern pattern = Pattern.compile(REGEX_PATTERN);
    Matcher matcher = pattern.matcher(indexDefText);
    String columnsText = "(Error) Could not extract columns text";

    if (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String optionToEndText = indexDefText.substring(start, end).trim();

      // Every occurrence of optionText is removed; with no regex match the error text above is
      // returned and split as if it were columns.
      columnsText = optionToEndText.replace(optionText, "");
    }

    return columnsText;
  }

  private String getStartEndBracketsRemoved(String columnsText) {
    // The end index comes from the untrimmed length, e.g. ' (a, lower(b))' (14 chars) trims to 13
    // chars and substring(1, 12) gives 'a, lower(b)'.
    String bracketsRemovedText = columnsText.trim().substring(1, (columnsText.length() - 2));

    return bracketsRemovedText;
  }
}
