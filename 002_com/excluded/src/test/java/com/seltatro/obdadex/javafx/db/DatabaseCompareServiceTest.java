/*
 * Checks that the compare service reports each kind of design-versus-server difference, then that
 * syncing removes them all. The test reverse-engineers a PostgreSQL database into a design model
 * and registers it as the current database. It edits that model, mostly through the shared command
 * chain and in two cases directly on a table. It then looks up each expected result by dotted
 * object name and checks its summary, detail, type and diff items. Finally it runs the command
 * RevSyncCmdBldr gives for each result, compares again, and repeats that once more before
 * expecting an empty result list.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.command.AddIdentifiable;
import com.obdadex.core.command.RemoveIdentifiable;
import com.obdadex.core.command.RenameIdentifiable;
import com.obdadex.core.command.UpdateIdentifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.obdadex.fx.command.bldr.RevSyncCmdBldr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.ConnData;

import java.sql.Types;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class DatabaseCompareServiceTest {
    /**
     * Result list from the latest compare run; it is replaced after each sync, and
     * getCompareResult searches whatever list is held here.
     */
    private List<CompareResult> compareResults;
    /**
     * Singleton chain shared by the edit helpers that build commands; each command runs against
     * design objects reached from designDb.
     */
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();
    /**
     * This field and the schema and table fields below stay null until modifyDesignDb sets them,
     * so the edit helpers must run after that lookup.
     */
    private Table pictureTable;
    private Schema companySchema;
    private Schema financeSchema;
    private Schema websiteSchema;

    private Table pictureFileTable;

    @Test
    public void generateCompareResults() throws Exception {
        // Unit-test mode and a fresh DbUser are set first because the JDBC config is stored on
        // that user on the next lines.
        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());
        final JdbcConfig jdbcConfig = ConnData.getPostgreSQL_Config();
        UserLookup.getUser().setCurrentJdbcConfig(jdbcConfig);

        // Reverse engineering the live database gives a design that starts identical to the
        // server, so only the edits below should show up as differences.
        final IMetaDataCtrl metaDataCtrl = jdbcConfig.getMetaDataCtrl();
        final Database designDb = metaDataCtrl.reverseEngineer();
        // Registered before the edits because addSchema reads the database back through
        // DatabaseLookup.getDatabase.
        DatabaseLookup.setDatabase(designDb);
        // The design must be edited before the compare; otherwise the result list holds none of
        // the expected entries.
        this.modifyDesignDb(designDb);

        final DatabaseCompareService databaseCompareService = new DatabaseCompareService();
        this.compareResults = databaseCompareService.generateCompareResults();

        // Expected names are schema.table.member paths in lower case; getCompareResult matches
        // them ignoring case, so "newColumn" still matches.
        this.verifyAddObjectResult("company.picturefile.newColumn", Column.getClassName());
        this.verifyRemoveObjectResult("company.picturefile.filetypeid", Column.getClassName());
        // Update details read "Field: <server value> != <design value>"; here the server column is
        // not null and the design copy allows null.
        this.verifyUpdateObjectResult("company.picture.colorlevel", Column.getClassName(), "Nulls: <not null> != <null>");
        // Caption was shortened from 255 on the server to 99 in the design by updateDataLength.
        this.verifyUpdateObjectResult("company.picture.caption", Column.getClassName(), "Length: <255> != <99>");
        // The rename also changes the primary key and a foreign key on another table, so those
        // results are checked together.
        this.verifyColumnRenameResults();

        this.verifyAddObjectResult("company.newTable", Table.getClassName());
        // The table removed from the design is reported as "Not In Design" because it still exists
        // on the server.
        this.verifyRemoveObjectResult("finance.referral", Table.getClassName());
        this.verifyTableRenameResults();

        this.verifyAddObjectResult("website.subscription.newIndex", Index.getClassName());
        this.verifyRemoveObjectResult("company.pathologist.idxpathologistname", Index.getClassName());
        // Only one diff item is expected, so the "USING btree" option text set in updateIndex is
        // expected to match the server and just Full Text differs.
        this.verifyUpdateObjectResult("company.pathologist.idxpathologistemployeeid", Index.getClassName(), "Full Text: <false> != <true>");

        this.verifyAddObjectResult("company.report.newTrigger", Trigger.getClassName());
        // The design's SQL "XX" is expected to appear as "company.xx" in the detail.
        this.verifyUpdateObjectResult("company.report.trgpublishreport", Trigger.getClassName(), "SQL: <company.fnpublishreport()> != <company.xx>");

        // Foreign keys are checked against getDisplayClz rather than getClassName.
        this.verifyRemoveObjectResult("company.manager.fkmgrmgrboss", ForeignKey.getDisplayClz());

        this.verifyAddObjectResult("company.newProc", Proc.getClassName());
        this.verifyRemoveObjectResult("company.getrecentpatients", Proc.getClassName());
        // The procedure result is expected to differ only in Comment, and its detail quotes values
        // with '' instead of angle brackets.
        this.verifyUpdateObjectResult("company.addtwo", Proc.getClassName(), "Comment: '' != 'xx'");

        this.verifyAddObjectResult("company.newView", View.getClassName());
        this.verifyRemoveObjectResult("company.vwsame", View.getClassName());
        // The view detail contains the server's full SQL, so only the appended "xx" is checked
        // with containsString.
        this.verifyUpdateObjectResultContains("company.vwpicturesummary", View.getClassName(), "xx");

        // A schema has no parent in its name, so the lookup key has no dots.
        this.verifyAddObjectResult("newSchema", Schema.getClassName());

        // Results are synced, compared, and synced again; only after the second pass is the list
        // required to be empty.
        this.syncDesign();

        this.compareResults = databaseCompareService.generateCompareResults();
        this.syncDesign();
        this.compareResults = databaseCompareService.generateCompareResults();
        assertThat("Compare results synced to design", this.compareResults.size(), is(0));
    }

    /**
     * Each result gets the command the builder returns for it; a null command leaves that result
     * unsynced, and setSynced is only called after the command has run.
     */
    private void syncDesign() {
        final RevSyncCmdBldr cmdBldr = new RevSyncCmdBldr();
        this.compareResults.forEach(compareResult -> {
            final Command cmd = cmdBldr.getCmd(compareResult);
            if (cmd != null) {
                // The command is run directly through actionPerformed, not through COMMAND_CHAIN.
                cmd.actionPerformed();
                compareResult.setSynced(true);
            }
        });
    }

    /**
     * Design names are looked up in mixed case, such as "Company" and "PictureFile", unlike the
     * lower-case names later used to find results.
     */
    private void modifyDesignDb(final Database designDb) {
        this.companySchema = designDb.getSchema("Company");
        this.financeSchema = designDb.getSchema("Finance");
        this.websiteSchema = designDb.getSchema("Website");

        // The two tables are cached because several column helpers edit them.
        this.pictureFileTable = this.companySchema.getTable("PictureFile");
        this.pictureTable = this.companySchema.getTable("Picture");

        // The helpers run in groups: columns, tables, indexes, triggers, foreign key, procedures,
        // views, then schema.
        this.addColumn();
        this.removeColumn();
        this.renameColumn();
        this.updateNull();
        this.updateDataLength();

        this.addTable();
        this.removeTable();
        this.renameTable();

        this.addIndex();
        this.removeIndex();
        this.updateIndex();

        this.addTrigger();
        this.updateTrigger();

        this.removeForeignKey();

        this.addProc();
        this.removeProc();
        this.updateProc();

        this.addView();
        this.removeView();
        this.updateView();

        this.addSchema();
    }

    /**
     * The first diff item is read before assertAll, so an empty diff list throws
     * IndexOutOfBoundsException before any check runs; assertAll then reports every failed check
     * together.
     */
    private void verifyAddObjectResult(final String compareResultName, final String clzName) {
        final String prefix = "Add " + clzName;
        final CompareResult result = this.getCompareResult(compareResultName);
        final DiffItem diffItem = result.getDiffItems().get(0);
        // An added object is expected to carry exactly one diff item titled "Not On Server" and a
        // " -- " detail.
        assertAll(
                () -> assertThat(prefix + " summary ", result.getSummary(), is("Not On Server")),
                () -> assertThat(prefix + " detail", result.getDetail(), is(" -- ")),
                () -> assertThat(prefix + " object type", result.getDisplayClzNm(), is(clzName)),
                () -> assertThat(prefix + " diff items size", result.getDiffItems().size(), is(1)),
                () -> assertThat(prefix + " title", diffItem.getTitle(), is("Not On Server"))
        );
    }

    /**
     * This mirrors the add check, with "Not In Design" as the expected summary and title.
     */
    private void verifyRemoveObjectResult(final String compareResultName, final String clzName) {
        final String prefix = "Remove " + clzName;
        final CompareResult result = this.getCompareResult(compareResultName);
        final DiffItem diffItem = result.getDiffItems().get(0);
        assertAll(
                () -> assertThat(prefix + " summary ", result.getSummary(), is("Not In Design")),
                () -> assertThat(prefix + " detail", result.getDetail(), is(" -- ")),
                () -> assertThat(prefix + " object type", result.getDisplayClzNm(), is(clzName)),
                () -> assertThat(prefix + " diff items size", result.getDiffItems().size(), is(1)),
                () -> assertThat(prefix + " title", diffItem.getTitle(), is("Not In Design"))
        );
    }

    /**
     * An update carries one diff item whose title is not checked; the whole detail string must
     * match exactly.
     */
    private void verifyUpdateObjectResult(final String compareResultName, final String clzName, final String detail) {
        final String prefix = "Update " + clzName;
        final CompareResult result = this.getCompareResult(compareResultName);
        assertAll(
                () -> assertThat(prefix + " summary ", result.getSummary(), is("Changed")),
                () -> assertThat(prefix + " detail", result.getDetail(), is(detail)),
                () -> assertThat(prefix + " object type", result.getDisplayClzNm(), is(clzName)),
                () -> assertThat(prefix + " diff items size", result.getDiffItems().size(), is(1))
        );
    }

    /**
     * Same checks as verifyUpdateObjectResult, except the detail only has to contain the given
     * text.
     */
    private void verifyUpdateObjectResultContains(final String compareResultName, final String clzName, final String detailContains) {
        final String prefix = "Update " + clzName;
        final CompareResult result = this.getCompareResult(compareResultName);
        assertAll(
                () -> assertThat(prefix + " summary ", result.getSummary(), is("Changed")),
                () -> assertThat(prefix + " detail", result.getDetail(), CoreMatchers.containsString(detailContains)),
                () -> assertThat(prefix + " object type", result.getDisplayClzNm(), is(clzName)),
                () -> assertThat(prefix + " diff items size", result.getDiffItems().size(), is(1))
        );
    }

    /**
     * The renamed column's result is keyed under its new name, "newPatientIdName".
     */
    private void verifyColumnRenameResults() {
        final String renamePrefix = "Rename column";

        // The replacement column in renameColumn has no default, so two diff items are expected:
        // Name first and then Default, whose design value is empty.
        final CompareResult renameResult = this.getCompareResult("company.patient.newPatientIdName");
        final DiffItem diffItem = renameResult.getDiffItems().get(0);
        final DiffItem diffItemB = renameResult.getDiffItems().get(1);
        assertAll(
                () -> assertThat(renamePrefix + " summary ", renameResult.getSummary(), is("Changed")),
                () -> assertThat(renamePrefix + " detail", renameResult.getDetail(), containsString("Name: <patientid> != <newpatientidname>")),
                () -> assertThat(renamePrefix + " detail", renameResult.getDetail(), containsString("Default: <nextval('company.patient_patientid_seq'::regclass)> != <>")),
                () -> assertThat(renamePrefix + " object type", renameResult.getDisplayClzNm(), is(Column.getClassName())),
                () -> assertThat(renamePrefix + " diff items size", renameResult.getDiffItems().size(), is(2)),
                () -> assertThat(renamePrefix + " title", diffItem.getTitle(), is("Name")),
                () -> assertThat(renamePrefix + " title", diffItemB.getTitle(), is("Default"))
        );

        // The primary key on patient is expected to list the new column name among its key
        // columns.
        final CompareResult primaryKeyResult = this.getCompareResult("company.patient.pkpatient");
        final String pkPrefix = "Primary key cascade";
        final DiffItem diffItemPk = primaryKeyResult.getDiffItems().get(0);
        assertAll(
                () -> assertThat(pkPrefix + " summary ", primaryKeyResult.getSummary(), is("Changed")),
                () -> assertThat(pkPrefix + " detail", primaryKeyResult.getDetail(), is("Key Columns: <patientid> != <newpatientidname>")),
                () -> assertThat(pkPrefix + " object type", primaryKeyResult.getDisplayClzNm(), is("Primary Key")),
                () -> assertThat(pkPrefix + " diff items size", primaryKeyResult.getDiffItems().size(), is(1)),
                () -> assertThat(pkPrefix + " title", diffItemPk.getTitle(), is("Key Columns"))
        );

        // The foreign key on report that points at patient is expected to name the renamed parent
        // column.
        final CompareResult foreignKeyResult = this.getCompareResult("company.report.fkreportpatient");
        final String fkPrefix = "Foreign key cascade";
        final DiffItem diffItemFk = foreignKeyResult.getDiffItems().get(0);
        assertAll(
                () -> assertThat(fkPrefix + " summary ", foreignKeyResult.getSummary(), is("Changed")),
                () -> assertThat(fkPrefix + " detail", foreignKeyResult.getDetail(), is("Parent Column(s): <patientid> != <newpatientidname>")),
                () -> assertThat(fkPrefix + " object type", foreignKeyResult.getDisplayClzNm(), is("Foreign Key")),
                () -> assertThat(fkPrefix + " diff items size", foreignKeyResult.getDiffItems().size(), is(1)),
                () -> assertThat(fkPrefix + " title", diffItemFk.getTitle(), is("Parent Column(s)"))
        );
    }

    private void verifyTableRenameResults() {
        final String renamePrefix = "Rename table";

        // The table result is keyed under its new name, and its Name diff is the only one
        // expected.
        final CompareResult renameResult = this.getCompareResult("website.webresourcerole");
        assertAll(
                () -> assertThat(renamePrefix + " summary ", renameResult.getSummary(), is("Changed")),
                () -> assertThat(renamePrefix + " detail", renameResult.getDetail(), containsString("Name: <webresourceaccesstype> != <webresourcerole>")),
                () -> assertThat(renamePrefix + " object type", renameResult.getDisplayClzNm(), is(Table.getClassName())),
                () -> assertThat(renamePrefix + " diff items size", renameResult.getDiffItems().size(), is(1))
        );

        // The foreign key on webresource is expected to show the new parent table name.
        final CompareResult foreignKeyResult = this.getCompareResult("website.webresource.fkwebreswebacctype");
        final String fkPrefix = "Foreign key cascade";
        assertAll(
                () -> assertThat(fkPrefix + " summary ", foreignKeyResult.getSummary(), is("Changed")),
                () -> assertThat(fkPrefix + " detail", foreignKeyResult.getDetail(), is("Parent Table: <webresourceaccesstype> != <webresourcerole>")),
                () -> assertThat(fkPrefix + " object type", foreignKeyResult.getDisplayClzNm(), is("Foreign Key")),
                () -> assertThat(fkPrefix + " diff items size", foreignKeyResult.getDiffItems().size(), is(1))
        );
    }

    /**
     * The replacement keeps the server's nullability, so only the length (255 to 99) should
     * differ.
     */
    private void updateDataLength() {
        final Column captionColumn = this.pictureTable.getColumn("Caption");
        // Column arguments are name, SQL type, length and nullability.
        final Column captionColumnUpdated = new Column("Caption", Types.VARCHAR, 99, captionColumn.getIsNullable());
        final Command updateDataLengthCommand = UpdateIdentifiable.Builder
                .newInstance(captionColumn, captionColumnUpdated)
                .build();
        COMMAND_CHAIN.execute(updateDataLengthCommand);
    }

    private void updateNull() {
        final Column colorLevelColumn = this.pictureTable.getColumn("ColorLevel");
        // A null length and nullable true, against a server column that is not null, give the
        // single Nulls diff.
        final Column colorLevelColumnUpdated = new Column("ColorLevel", Types.INTEGER, null, true);
        final Command updateNullCommand = UpdateIdentifiable.Builder.newInstance(colorLevelColumn, colorLevelColumnUpdated).build();
        COMMAND_CHAIN.execute(updateNullCommand);
    }

    private void renameColumn() {
        final Table patientTable = this.companySchema.getTable("Patient");
        final Column patientId = patientTable.getColumn("PatientId");
        // Same type and non-null, but a new name and no default, which produces the Name and
        // Default diffs checked later.
        final Column renamedColumn = new Column("newPatientIdName", Types.INTEGER, null, false);
        final Command renameColumnCommand = UpdateIdentifiable.Builder.newInstance(patientId, renamedColumn).build();
        COMMAND_CHAIN.execute(renameColumnCommand);
    }


    /**
     * The column is removed directly on the table, without a command through COMMAND_CHAIN.
     */
    private void removeColumn() {
        final Column fileTypeIdColumn = this.pictureFileTable.getColumn("FileTypeId");
        this.pictureFileTable.remove(fileTypeIdColumn);
    }

    /**
     * The column is added directly on the table, like removeColumn.
     */
    private void addColumn() {
        final Column newColumn = new Column("newColumn", Types.VARCHAR, 100, false);
        this.pictureFileTable.add(newColumn);
    }

    /**
     * Returns the first result whose name matches ignoring case; if none matches, orElseThrow
     * throws NoSuchElementException and the test fails.
     */
    private CompareResult getCompareResult(final String objectName) {
        return this.compareResults.stream()
                .filter(compareResult -> compareResult.getObjectName().equalsIgnoreCase(objectName))
                .findFirst()
                .orElseThrow();
    }

    private void addTable() {
        final Table newTable = new Table("newTable");
        // The schema is set before the command is built, giving the new table its parent
        // (company).
        newTable.setSchema(this.companySchema);
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newTable).build();
        COMMAND_CHAIN.execute(command);
    }

    private void removeTable() {
        final Table referralTable = this.financeSchema.getTable("Referral");
        final RemoveIdentifiable command = RemoveIdentifiable.Builder.newInstance(referralTable).build();
        COMMAND_CHAIN.execute(command);
    }

    private void renameTable() {
        final Table table = this.websiteSchema.getTable("WebResourceAccessType");
        // The rename command gets the parent schema, the table, its current name and the new name
        // "webresourcerole".
        final Command command = RenameIdentifiable.Builder.newInstance(this.websiteSchema, table, table.getName(), "webresourcerole").build();
        COMMAND_CHAIN.execute(command);
    }

    private void addIndex() {
        final Table table = this.websiteSchema.getTable("Subscription");
        final Column yearColumn = table.getColumn("Year");
        // The new index covers the Year column and has its table set before the add command is
        // built.
        final Index newIdf = new Index("newIndex", yearColumn);
        newIdf.setTable(table);
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void removeIndex() {
        final Table table = this.companySchema.getTable("Pathologist");
        final Index removeIdf = table.getIndex("idxPathologistName");
        final RemoveIdentifiable command = RemoveIdentifiable.Builder.newInstance(removeIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void updateIndex() {
        final Table table = this.companySchema.getTable("Pathologist");
        final Index idf = table.getIndex("idxPathologistEmployeeId");
        // The copy keeps the name and first index column of the existing index, so only the option
        // text and full-text flag can change.
        final Index idfUpdated = new Index("idxPathologistEmployeeId", idf.getIndexColumn(0));

        idfUpdated.setOptionText("USING btree");
        idfUpdated.setFullText(true);

        final Command updateNullCommand = UpdateIdentifiable.Builder.newInstance(idf, idfUpdated).build();
        COMMAND_CHAIN.execute(updateNullCommand);
    }

    private void removeForeignKey() {
        final Table table = this.companySchema.getTable("Manager");
        final ForeignKey removeIdf = table.getForeignKey("fkMgrMgrBoss");
        final RemoveIdentifiable command = RemoveIdentifiable.Builder.newInstance(removeIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void addTrigger() {
        final Table table = this.companySchema.getTable("Report");
        // The trigger is built with its table passed in, so no separate parent setter is called.
        final Trigger newIdf = new Trigger("newTrigger", table);
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void updateTrigger() {
        final Table table = this.companySchema.getTable("Report");
        final Trigger idf = table.getTrigger("trgPublishReport");
        // A clone keeps every trigger field, so changing the SQL leaves SQL as the only expected
        // diff.
        final Trigger idfUpdated = idf.clone();
        idfUpdated.setSql("XX");

        final Command updateNullCommand = UpdateIdentifiable.Builder.newInstance(idf, idfUpdated).build();
        COMMAND_CHAIN.execute(updateNullCommand);
    }

    private void addProc() {
        // The source text defines a function under another name, but the test expects the result
        // under the last constructor argument, "newProc".
        final Proc newIdf = new Proc("create or replace function \"Company\".\"GetRecentPatients\"(integer) returns \"Company\".\"Patient\" as $$\n" +
                "SELECT * FROM \"Company\".\"Patient\" WHERE \"PatientId\" < $1;\n" +
                "$$ language 'sql';", "Get Recent Patients", "newProc");
        newIdf.setSchema(this.companySchema);
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void removeProc() {
        // Removing getrecentpatients from the design leaves it only on the server, so it is
        // reported as "Not In Design".
        final Proc idf = this.companySchema.getProc("getrecentpatients");
        final RemoveIdentifiable command = RemoveIdentifiable.Builder.newInstance(idf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void updateProc() {
        final Proc idf = this.companySchema.getProc("addtwo");
        // The source gains "XX" and the second argument becomes "XX", yet the test expects just a
        // Comment diff.
        final Proc idfUpdated = new Proc(idf.getSource() + "XX", "XX", "addtwo");

        final Command updateNullCommand = UpdateIdentifiable.Builder.newInstance(idf, idfUpdated).build();
        COMMAND_CHAIN.execute(updateNullCommand);
    }

    private void addView() {
        // A view with the name "newView" and the SQL text "blah" that exists only in the design.
        final View newIdf = new View("newView", "blah");
        newIdf.setSchema(this.companySchema);
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void removeView() {
        final View removeIdf = this.companySchema.getView("vwSame");
        final RemoveIdentifiable command = RemoveIdentifiable.Builder.newInstance(removeIdf).build();
        COMMAND_CHAIN.execute(command);
    }

    private void updateView() {
        final View idf = this.companySchema.getView("vwPictureSummary");
        // The server SQL plus "XX" becomes the design SQL; the name is unchanged, so SQL is the
        // one field that differs.
        final View idfUpdated = new View("vwPictureSummary", idf.getSql() + "XX");

        final Command updateNullCommand = UpdateIdentifiable.Builder.newInstance(idf, idfUpdated).build();
        COMMAND_CHAIN.execute(updateNullCommand);
    }

    private void addSchema() {
        final Schema newIdf = new Schema("newSchema");
        // The parent is the database registered in DatabaseLookup, which is designDb.
        newIdf.setDb(DatabaseLookup.getDatabase());
        final AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdf).build();
        COMMAND_CHAIN.execute(command);
    }
}
