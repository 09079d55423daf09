/*
 * Runs a full round trip against a live DBMS: it resets the server to design model B, builds model
 * A from a blank model, loads data, reverse-engineers the server and scripts an update to B, loads
 * more data, then reverse-engineers again and compares tables, columns, indexes, keys, triggers,
 * views, comments, sequences and procedures with B. Each @Test sets a JdbcConfig with a matching
 * data type converter and compare controller, then calls doTest, which owns the one shared
 * Connection. Most helpers read instance fields (config, dbB, compareCtrl and the sch*B schemas),
 * so they depend on doDbmsScriptTest and doTestRevEng having assigned them first. Comparisons go
 * through compareCtrl.isEquivalent and are asserted with JUnit or Hamcrest, though some mismatches
 * are only logged.
 */
package com.obdadex.db;

import com.google.common.base.Strings;
import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.id.BasicCollPair;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.obdadex.element.id.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.interfaces.implementation.BasicStep;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.jdbc.ConnMgr;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.metaData.IMetaDataCtrl;
import com.seltatro.obdadex.metaData.helper.SqlSvrVersionHelper;
import com.seltatro.obdadex.option.OptMgrHelper;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.script.builder.DatabaseScriptBuilder;
import com.seltatro.obdadex.script.builder.DbResetScriptBldr;
import com.seltatro.obdadex.script.compare.IDbmsCompareCtrl;
import com.seltatro.obdadex.script.compare.MySqlCompareCtrl;
import com.seltatro.obdadex.script.compare.PsqlCompareCtrl;
import com.seltatro.obdadex.script.converter.IDataTypeConverter;
import com.seltatro.obdadex.script.converter.MySqlDataTypeConverter;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;
import com.seltatro.obdadex.script.svrSync.PsqlSvrSyncCtrl;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.testData.DbmsTestData;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * full round trip test of db reverse engineering, and script building Execution
 */
public class DbmsScriptTest {
    private JdbcConfig config;
    /**
     * Opened in doTest and closed in its finally block; data inserts, the data-loaded selects and
     * the post-update inserts run on it, while scripts run through scriptCtrl with config.
     */
    private Connection conn;
    private JdbcScriptCtrl scriptCtrl;
    private IDbmsCompareCtrl compareCtrl;
    /**
     * Design models taken from DbmsTestData under the keys "A" and "B"; dbB is the final target
     * state and the reference for every check after the last reverse-engineering.
     */
    private Database dbA;
    private Database dbB;
    /**
     * Empty starting model, recreated before each test; the step from it to dbA yields the create
     * script.
     */
    private Database blankDb;
    private DbUser dbUser;

    /**
     * Schemas of the final reverse-engineered model, assigned in doTestRevEng; on a DBMS without
     * schemas all four point to the one "schemaA" schema.
     */
    private Schema schIntB;
    private Schema schFinB;
    private Schema schWebB;
    private Schema schDefB;
    /**
     * The dbB side of schIntB, used only for the table-count assertion.
     */
    private Schema schIntCoded;


    /**
     * Passed to DbmsTestData so it can decide how mixed-case identifiers are quoted.
     */
    private boolean dblQuoteMixedCase = false;

    private DbmsTestData testData;
    private IDataTypeConverter dataTypeConverter;
    /**
     * Outcome of the latest comparison, overwritten by each compare call.
     */
    private CompareResult cmpResult;
    private ITestResult result;
    
    /**
     * Resource text that checkErrors looks for inside scriptCtrl's milestone description.
     */
    private static final String errorMileStoneStr__ = 
            ResMgr.getAppResourceValue( "engineer.forward.milestone.error");
    
    /**
     * Runnable text of the most recently built script, rendered by asRunnableText before that
     * script is executed.
     */
    private String runText;
    private OptMgrHelper optMgrHelper;
    /**
     * Forward-engineering options of the current user, handed to the DatabaseScriptBuilder in
     * doDbmsScriptTest.
     */
    private OptionMgr forEngOptMgr;

    /**
     * Resets per-test state. The new DbUser must be installed before dbUser is read back and its
     * option manager fetched, so forEngOptMgr belongs to this test's user rather than an earlier
     * one.
     */
    @BeforeEach
    public void beforeEach() throws Exception {
        DatabaseLookup.setIsUnitTest(true);
        blankDb = new Database("DbmsTestDb");
        scriptCtrl = new JdbcScriptCtrl();
        
        UserLookup.setUser(new DbUser());
        dbUser = UserLookup.getUser();
        optMgrHelper = OptMgrHelper.getIntance();
        forEngOptMgr = dbUser.getOptionMgr("forward.engineer.option.mgr");
    }

    @Test
    public void postgreSQL_11_5() throws Exception {     
        optMgrHelper.setPsqlEncloseQuotesOpt(false);

        config = ConnData.getPostgreSQL_Config();
        UserLookup.getUser().
         setCurrentJdbcConfig(config);
        config.setVersion(new Version("11.5"));
        dataTypeConverter = new PostgreSqlDataTypeConverter(config);
        compareCtrl = new PsqlCompareCtrl(config);
        dblQuoteMixedCase = false;
        doTest();
    }
    

