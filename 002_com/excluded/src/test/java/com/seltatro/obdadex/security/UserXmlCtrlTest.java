/*
 * Checks that UserXmlCtrl can write a DbUser profile to an XML element and read it back, and that
 * it can load a stored older profile from disk. beforeEach builds a DbUser with non-default values
 * and also changes several global singletons (name builder prefix, zoom presets, glyph locate
 * flag) that are not held inside DbUser. The round-trip test clears those singletons after
 * writing, so its assertions pass only if fromXml writes the saved values back into them. Since
 * these singletons live across tests, each test relies on beforeEach resetting them first.
 */
package com.seltatro.obdadex.security;

import com.seltatro.obdadex.draw.PanelState;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.file.FileUseMgr;
import com.seltatro.obdadex.file.FileUseType;
import com.seltatro.obdadex.jdbc.DbmsType;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.sketch.prefs.diagram.GlyphLocatePrefCtrl;
import com.seltatro.obdadex.sketch.zoom.presets.ZoomPresetsCtrl;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.testData.ConnData;
import com.seltatro.obdadex.util.XmlHelper;

import java.io.File;
import java.time.LocalDate;
import java.time.Month;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import static org.hamcrest.CoreMatchers.is;

/**
 * Test UserXmlCtrl.
 */
public class UserXmlCtrlTest {

   /**
    * Used only to write XML; reading goes through the static UserXmlCtrl.fromXml.
    */
   private UserXmlCtrl xmlCtrl;
   /**
    * Rebuilt by beforeEach before every test, so changes made in one test do not reach the next.
    */
   private DbUser dbUserIn;
   /**
    * Shared singleton; presets added here persist across tests unless removeAll is called, as
    * beforeEach does.
    */
   private final ZoomPresetsCtrl zoomPresetsCtrl = ZoomPresetsCtrl.getInstance();

   // test data:
   private static final boolean PROMPT_FOR_PASSWORD = true;
   private static final String CODE = "E111111111";
   private static final String UPGRADE_CODE = "G222222222";
   private static final LocalDate INST_DATE = LocalDate.of(2020, Month.OCTOBER,19);
   private static final Rectangle MDI_BOUNDS = new Rectangle(10, 20, 80, 90);
   private static final int PANEL_STATE = 1;
   private static final Rectangle PANEL_BOUNDS = new Rectangle(50, 100, 150, 200);
   private static final String NAME_1 = "BoundsStore 1";
   private static final String NAME_2 = "BoundsStore 2";
   private static final int DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE = 7;
   private static final String PREFIX_VALUE = "preTest";
   private static final int PRESET1 = 55;
   private static final int NEW_COLUMN_TEMPLATE_LENGTH = 99;
   private static final int COLUMN_TEMPLATE_COUNT = 6;
   private static final String COLUMN_TEMPLATE_ID_NAME = "Id";
   private static final String COLUMN_TEMPLATE_NAME_NAME = "Name";

   @BeforeEach
   public void beforeEach() throws Exception {
      // Set before UserXmlCtrl and DbUser are constructed, so that both are created with the flag
      // already on.
      DatabaseLookup.setIsUnitTest(true);
      xmlCtrl = new UserXmlCtrl();

      dbUserIn = new DbUser();
      dbUserIn.setPromptForPassword(PROMPT_FOR_PASSWORD);
      dbUserIn.setCode(new Code(CODE, 0));
      dbUserIn.setUpgradeCode(new Code(UPGRADE_CODE, 1));
      dbUserIn.setInstDate(INST_DATE);
      dbUserIn.setMdiBounds(MDI_BOUNDS);
      addRecentFiles(dbUserIn.getFileUseMgr());
      // The two panel states share bounds and state but differ in name; toFromXml expects both to
      // survive, so the name is what keeps them apart.
      dbUserIn.getBoundsStore().addPanelState(new PanelState(NAME_1, PANEL_BOUNDS, PANEL_STATE));
      dbUserIn.getBoundsStore().addPanelState(new PanelState(NAME_2, PANEL_BOUNDS, PANEL_STATE));
      dbUserIn.getEulaMgr().setEulaAccepted(true);
      dbUserIn.add(ConnData.getMySqlSecureConfig());
      dbUserIn.add(ConnData.getPostgreSqlConfig());
      // The option is looked up by its manager and option keys; toFromXml reads it back through
      // the same keys.
      dbUserIn.getOptionMgrSvr().getOptionMgr("diagram.option.mgr").getIntegerOption("diagram.auto.scroll.speed").setValue(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE);
      // Global state outside DbUser; toFromXml checks that it still comes back after a round trip.
      DbwNameBldrSvr.instance().getPrimaryKeyNameBldr().setPrefix(PREFIX_VALUE);
      // Clearing first leaves PRESET1 at index 0, which toFromXml reads with get(0).
      zoomPresetsCtrl.removeAll();
      zoomPresetsCtrl.addPreset(PRESET1);
      GlyphLocatePrefCtrl.getInstance().setSlideToLocateFlag(true);

      // change length for 'insert by' basic column template:
      ((BasicColumnTemplate) dbUserIn.getColumnTemplateSvr().getTemplate("InsertBy").get()).setLength(NEW_COLUMN_TEMPLATE_LENGTH);
   }

