/*
 * Checks that SqlTextTableExtractor.extractTable finds the table named after FROM in SQL text,
 * matched against whichever database is currently set in DatabaseLookup. Each test builds test
 * databases from a connection config, sets database "A" as the global current database, then runs
 * its cases through parseTable, which turns an empty Optional into null. Because DatabaseLookup is
 * global state shared by all tests, every test sets it itself before asserting rather than relying
 * on test order. beforeAll switches the lookup into unit-test mode once, before any test runs.
 */
package com.obdadex.db;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.Map;
import java.util.Optional;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class SqlTextTableExtractorTest {

	/**
	 * Static and overwritten by each test; it is only used to build that test's DbmsTestData.
	 */
	private static JdbcConfig config;

	@BeforeAll public static void beforeAll() {
		// Runs once before every test, so each later DatabaseLookup call is made in unit-test
		// mode.
		DatabaseLookup.setIsUnitTest(true);
	}

	@Test
	public void parseTable_singleSchema() {
		config = ConnData.getMySQLConfig();
		DbmsTestData testData = new DbmsTestData(config);
		Map<String, Database> dbs = testData.getDatabases();
		Database dbA = dbs.get("A");
		// extractTable resolves names against this global database, so it must be set before the
		// assertions run. The expected name "Pathologist" keeps its stored case whatever case the
		// SQL uses.
		DatabaseLookup.setDatabase(dbA);
		// assertAll runs every case and reports all failures together, instead of stopping at the
		// first failing one.
		assertAll(
				() -> assertThat("Upper case", parseTable("SELECT * FROM PATHOLOGIST;"), is("Pathologist")),
				() -> assertThat("No semi-colon", parseTable("SELECT * FROM PATHOLOGIST"), is("Pathologist")),
				() -> assertThat("Line feed", parseTable("SELECT * FROM PATHOLOGIST;" + "\n"), is("Pathologist")),
				() -> assertThat("Extra space", parseTable("SELECT * FROM  PATHOLOGIST;"), is("Pathologist")),
				() -> assertThat("Lower case", parseTable("select * from Pathologist;"), is("Pathologist")));
	}

	@Test
	public void parseTable_multiSchema() {
		config = ConnData.getPostgreSQL_11_5();
		DbmsTestData testData = new DbmsTestData(config);
		Map<String, Database> dbs = testData.getDatabases();
		Database dbA = dbs.get("A");
		// With this config, a bare table name resolves to nothing. The table is found only when it
		// is qualified by its schema, and the schema and table names both match
		// case-insensitively.
		DatabaseLookup.setDatabase(dbA);
		assertAll(
				() -> assertThat("No schema specified", parseTable("SELECT * FROM Pathologist;"), is(nullValue())),
				() -> assertThat("table misspelled", parseTable("SELECT * FROM company.PathologistZZ;"), is(nullValue())),
				() -> assertThat("schema misspelled", parseTable("SELECT * FROM companyZZ.Pathologist;"), is(nullValue())),
				() -> assertThat("Upper case", parseTable("SELECT * FROM COMPANY.PATHOLOGIST;"), is("Pathologist")),
				() -> assertThat("Lower case", parseTable("select * from company.Pathologist;"), is("Pathologist")));
	}

	@Test
	public void parseTable_invalidValues() {
		config = ConnData.getMySQLConfig();
		DbmsTestData testData = new DbmsTestData(config);
		Map<String, Database> dbs = testData.getDatabases();
		Database dbA = dbs.get("A");
		DatabaseLookup.setDatabase(dbA);
		// Non-SELECT text, a missing table name, the word join in any case, null input and empty
		// input each give an empty Optional rather than an exception.
		assertAll(
				() -> assertThat("Not a SELECT", parseTable("Update Pathologist blah blah;"), is(nullValue())),
				() -> assertThat("Nothing after FROM", parseTable("SELECT * FROM"), is(nullValue())),
				() -> assertThat("Join lower case", parseTable("SELECT * FROM join"), is(nullValue())),
				() -> assertThat("Join mixed case", parseTable("SELECT * FROM JOin"), is(nullValue())),
				() -> assertThat("Null string", parseTable(null), is(nullValue())),
				() -> assertThat("Empty String", parseTable(""), is(nullValue())));
	}

	@Test
	public void parseTable_noDatabaseSet() {
		// Clearing the shared database means no table can be resolved, even SQL that matched in
		// the single-schema test.
		DatabaseLookup.setDatabase(null);
		assertAll(
				() -> assertThat("No database set", parseTable("select * from Pathologist;"), is(nullValue())));
	}

	/**
	 * Returns the table's name, or null when nothing was found, so the assertions can compare
	 * plain strings.
	 */
	private static String parseTable(String sql) {
		Optional<Table> optional = SqlTextTableExtractor.extractTable(sql);
		if (optional.isPresent()) {
			return optional.get().getName();
		}
		return null;
	}

}