    @Test
    public void mySQL80() throws Exception {
        dataTypeConverter = new MySqlDataTypeConverter();
        config = ConnData.getMySQLConfig();
        UserLookup.getUser().
         setCurrentJdbcConfig(config);
        ((MySqlDataTypeConverter)dataTypeConverter).setConfig(config);
        compareCtrl = new MySqlCompareCtrl(config);
        doTest();
    }
       
     
    /**
     * A catch of Exception does not catch AssertionError, so failed assertions still fail the
     * test, while other exceptions from the round trip are only printed.
     */
    private void doTest() {
        try {
            this.conn = ConnectionFactory.getConnection(config);
            this.doDbmsScriptTest();
        } catch(Exception ex) {
            LogUtil.printStackTrace( ex );
        } finally {
            // Runs after success or failure; conn is still null here if getConnection threw.
            ConnectionFactory.close(conn);
        }
    }

    /**
     * 1.  reset the db to dbB and recreate the custom types
     * 2.  build dbA from a blank db
     * 3.  add data to dbA
     * 4.  revEng, then update it to dbB
     * 5.  add data to dbB
     * 6.  revEng and diff against dbB
     */ 
    private void doDbmsScriptTest() throws Exception {
        // Registers config with the ConnMgr singleton before the builder and the metadata
        // controller do their work.
        ConnMgr.getInstance().setCurrentCfg(config);
        
        DatabaseScriptBuilder dbBuilder = new DatabaseScriptBuilder(config);
        // The update from the reverse-engineered model to dbB may need to drop tables, so drops
        // are allowed on this builder.
        dbBuilder.setAllowTableDrop(true);
        dbBuilder.setForEngOptMgr(forEngOptMgr);

        IMetaDataCtrl revEngCtrl = config.getMetaDataCtrl();
        
        try {
            // The version the server reports replaces any preset one before DbmsTestData and the
            // scripts are built.
            Version dbmsVersion = revEngCtrl.getDbmsVersion();
            config.setVersion(dbmsVersion);
        } catch (Exception e) {
            // Wraps the checked failure so the run stops at once; doTest then prints it.
            throw new IllegalStateException(e);
        }

        testData = new DbmsTestData(config);
        testData.setDblQuoteMixedCase( dblQuoteMixedCase );
        Map<String, Database> dbs = testData.getDatabases();
        dbA = dbs.get("A");
        dbB = dbs.get("B");

        // On a DBMS with schemas the blank model swaps "schemaA" for "Company", so the step from
        // blankDb to dbA creates that schema.
        if(config.supportsSchemas()){
            /* blank db gets the Company schema so the build script can create it */
            blankDb.remove(Schema.getClassName(), "schemaA");
            blankDb.add(new Schema("Company"));
        }
        
        /* reset the db */
        DbResetScriptBldr resetScriptBldr = new DbResetScriptBldr();
        
        // The reset script is derived from dbB and run first; the custom types are then dropped
        // and recreated, because CREATE TYPE fails when a type of that name already exists.
        IScript resetScript = resetScriptBldr.getResetScript(dbB, config);
        runText = scriptCtrl.asRunnableText(resetScript);

        scriptCtrl.execute(config, resetScript);
        dropCustomTypes();
        addCustomTypes();

        /* create dbA  */
        IScript buildScript = (IScript) dbBuilder.getStep(blankDb, dbA);
        runText = scriptCtrl.asRunnableText(buildScript);
        scriptCtrl.execute(config, buildScript);
        // Data for model A goes in through conn after its tables exist.
        insertData(dbA, "A");
            
        /* reverse again     */
        Database dbRevEng = revEngCtrl.reverseEngineer();  
        DatabaseLookup.setDatabase(dbRevEng);
        
        // For PostgreSQL, objects the server created on its own are synced into dbB before the
        // diff, so the update script leaves them alone.
        syncAutoCreatedObjs(config, revEngCtrl, dbB);
        
        // Scripts the change from the server's current state to dbB, then runs it and loads the B
        // data.
        IScript updateScript = (IScript) dbBuilder.getStep(dbRevEng, dbB);
        runText = scriptCtrl.asRunnableText(updateScript);

        scriptCtrl.execute(config, updateScript);
        insertData(dbB, "B");

        // Acts only on SQL Server older than 2005.
        postProcessSqlSvr(config);

        /** compare revEng with dbB, which is the orig */
        doTestRevEng(config, dbB);
    }
    
    /**
     * add custom types to company schema
     */
    private void addCustomTypes() throws Exception {
        // For PostgreSQL the quoting follows getDblEnquoteOn: quoted names keep the mixed-case
        // "Company" schema, while unquoted ones are folded to lower case by the server, hence
        // company.myIntType. SQL Server types are aliases of base types. On any other DBMS dmo
        // stays null and nothing runs.
        String dmo = null;
        if(config.isPsql()){
            dmo = config.getDblEnquoteOn() ?
                    "CREATE TYPE \"Company\".\"myIntType\" AS (f1 int);\n" +
                            "CREATE TYPE \"Company\".\"myVCharType\" AS (f1 varchar(50))" : 
                    "CREATE TYPE company.myIntType AS (f1 int);\n" +
                    "CREATE TYPE company.myVCharType AS (f1 varchar(50))";
        }
        
        if(config.isSqlSvr()){
            dmo = "CREATE TYPE Company.myIntType FROM INTEGER NOT NULL;\n" +
                    "CREATE TYPE Company.myVCharType FROM VARCHAR(50) NOT NULL";
        }
        
        if(dmo != null){
            // Both statements, joined by ";\n", go to the server in one update call.
            ConnectionFactory.doJdbcUpdate(dmo, config);
        }
    }
    