   /**
    * The singleton resets between writing and reading mean a pass proves fromXml restored these
    * settings, not that they simply stayed in memory.
    */
   @Test
   public void toFromXml()  throws Exception  {
      // Written before the resets below, so the XML holds the beforeEach values.
      final Element root = xmlCtrl.asXmlElement(dbUserIn);

      // ensure any changes are lost:
      DbwNameBldrSvr.instance().getPrimaryKeyNameBldr().setPrefix("");
      zoomPresetsCtrl.removeAll();
      GlyphLocatePrefCtrl.getInstance().setSlideToLocateFlag(false);

      // Only the XML element links the written and the read-back user; dbUserIn is not used after
      // this point.
      final DbUser dbUserOut = UserXmlCtrl.fromXml(root);

      // assertAll runs every check and reports all failures together instead of stopping at the
      // first.
      Assertions.assertAll(
            () -> MatcherAssert.assertThat("Profile Version", dbUserOut.getProfileVersion(), is(DbUser.VERSION_5_0)),
            () -> MatcherAssert.assertThat("Code", dbUserOut.getCode().getText(), is(CODE)),
            () -> MatcherAssert.assertThat("Upgrade Code", dbUserOut.getUpgradeCode().getText(), is(UPGRADE_CODE)),
            () -> MatcherAssert.assertThat("Prompt For Password", dbUserOut.getPromptForPassword(), is(PROMPT_FOR_PASSWORD)),
            () -> MatcherAssert.assertThat("Bldplf - Inst Date", dbUserOut.getInstDate(), is(INST_DATE)),
            () -> MatcherAssert.assertThat("MDI Bounds", dbUserOut.getMdiBounds(), is(MDI_BOUNDS)),
            () -> MatcherAssert.assertThat("File Use Mgr", getRecentFiles(dbUserOut).isEmpty(), is(false)),
            () -> MatcherAssert.assertThat("Abbreviations", dbUserOut.getAbbreviations().size(), is(Matchers.greaterThan(1))),
            () -> MatcherAssert.assertThat("Bounds Store", dbUserOut.getBoundsStore().getPanelStates().size(), is(2)),
            () -> MatcherAssert.assertThat("Eula", dbUserOut.getEulaMgr().getEulaAccepted(), is(true)),
            () -> MatcherAssert.assertThat("Jdbc Config", dbUserOut.getJdbcConfigs().size(), is(4)),
            () -> MatcherAssert.assertThat("Verify one OptionMgr", dbUserOut.getOptionMgrSvr().getOptionMgr("diagram.option.mgr").getIntegerOption("diagram.auto.scroll.speed").getValue(), is(DIAGRAM_AUTO_SCRL_SPD_NEW_VALUE)),
            () -> MatcherAssert.assertThat("Name bldr", DbwNameBldrSvr.instance().getPrimaryKeyNameBldr().getPrefix(), is(PREFIX_VALUE)),
            () -> MatcherAssert.assertThat("Zoom presets", zoomPresetsCtrl.getPresets().get(0), is(PRESET1)),
            () -> MatcherAssert.assertThat("Diagram prefs", GlyphLocatePrefCtrl.getInstance().getSlideToLocateFlag(), is(true)),
            () -> MatcherAssert.assertThat("Column template server", ((BasicColumnTemplate) dbUserOut.getColumnTemplateSvr().getTemplate("InsertBy").get()).getLength(), is(NEW_COLUMN_TEMPLATE_LENGTH))
      );
   }

