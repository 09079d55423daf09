/*
 * Tests zoom from two sides: the toolbar changes a diagram's zoom level and its percent field
 * through commands on a CommandChain that undo walks back, and ZoomCtrl computes the view
 * rectangle for a new level. The outer setUp runs before each nested one, so every test starts
 * from a fresh diagram at level 1.0 holding one zone.
 */
package com.seltatro.sketch.zoom;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.object.Zone;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/**
 * Zooming a diagram from the zoom toolbar, undone through the command chain, and keeping the
 * zoomed view inside the diagram.
 */
class DiagramZoomTest
{
    private Diagram diagram_;

    @BeforeEach
    void setUp()
    {
        diagram_ = new Diagram("Zoomed", new RenderConfig(1.0));
        diagram_.addGlyph(new ZoneGlyph(diagram_, new Zone("zoneA", "zoneA", new Rectangle(60, 70, 110, 80))));
    }

    @Nested
    class Toolbar
    {
        private CommandChain chain_ = new CommandChain("zoomTest");
        private ZoomToolbar toolbar_;

        @BeforeEach
        void setUp()
        {
            toolbar_ = new ZoomToolbar(chain_);
            List zoomables = new ArrayList();
            zoomables.add(diagram_);
            toolbar_.setZoomables(zoomables);
        }

        /**
         * Searches direct children only and returns null when no name matches, so a renamed
         * control fails as a NullPointerException where it is used.
         */
        private Component part(String nm)
        {
            for (Component comp : toolbar_.getComponents())
            {
                if (nm.equals(comp.getName()))
                {
                    return comp;
                }
            }
            return null;
        }

        @Test
        void zoomInStepsUpAndUndoStepsBack()
        {
            ((AbstractButton) part("btnZoomIn")).doClick();

            // One zoom-in step from 1.0 is expected to reach 1.25, shown as 125; one undo restores
            // both.
            assertThat(diagram_.getZoom().getLevel(), is(1.25));
            assertThat(((JTextField) part("txtZoom")).getText(), is("125"));
            chain_.execUndo();
            assertThat(diagram_.getZoom().getLevel(), is(1.0));
            assertThat(((JTextField) part("txtZoom")).getText(), is("100"));
        }

        @Test
        void typedPercentSetsTheLevel()
        {
            JTextField txt = (JTextField) part("txtZoom");
            txt.setText("50");

            toolbar_.validateField(txt);

            // 50 percent gives level 0.5, and the change is recorded as exactly one command.
            assertThat(diagram_.getZoom().getLevel(), is(0.5));
            assertThat(chain_.getCommandCount(), is(1));
        }

        @Test
        void buttonsStopAtTheZoomLimits()
        {
            // Zoom set straight on the diagram, not through the toolbar, is still expected to
            // update the buttons at each limit.
            diagram_.setZoom(new Zoom(1.5));

            assertThat(part("btnZoomIn").isEnabled(), is(false));
            assertThat(part("btnZoomOut").isEnabled(), is(true));
            diagram_.setZoom(new Zoom(0.1));
            assertThat(part("btnZoomIn").isEnabled(), is(true));
            assertThat(part("btnZoomOut").isEnabled(), is(false));
        }
    }

    @Nested
    class View
    {
        private ZoomCtrl ctrl_;

        @BeforeEach
        void setUp()
        {
            ctrl_ = new ZoomCtrl(diagram_);
        }

        @Test
        void zoomInKeepsTheViewCentre()
        {
            Rectangle2D rect = ctrl_.getZoomedRect(1.5, new Rectangle2D.Double(0, 0, 120, 120));

            // Centre (60, 60) times 1.5 is (90, 90); less half the 120 size, the view starts at
            // (30, 30).
            assertThat(rect, is(new Rectangle2D.Double(30, 30, 120, 120)));
        }

        @Test
        void viewPastTheFarEdgeIsPulledBackInside()
        {
            Rectangle2D rect = ctrl_.getZoomedRect(1.5, new Rectangle2D.Double(300, 250, 120, 120));

            // Keeping the centre (360, 310) would put the origin at (480, 405); x is expected
            // pulled back to 435 while the size stays 120.
            assertThat(rect, is(new Rectangle2D.Double(435, 405, 120, 120)));
        }

        @Test
        void viewLargerThanTheDiagramShowsItAll()
        {
            Rectangle2D rect = ctrl_.getZoomedRect(0.5, new Rectangle2D.Double(0, 0, 400, 400));

            // At 0.5 the 400 by 400 view is expected to shrink to 183 by 173 from the origin.
            assertThat(rect, is(new Rectangle2D.Double(0, 0, 183, 173)));
        }
    }
}