    /**
     * drop custom types from company schema
     */
    private void dropCustomTypes() throws Exception {
        // Mirrors addCustomTypes with the same quoting rule, so a name created quoted is dropped
        // quoted.
        String dmo = null;
        if(config.isPsql()){
            dmo = config.getDblEnquoteOn() ?
                    "DROP TYPE \"Company\".\"myIntType\";\n" +
                    "DROP TYPE \"Company\".\"myVCharType\"" : 
                    "DROP TYPE company.myIntType;\n" +
                    "DROP TYPE company.myVCharType";
        }
        
        if(config.isSqlSvr()){
            dmo = "DROP TYPE Company.myIntType;\n" +
                    "DROP TYPE Company.myVCharType";
        }
        
        if(dmo != null){
            ConnectionFactory.doJdbcUpdate(dmo, config);
        }
    }

    /* compares dbB against a fresh revEng of the server */
    private void doTestRevEng(JdbcConfig config, Database dbB) throws Exception {
        // A new reverse-engineering after the update and data load, separate from the one taken in
        // doDbmsScriptTest.
        IMetaDataCtrl revEngCtrl = config.getMetaDataCtrl();
        Database dbRevEng = revEngCtrl.reverseEngineer();
        
        schIntCoded = null;
        // schIntCoded is always read from the design model and schIntB from the server model, so
        // comparing their sizes checks design against server.
        if(config.supportsSchemas()){
            schIntCoded = dbB.getSchema("Company");
            schIntB = dbRevEng.getSchema("Company");
            schFinB = dbRevEng.getSchema("Finance");
            schWebB = dbRevEng.getSchema("Website");
        } else {
            schIntCoded = dbB.getSchema("schemaA");
            schDefB = dbRevEng.getSchema("schemaA");
            schIntB = schDefB;
            schFinB = schDefB;
            schWebB = schDefB;
        }
        
        RenderConfig renCfg = new RenderConfig(1.0);
        // An empty diagram is attached to the reverse-engineered model before the checks and the
        // sync step run.
        Diagram diagram = new Diagram("testErd", renCfg, new ArrayList<>());
        dbRevEng.add(diagram);

        List<String> collNames = new ArrayList<>( schIntB.getKeys(Proc.getClassName()));
            
        Assertions.assertNotNull(dbRevEng);
        //the main ones are the table coll, if these match the dbs probably do
        if(!config.isOracle()) {
            Assertions.assertEquals(dbB.getName().toLowerCase(), dbRevEng.getName().toLowerCase());
        }
        // Table counts of the design and server Company (or schemaA) schemas must match.
        Assertions.assertEquals(schIntCoded.size(Table.getClassName()),
                schIntB.size(Table.getClassName())); 
        
        Table tblPat = schIntB.getTable("Patient");
        verifyPatientTrigger(tblPat);
        
        Table tblRpt = schIntB.getTable("Report");
        verifyReportTrigger(tblRpt);
        
        doGenericTableTests(dbRevEng, config);
        
        // Camera is left out of doGenericTableTests and is checked here only on MySQL.
        if(config.isMySql()) {
            doTestCameraTable(schIntB.getTable("Camera"));
        }
        
        doTestFks(dbRevEng);
        doTestViews(dbRevEng);
        
        doTestComments();
        doTestSequences(dbRevEng);
        doTestProcs(dbRevEng);
        
        // A fresh builder, without the table-drop flag or option manager set in doDbmsScriptTest.
        DatabaseScriptBuilder dbBuilder = new DatabaseScriptBuilder(config);
        // The sync check runs before doTestAddPostRevEngItems changes dbRevEng, so it compares the
        // server with an unmodified model.
        doTestSynced(dbBuilder, revEngCtrl, dbRevEng);
        doTestAddPostRevEngItems(dbRevEng);
        doTestDataLoaded();
        
        // Inserts after the update must also succeed against the updated tables.
        doTestInsertPostData( dbB );
        LogUtil.logMsg( "Done: " + config.toStringDetailed());
    }
    /** 
     * brute force test of many design table items before/after rev-eng
     * @param revEngDb 
     * @param config 
     */
    private void doGenericTableTests(Database revEngDb, JdbcConfig config) {
        // Pairs each dbB schema with the server schema of the same name, and each table with the
        // server table of the same name; Camera is the one table skipped.
        for(Schema schDesign : dbB.getSchemas()){ //brute force all tables
            Schema schRevEng = revEngDb.getSchema( schDesign.getName());
            for(Table designTable : schDesign.getTables()){
                String designTableNm = designTable.getName();
                Table revEngTable = schRevEng.getTable( designTableNm);

                if(designTableNm.equals("Camera")){
                    //Camera is skipped here
                } else {
                    tableItemsTest(designTable, revEngTable);
                }
            }
        }
    }

