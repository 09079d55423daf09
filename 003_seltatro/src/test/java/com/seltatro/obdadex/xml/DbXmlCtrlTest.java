/*
 * Checks the design file round trip. getDesign builds a small database, the tests write it into a
 * JUnit temporary folder, and Database.fromFile reads it back for comparison. Two more tests write
 * XML in older file layouts by hand and check what loading makes of them. Each test calls
 * App.startup itself before it touches files.
 */
package com.seltatro.obdadex.xml;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.OutputMgr;

import java.awt.Point;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File > Save and File > Open of the Swing program: the design is written to its XML file and read
 * back through DbXmlCtrl, the same way the main window does it.
 */
class DbXmlCtrlTest
{
    /**
     * JUnit gives each test a fresh temporary directory and deletes it afterwards, so files don't
     * carry over between tests.
     */
    @TempDir
    File dir_;

    /**
     * Owner has a comment and a unique index on nm; pet has a decimal-style weight column with
     * default "1.5"; a view, a sequence and the default diagram complete the design. The foreign
     * key is added after both tables are in the schema.
     */
    static Database getDesign() throws Exception
    {
        Database db = new Database("shop");
        db.setVersionLabel("v1");
        db.setVersionNotes("first cut");
        db.setDefaultTableOpts("");
        Schema sch = db.getFirstSchema();
        Table owner = new Table("owner");
        owner.add(new Column("id", 4, null, false, true, "", null, "key of the owner"));
        owner.add(new Column("nm", 12, Integer.valueOf(30), true));
        owner.setPrimaryKey(new PrimaryKey("pk_owner", new ArrayList<>(List.of("id"))));
        owner.add(new Index("idx_owner_nm", "nm", false, true));
        owner.setComment("people who own pets");
        Table pet = new Table("pet");
        pet.add(new Column("id", 4, null, false));
        pet.add(new Column("owner_id", 4, null, true));
        pet.add(new Column("weight", 3, Integer.valueOf(8), true, false, "1.5", Integer.valueOf(2), ""));
        pet.setPrimaryKey(new PrimaryKey("pk_pet", new ArrayList<>(List.of("id"))));
        sch.add(owner);
        sch.add(pet);
        pet.add(new ForeignKey("fk_pet_owner", owner, pet, "id", "owner_id"));
        sch.add(new View("pet_names", "SELECT nm FROM owner"));
        sch.add(new Sequence("seq_pet", 5, "pet ids"));
        db.addDefaultDiagram();
        return db;
    }

    @Test
    void savedDesignOpensEqual() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = getDesign();
        db.setFolder(dir_.getPath());
        db.setFileName("shop.xml");

        // Saves into the folder and file name set above; the next assertion checks that the file
        // landed in the temporary directory.
        db.write();
        File file = new File(db.getFilePath());
        assertThat(file.getParentFile(), is(dir_));
        // The file has to pass validation before it is opened.
        assertThat(Database.validateFile(file).getPassed(), is(true));
        Database opened = Database.fromFile(file);

