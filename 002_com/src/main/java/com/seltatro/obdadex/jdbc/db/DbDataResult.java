/*
 * Records the outcome of one SQL command: either a retrieved data matrix or an affected-row count,
 * plus an error message when it failed. Each constructor derives the pass flag from whether the
 * error message is null. It then builds a DataEntryResult with a fixed title and a one-line
 * detail, and stamps the current time. The ITestResult methods all delegate to that inner result.
 * Table, command index, command text and elapsed time are extra fields the caller sets afterwards.
 */
package com.seltatro.obdadex.jdbc.db;

import com.obdadex.coregui.image.ImageKey;
import com.obdadex.db.SqlOperation;
import com.obdadex.db.SqlOperationParser;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.fx.render.FxImageStore;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Collections;
import java.util.List;

import javafx.scene.image.Image;

/**
 * How successful was the overall data retrieval?
 * 
 * If successful, what did the data look like?
 * If unsuccessful, what was the error message?
 */

public final class DbDataResult implements ITestResult
{
  /**
   * Built once in the constructor. Later setSummary and setDetail calls change it, but
   * setRowsAffected does not rebuild its detail.
   */
  private final ITestResult basicResult_;
  private final List<String> sqlTexts;
  private final Object[][] data_;
  private final String errorMessage;
  private final boolean passed;
  private Table table;
  private int rowsAffected;
  private int cmdIndex = 0;
  private String cmdText = "";
  private long elapsedMilliSec = 0;
  private LocalDateTime executionDateTime;

  public static final String TITLE_FAIL = "SQL Command Failed";
  public static final String TITLE_SUCCESS = "SQL Command Succeeded";
  public static final String RETRIEVAL_FAILED_SUMMARY = "Execution Error";

  public DbDataResult(Object[][] data, List<String> sqlTexts, String errorMessage)
  {
    data_ = data;
    this.sqlTexts = sqlTexts;
    this.errorMessage = errorMessage;
    // passed must be assigned before the next line, because getAutoTitle and createDetail read it.
    // With a null data matrix and no error, the detail reads "0 rows affected".
    passed = errorMessage == null;
    basicResult_ = new DataEntryResult(passed, getAutoTitle(), createDetail());
    setDateTime();
  }

  public DbDataResult(int rowsAffected, String sqlText, String errorMessage)
  {
    this.sqlTexts = Collections.singletonList(sqlText);
    data_ = null;
    // Set before the inner result is built, so createDetail can put the count into text such as "1
    // row affected".
    this.rowsAffected = rowsAffected;
    this.errorMessage = errorMessage;
    this.passed = errorMessage == null;
    basicResult_ = new DataEntryResult(passed, getAutoTitle(), createDetail());
    setDateTime();
  }

  public Object[][] getData() {
    return data_;
  }

  public Image getPassedImage() {
    ImageKey imageKey = passed ? ImageKey.GREEN_BALL : ImageKey.RED_BALL;
    return FxImageStore.getInstance().getImage(imageKey);
  }

  public boolean getHasResultSet() {
    return data_ != null;
  }

  public List<String> getSqlTexts()
  {
    return sqlTexts;
  }

  public String getSql() {
    // An empty command list gives a placeholder instead of an IndexOutOfBoundsException from
    // get(0).
    if (sqlTexts.isEmpty()){
      return "<no sql command>";
    }
    return sqlTexts.get(0);
  }

  public SqlOperation getSqlOperation() {
    return SqlOperationParser.parse(getSql());
  }

  /**
   * Get summary-style detail for this result.
   */
  private String createDetail() {
    if (passed)
    {
      if (getHasResultSet())
      {
        // For a 4-row matrix this yields "3 rows retrieved", since getDataRowCount leaves one row
        // out.
        return getDataRowCount() + " " + getRowsText(getDataRowCount())
          + " retrieved";
      }
      return rowsAffected + " " + getRowsText(rowsAffected) + " affected";
    }
    else
    {
      return "Error: " + errorMessage;
    }
  }

  private int getDataRowCount() {
    // Counts every row but one, so a matrix with a single row reports 0 data rows.
    return data_.length - 1;
  }

  private String getAutoTitle() {
    if (passed)
    {
      return TITLE_SUCCESS;
    } else {
      return TITLE_FAIL;
    }
  }

  private String getRowsText(int rowCount)
  {
    // Only a count of exactly one takes the singular; 0 and negative counts read as "rows".
    if (rowCount == 1)
    {
      return "row";
    } else {
      return "rows";
    }
  }

  private void setDateTime() {
    executionDateTime = LocalDateTime.now();
  }

  public boolean isTableSet() {
    return table != null;
  }

  public Table getTable() {
    return table;
  }

  public LocalDateTime getExecutionDateTime() {
    return executionDateTime;
  }

  public String getExecutionTimeFormatted() {
    // Uses the default locale's medium time style, so the text shows the time of day without the
    // date.
    return executionDateTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.MEDIUM));
  }

  public void setTable(Table table) {
    this.table = table;
  }

  public int getRowsAffected() {
    return rowsAffected;
  }

  public void setRowsAffected(int rowsAffected) {
    this.rowsAffected = rowsAffected;
  }

  public void setCmdIndex(int cmdIndex) {
    this.cmdIndex = cmdIndex;
  }

  public int getCmdIndex() {
    return cmdIndex;
  }

  public String getCmdText() {
    return cmdText;
  }

  public void setCmdText(String cmdText) {
    this.cmdText = cmdText;
  }

  public long getElapsedMilliSec() {
    return elapsedMilliSec;
  }

  public void setElapsedMilliSec(long elapsedMilliSec) {
    this.elapsedMilliSec = elapsedMilliSec;
  }

  @Override
  public String getDetail()
  {
    return basicResult_.getDetail();
  }

  @Override
  public boolean getPassed()
  {
    return basicResult_.getPassed();
  }

  @Override
  public String getSummary()
  {
    return basicResult_.getSummary();
  }

  @Override
  public void setSummary(String summary) { basicResult_.setSummary(summary); }

  @Override
  public void setDetail(String detail) { basicResult_.setDetail(detail); }

  @Override
  public String toString()
  {
    return basicResult_.toString();
  }
}