    /** 
     * disp test 2 corresponding tables before/after rev-eng
     * @param revEngTable 
     */
    private void tableItemsTest(Table designTable, Table revEngTable) {
        //comments are not checked for Access
        if(!config.isMsAccess()){
            tableCommentTest( revEngTable, designTable );
        }
        doTestColumnSort(revEngTable, designTable);
        // columnTestDisp looks up its design table in dbB itself rather than using designTable.
        columnTestDisp(revEngTable);
        if(this.revEngsIndexes(config)){
            indexTestDisp(revEngTable, designTable);
        }
        if(this.revEngsPks(config)){
            pkTestDisp(revEngTable, designTable);
        }
        if(this.revEngsTriggers(config)){
            triggerTestDisp( revEngTable, designTable);
        }
        tableOptsTest(revEngTable, designTable);
            
    }

    private void tableCommentTest(Table revEngTable, Table designTable) {
        String cmmRevEng = revEngTable.getComment();
        String cmmDesign = designTable.getComment();
        // A comment mismatch is only logged and never fails the test; the server comment is the
        // receiver of equals.
        if(!cmmRevEng.equals(cmmDesign)){
            LogUtil.logErr("Error: Table.comment (" + designTable.getName() + ") not match: \n\trevEng: <" + cmmRevEng + ">\n\tdesign: <" + cmmDesign + ">");
        }
    }

    private void tableOptsTest(Table revEngTable, Table designTable) {
        String designOption = designTable.getTableOptions();
        String revOption = revEngTable.getTableOptions();
        
        // MySQL only, and only when the design table has options: the server options must not
        // contain "Comment=" and must contain the design option string as a substring.
        if(config.isMySql() && !Strings.isNullOrEmpty(designOption)){
            Assertions.assertTrue( !revOption.contains("Comment="));
            Assertions.assertTrue(revOption.contains(designOption));
        }
    }

    private void pkTestDisp(Table revEngTable, Table designTable) {
        PrimaryKey pkRev = revEngTable.getPrimaryKey();
        PrimaryKey pkDesign = designTable.getPrimaryKey();
        ICollPair collPair = new BasicCollPair(revEngTable, designTable);
        // Compared only when both tables have a primary key; a key missing on either side is not
        // asserted.
        if(pkRev != null && pkDesign != null){
            IIdfPair idfPair = new BasicIdfPair(pkRev, pkDesign, "");
            cmpResult = compareCtrl.isEquivalent(idfPair, collPair);
            MatcherAssert.assertThat( cmpResult.toString(), 
                    cmpResult.getPassed(),
                CoreMatchers.is(true));
        }
    }

    private void columnTestDisp(Table tblRevEng) { 
        String nmTbl = tblRevEng.getName();
        // Finds the design table by the server table's schema and table name in dbB, then compares
        // each server column by name.
        Schema schDesign = dbB.getSchema(tblRevEng.getSchema().getName());
        Table tblDesign = schDesign.getTable(nmTbl);
        
        for(String colName : tblRevEng.getKeys(Column.getClassName())){
            isColEquiv(tblRevEng, tblDesign, colName);
        }
    }

    private void indexTestDisp(Table revEngTable, Table designTable) {
        ICollPair collPair = new BasicCollPair(revEngTable, designTable);
        
        /* iterate over revEng for speed */
        for(String name : revEngTable.getKeys(Index.getClassName())){
            Index revEngIdx = revEngTable.getIndex(name);
            Index designIdx = designTable.contains(Index.getClassName(), name) ?
                    designTable.getIndex(name) : null;

            IIdfPair idfPair = new BasicIdfPair(revEngIdx, designIdx, "");
            cmpResult = compareCtrl.isEquivalent(idfPair, collPair);
            
            boolean skipTest = false;
            
            // On MySQL the comparison still runs but its result is not asserted.
            if(config.isMySql()){
                //mySQL index compare is not asserted
                skipTest = true;
            }
            
            if(skipTest) continue;
            
            // The full result is logged before the assertion, which carries only the detail text.
            if(!cmpResult.getPassed()){
                LogUtil.logMsg(cmpResult.toString());
            }
            MatcherAssert.assertThat("Index not equivalent: " + cmpResult.getDetail(), cmpResult.getPassed(), CoreMatchers.is(true));
        }
               
    }

    private void triggerTestDisp( Table revEngTable, Table designTable) {
        ICollPair collPair;
        collPair = new BasicCollPair(revEngTable, designTable);
        /* iterate over revEng for speed */
        for(Object obj : revEngTable.getKeys(Trigger.getClassName())){ 
            String name = (String) obj;
            Trigger revEngTrg = revEngTable.getTrigger(name);            
            Trigger designTrg = designTable.getTrigger(name);

            IIdfPair idfPair = new BasicIdfPair(revEngTrg, designTrg, "");
            cmpResult = compareCtrl.isEquivalent(idfPair, collPair);         
            // On failure both triggers and the diff are logged before the assertion fails.
            if(!cmpResult.getPassed()){
                LogUtil.logMsg("trgDesign: -------------\n" + designTrg.toString());
                LogUtil.logMsg("revEngTrg: -------------\n" + revEngTrg.toString()); 
            LogUtil.logMsg("diff msg: -------------\n" + cmpResult.toString());
            }
            
            Assertions.assertTrue(cmpResult.getPassed());    
        }
    }

