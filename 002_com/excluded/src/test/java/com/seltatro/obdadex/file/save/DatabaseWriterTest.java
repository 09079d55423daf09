/*
 * Round-trip test for database persistence: setUp switches the lookup to unit-test mode, installs
 * a user and builds a sample database with diagrams. The test saves that database with
 * DatabaseWriter, reads it back with DatabaseReader from the same path, and afterEach deletes the
 * file. The user must be set before saving or reading, because both steps record the file in the
 * user's recent-file list. The test compares the top-level fields, the schema and diagram counts,
 * the first diagram's name, and that diagram's table, note and zone glyph counts.
 */
package com.seltatro.obdadex.file.save;

import com.seltatro.obdadex.diagram.DataGenSketch;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.io.File;
import java.util.List;

import org.hamcrest.CoreMatchers;
import org.hamcrest.MatcherAssert;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

public class DatabaseWriterTest {
    /**
     * Sample database built fresh in setUp; afterEach uses it again to find the file to delete.
     */
    private Database dbIn;


    @BeforeEach
    public void setUp() throws Exception {

        DatabaseLookup.setIsUnitTest(true);
        UserLookup.setUser(new DbUser());

        dbIn = DataGenSketch.getDatabaseAndDiagramData();
        // Sets the folder for the saved file; DatabaseWriter.getFile takes its path from the
        // database's getFilePath.
        dbIn.setFolder("src/test/output");

    }

    @AfterEach
    public void afterEach() {
        File file = DatabaseWriter.getFile(dbIn);
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    @Test
    public void writeAndRead() {
        // The returned result is not checked, and save catches every exception, so a failed write
        // only shows up through the read and assertions that follow.
        DatabaseWriter.save(dbIn);

        File file = DatabaseWriter.getFile(dbIn);
        Database dbOut = DatabaseReader.read(file);

        // assertAll runs every check and reports all mismatches together instead of stopping at
        // the first one.
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("Database Name", dbOut.getName(), CoreMatchers.is(dbIn.getName())),
                ()->MatcherAssert.assertThat("FileName", dbOut.getFileName(), CoreMatchers.is(dbIn.getFileName())),
                ()->MatcherAssert.assertThat("DocFolder", dbOut.getDocFolder(), CoreMatchers.is(dbIn.getDocFolder()))
        });

        List<Schema> schemasIn = dbIn.getSchemas();
        List<Schema> schemasOut = dbOut.getSchemas();
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("Schema count", schemasOut.size(), CoreMatchers.is(schemasIn.size()))
        });

        List<Diagram> diagramsIn = dbIn.getDiagrams();
        List<Diagram> diagramsOut = dbOut.getDiagrams();
        // Only the first diagram is compared in detail; both lists must hold at least one diagram
        // or get(0) throws.
        Diagram firstDiagramIn = diagramsIn.get(0);
        Diagram firstDiagramOut = diagramsOut.get(0);
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("Diagrams count", diagramsOut.size(), CoreMatchers.is(diagramsIn.size())),
                ()->MatcherAssert.assertThat("Diagram name", firstDiagramOut.getName(), CoreMatchers.is(firstDiagramIn.getName()))
        });

        DiagramCollector diagramCollectorIn = firstDiagramIn.getDiagramCollector();
        DiagramCollector diagramCollectorOut = firstDiagramOut.getDiagramCollector();

        List<TableGlyph> tableGlyphsIn = diagramCollectorIn.getTableGlyphs();
        List<TableGlyph> tableGlyphsOut = diagramCollectorOut.getTableGlyphs();
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("TableGlyphs present", !tableGlyphsOut.isEmpty(), CoreMatchers.is(true)),
                ()->MatcherAssert.assertThat("TableGlyphs count", tableGlyphsOut.size(), CoreMatchers.is(tableGlyphsIn.size()))
        });

        List<NoteGlyph> noteGlyphsIn = diagramCollectorIn.getNoteGlyphs();
        List<NoteGlyph> noteGlyphsOut = diagramCollectorOut.getNoteGlyphs();
        // The note and zone checks also assert that the input list is non-empty, so the sample
        // data must contain notes and zones; otherwise the count comparison would pass trivially
        // at zero.
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("Notes IN present", !noteGlyphsIn.isEmpty(), CoreMatchers.is(true)),
                ()->MatcherAssert.assertThat("Notes OUT present", !noteGlyphsOut.isEmpty(), CoreMatchers.is(true)),
                ()->MatcherAssert.assertThat("Notes count", noteGlyphsOut.size(), CoreMatchers.is(noteGlyphsIn.size()))
        });

        List<ZoneGlyph> zoneGlyphsIn = diagramCollectorIn.getZoneGlyphs();
        List<ZoneGlyph> zoneGlyphsOut = diagramCollectorOut.getZoneGlyphs();
        Assertions.assertAll(new Executable[]{
                ()->MatcherAssert.assertThat("Zones IN present", !zoneGlyphsIn.isEmpty(), CoreMatchers.is(true)),
                ()->MatcherAssert.assertThat("Zones OUT present", !zoneGlyphsOut.isEmpty(), CoreMatchers.is(true)),
                ()->MatcherAssert.assertThat("Zones count", zoneGlyphsOut.size(), CoreMatchers.is(zoneGlyphsIn.size()))
        });

    }

}