        // Schemas and all they hold compare equal; diagrams have no equality of their own.
        assertThat(opened.equalStructure(db), is(true));
        assertThat(opened.getVersionNotes(), is("first cut"));
        // "shop.xml" was set but "shop" comes back, without the extension.
        assertThat(opened.getFileName(), is("shop"));
        // The opened design's first schema is addressed as schemaA.
        Table pet = opened.getTableFromDotNote("schemaA.pet");
        ForeignKey fk = (ForeignKey) pet.get(ForeignKey.getClassName(), "fk_pet_owner");
        // The key's parent equals the owner table of the opened design, so the link is rebuilt on
        // loading.
        assertThat(fk.getParTbl(), is(opened.getTableFromDotNote("schemaA.owner")));
        assertThat(opened.getDiagram(Database.DEFAULT_DIA_NM) != null, is(true));
    }

    @Test
    void procedureWithUnclosedBracketsSavesAndOpens() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = getDesign();
        db.setFolder(dir_.getPath());
        db.setFileName("shop.xml");
        // The bracket after numeric(10,2 is never closed.
        String src = "create function f(a numeric(10,2 returns int as select coalesce(a, 0);";

        // assertTimeoutPreemptively runs the add, save and open on another thread and fails after
        // 30 seconds, so a parse that never ends fails the test instead of hanging it.
        Database opened = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            db.getFirstSchema().add(new Proc(src, "", "f"));
            db.write();
            return Database.fromFile(new File(db.getFilePath()));
        });
        // The source comes back character for character.
        assertThat(((Proc) opened.getFirstSchema().get(Proc.getClassName(), "f")).getSrc(), is(src));
    }

    @Test
    void fileBefore130WithABadColumnOpensAndLogsTheError() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        File file = new File(dir_, "old.xml");
        // One column in the older layout; formatting it with "" gives a column with an empty name.
        String col = "<Column><Name>%s</Name><DataType>4</DataType><Nullable>false</Nullable>"
            + "<AutoNumber>false</AutoNumber><Default></Default><Check></Check></Column>";
        // Owner gets the unnamed column and then id; pet gets id only.
        Files.writeString(file.toPath(), "<Database><Name>shop</Name><DocFolder></DocFolder>"
            + "<Table><Name>owner</Name>" + String.format(col, "") + String.format(col, "id") + "</Table>"
            + "<Table><Name>pet</Name>" + String.format(col, "id") + "</Table></Database>");
        StringWriter log = new StringWriter();
        // Sends the program's log to the StringWriter; the finally block clears the writer again
        // even if loading throws.
        OutputMgr.getInstance().setWriter(new PrintWriter(log));
        Database opened;
        try
        {
            opened = Database.fromFile(file);
        }
        finally
        {
            OutputMgr.getInstance().setWriter(null);
        }

        // The column without a name is left out, the column after it still loads, and the program's log says why.
        assertThat(opened.getTableFromDotNote("schemaA.owner").getColumn("id") != null, is(true));
        assertThat(opened.getTableFromDotNote("schemaA.pet") != null, is(true));
        // The log carries Column's message for an invalid name.
        assertThat(log.toString(), containsString(Column.getMsgInvalidName()));
    }

    @Test
    void fileBefore132OpensWithItsTablesPlacedForTheNewZoom() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        File file = new File(dir_, "old.xml");
        // A file of version 1.3.1 whose Main diagram has zoom 0.8 and places owner at (100, 50).
        Files.writeString(file.toPath(), "<Db nm=\"shop\" ver=\"1.3.1\" flnm=\"old\"><DocFolder></DocFolder>"
            + "<DbDocOptionMgr><BasicOptionMgr><Name>doc</Name></BasicOptionMgr></DbDocOptionMgr>"
            + "<Tbl nm=\"owner\" UsSo=\"0\"><Cl nm=\"id\" nu=\"0\" au=\"0\" df=\"\"><DT id=\"4\" sg=\"1\" en=\"\"/></Cl></Tbl>"
            + "<Dgm nm=\"Main\"><RnCf zm=\"0.8\" lkStgy=\"OffsetDirect\"><VbCfg/></RnCf>"
            + "<TbGl tbl=\"owner\" x=\"100\" y=\"50\" bkCl=\"ffffffff\"/></Dgm></Db>");

        Diagram diagram = Database.fromFile(file).getDiagram("Main");

        // The old zoom becomes the font size and the zoom goes back to 1, so the table moves with it.
        assertThat(diagram.getRenderConfig().getZoom().getLevel(), is(1.0));
        // The start scales with the old zoom: 100 × 0.8 = 80 and 50 × 0.8 = 40.
        assertThat(((DbTableGlyph) diagram.getGlyph("schemaA.owner")).getStart(), is(new Point(80, 40)));
    }
}