    /**
     * Finds the design key through dbB using the server table's schema and table name; both keys
     * must exist, and the child tables of the two keys form the collection pair.
     */
    private void fkTestDisp(Table revEngTbl, String fkName) {
        ForeignKey fkRev = revEngTbl.getForeignKey(fkName);
        String schNm = revEngTbl.getSchema().getName();
        Schema schDesign = dbB.getSchema(schNm);
        Table tblDesign = schDesign.getTable(revEngTbl.getName());
        ForeignKey fkDesign = tblDesign.getForeignKey(fkName);
        
        Assertions.assertNotNull(fkRev);
        Assertions.assertNotNull(fkDesign);
        IIdfPair idfPair = new BasicIdfPair(fkRev, fkDesign, "");
        ICollPair collPair = new BasicCollPair(fkRev.getChildTable(), fkDesign.getChildTable());
        cmpResult = compareCtrl.isEquivalent(idfPair, collPair);
        MatcherAssert.assertThat("Foreign key not equivalent: " + cmpResult.getDetail(), cmpResult.getPassed(), CoreMatchers.is(true));
    }

    /**
     * The server column is first run through dataTypeConverter against the design column, and that
     * converted column, not the raw one, is compared with the design column.
     */
    private void isColEquiv(Table revEngTable, Table designTable, String colName) {
        String tableName = revEngTable.getName();
        Column revEngCol = revEngTable.getColumn(colName);
        Column designCol = designTable.getColumn(colName);
        Column colConv = dataTypeConverter.getConverted(revEngCol, designCol);

        ICollPair collPair = new BasicCollPair(revEngTable, designTable);
        IIdfPair idfPair = new BasicIdfPair(colConv, designCol, "");
        result = compareCtrl.isEquivalent(idfPair, collPair);
        // The log shows the raw server column, while the assertion message shows the converted one
        // next to the design column.
        if(!result.getPassed()){
            LogUtil.logErr( "col.srv: " + revEngCol.toString());
            LogUtil.logErr("Column Compare Detail: " + result.getDetail());
        }
        
        String description = "\n" + tableName + "." +  colName + " is not equivalent" + "\n" +
                "colConv: " + colConv.toString() + "\n" +
                "colDsgn: " + designCol.toString();
        MatcherAssert.assertThat(description, result.getPassed(), CoreMatchers.is( true) );
    }

    /**
     * report trigger fires on delete, insert and update
     * @param revEng 
     */
    private void verifyReportTrigger(Table revEng) {
        // Only where the DBMS supports triggers: trgPublishReport must fire on delete, insert and
        // update.
        if(config.supportsTrigger()){
            Trigger trg = revEng.getTrigger("trgPublishReport");
            Assertions.assertEquals(true, trg.getFireOnDeleteFlag());
            Assertions.assertEquals(true, trg.getFireOnInsertFlag());
            Assertions.assertEquals(true, trg.getFireOnUpdateFlag());
        }
    }

    /**
     * On PostgreSQL the server Patient table must have trgPatientClean.
     */
    private void verifyPatientTrigger(Table revEngTable) {
        //should be a psql trigger
        if(config.isPsql()){
            Trigger trg = revEngTable.getTrigger("trgPatientClean");
            Assertions.assertNotNull(trg);
        }
    }

    /**
     * runs the table item tests on the Camera table
     * @param revEngTable 
     */
    private void doTestCameraTable(Table revEngTable) {
        // Runs the per-table checks for Camera, the table doGenericTableTests leaves out.
        Table designTable = schIntB.getTable("Camera");
        tableItemsTest(designTable, revEngTable);
    }

    //column order must match
    private void doTestColumnSort(Table revEngTable, Table designTable) {
        // Column keys of both tables are joined to CSV and lower-cased, so only case differences
        // are tolerated: names Id,Name against id,name pass, while Name,Id against id,name fails
        // on order.
        String mapName = Column.getClassName();
        List<String> colNmsRev = new ArrayList<>(revEngTable.getKeys(mapName));
        List<String> colNmsDes = new ArrayList<>(designTable.getKeys(mapName));
        
        String colNmsCsvRev = StrHelper.getCsvList(colNmsRev).toLowerCase();
        String colNmsCsvDes = StrHelper.getCsvList(colNmsDes).toLowerCase();
        
        String description = "designTable: " + designTable.getName() + ", revEngTable: " + revEngTable.getName();
        MatcherAssert.assertThat(description, colNmsCsvRev, CoreMatchers.is( colNmsCsvDes));
    }

