/*
 * Checks that AddFkFromPk run through the shared CommandChain adds exactly one foreign key from
 * Discount (Finance schema) to Picture (Company schema), and that undo on the same chain takes it
 * away again. The fields hold the loaded database, schemas and tables so that the execute step and
 * the undo step both read the same objects.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;

import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

public class AddFkFromPkTest {
	/**
	 * This is the singleton chain, so the undo call later in the test reverses the command this
	 * test executed.
	 */
	private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
	private Database db;
	private Schema companySchema;
	private Schema financeSchema;
	private Table pictureTable;
	private Table discountTable;
	private List<ForeignKey> foreignKeys;

	@Test
	public void executeAndUndo() {
		// The fixture is built from the configuration returned for "DbmsTestDb", and the test
		// works only on its database "B".
		DbmsTestData dbmsTestData = new DbmsTestData(ConnData.getPSql90Cfg("DbmsTestDb"));
		db = (Database) dbmsTestData.getDatabases().get("B");
		companySchema = db.getSchema("Company");
		financeSchema = db.getSchema("Finance");
		discountTable = financeSchema.getTable("Discount");
		pictureTable = companySchema.getTable("Picture");

		// Arguments are the database, the child table that receives the key (Discount), the parent
		// table (Picture) and the chain. The assertions below confirm this order.
		AddFkFromPk command = new AddFkFromPk(db, discountTable, pictureTable, COMMAND_CHAIN);
		COMMAND_CHAIN.execute(command);

		foreignKeys = discountTable.getForeignKeys();
		// get(0) runs before assertAll, so if no key was added, an IndexOutOfBoundsException ends
		// the test before the count check can report.
		ForeignKey fk = foreignKeys.get(0);
		// assertAll runs every check and reports all failures together. The name is lowercased
		// first, so "FK_Discount_Picture" and "fk_discount_picture" both pass.
		Assertions.assertAll(
				() -> MatcherAssert.assertThat("Fk count", foreignKeys.size(), CoreMatchers.is(1)),
				() -> MatcherAssert.assertThat("Fk name", fk.getName().toLowerCase(), CoreMatchers.is("fk_discount_picture")),
				() -> MatcherAssert.assertThat("Fk child column size", fk.getChildColumns().size(), CoreMatchers.is(1)),
				() -> MatcherAssert.assertThat("Fk child column name", ((Column) fk.getChildColumns().get(0)).getName(), CoreMatchers.is("PictureId")),
				() -> MatcherAssert.assertThat("Fk parent table", fk.getParentTable().getName(), CoreMatchers.is("Picture")),
				() -> MatcherAssert.assertThat("Fk parent column size", fk.getParentColumns().size(), CoreMatchers.is(1)),
				() -> MatcherAssert.assertThat("Fk parent column name", ((Column) fk.getParentColumns().get(0)).getName(), CoreMatchers.is("PictureId"))
		);

		COMMAND_CHAIN.undo();
		// The list is fetched again after undo because the one read earlier reflects the state
		// before the undo.
		foreignKeys = discountTable.getForeignKeys();
		Assertions.assertAll(
				() -> MatcherAssert.assertThat("Fk count", foreignKeys.size(), CoreMatchers.is(0))
		);
	}
}
