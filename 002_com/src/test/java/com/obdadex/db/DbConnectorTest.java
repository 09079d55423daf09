/*
 * Smoke tests that open a raw JDBC connection to a local MySQL or PostgreSQL test database through
 * DriverManager and check the first two columns of the first pathologist row.
 */
package com.obdadex.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Test;

public class DbConnectorTest {
  public void connectMySQL() throws Exception {
    Connection con = DriverManager.getConnection(
            "jdbc:mysql://localhost:3306/dbmstestdb", "testuser", "PASSWORD_PLACEHOLDER");
    // Try-with-resources on an existing variable closes the connection on exit, and closing a
    // Connection also closes its Statement and ResultSet under JDBC rules.
    try (con) {
      Statement stmt = con.createStatement();
      ResultSet rs = stmt.executeQuery("select * from pathologist");
      // next() moves the cursor onto the first row; getString(1) and getInt(2) use 1-based column
      // indexes.
      rs.next();
      MatcherAssert.assertThat(rs.getString(1), CoreMatchers.is("Sisco"));
      MatcherAssert.assertThat(rs.getInt(2), CoreMatchers.is(1));
    }

  }

  @Test
  public void connectPostgreSQL() throws Exception {
    Connection con = DriverManager.getConnection(
            "jdbc:postgresql://localhost:5432/dbmstestdb", "testuser", "PASSWORD_PLACEHOLDER");
    try (con) {
      Statement stmt = con.createStatement();
      // The PostgreSQL query qualifies the table with the company schema, as the SqlEditorService
      // tests do.
      ResultSet rs = stmt.executeQuery("select * from company.pathologist");
      rs.next();
      MatcherAssert.assertThat(rs.getString(1), CoreMatchers.is("Sisco"));
      MatcherAssert.assertThat(rs.getInt(2), CoreMatchers.is(1));
    }

  }
}
