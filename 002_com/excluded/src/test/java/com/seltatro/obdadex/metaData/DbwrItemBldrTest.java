/*
 * Verifies that DbwrItemBldr.addPks reattaches primary keys to tables from a map keyed by schema
 * and table name. The test clears the keys of two fixture tables and confirms they are null. It
 * then passes the saved keys back through the builder and checks that each table gets a key with
 * its original name.
 */
package com.seltatro.obdadex.metaData;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertAll;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.DataGen;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DbwrItemBldrTest
{
	private Database db;
	private Schema schema;
	private Table carTable;
	private Table engineTable;

	/**
	 * Rebuilds the sample database before each test, so cleared keys do not carry over between
	 * tests.
	 */
	@BeforeEach
	public void setUp()
	{
		db = DataGen.getDatabaseData();
		schema = db.getSchema("schemaA");
		carTable = schema.getTable("Car");
		engineTable = schema.getTable("Engine");
	}
	
	@Test
	public void testAddPks()
	{
		PrimaryKey carPk = carTable.getPrimaryKey();
		PrimaryKey enginePk = engineTable.getPrimaryKey();
		carTable.setPrimaryKey(null);
		engineTable.setPrimaryKey(null);

		assertAll(() -> assertThat(carTable.getPrimaryKey(), is(nullValue())),	() -> assertThat(engineTable.getPrimaryKey(), is(nullValue())));

		Map<String, PrimaryKey> pkMap = new HashMap<>();
		// Map keys are the schema name, a dot, then the table name, for example 'schemaA.Car'.
		pkMap.put(schema.getName() + "." + carTable.getName(), carPk);
		pkMap.put(schema.getName() + "." + engineTable.getName(), enginePk);

		DbwrItemBldr.addPks(db, pkMap);
		
		assertAll
		(
			() -> assertThat(carTable.getPrimaryKey().getName(), is(carPk.getName())), 
			() -> assertThat(engineTable.getPrimaryKey().getName(), is(enginePk.getName()))
		);
	}
}