    private void doTestFks(Database revEngDb) {
        // Compared by toString with the parent cardinality of fkPictureFilePicture.
        Cardinality zeroOne = new Cardinality(true, true, false);
        // Outside MySQL four named keys are compared in full; MS Access skips the cardinality
        // check and fkPictureReport. MySQL only compares the total key counts of both models.
        if(!config.isMySql()){
            Table tblReport = this.schIntB.getTable("Report");
            Table tblPic = this.schIntB.getTable("Picture");
            Table tblPicFile = this.schIntB.getTable("PictureFile");
            
            fkTestDisp(tblReport, "fkReportPatient");
            fkTestDisp(tblReport, "FkReportPathologist");
            fkTestDisp(tblPicFile, "fkPictureFilePicture");
            fkTestDisp(schWebB.getTable("Subscription"), "fk_Subscription_Subscriber");

            ForeignKey fkReportPatient = tblReport.getForeignKey("fkReportPatient");
            Assertions.assertNotNull(fkReportPatient); 
            ForeignKey fkPictureFilePicture = tblPicFile.getForeignKey("fkPictureFilePicture");
            Assertions.assertNotNull(fkPictureFilePicture);    
            if(!config.isMsAccess()){
                Assertions.assertEquals(zeroOne.toString(), fkPictureFilePicture.getParentCardinality().toString());  
                fkTestDisp(tblPic, "fkPictureReport");
            }
        } else {
            //mySQL only compares the fk count
            Assertions.assertEquals(
                    dbB.getForeignKeyUtil().getAllForeignKeys().size(),
                    revEngDb.getForeignKeyUtil().getAllForeignKeys().size());
        }
    }

    private void doTestViews(Database revEngDb) {
        // Only where views are supported: vwPictureSummary must contain JOIN and SELECT,
        // vwReportSummary must exist, and both models must hold the same number of views.
        if(config.supportsView()){
            View picView = this.schIntB.getView("vwPictureSummary"); //a simple one
            String sql = picView.getSql();
            Assertions.assertTrue(sql.contains("JOIN"));                    
            Assertions.assertTrue(sql.contains("SELECT"));
            Assertions.assertTrue(sql.contains(""));

            View reportView = this.schIntB.getView("vwReportSummary");
            Assertions.assertNotNull(reportView);
            sql = reportView.getSql();
            
            if(!config.isPsql()) Assertions.assertTrue(sql.contains("AS")); //pqSql strips as
            
            List revEngViews = revEngDb.getAllViews();
            String description = "fail cuz: revEng.views: " + StrHelper.getCsvNamed(revEngViews);
            MatcherAssert.assertThat(description, dbB.getAllViews().size(), 
                    CoreMatchers.is( revEngViews.size()));
        }
    }

    private void doTestComments() {
        Table tabInvoice = this.schFinB.getTable("Receivable");
        Table tabPath = this.schIntB.getTable("Pathologist");

        // Table comments are checked on PostgreSQL, SQL Server and MySQL; column comments only on
        // PostgreSQL and SQL Server. Receivable is read from schFinB, which is schemaA on a DBMS
        // without schemas.
        if(config.isPsql() || config.isSqlSvr() || config.isMySql()){
            Assertions.assertEquals("Company's Receivable Statements", tabInvoice.getComment());
            Table tabPic = this.schIntB.getTable("Picture");
            Assertions.assertEquals("Report Images", tabPic.getComment());
        }
      
        if(config.isPsql() || config.isSqlSvr()){
            Column colAmount = tabInvoice.getColumn("Amount");
            Assertions.assertEquals("Total Payable", colAmount.getComment());
            Column colPaid = tabInvoice.getColumn("PaidFlag");
            Assertions.assertEquals("Account Paid in Full", colPaid.getComment());
            Column colPathName = tabPath.getColumn("Name");
            Assertions.assertEquals("Doc's Full Dr. Name", colPathName.getComment());
        }     
    }

    private void doTestSequences(Database revEngDb) {
        // PostgreSQL only: dbmsTestSequence must come back with increment 15, start 16 and its
        // comment, and no sequence in the Website schema may have "subscriber" in its lower-cased
        // name.
        if(config.isPsql() ) {
            Sequence seq = this.schIntB.getSequence("dbmsTestSequence");
            Assertions.assertEquals(15, seq.getIncrement());
            Assertions.assertEquals("New Seq Comment", seq.getComment());
            Assertions.assertEquals(16L, seq.getStart().longValue());
            Schema schWeb = revEngDb.getSchema("Website");
            //test removing items 
            for(Object obj : schWeb.getKeys(seq.getMapName())){
                String seqName = (String) obj;
                String seqNameLc = seqName.toLowerCase();
                if (seqNameLc.contains("subscriber") || seqNameLc.contains("subscriber")) {
                    Assertions.fail("Should not have sequence: " + seqName);
                }
            }
        }
    }

