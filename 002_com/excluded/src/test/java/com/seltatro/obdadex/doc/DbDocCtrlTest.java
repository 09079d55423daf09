/*
 * JUnit 5 test that runs a full documentation build on the sample database from DataGenSketch. It
 * checks that the expected HTML, CSS and image files appear under the test doc folder. beforeEach
 * switches DatabaseLookup to unit-test mode, builds a fresh database and controller, and deletes
 * the output folder. It then points the controller, and through it the database, at that folder,
 * so every test starts from an empty folder. The expected element pages use schema-prefixed names
 * joined by underscores, such as schemaA_Car.html. This is the same underscore form that
 * DiagramDocBuilder uses for its table links.
 */
package com.seltatro.obdadex.doc;

import com.obdadex.core.util.FileUtils;
import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.utils.TestUtils;

import java.io.File;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class DbDocCtrlTest {

	private DbDocCtrl dbDocCtrl;
	private Database db;
	private File folder;

	/**
	 * A single root folder string, shared by setup, clearing and every expected path.
	 */
	private static final String DB_DOC_TEST_FOLDER = TestUtils.getDbDocTestFolder();

	@BeforeEach
	public void beforeEach(){
		// In unit-test mode, DiagramDocBuilder writes SVG files through writeSvgFileDispatch
		// instead of the variant that logs status messages.
		DatabaseLookup.setIsUnitTest(true);
		// Each test gets a newly generated database, so pages written by earlier runs cannot come
		// from stale model state.
		db = DataGenSketch.getDatabaseAndDiagramData();
		dbDocCtrl = new DbDocCtrl(db);
		folder = new File(DB_DOC_TEST_FOLDER);
		// This must run after the controller is built, because clearFolder calls
		// dbDocCtrl.setFolder.
		clearFolder();
	}

	@Test
	public void createDocs() {
		File clearedFolder = new File(DB_DOC_TEST_FOLDER);

		// Precondition: the folder must be gone before the build, or the existence checks below
		// could pass on leftover files.
		MatcherAssert.assertThat("Docs folder is cleared", clearedFolder.exists(), CoreMatchers.is(false));

		// The whole pipeline runs here: support files, every section builder, then saving the
		// database.
		dbDocCtrl.createDocs();

		File docsFolder = new File(DB_DOC_TEST_FOLDER);
		File mainIndex = getFile("/index.html");
		File cssFile = getFile("/css/docstyle.css");
		File diagramsIndex = getFile("/diagrams/index.html");
		// The page name comes from the raw diagram name diagramA in the sample data, plus ".html".
		File diagramPage = getFile("/diagrams/diagramA.html");
		File blueRibbonImage = getFile("/images/blue_ribbon.png");
		File okImage = getFile("/images/ok12d.gif");
		File pkImage = getFile("/images/pkb16.gif");
		File pk1Image = getFile("/images/pkIcons/pkb1_16.gif");
		File pk2Image = getFile("/images/pkIcons/pkb2_16.gif");
		File pk3Image = getFile("/images/pkIcons/pkb3_16.gif");
		// Columns, indexes and triggers are checked only through one element page each, since
		// their builders produce no index page in this list.
		File column1 = getFile("/columns/schemaA_Car_BlockId.html");
		File fkIndex = getFile("/foreignKeys/index.html");
		File fk1 = getFile("/foreignKeys/schemaA_Car_fkEngineId.html");
		File indexesIndex = getFile("/indexes/index.html");
		File index1 = getFile("/indexes/schemaA_Car_IdxMakeModel.html");
		File proceduresIndex = getFile("/procedures/index.html");
		File procedure1 = getFile("/procedures/schemaA_geom_avg_integer_integer_.html");
		File schemasIndex = getFile("/schemas/index.html");
		File schema1 = getFile("/schemas/schemaA.html");
		File sequencesIndex = getFile("/sequences/index.html");
		File sequence1 = getFile("/sequences/schemaA_SeqIncr1.html");
		File tablesIndex = getFile("/tables/index.html");
		File table1 = getFile("/tables/schemaA_Car.html");
		File triggersIndex = getFile("/triggers/index.html");
		// Trigger pages include the table name as well, so the trigger trgInsCar on schemaA.Car
		// becomes schemaA_Car_trgInsCar.html.
		File trigger1 = getFile("/triggers/schemaA_Car_trgInsCar.html");
		File ucIndex = getFile("/uniqueconstraints/index.html");
		File uc1 = getFile("/uniqueconstraints/schemaA_Engine_bore_stroke_uc.html");
		File viewsIndex = getFile("/views/index.html");
		File view1 = getFile("/views/schemaA_CarView.html");


		// assertAll evaluates every check and reports all failures together instead of stopping at
		// the first missing file.
		Assertions.assertAll(
				() -> MatcherAssert.assertThat("Docs exists", docsFolder.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("Main index exists", mainIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("CSS exists", cssFile.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("diagramsIndex exists", diagramsIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("diagramPage exists", diagramPage.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("blueRibbonImage exists", blueRibbonImage.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("okImage exists", okImage.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("pkImage exists", pkImage.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("pk1Image exists", pk1Image.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("pk2Image exists", pk2Image.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("column1 exists", column1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("pk3Image exists", pk3Image.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("fkIndex exists", fkIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("fk1 exists", fk1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("indexes Index exists", indexesIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("index1 exists", index1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("proceduresIndex exists", proceduresIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("procedure1 exists", procedure1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("schemasIndex exists", schemasIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("schema1 exists", schema1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("sequencesIndex exists", sequencesIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("sequence1 exists", sequence1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("tablesIndex exists", tablesIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("table1 exists", table1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("triggersIndex exists", triggersIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("trigger1 exists", trigger1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("ucIndex exists", ucIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("uc1 exists", uc1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("viewsIndex exists", viewsIndex.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("view1 exists", view1.exists(), CoreMatchers.is(true)),
				() -> MatcherAssert.assertThat("Docs exists", docsFolder.exists(), CoreMatchers.is(true))
				);

	}

	private File getFile(final String subPath) {
		// Plain string concatenation, so subPath must start with "/"; for example "/index.html"
		// gives DB_DOC_TEST_FOLDER + "/index.html".
		return new File(DB_DOC_TEST_FOLDER + subPath);
	}

	private void clearFolder(){
		// Deletes the previous output. setFolder then stores the same path on the database as its
		// doc folder, which is the folder the builders write into.
		FileUtils.deleteFolder(new File(DB_DOC_TEST_FOLDER));
		dbDocCtrl.setFolder(folder);
	}


}