   /**
    * Reads a stored profile from disk instead of one written in this run. The singleton checks
    * pass only if fromXml overwrites the values beforeEach put in place: "PK" replaces
    * PREFIX_VALUE, 10 replaces PRESET1, and false replaces true.
    */
   @Test
   public void version4_fromXml() throws Exception {
      // The relative path resolves against the working directory, so the test must run from the
      // module root.
      final File configfile = new File("src/test/output/v4_config/profile.DefaultUser.xml");
      final Document doc = XmlHelper.loadDocument(configfile);
      final Element elmProfile = doc.getDocumentElement();
      final DbUser dbUserOut = UserXmlCtrl.fromXml(elmProfile);
      // Taken once for the column template checks in the assertions below.
      final ColumnTemplateSvr columnTemplateSvrOut = dbUserOut.getColumnTemplateSvr();
      // Only the first of the eight loaded configs is checked field by field.
      final JdbcConfig jdbcConfigOut = dbUserOut.getJdbcConfigs().get(0);

      // The expected values below are fixed by the contents of the stored profile file.
      Assertions.assertAll(
            () -> MatcherAssert.assertThat("Profile Version", dbUserOut.getProfileVersion(), is(DbUser.VERSION_1_4)),
            () -> MatcherAssert.assertThat("Code", dbUserOut.getCode().getText(), is("F247302111")),
            () -> MatcherAssert.assertThat("Upgrade Code", dbUserOut.getUpgradeCode().getText(), is("H32521555")),
            () -> MatcherAssert.assertThat("Prompt For Password", dbUserOut.getPromptForPassword(), is(false)),
            () -> MatcherAssert.assertThat("Bldplf - Inst Date", dbUserOut.getInstDate(), is(OLD_INST_DATE)),
            () -> MatcherAssert.assertThat("MDI Bounds", dbUserOut.getMdiBounds(), is(OLD_MDI_BOUNDS)),
            () -> MatcherAssert.assertThat("File Use Mgr", getRecentFiles(dbUserOut).isEmpty(), is(false)),
            () -> MatcherAssert.assertThat("Abbreviations", dbUserOut.getAbbreviations().size(), is(Matchers.greaterThan(1))),
            () -> MatcherAssert.assertThat("Bounds Store", dbUserOut.getBoundsStore().getPanelStates().size(), is(0)),
            () -> MatcherAssert.assertThat("Eula", dbUserOut.getEulaMgr().getEulaAccepted(), is(true)),
            () -> MatcherAssert.assertThat("Jdbc Config", dbUserOut.getJdbcConfigs().size(), is(8)),
            () -> MatcherAssert.assertThat("DbmsType", jdbcConfigOut.getDbms().getDbmsType(), is(DbmsType.MYSQL)),
            () -> MatcherAssert.assertThat("Name", jdbcConfigOut.getName(), is("mysql://127.0.0.1/dbmstestdb")),
            () -> MatcherAssert.assertThat("Server", jdbcConfigOut.getServer(), is("127.0.0.1")),
            () -> MatcherAssert.assertThat("Db Name", jdbcConfigOut.getDatabaseName(), is("dbmstestdb")),
            () -> MatcherAssert.assertThat("DSN", jdbcConfigOut.getDsn(), is("")),
            () -> MatcherAssert.assertThat("User Name", jdbcConfigOut.getUserName(), is("testuser")),
            () -> MatcherAssert.assertThat("Port", jdbcConfigOut.getPort(), is(0)),
            () -> MatcherAssert.assertThat("Optional", jdbcConfigOut.getOptionalParams(), is("")),
            () -> MatcherAssert.assertThat("SSL", jdbcConfigOut.getSSL(), is(false)),
            () -> MatcherAssert.assertThat("Ignore Schema", jdbcConfigOut.getSchemaIgnoreCtrl().getIgnoreNms().size(), is(1)),
            () -> MatcherAssert.assertThat("Verify one OptionMgr", dbUserOut.getOptionMgrSvr().getOptionMgr("diagram.option.mgr").getIntegerOption("diagram.auto.scroll.speed").getValue(), is(4)),
            () -> MatcherAssert.assertThat("Name bldr", DbwNameBldrSvr.instance().getPrimaryKeyNameBldr().getPrefix(), is("PK")),
            () -> MatcherAssert.assertThat("Zoom presets", zoomPresetsCtrl.getPresets().get(0), is(10)),
            () -> MatcherAssert.assertThat("Diagram prefs", GlyphLocatePrefCtrl.getInstance().getSlideToLocateFlag(), is(false)),
            () -> MatcherAssert.assertThat("Column template count", columnTemplateSvrOut.getTemplates().size(), is(COLUMN_TEMPLATE_COUNT)),
            () -> MatcherAssert.assertThat("Generated template migrated - name", ((BasicColumnTemplate) columnTemplateSvrOut.getTemplate("Name").get()).getLength(), is(40)),
            () -> MatcherAssert.assertThat("Generated template migrated - id", ((BasicColumnTemplate) columnTemplateSvrOut.getTemplate("Id").get()).getDataType().getId(), is(4)),
            () -> MatcherAssert.assertThat("Basic Column Template", ((BasicColumnTemplate) columnTemplateSvrOut.getTemplate("InsertBy").get()).getLength(), is(50))
      );
   }

   // helpers:

   private static final LocalDate OLD_INST_DATE = LocalDate.of(2011, Month.JUNE, 28);
   /**
    * Expected MDI bounds for the stored profile, compared through Rectangle equality.
    */
   private static final Rectangle OLD_MDI_BOUNDS = new Rectangle(50, 50, 750, 550);
   /**
    * Looks up recent files by the key "Database", while addRecentFiles uses FileUseType.DATABASE.
    * The toFromXml check expects a non-empty list, so both must reach the same list.
    */
   private List<File> getRecentFiles(DbUser dbUserOut) {
      return dbUserOut.getFileUseMgr().getRecentFiles("Database");
   }

   /**
    * Adding one file is enough for the non-empty check in both tests.
    */
   private void addRecentFiles(final FileUseMgr fileUseMgr) {
      fileUseMgr.addRecentFile(FileUseType.DATABASE, new File("/some/path/db"), false);
   }
}