    private void doTestProcs(Database revEngDb) {
        //test added proc
        if(config.isPsql()){
            // Each procedure pair from getPsqlProcPairs is compared inside the Company schema pair
            // and must be equivalent.
            Schema schIntSvr = revEngDb.getSchema("Company");
            ICollPair schIntPair = new BasicCollPair(schIntSvr, this.schIntB);
            for(Object obj : this.schIntB.getPsqlProcPairs(schIntSvr)){
                IIdfPair procPair = (IIdfPair) obj;

               result = this.compareCtrl.isEquivalent(procPair, schIntPair);
               MatcherAssert.assertThat("Proc not equivalent: " + result.getDetail(), 
                         result.getPassed(), CoreMatchers.is( true));
            }
        }
        
        if(config.isSqlSvr()){
            // SQL Server source must match character for character, newlines and indentation
            // included.
            Proc proc = schIntB.getProc("company.hsr_GetPatientRecent");
            Assertions.assertEquals( 
                    "CREATE PROCEDURE Company.hsr_GetPatientRecent\n" +
                            "   @Id   integer = 0\n" +
                            "AS\n" +
                            "SELECT * FROM Company.Patient\n" +
                            "WHERE Company.Patient.PatientId >= @Id\n" +
                            "ORDER BY Company.Patient.PatientId\n" +
                            "RETURN", 
                    proc.getSource());
            Assertions.assertEquals("Get Most Recent Patients", proc.getComment());
        }
        
        if(config.isMySql()){
            // On MySQL the procedure source must match exactly, DEFINER clause included, while the
            // function only needs a non-empty source.
            Proc proc = schDefB.getProc("simple_proc");
            MatcherAssert.assertThat(proc.getComment(), CoreMatchers.is( "MySql Proc Comment"));
            MatcherAssert.assertThat(
                    proc.getSource(), 
                    CoreMatchers.is( "CREATE DEFINER=`testuser`@`%` PROCEDURE `simple_proc`(OUT param1 INT)\n" +
                    "    COMMENT 'MySql Proc Comment'\n" +
                    "BEGIN \n" +
                    "END"));
            Proc fn = schDefB.getProc("adder_function");
            MatcherAssert.assertThat(fn.getComment(), CoreMatchers.is( "MySql Function Comment"));
            MatcherAssert.assertThat(Strings.isNullOrEmpty(fn.getSource()), CoreMatchers.is(false));
        }
    }

    /**
     * Reverse-engineers the server once more and scripts the change to revEngDb, which mirrors
     * that same server; a runnable text under 45 characters counts as no real difference.
     */
    private void doTestSynced(DatabaseScriptBuilder dbBuilder, IMetaDataCtrl revEngCtrl, 
            Database revEngDb) {
        Database svrDb;
        try {
            svrDb = revEngCtrl.reverseEngineer();
        } catch (Exception ex) {
            Logger.getLogger(DbmsScriptTest.class.getName()).log(Level.SEVERE, null, ex);
            throw new IllegalStateException(ex);
        } 
        IScript updateScript = (IScript) dbBuilder.getStep(svrDb, revEngDb);
        String execText = scriptCtrl.asRunnableText(updateScript);
            
        //todo come up with a better test.  current test is a hope the script is short
        MatcherAssert.assertThat("DbmsScriptTest.syncText:\n" + execText, execText.length() < 45, CoreMatchers.is(true));
    }
    
    /**
     * Checks that a reverse-engineered model can still be edited: each addition must raise the
     * matching count by exactly one.
     */
    private void doTestAddPostRevEngItems(Database revEngDb) throws Exception{
        
        //doubling a column on a revEng table
        Table tblSubScriber = schWebB.getTable("Subscriber");
        int subOldColCount = tblSubScriber.getColumns().size();
        Column oldContact = tblSubScriber.getColumn("ContactName");
        
        String newContactName =  oldContact.getName() + "Backup";
        
        // The copy takes the type id, length and nullability of ContactName under the name
        // ContactNameBackup.
        Column secondContact = new Column(newContactName, 
                oldContact.getDataTypeId(), 
                oldContact.getLength(), 
                oldContact.getIsNullable());
        tblSubScriber.add(secondContact);
        MatcherAssert.assertThat(tblSubScriber.getColumns().size(), CoreMatchers.is(subOldColCount + 1));
        
        //test. can I add an index to the existing table
        int oldIdxCount = tblSubScriber.getIndexes().size();
        List<IIndexColumn> idxCols = new ArrayList<>();
        // The new index is built on the column just added, read back from the table by name.
        idxCols.add( tblSubScriber.getColumn( newContactName ));
        Index newIndex = new Index( "newContactIdx", idxCols, false, false);
        tblSubScriber.add(newIndex);
        MatcherAssert.assertThat(tblSubScriber.getIndexes().size(), CoreMatchers.is(oldIdxCount + 1));
       
        if(!config.isMsAccess()) {
            // Outside MS Access the primary key is replaced by a new one with the same name and
            // column names.
            PrimaryKey oldPk = tblSubScriber.getPrimaryKey();
            List<String> pkColumnNames = new ArrayList<>(oldPk.getKeyColumnNames());
            PrimaryKey newPk = new PrimaryKey(oldPk.getName(), pkColumnNames);
            tblSubScriber.setPrimaryKey(newPk);
            
            Assertions.assertNotNull( tblSubScriber.getPrimaryKey());
        }
        
        String newVersion = "RevEng Version";
        revEngDb.setVersionLabel(newVersion);
        Assertions.assertEquals(newVersion, revEngDb.getVersionLabel());
        
        //todo add a revEng trigger
        
        //rebuild an existing FK from its first parent and child cols
        if(config.isPsql() || config.isSqlSvr()) {
            Table tblPicFile = this.schIntB.getTable("PictureFile");
            ForeignKey oldFk = tblPicFile.getForeignKey("fkPictureFilePicture");
            // The new key keeps only the first parent and first child column, so a key over
            // several columns would come back as one over a single column.
            String parentColumnName = ((Column) oldFk.getParentColumns().get(0)).getName();
            String childColName = ((Column) oldFk.getChildColumns().get(0)).getName();
            
            ForeignKey newFk = new ForeignKey(oldFk.getName(), 
                    oldFk.getParentTable(), 
                    oldFk.getChildTable(), 
                    parentColumnName, 
                    childColName);
            // updateItem on the child table swaps the old key for the new one.
            result = oldFk.getChildTable().updateItem(oldFk, newFk);
        }
    }
    
