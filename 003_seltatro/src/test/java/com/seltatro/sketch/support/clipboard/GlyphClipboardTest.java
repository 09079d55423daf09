/*
 * Registers a diagram with two notes as the only diagram of the diagram service in CentralLookup.
 * The clipboard singleton is told that the showing window is "Design". The copy, cut and paste
 * commands then run with null events against that diagram, each recording into a fresh command
 * chain so undo and redo cover only this test. The last test swaps in another diagram with the
 * same name and catches the refusal dialog on a helper thread.
 */
package com.seltatro.sketch.support.clipboard;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.sketch.core.BasicDiagramSvr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Cut, copy and paste of glyphs in the showing diagram, undone through the command chain.
 */
class GlyphClipboardTest
{
    private CommandChain chain_;
    private Diagram diagram_;
    private NoteGlyph glyphA_;
    private NoteGlyph glyphB_;

    @BeforeEach
    void setUp()
    {
        chain_ = new CommandChain("clipboardTest");
        // Commands go to the chain the manager holds, so it is set before any command runs.
        CommandChainMgr.getInstance().setCommandChain(chain_);
        diagram_ = new Diagram("Design", new RenderConfig(1.0));
        glyphA_ = new NoteGlyph(diagram_, new Note("note A", new Point(10, 20)));
        glyphB_ = new NoteGlyph(diagram_, new Note("note B", new Point(60, 50)));
        diagram_.addGlyph(glyphA_);
        diagram_.addGlyph(glyphB_);
        List diagrams = new ArrayList();
        diagrams.add(diagram_);
        // addOrReplace swaps out the service registered by an earlier test, so each test sees only
        // its own diagram.
        CentralLookup.getDefault().addOrReplace(new BasicDiagramSvr(diagrams), IDiagramSrv.class);
        // The showing window is reported as "Design", the name of the diagram.
        GlyphClipboard.getInstance().setWindowUtil(() -> "Design");
    }

    /**
     * Returns the notes' origins. The order does not matter, because the assertions use
     * containsInAnyOrder.
     */
    private List<Point> noteOrigins()
    {
        List<Point> origins = new ArrayList<Point>();
        for (Note note : diagram_.getNotes())
        {
            origins.add(note.getOrigin());
        }
        return origins;
    }

    @Test
    void pasteOfCopiesKeepsTheirLayoutAtTheZoomedPastePoint()
    {
        diagram_.selectAllGlyphs();
        new CopyGlyphs().actionPerformed(null);
        // The zoom changes after the copy and before the paste.
        diagram_.setZoom(new Zoom(1.5));

        new PasteGlyphs(new Point(300, 150)).actionPerformed(null);

        // Paste point (300,150) at zoom 1.5 is diagram point (200,100). Note A, the top-left one,
        // lands there, and B keeps its offset of (50,30), landing at (250,130). The originals stay
        // where they were.
        assertThat(noteOrigins(), containsInAnyOrder(new Point(10, 20), new Point(60, 50),
                                                     new Point(200, 100), new Point(250, 130)));
        // The selection moves to the two pasted notes, and the originals are deselected.
        assertThat(diagram_.getSelectedGlyphs(false).size(), is(2));
        assertThat(glyphA_.getSelected(), is(false));
        // A single undo removes both pasted notes.
        chain_.execUndo();
        assertThat(noteOrigins(), containsInAnyOrder(new Point(10, 20), new Point(60, 50)));
        chain_.execRedo();
        assertThat(diagram_.getNotes(), hasSize(4));
    }

    @Test
    void cutRemovesTheGlyphAndUndoPutsItBack()
    {
        diagram_.setSelectedGlyph(glyphA_.getName());

        new CutGlyphs().actionPerformed(null);

        // Cutting removes note A and keeps B.
        assertThat(noteOrigins(), containsInAnyOrder(new Point(60, 50)));
        new PasteGlyphs(new Point(300, 300)).actionPerformed(null);
        // At zoom 1, the single pasted note lands exactly on the paste point.
        assertThat(noteOrigins(), containsInAnyOrder(new Point(60, 50), new Point(300, 300)));
        // The first undo removes the paste and the second undoes the cut, bringing note A back.
        // The clipboard is then expected to hold nothing.
        chain_.execUndo();
        chain_.execUndo();
        assertThat(noteOrigins(), containsInAnyOrder(new Point(10, 20), new Point(60, 50)));
        assertThat(GlyphClipboard.getInstance().getGlyphCount(), is(0));
    }

    @Test
    void pastedZoneIsAZoneOfItsOwn()
    {
        Zone zone = new Zone("zoneA", "zone A", new Rectangle(60, 70, 110, 80));
        diagram_.addGlyph(new ZoneGlyph(diagram_, zone));
        // The zone is selected by its qualified name.
        diagram_.setSelectedGlyph(zone.getQN());
        new CopyGlyphs().actionPerformed(null);

        new PasteGlyphs(new Point(200, 200)).actionPerformed(null);

        assertThat(diagram_.getZones(), hasSize(2));
        // The paste adds a second zone and leaves the copied zone's bounds unchanged.
        assertThat(zone.getBounds().getLocation(), is(new Point(60, 70)));
        chain_.execUndo();
        // After undo, the same zone object remains, still under its name.
        assertThat(diagram_.getZones(), contains(zone));
        assertThat(diagram_.getGlyphNames(), hasItem(zone.getQN()));
    }

    @Test
    void pasteIntoAnotherDesignIsRefusedWithAMessage() throws Exception
    {
        diagram_.selectAllGlyphs();
        new CopyGlyphs().actionPerformed(null);
        // The new diagram has the same name "Design" as the showing window, yet the copied glyphs
        // came from diagram_.
        Diagram otherDiagram = new Diagram("Design", new RenderConfig(1.0));
        List diagrams = new ArrayList();
        diagrams.add(otherDiagram);
        CentralLookup.getDefault().addOrReplace(new BasicDiagramSvr(diagrams), IDiagramSrv.class);
        // A one-element array lets the lambda hand the title back to the test.
        String[] shownTitle = new String[1];
        // The paste is expected to show a JDialog. This thread polls the open windows, records the
        // title of a showing dialog and disposes it, so the paste can return.
        Thread closer = new Thread(() -> {
            while (shownTitle[0] == null)
            {
                for (Window window : Window.getWindows())
                {
                    if (window instanceof JDialog && window.isShowing())
                    {
                        shownTitle[0] = ((JDialog) window).getTitle();
                        window.dispose();
                    }
                }
                Thread.onSpinWait();
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if no dialog ever appears.
        closer.setDaemon(true);
        closer.start();

        new PasteGlyphs(new Point(200, 100)).actionPerformed(null);

        // Waits up to ten seconds for the dialog to be caught before checking its title.
        closer.join(10000);
        assertThat(shownTitle[0], is("Glyph Paste"));
        // The refused paste leaves the other diagram without any notes.
        assertThat(otherDiagram.getNotes(), hasSize(0));
    }
}
