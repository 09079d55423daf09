/*
 * Drives a DiagramPanel with made-up button-one mouse events over a diagram holding two green
 * zones. Each test installs a fresh command chain in the singleton manager, so command counts,
 * undo and redo see only that test's moves. The panel's orderer returns no drawables, because only
 * mouse handling is under test. At zoom 1, screen and diagram points coincide, so the expected
 * bounds follow directly from the mouse offsets.
 */
package com.seltatro.sketch.glyph;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.j2d.DiagramPanel;
import com.seltatro.sketch.j2d.draw.IDrawable;
import com.seltatro.sketch.object.Zone;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Moving, resizing and lasso-selecting glyphs with the mouse; a move is undone and redone through
 * the command chain.
 */
class GlyphMouseMoveTest
{
    private DiagramPanel panel_;
    private CommandChain chain_;
    private Diagram diagram_;
    private Zone zoneA_;
    private Zone zoneB_;

    @BeforeEach
    void setUp()
    {
        chain_ = new CommandChain("glyphMoveTest");
        // Commands made by the panel go to whichever chain the manager holds, so this chain must
        // be set before any mouse event.
        CommandChainMgr.getInstance().setCommandChain(chain_);
        diagram_ = new Diagram("Moves", new RenderConfig(1.0));
        zoneA_ = addZone("zoneA", new Rectangle(60, 70, 110, 80));
        zoneB_ = addZone("zoneB", new Rectangle(300, 300, 50, 50));
        // The orderer returns an empty list, so nothing is drawn.
        panel_ = new DiagramPanel(diagram_, diagram -> new ArrayList<IDrawable>());
    }

    private Zone addZone(String nm, Rectangle bounds)
    {
        Zone zone = new Zone(nm, nm, bounds);
        zone.setColor(Color.GREEN);
        diagram_.addGlyph(new ZoneGlyph(diagram_, zone));
        return zone;
    }

    private MouseEvent mouse(int id, int x, int y, int mods)
    {
        // Every event reports button one down plus the given modifiers, one click, no popup
        // trigger and time zero.
        return new MouseEvent(panel_, id, 0L, InputEvent.BUTTON1_DOWN_MASK | mods, x, y, 1, false, MouseEvent.BUTTON1);
    }

    private void drag(int x1, int y1, int x2, int y2, int mods)
    {
        // Press, one drag and a release at the end point. When start and end are the same, this
        // amounts to a click.
        panel_.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x1, y1, mods));
        panel_.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, mods));
        panel_.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x2, y2, mods));
    }

    @Test
    void dragMovesGlyphAsOneUndoableCommand()
    {
        panel_.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 100, 100, 0));
        panel_.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 115, 105, 0));
        // Press at (100,100), inside zoneA. A drag of (15,5) moves its origin from (60,70) to
        // (75,75) before the release, so the glyph follows the mouse while dragging.
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(75, 75)));
        panel_.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 130, 120, 0));
        panel_.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 130, 120, 0));

        // The offset is measured from the press, not from the previous drag: (30,20) gives
        // (90,90).
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(90, 90)));
        // The whole drag, with two drag events, is recorded as a single command.
        assertThat(chain_.getCommandCount(), is(1));
        chain_.execUndo();
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(60, 70)));
        chain_.execRedo();
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(90, 90)));
    }

    @Test
    void dragAtZoomMovesByDiagramUnitsAndStopsAtTheOrigin()
    {
        diagram_.setZoom(new Zoom(2.0));

        // At zoom 2, screen point (200,200) is diagram point (100,100), inside zoneA. The screen
        // offset (-140,40) becomes (-70,20) in the diagram, giving (-10,90). The x value is held
        // at 0, so the result is (0,90).
        drag(200, 200, 60, 240, 0);

        assertThat(zoneA_.getBounds().getLocation(), is(new Point(0, 90)));
        chain_.execUndo();
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(60, 70)));
    }

    @Test
    void ctrlClickAddsToSelectionAndTheGroupMoves()
    {
        // A click on zoneA selects it alone.
        drag(100, 100, 100, 100, 0);
        // A Ctrl-click at (320,320), inside zoneB's 300..350 square, adds zoneB to the selection.
        drag(320, 320, 320, 320, InputEvent.CTRL_DOWN_MASK);

        // A drag by (10,20) moves both selected zones: A to (70,90) and B to (310,320).
        drag(100, 100, 110, 120, 0);

        assertThat(zoneA_.getBounds().getLocation(), is(new Point(70, 90)));
        assertThat(zoneB_.getBounds().getLocation(), is(new Point(310, 320)));
    }

    @Test
    void lassoSelectsEnclosedGlyphsRightwardsCrossedOnesLeftwards()
    {
        // The drag starts at (50,50), outside both zones. The rightward lasso to (200,200)
        // encloses zoneA (60..170 by 70..150) but not zoneB. It selects without moving anything
        // and records no command.
        drag(50, 50, 200, 200, 0);

        List<String> selected = diagram_.getSelectedGlyphNms(false);
        assertThat(selected, contains("Zone.zoneA"));
        assertThat(zoneA_.getBounds().getLocation(), is(new Point(60, 70)));
        assertThat(chain_.getCommandCount(), is(0));
        // The leftward lasso spans 100..200. It only crosses zoneA, which is still selected.
        drag(200, 200, 100, 100, 0);
        selected = diagram_.getSelectedGlyphNms(false);
        assertThat(selected, contains("Zone.zoneA"));
    }

    @Test
    void dragOnCornerAnchorResizesInsteadOfMoving()
    {
        // A click first selects zoneA.
        drag(100, 100, 100, 100, 0);

        // These events go straight to the diagram. The press at (170,150) is zoneA's bottom-right
        // corner. The total drag of (30,20) grows the size from 110x80 to 140x100 and leaves the
        // origin at (60,70).
        diagram_.mouseDown(mouse(MouseEvent.MOUSE_PRESSED, 170, 150, 0));
        diagram_.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 171, 151, 0));
        diagram_.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 200, 170, 0));
        diagram_.mouseUp(mouse(MouseEvent.MOUSE_RELEASED, 200, 170, 0));

        assertThat(zoneA_.getBounds(), is(new Rectangle(60, 70, 140, 100)));
    }
}
