/*
 * JUnit 5 tests for Database. Before every test they build a new model in memory. The database
 * holds two schemas, a data conversion and two diagrams. Each schema holds a table, a view, a
 * procedure and a sequence. The first table carries two columns, an index, a primary key, three
 * triggers and a foreign key, and the second carries two columns, an index, a primary key and two
 * triggers. The tests then look objects up by name, by map name or by dot note, add duplicates,
 * remove and rename objects, and check counts against this fixed fixture. Every fixture field is
 * assigned again before each test, so removals and renames in one test do not carry over to the
 * next.
 */
package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.dataentry.dataConversion.DbDataConversion;
import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.rename.RenameManager;
import com.seltatro.coreclasses.rename.RnmData;
import com.seltatro.obdadex.script.JdbcScriptCtrl;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.linkStrategies.OffsetDirect;
import com.seltatro.obdadex.testData.DataGen;
import com.seltatro.obdadex.util.Validator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DatabaseTest {

    /**
     * The database under test. Each test gets a fresh instance from the setup method.
     */
    private Database db;
    private Schema schemaA_;
    private Schema schemaB_;

    private Table ta;
    private Table tb;

    private Index idxValid;

    private Column c1;
    private Column c2;
    private Column colA;
    private Column colB;

    /**
     * Fixture names are used both to build objects and to look them up later, so a change here
     * must match the literal strings expected in the assertions.
     */
    private String dbName = "testDatabase";
    private String newDbName = "newDbName";
    private String newFileName_ = "newFileName";
    private String schemaANm_ = "schemaA";
    private String schemaBNm_ = "schemaB";
    private String versionLabel_ = "v3.3.3(b)";
    /**
     * The notes contain a line break, and testGet expects them back unchanged.
     */
    private String versionNotes_ = "This version featured a major release\n including many new features.";
    private String tabAName = "tableA";
    private String tabBName = "tableB";
    private String newTableName = "newTable";
    private String newFkName = "newFk";
    private String colAName = "colA";
    private String colBName = "colB";
    private String nameWallC = "wallC";
    private String fkName_ = "fkm";

    private TableGlyph glyphA_;
    private TableGlyph glyphB_;
    private int AX_;
    private int AY_;
    private int BX_;
    private int BY_;
    private Point startA_;
    private Point startB_;
    private double zoom_;
    private RenderConfig rc;
    private ArrayList glyphs_;
    private String nameDiagramA_ = "dbDiagramA";
    private String nameDiagramB_ = "DiagramB";
    private Diagram diagramA_;
    private Diagram diagramB_;

    private View viewA_;
    private View viewB_;
    private Proc procA_;
    private Proc procB_;
    private Sequence seqA_;
    private Sequence seqB_;
    private String nameViewA_;
    private String nameViewB_;
    private ForeignKey fk_;
    private String sql_;

    private File docFolder_ = null;

    //Database Options
    private String defaultTableOpts_ = "WITH OIDS";
    private String conversionAName_;
    private IDataConversion conversionA_;
    private RenameManager renameMgr_;

    private ITestResult result_;
    private String msg_;

    private String userDbPath_;
    private String path123_;
    private ITestResult result;

	@BeforeAll
	public static void beforeAll() throws Exception {
	}

	/**
	 * Builds the objects before they are linked: columns before the indexes and keys that refer to
	 * them, tables before they go into schemas, and both tables before the foreign key that joins
	 * them.
	 */
	@BeforeEach
	public void BeforeEach() throws Exception {
        ta = new Table(tabAName);
        tb = new Table(tabBName);

		db = new Database(dbName);
		schemaA_ = new Schema(schemaANm_);
		schemaB_ = new Schema(schemaBNm_);
		sql_ = "UPDATE history tables...";

        db.setDocFolder(docFolder_);
        db.setVersionLabel(versionLabel_);
        db.setVersionNotes(versionNotes_);
        db.setDefaultTableOpts(defaultTableOpts_);

        OptionMgr optionMgr = db.getDocOptionMgr();
        // Only the sequences option is switched off here. testGetSetDocOptionMgr reads the
        // separate procs option, which is still at its starting value.
        optionMgr.setBoolValue("doc.sequences", false);

        renameMgr_ = RnmData.getRenameMgrA();
        db.setRenameMgr(renameMgr_);

        userDbPath_ = "C:\\devuser\\Java\\projects\\dbwrenchGui\\userData\\databases\\";
        path123_ = userDbPath_ + "\\v1_2_3\\";

		// A newly built Database already holds a schema named "schemaA" (see testDefaultSchema),
		// and adding a second schema with the same name fails (see testAddDuplicate_schema).
		// Removing it first lets schemaA_ take that name.
		db.remove(Schema.getClassName(), "schemaA");
		db.add(schemaA_);
		db.add(schemaB_);

		// Add Table A
        c1 = new Column("c1Name", 12, 10, false);
        c2 = new Column("c1_Int", 4, null, true);

        // Add columns
        result = ta.add(c1);
        result = ta.add(c2);

        // Test Indexing
        List<IIndexColumn> vValid = new ArrayList<>();
        // The same Column objects serve as index columns, because Column can be added to a list of
        // IIndexColumn.
        vValid.add(c1);
        vValid.add(c2);
        idxValid = new Index("IdxValid", vValid, true, true);
        result = ta.add(idxValid);

        // Test Primary Key
        List<String> pkColNames = Arrays.asList(new String[] { c1.getName(), c2.getName() });
        // The primary key names its columns by string. The names are read from the columns, so
        // they always match the columns added to the table.
        PrimaryKey pk = new PrimaryKey("PkInt", pkColNames);
        ta.setPrimaryKey(pk);

        // Add Triggers
        Trigger trd = new Trigger("trd", true, false, false, sql_, false, false);
        // Three triggers on tableA. Together with the two on tableB they give the total of 5
        // checked in testGetTotalTableItems.
        Trigger tri = new Trigger("tri", false, true, false, sql_, true, false);
        Trigger tru = new Trigger("tru", false, false, true, sql_, true, true);
        ta.add(trd);
        ta.add(tri);
        ta.add(tru);

		// Add Table B
		colA = new Column(colAName, 4, null, false);
		colB = new Column(colBName, 12, 255, true);

		// The second table's index is built from colA and colB before those columns are added to
		// tb.
		List<IIndexColumn> vBeta = new ArrayList<>();
		vBeta.add(colA);
		vBeta.add(colB);
		Index idxb = new Index("IdxBeta", vBeta, true, false);

		result = tb.add(colA);
		result = tb.add(colB);
		result = tb.add(idxb);

		// Each table sets its own two-column primary key. Column names only have to be unique
		// within one table.
		List<String> pkColNamesB = Arrays.asList(new String[] { colA.getName(), colB.getName() });
		PrimaryKey pkB = new PrimaryKey("PkB", pkColNamesB);
		tb.setPrimaryKey(pkB);

        Trigger trq = new Trigger("trq", false, true, false, sql_, true, false);
        Trigger trs = new Trigger("trs", true, false, false, sql_, true, false);
        result = tb.add(trq);
        result = tb.add(trs);

		// Add Data Conversion
		conversionA_ = new DbDataConversion(colA, tb, db, "'Default'");
        // The conversion's name is not passed in. It is read back after construction so that
        // testGet and testRemove can find the conversion by key.
        conversionAName_ = conversionA_.getName();
		result = db.add(conversionA_);

		//Add tables to schema.
        result = schemaA_.add(ta);
        // Each schema gets one table. The database therefore has two tables spread over two
        // schemas, which testGetAllTableNmsOptionBrackets relies on.
        result = schemaB_.add(tb);

		// Add Foreign Key
		fk_ = new ForeignKey(fkName_, tb, ta, colA.getName(), c1.getName());
		// The key is built from tb, ta, colA and c1 and stored on tableA. testGetFromDotNote later
		// finds it again through its dot note.
		result = ta.add(fk_);

        // Add View
        nameViewA_ = "ViewA";
        nameViewB_ = "ViewB";
        viewA_ = new View(nameViewA_, "select x from y");
        viewB_ = new View(nameViewB_, "select a from b");
        result = schemaA_.add(viewA_);
        result = schemaB_.add(viewB_);

        // Add Procedure
        procA_ = DataGen.getPsqlProc();
        procB_ = DataGen.getSqlSvrProc();
        result = schemaA_.add(procA_);
        result = schemaB_.add(procB_);

        // Add Sequence
        seqA_ = DataGen.getSeqA();
        seqB_ = DataGen.getSeqB();
        result = schemaA_.add(seqA_);
        result = schemaB_.add(seqB_);

        //Add diagrams
        AX_ = 10;
        AY_ = 20;

        BX_ = 25;
        BY_ = 35;
        startA_ = new Point(AX_, AY_);
        startB_ = new Point(BX_, BY_);
        zoom_ = 3.33;
        // Both diagrams share this one RenderConfig, with a zoom of 3.33.
        rc = new RenderConfig(zoom_, new OffsetDirect(), new DbVerbosity());

        diagramA_ = new Diagram(nameDiagramA_, rc);
        diagramB_ = new Diagram(nameDiagramB_, rc);
        result = db.add(diagramA_);
        // Two diagrams are added, so the duplicate and removal tests always have an existing
        // diagram to use.
        result = db.add(diagramB_);
	}

    /**
     * Test that a valid default file path is produced for the database.
     */
    public void testGetFilePath()
    {
       // Only checks that the path passes Validator.isStringValid. The content of the path is not
       // checked.
       String defaultPath         = db.getFilePath();
       Assertions.assertTrue(Validator.isStringValid(defaultPath));
    }

    /**
     * Test that the static file path lookup includes the database name.
     */
    public void testGetFilePath_Static()
    {
        String dbName = "myDb";
        String str = Database.getFilePath(dbName);
        Assertions.assertTrue(Validator.isStringValid(str));
        // indexOf greater than 0 requires the name to appear after the first character. A path
        // that began with the name would fail this check.
        Assertions.assertTrue(str.indexOf(dbName) > 0);
    }

    @Test
    @Disabled("don't know if this test is needed")
    public void equalsBoth()
    {

    }

    /**
     * Direct reference on object as opposed to dot notation.
     */
    @Test
    public void getSchemas()
    {
        List<Schema> schs = db.getSchemas();
        assertThat(schs, is(not(empty())));
    }

    // Do not allow duplicate schemas with same name.
    @Test
    public void testAddDuplicate_schema()
    {
        // orElseThrow makes the test fail with an exception if the database has no schema at all.
        Schema existing = db.getSchemas().stream().findFirst().orElseThrow();
        // new object with same referenced dot note.
        Schema duplicate = new Schema(existing.getName());
        // The duplicate is a separate object that only shares the name, so the check rejects it by
        // name and not by identity.
        result_ = db.add(duplicate);
        assertThat(result_.getPassed(), is(false));
    }

    // Do not allow duplicate diagrams with same name.
    @Test
    public void testAddDuplicate_diagram()
    {
        Diagram existing = db.getDiagramsGen().stream().findFirst().orElseThrow();
        // new object with same referenced dot note.
        Diagram duplicate = new Diagram(existing.getName());
        // The duplicate uses the one-argument Diagram constructor. Only the name is needed for the
        // check to fail.
        result_ = db.add(duplicate);
        assertThat(result_.getPassed(), is(false));
    }

    @Test
    public void testRemove() throws  Exception
    {
        // Each count is taken just before its removal, so each assertion only expects one fewer
        // and does not depend on the fixture totals.
        int origCount = db.getSchemaCount();
        // Schema Removal
        db.remove(schemaA_.getMapName(), schemaA_.getName());
        assertThat(db.getSchemaCount(), is(origCount - 1));
        // Removing a schema also clears its link back to the owning database.
        assertThat(schemaA_.getDatabase(), is(nullValue())); // changes ref owner to null

        //Diagram Removal
        origCount = db.getDiagrams().size();
        db.remove(Diagram.getClassName(), nameDiagramA_);
        assertThat(db.getDiagrams().size(), is(origCount - 1));

        // Conversion Removal
        origCount = db.size(DbDataConversion.getClassName());
        db.remove(DbDataConversion.getClassName(), conversionAName_);
        // Conversions have no typed getter, so they are counted through the generic size by class
        // name.
        assertThat(db.size(DbDataConversion.getClassName()), is(origCount - 1));
    }

    @Test
    public void testCheckDuplicateName()
    {
       // The name check fails for a name already in the diagram map and passes for an unused one.
       result_ = db.checkDuplicateName(diagramA_.getMapName(), diagramA_.getName());
       assertThat(result_.getPassed(), is(false));

        result_ = db.checkDuplicateName(diagramA_.getMapName(), "newDiagram");
        assertThat(result_.getPassed(), is(true));
    }

    @Test
    public void testGetSetFileName()
    {
        db.setFileName(newFileName_);
        assertEquals(newFileName_, db.getFileName());
        assertThat(db.getFileName(), is(newFileName_));

        String newName = "newName";
        // A trailing ".xml" is dropped when the name is stored, so "newName.xml" comes back as
        // "newName".
        db.setFileName(newName + ".xml");
        assertThat(db.getFileName(), is(newName));
    }

    @Test
    public void testGetDisplayTitle_noFileNameSet()
    {
        // With no file name set, the title is just the database name, "testDatabase".
        assertThat(db.getDisplayTitle(), is(db.getName()));
    }

    @Test
    public void testGetDisplayTitle_fileNameSet()
    {
        db.setFileName(newFileName_);
        // Once a file name is set, the title adds it in brackets with ".xml", as in "testDatabase
        // [newFileName.xml]".
        assertThat(db.getDisplayTitle(), is(db.getName() + " [" + newFileName_ + ".xml]"));
    }

     @Test
     public void testContains()
     {
         // assertAll runs every check and reports all failures together. containsTable takes a
         // schema.table dot note and returns false for an unknown table in a known schema and for
         // an unknown schema alike.
         Assertions.assertAll(
             () -> assertThat(db.contains(Schema.getClassName(), schemaANm_), is(true)),
             () -> assertThat(db.contains(Schema.getClassName(), "bogus"), is(false)),
             () -> assertThat(db.contains(Diagram.getClassName(), diagramA_.getName()), is(true)),
             () -> assertThat(db.contains(Diagram.getClassName(), "bogus"), is(false)),
             () -> assertThat(db.containsTable(ta.getDotNote()), is(true)),
             () -> assertThat(db.containsTable(schemaANm_ + ".bogus"), is(false)),
             () -> assertThat(db.containsTable("bogus.bogus"), is(false))
         );
     }

    /**
     * Direct get on map collections not via dot notation.
     */
    @Test
    public void testGet()
    {
        Schema schema = db.getSchema(schemaANm_);
        assertThat(schema.getName(), is(schemaANm_));
        // True here because the fixture holds both schemaA and schemaB.
        assertThat(db.getHasManySchemas(), is(true));

        // The generic get looks an object up by class name and object name, and the caller casts
        // the result to the expected type.
        Diagram diagram = (Diagram)db.get(Diagram.getClassName(), nameDiagramA_);
        assertThat(diagram.getName(), is(nameDiagramA_));

        IDataConversion conversion = (IDataConversion)db.get(DbDataConversion.getClassName(), conversionAName_);
        assertThat(conversion.getName(), is(conversionAName_));

        assertThat(db.getVersionNotes(), is(versionNotes_));
    }

    @Test
    public void testGetFirstSchema()
    {
        // schemaA comes first because setup removes the default schema of that name and then adds
        // schemaA_ before schemaB_.
        Schema sch = db.getFirstSchema();
        assertThat(sch.getName(), is(schemaANm_));
    }

    @Test
    public void testGetAllTablesGen()
    {
        List<Table> items = db.getAllTablesGen();
        assertThat(items, is(not(empty())));
    }

    @Test
    public void testGetAllViewsGen()
    {
        List<View> items = db.getAllViewsGen();
        assertThat(items, is(not(empty())));
    }

    @Test
    public void testGetAllCols()
    {
        List<Column> items = db.getAllColumns();
        assertThat(items, is(not(empty())));
    }

    @Test
    public void testGetAllIndexes()
    {
        // The fixture gives two indexes, IdxValid on tableA and IdxBeta on tableB.
        List<Index> items = db.getAllIndexes();
        assertThat(items, is(not(empty())));
    }

    @Test
    public void testGetAllTriggers()
    {
        List<Trigger> items = db.getAllTriggers();
        assertThat(items, is(not(empty())));
    }

    @Test
    public void testGetAllForeignKeys()
    {
        // Only tableA carries a foreign key, so this list depends on the key added at the end of
        // the table setup.
        List<ForeignKey> items = db.getAllForeignKeys();
        assertThat(items, is(not(empty())));
    }

    /**
     * Table names carry the schema in brackets only while there is more than one schema.
     */
    @Test
    public void testGetAllTableNmsOptionBrackets()
    {
        List<String> tblNms = db.getAllTableNmsOptionBrackets();
        String tblNm = tblNms.get(0);
        // While both schemas exist, the first name carries its schema in brackets: "tableA
        // (schemaA)".
        assertThat(tblNm, is("tableA (schemaA)"));

        // Removing schemaB leaves a single schema, which switches the bracket suffix off.
        db.remove(schemaB_.getMapName(), schemaB_.getName());

        tblNms = db.getAllTableNmsOptionBrackets();
        tblNm = tblNms.get(0);
        assertThat(tblNm, is("tableA"));
    }

    @Test
    public void testGetFromDotNote()
    {
       // Dot notes take the form schema.table, here "schemaA.tableA".
       String dotNote = schemaANm_ + "." + tabAName;

       assertThat(db.getSchemaFromDotNote(dotNote).getName(), is(schemaANm_));
       assertThat(db.getTableFromDotNote(dotNote).getName(), is(tabAName));

       // The foreign key's own dot note is used as is, so this test does not depend on how that
       // note is put together.
       dotNote = fk_.getDotNote();
       ForeignKey fkOut = db.getFkFromDotNote(dotNote);
       assertThat(fkOut.getName(), is(fk_.getName()));
    }

    /**
     * Views, tables, sequences and procedures gathered over all schemas.
     */
    @Test
    public void testGetAllSchemaObjs()
    {
        Assertions.assertAll(
            ()-> assertThat(db.getAllViewsGen(), is(not(empty()))),
            ()-> assertThat(db.getAllTablesGen(), is(not(empty()))),
            ()-> assertThat(db.getAllSeqs(), is(not(empty()))),
            ()-> assertThat(db.getAllProcs(), is(not(empty())))
        );
    }

    @Test
    public void testGetAllTblDotNotes()
    {
        // The first dot note is "schemaA.tableA", built from schemaA_ and tableA.
        assertThat(db.getAllTableDotNotes().get(0), is(schemaANm_ + "." + tabAName));
    }

    /**
     * Get values of a collection by its map name.
     */
    @Test
    public void testValues()
    {
        // values returns a raw List keyed by class name, so each element is cast by the caller.
        List list = db.values(Schema.getClassName());
        Schema sch = (Schema)list.get(0);
        assertThat(sch instanceof Schema, is(true));

        list = db.values(Diagram.getClassName());
        Diagram diagram = (Diagram)list.get(0);
        assertThat(diagram instanceof Diagram, is(true));

        list = db.values(DbDataConversion.getClassName());
        DbDataConversion conversoin = (DbDataConversion)list.get(0);
        assertThat(conversoin instanceof DbDataConversion, is(true));
    }

    /**
     * Totals of columns, triggers and indexes over all tables.
     */
    @Test
    public void testGetTotalTableItems()
    {
        // Worked totals from setup: 4 columns (c1 and c2 on tableA, colA and colB on tableB), 5
        // triggers (trd, tri and tru, plus trq and trs) and 2 indexes (IdxValid and IdxBeta).
        Assertions.assertAll(
                () -> assertThat(db.getTotalTableItems(Column.getClassName()), is(4)),
                () -> assertThat(db.getTotalTableItems(Trigger.getClassName()), is(5)),
                () -> assertThat(db.getTotalTableItems(Index.getClassName()), is(2))
        );
    }

    @Test
    public void testSetName()
    {
        // An empty name is rejected with an exception, and the exact message text is part of what
        // is checked.
        Exception exception = Assertions.assertThrows(Exception.class, ()-> { db.setName(""); });
        assertThat(exception.getMessage(), is("The database name can not be an empty string."));
    }

    /**
     * Test that the manager triggers name update when diagram is renamed.
     */
    @Test
    public void testRenameDiagram()
    {
        // Test that the name has updated throughout.
        String mapName = Diagram.getClassName();
        String oldName = diagramA_.getName();

        String newName = "newDiagramName";

        // The database is registered as an observer of the diagram before the rename, which links
        // the two objects as the test's description says.
        diagramA_.addObserver(db);
        db.rename(diagramA_, oldName, newName);
        // The key set is read after the rename. The checks below confirm that the new name
        // resolves to a diagram and the old key is gone.
        Set keys = db.getKeys(mapName);

        // check that newName is in map and oldName is not
        assertThat(db.getDiagram(newName), is(not(nullValue())));
        assertThat(keys.contains(oldName), is(false));
    }

    // This test is ignored since table is no longer inner mapped collection
    @Test
    @Disabled("Since table is inner map of Schema not DB, lot of the assertions fail. Not sure if this is a bug or test superfilous")
    public void testRenameTable()
    {
        // test that the rename of table does not impact keys. get key is also name of table object.
        String oldTableName = tabAName;
        int originalCount = schemaA_.getTables().size();
        db.rename(ta, oldTableName, newTableName);
        assertThat(ta.getName(), is(newTableName));
        assertThat(schemaA_.getTable(newTableName), is(not(nullValue())));
        assertThat(schemaA_.getTable(oldTableName), is(nullValue()));
        assertThat(schemaA_.getTables().size(), is(originalCount));

        // set back again
        db.rename(ta, newTableName, oldTableName);
        assertThat(ta.getName(), is(oldTableName));
        assertThat(schemaA_.getTable(newTableName), is(not(nullValue())));
        assertThat(schemaA_.getTable(oldTableName), is(nullValue()));
        assertThat(schemaA_.getTables().size(), is(originalCount));

        // just rename for case sensitivity. make lower case.
        String nameLowerCase = tabAName.toLowerCase();
        db.rename(ta, oldTableName, nameLowerCase);
        assertThat(nameLowerCase, is(ta.getName()));
        assertThat(schemaA_.getTable(nameLowerCase), is(not(nullValue())));
        assertThat(schemaA_.getTables().size(), is(originalCount));
    }

    @Test
    @Disabled("need to figure out where to test glyphs/diagrams")
    public void ignoretestGetDiagramSrvMethods()
    {
        // Return the size for a particular database diagram.
        Dimension maxSize = db.getMaxSize();
        assertTrue(maxSize.getHeight() > 70);
        assertTrue(maxSize.getWidth() > 180);
    }

    @Test
    public void testToString()
    {
        // toString returns only the database name, here "testDatabase".
        assertThat(db.toString(), is(db.getName()));
    }

    @Test
    @Disabled("Currently failing, will need to enable when doing auto save")
    public void testNotifyStructureChanged() throws Exception
    {
        JdbcScriptCtrl scriptCtrl = new JdbcScriptCtrl();
        scriptCtrl.setDbStructureModified(false);
        db.addStructureTracker(scriptCtrl);

        // no schemas have been changed.
        assertThat(scriptCtrl.getDbStuctureModified().getPassed(), is(false));

        Table newTbl = new Table("newTbl");
        schemaA_.add(newTbl);
        assertThat(scriptCtrl.getDbStuctureModified().getPassed(), is(true));

        // set back to unmodified
        scriptCtrl.setDbStructureModified(false);
        newTbl.add(colA);
        assertThat(scriptCtrl.getDbStuctureModified().getPassed(), is(true));

        scriptCtrl.setDbStructureModified(false);
        db.add(new Schema("newSch"));
        assertThat(scriptCtrl.getDbStuctureModified().getPassed(), is(true));
    }

    @Test
    public void testGetSetDocOptionMgr()
    {
        OptionMgr optionMgr = db.getDocOptionMgr();
        // The procs option starts out true on the fixture database, because setup only changed the
        // sequences option.
        assertThat(optionMgr.getBoolValue("doc.procs"), is(true));

        // Setting the option on the returned manager shows up on the next read, so the manager
        // holds its own state across calls.
        optionMgr.setBoolValue("doc.procs", false);
        assertThat(optionMgr.getBoolValue("doc.procs"), is(false));
    }

    @Test
    public void testGetDefaultFolder()
    {
        String folder = Database.getDefaultFolder();
        // The default folder must contain "databases" after its first character.
        assertThat(folder.indexOf("databases") > 0, is(true));
    }

    @Test
    public void testDefaultSchema()
    {
        // A database built with any name already holds a schema named "schemaA". This is the
        // default schema that setup removes before adding its own.
        Database newDb = new Database(newDbName);
        assertThat(newDb.getSchema("schemaA"), is(not(nullValue())));
    }
}
