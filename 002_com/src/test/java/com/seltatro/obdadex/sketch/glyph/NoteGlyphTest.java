/*
 * Tests a NoteGlyph's bounds, text and origin handling. Each test gets a new note built on an
 * empty diagram, with its bounds reset to an empty rectangle. The public static createNoteGlyph
 * builds a note with fixed text, origin and color for use in other tests.
 */
package com.seltatro.obdadex.sketch.glyph;

import com.seltatro.obdadex.draw.Colors;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.DiagramTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.jupiter.api.Assertions.assertAll;

public class NoteGlyphTest {
    private NoteGlyph noteGlyph;

    private static final String TEXT = "someNote";
    private static final String NEW_TEXT = "new Text";
    private static final Color COLOR = Colors.getFireBrick();
    private static final Point ORIGIN = new Point(10, 15);

    /**
     * Shared factory: the note gets TEXT at ORIGIN (10,15), colored COLOR.
     */
    public static NoteGlyph createNoteGlyph(Diagram diagram) {
        NoteGlyph noteGlyph = new NoteGlyph(diagram, TEXT, ORIGIN);
        noteGlyph.setColor(COLOR);
        return noteGlyph;
    }

    @BeforeEach
    public void BeforeEach() {
        Diagram diagram = new Diagram("testDiagram");
        this.noteGlyph = createNoteGlyph(diagram);
        // The glyph under test is built on an empty diagram from DiagramTest and carries no color
        // set by the test.
        this.noteGlyph = new NoteGlyph(DiagramTest.createEmptyDiagram(), TEXT, ORIGIN);
        // Replaces the bounds that the constructor moved to ORIGIN, so each test starts from an
        // empty rectangle.
        this.noteGlyph.setBounds(new Rectangle());
    }

    @Test
    public void testGetBounds() {
        assertThat(noteGlyph.getBounds(), is(not(nullValue())));
    }


    @Test
    public void testSetText() {
        noteGlyph.setText(NEW_TEXT);
        assertThat(noteGlyph.getText(), is(NEW_TEXT));
    }

    @Test
    public void testSetOrigin() {
        // Both coordinates differ from ORIGIN (10,15), so the check fails if the origin is not
        // replaced.
        Point newOrigin = new Point(144, 434);
        noteGlyph.setOrigin(newOrigin);
        assertAll(
                () -> assertThat("verify X", noteGlyph.getOrigin().getX(), is(newOrigin.getX())),
                () -> assertThat("verify Y", noteGlyph.getOrigin().getY(), is(newOrigin.getY()))
        );
    }
}
