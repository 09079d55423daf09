/*
 * Pairs a test result with the connection that test produced. Detail, pass flag, summary and text
 * form are all read from the wrapped result, and the connection is returned as it was given.
 */
package com.seltatro.obdadex.jdbc.db;

import com.seltatro.obdadex.element.test.ITestResult;

import java.sql.Connection;

/**
 * Wraps an ITestResult together with the Connection obtained by the test.
 */

public class ConnectionResult
{
  private ITestResult basicResult_;
  private Connection conn_ = null;

  public ConnectionResult(ITestResult result, Connection conn) {
    basicResult_ = result;
    conn_ = conn;
  }

  public Connection getConnection() {
	  return conn_;
  }

  public String getDetail() {
    return basicResult_.getDetail();
  }
  
  public boolean getPassed() {
    return basicResult_.getPassed();
  }

  public String getSummary() {
    return basicResult_.getSummary();
  }
  
  @Override
public String toString() {
    return basicResult_.toString();
  }
}
