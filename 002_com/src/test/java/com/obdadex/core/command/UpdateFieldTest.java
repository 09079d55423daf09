/*
 * Checks that an UpdateField command writes a new text value through a setter callback and that
 * undo writes the old value back, for both a note glyph and a zone glyph on one shared diagram.
 * The command holds only a Consumer with the old and new values, so each test builds its glyph
 * with OLD_TEXT, wraps the glyph's setText in a lambda, runs the command through the shared
 * CommandChain, then undoes it.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class UpdateFieldTest {
    private static final CommandChain COMMAND_CHAIN = CommandChain.getInstance();

    private static final Diagram DIAGRAM = new Diagram("myDiagram");
    private static final String OLD_TEXT = "Old Text";
    private static final String NEW_TEXT = "New Text";

    private NoteGlyph noteGlyph;
    private ZoneGlyph zoneGlyph;

    @BeforeAll
    public static void beforeAll() {
        // Set once before all tests, since this class has no per-test data setup.
        DatabaseLookup.setIsUnitTest(true);
    }

    @Test
    public void updateNoteField() {
        this.noteGlyph = new NoteGlyph(DIAGRAM, OLD_TEXT, new Point(0,0));
        // The lambda captures this test's glyph, so the later undo passes OLD_TEXT to that same
        // glyph.
        Consumer<String> updateConsumer = text -> this.noteGlyph.setText(text);
        UpdateField<String> command = new UpdateField<>(updateConsumer, OLD_TEXT, NEW_TEXT);
        command.actionPerformed();

        COMMAND_CHAIN.execute(command);
        assertThat(this.noteGlyph.getText(), is(NEW_TEXT));

        COMMAND_CHAIN.undo();
        assertThat(this.noteGlyph.getText(), is(OLD_TEXT));
    }

    @Test
    public void updateZoneField() {
        this.zoneGlyph = new ZoneGlyph(DIAGRAM, OLD_TEXT, new Rectangle(100, 100));
        Consumer<String> updateConsumer = text -> this.zoneGlyph.setText(text);
        UpdateField<String> command = new UpdateField<>(updateConsumer, OLD_TEXT, NEW_TEXT);
        command.actionPerformed();

        COMMAND_CHAIN.execute(command);
        assertThat(this.zoneGlyph.getText(), is(NEW_TEXT));

        COMMAND_CHAIN.undo();
        assertThat(this.zoneGlyph.getText(), is(OLD_TEXT));
    }
}