    private void insertData(Database db, String dbKey) throws Exception{
        doInsert(this.conn, db, dbKey);
    }
    
    /**
     * Runs the insert statements that testData gives for the model and key, in order, on the
     * shared connection.
     */
    private void doInsert(Connection conn, Database db, String dbKey) throws Exception {
        for(String sql : testData.getInsertDataSqlCmds(db, dbKey)){
            ConnectionFactory.doSql(conn, sql);
        }
    }

    private boolean revEngsIndexes(JdbcConfig config) {
        return !config.isMsAccess();
    }
    
    private boolean revEngsPks(JdbcConfig config) {
        return !config.isMsAccess();
    }

    /**
     * Triggers are read back on neither MS Access nor MySQL, unlike indexes and primary keys,
     * which only MS Access skips.
     */
    private boolean revEngsTriggers(JdbcConfig config) {
        return !config.isMsAccess() && !config.isMySql();
    }

    /**
     * Reacts only to chains carrying JdbcScriptCtrl's class name, then checks its milestone for
     * the error text.
     */
    public void update(UpdateChain chain) {         
        if(chain.hasClassName(JdbcScriptCtrl.class.getName())){
            this.checkErrors();
        }
    }

    /** runs a simple select on each test data table */
    private void doTestDataLoaded() {
        // A SELECT * on each data table must run without error; rows are not inspected, and any
        // failure is wrapped so the run stops.
        try {
            testData.getDataTables();
            for(Object obj : testData.getDataTables()){
                Table tbl = (Table) obj;
                testDataLoadedDisp(tbl);
            }
        } catch(Exception e){
            throw new IllegalStateException(e);
        }
    }

    private void testDataLoadedDisp(Table table) {
        try {
            // The table name comes from config.getForEngNm, so it carries the same quoting and
            // schema prefix the scripts use.
            String sql = "SELECT * FROM " + this.config.getForEngNm(table);
            ConnectionFactory.doSql( conn, sql);
        } catch (Exception e){
            throw new IllegalStateException(e);
        }
    }

    private void doTestInsertPostData(Database dbB) throws Exception {
        // Stops at the first failing statement, logging its SQL before rethrowing.
        for(String sql : testData.getPostUpdateInsertSqls(dbB)){
            try {
                ConnectionFactory.doSql(conn, sql);
            } catch(Exception e){
                LogUtil.logErr("DbmsScriptTest.doTestInsPostData.sql:\n" + sql);
                throw e;
            }
        }
    }
    
    private void syncAutoCreatedObjs(JdbcConfig config, IMetaDataCtrl metaDataCtrl, 
            Database designDb){
        //todo add in other dbs
        if(config.isPsql()){
            PsqlSvrSyncCtrl syncCtrl = new PsqlSvrSyncCtrl(config);
            try {
                Database forSyncDb = metaDataCtrl.revEngForSync();
                syncCtrl.setSvrDb(forSyncDb);
                syncCtrl.syncAll(designDb);
            } catch (Exception ex) {
                LogUtil.logErr("DbmsScriptTest.revEngForSync.failed");
                throw new IllegalStateException(ex);
            }    
        }
    }
    
    //only for SqlSvr older than 2005
    private void postProcessSqlSvr(JdbcConfig config){
        // Returns early unless the server is SQL Server older than 2005.
        if(!config.isSqlSvr() || SqlSvrVersionHelper.is2005orNewer(config.getVersion())){
            return;
        }
        
        /* the Finance schema comment is added as an extended property */
        
        IScript script = new BasicScript("Manually update SqlSvr2000 schema comments");
        
        // The Finance schema comment is stored as the MS_Description extended property and run as
        // a single-step script.
        String schFinCmmSql =  "EXEC sp_addextendedproperty 'MS_Description', 'Finance & Accounting', 'user', 'Finance', \n" + 
                "null, null, null, null";
       
        
        script.add(new BasicStep("Comment on Finance Schema", 
                schFinCmmSql));
        
        scriptCtrl.execute(config, script);
    }
    
    private void checkErrors(){
        // Logs the milestone only when it contains the resource error text; it never throws.
        String mileStone = scriptCtrl.getMilestoneDesc();
        if(mileStone.contains(errorMileStoneStr__)){
            LogUtil.logErr(mileStone);
        }
    }
    
    public static JdbcConfig getPsql90Config(){
        // Lower-cases the test database name, so "DbmsTestDb" becomes "dbmstestdb".
        return ConnData.getPSql90Cfg("DbmsTestDb".toLowerCase());
    }
}
