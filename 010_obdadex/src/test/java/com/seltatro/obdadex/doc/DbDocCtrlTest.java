/*
 * Builds a two-table design in memory and runs DbDocCtrl.createDocs into a docs folder under a
 * temporary directory. The owner table has primary key id; pet has a nullable owner_id column, a
 * comment and a foreign key to owner. App.startup is called before any design object is built. The
 * assertions check the finished milestone, the index and table pages, the foreign-key page, the
 * non-empty diagram, icon and style-sheet files, and that reloading the saved design gives back
 * the docs folder.
 */
package com.seltatro.obdadex.doc;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.is;

import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The documentation panel's run: DbDocCtrl writes the HTML pages of a design, with their images
 * and style sheet, into the chosen folder and saves the design with that folder.
 */
class DbDocCtrlTest
{
    /**
     * JUnit makes this folder fresh for each run and removes it afterwards, so the design file and
     * the docs start out empty.
     */
    @TempDir
    File dir_;

    @Test
    void writesPagesOfDesign() throws Exception
    {
        App.startup(null, App.MODE_REGULAR);
        Database db = new Database("shop");
        Schema sch = db.getFirstSchema();
        Table owner = new Table("owner");
        owner.add(new Column("id", 4, null, false));
        owner.setPrimaryKey(new PrimaryKey("pk_owner", new ArrayList<>(List.of("id"))));
        Table pet = new Table("pet");
        pet.add(new Column("owner_id", 4, null, true));
        pet.setComment("animals kept");
        sch.add(owner);
        sch.add(pet);
        // The key links owner.id to pet.owner_id and is added after both tables are in the schema;
        // its name appears on the pet page and in the foreign-key page name.
        pet.add(new ForeignKey("fk_pet_owner", owner, pet, "id", "owner_id"));
        db.addDefaultDiagram();
        db.setFolder(dir_.getPath());
        // The docs folder is only named here, not created, so createDocs has to make it.
        File docs = new File(dir_, "docs");
        DbDocCtrl docCtrl = new DbDocCtrl(db);
        docCtrl.setFolder(docs);

        // The checks below read files right after this call, so all pages must be written by the
        // time it returns.
        docCtrl.createDocs();

        assertThat(docCtrl.getMilestone(), is("Database Documentation Complete"));
        assertThat(Files.readString(new File(docs, "tables/index.html").toPath()), containsString("animals kept"));
        // Page names join the schema name and the table name with an underscore, here schemaA and
        // pet.
        String petPage = Files.readString(new File(docs, "tables/schemaA_pet.html").toPath());
        assertThat(petPage, containsString("owner_id"));
        assertThat(petPage, containsString("fk_pet_owner"));
        assertThat(new File(docs, "foreignKeys/schemaA_pet_fk_pet_owner.html").isFile(), is(true));
        assertThat(new File(docs, "diagrams/diagramA.png").length(), greaterThan(0L));
        // A length above zero shows that content was written, not just an empty file.
        assertThat(new File(docs, "images/pkb16.gif").length(), greaterThan(0L));
        assertThat(new File(docs, "css/doc.css").length(), greaterThan(0L));
        // Loading the design file again shows that the docs folder was saved into it.
        assertThat(Database.fromFile(new File(db.getFilePath())).getDocFolder(), is(docs));
    }
}
