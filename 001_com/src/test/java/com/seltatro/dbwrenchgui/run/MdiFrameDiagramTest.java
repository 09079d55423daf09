/*
 * Each test opens the main window on a new "shop" design that has a default diagram and the tables
 * customer and orders. The first internal frame is maximized, and the window is disposed
 * afterwards. The tests work the real menu, explorer tree and diagram popup. answer starts a
 * thread that fills in a dialog once it shows, a Robot performs a real mouse drag, and popupItem
 * sends a right-button release straight to the diagram panel. The class-level timeout runs every
 * test on its own thread, so a dialog that is never answered fails after 60 seconds.
 */
package com.seltatro.dbwrenchgui.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.j2d.DiagramPanel;
import com.seltatro.sketch.j2d.DiagramTabPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The Swing diagrams from the main window: Diagram > Create Diagram, tables dragged from the
 * explorer onto the diagram, and glyphs copied and pasted through the diagram's popup.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MdiFrameDiagramTest {
    /**
     * Set again for each test in openDesign; frame_ is assigned inside the event-thread task.
     */
    private MdiFrame frame_;
    private Database db_;
    private Schema schema_;

    private static <T> List<T> find(Container parent, Class<T> type, List<T> found) {
        // A JMenu keeps its items in its popup, so getMenuComponents is walked instead of
        // getComponents. This is how menu items are reached from the menu bar.
        for (Component comp : parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents()) {
            if (type.isInstance(comp)) found.add(type.cast(comp));
            if (comp instanceof Container) find((Container) comp, type, found);
        }
        return found;
    }

    private static <T> T first(Container parent, Class<T> type) {
        // get(0) throws IndexOutOfBoundsException when no component of the type exists.
        return find(parent, type, new ArrayList<>()).get(0);
    }

    @BeforeEach
    void openDesign() throws Exception {
        App.startup(null, App.MODE_REGULAR);
        db_ = new Database("shop");
        db_.addDefaultDiagram();
        schema_ = db_.getSchema(Database.DEFAULT_SCHEMA_NM);
        schema_.add(new Table("customer"));
        schema_.add(new Table("orders"));
        SwingUtilities.invokeAndWait(() -> {
            frame_ = new MdiFrame();
            frame_.setBounds(0, 0, 1200, 900);
            frame_.setVisible(true);
            frame_.setDatabase(db_);
            try {
                // setMaximum throws a checked exception, which cannot leave the Runnable, so it is
                // wrapped.
                first(frame_.getContentPane(), JInternalFrame.class).setMaximum(true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame_.dispose());
    }

    /** Answers the next dialog of the title: its first text field gets the text, then the button is clicked. */
    private static void answer(String title, String text, String buttonName) {
        // Polls off the event thread until a showing dialog has the title, then fills it in on
        // that thread. Here the button is matched by its text, not its name.
        Thread answerer = new Thread(() -> {
            JDialog dlg = null;
            while (dlg == null) {
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
                        dlg = (JDialog) window;
                Thread.onSpinWait();
            }
            final JDialog shown = dlg;
            SwingUtilities.invokeLater(() -> {
                // With a null text the field is left untouched and only the button is clicked.
                if (text != null) first(shown, JTextField.class).setText(text);
                for (AbstractButton button : find(shown, AbstractButton.class, new ArrayList<>()))
                    if (buttonName.equals(button.getText())) button.doClick();
            });
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    private DiagramTabPanel tabPanel() {
        return first(frame_.getContentPane(), DiagramTabPanel.class);
    }

    private List<String> glyphNames(Diagram diagram) {
        List<String> names = new ArrayList<>();
        for (Glyph glyph : diagram.getGlyphs()) names.add(glyph.getName());
        return names;
    }

    @Test
    void createDiagramOpensItsTabAndNodeAndRefusesADuplicate() throws Exception {
        // The same name is used twice, and each pass starts an answerer before clicking the Create
        // Diagram item, named "mni" plus ButtonConfig's name. The assertions below expect the
        // second pass to add nothing.
        for (int i = 0; i < 2; i++) {
            answer("Input", "sd_sales", "OK");
            SwingUtilities.invokeAndWait(() -> {
                for (JMenuItem item : find(frame_.getJMenuBar(), JMenuItem.class, new ArrayList<>()))
                    if (("mni" + ButtonConfig.getNameCreateDiagram()).equals(item.getName())) item.doClick();
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            // The default diagram's key comes first, and "sd_sales" must appear exactly once.
            assertEquals(List.of("diagramA", "sd_sales"), new ArrayList<>(db_.getKeys(Diagram.getClassName())));
            JTabbedPane tabs = first(tabPanel(), JTabbedPane.class);
            assertEquals(2, tabs.getTabCount());
            assertEquals("sd_sales", tabs.getTitleAt(1));
            JTree tree = first(frame_.getContentPane(), JTree.class);
            // getRowCount is read again on each pass, so newly revealed rows are expanded too
            // before the search.
            for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
            boolean inTree = false;
            for (int row = 0; row < tree.getRowCount(); row++)
                inTree |= "sd_sales".equals(tree.getPathForRow(row).getLastPathComponent().toString());
            assertTrue(inTree, "no explorer node for sd_sales");
            // A title ending in "*" is taken as the mark that the design has unsaved changes.
            assertTrue(frame_.getTitle().endsWith("*"), "design not marked changed: " + frame_.getTitle());
        });
    }

    @Test
    void tablesDraggedFromTheExplorerLandWhereDroppedAndUndo() throws Exception {
        // Both ends are screen coordinates taken on the event thread. ends[0] is the grab point on
        // the tree, and ends[1] is the drop point, 300 by 150 into the diagram panel.
        Point[] ends = new Point[2];
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = first(frame_.getContentPane(), JTree.class);
            for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
            List<Integer> rows = new ArrayList<>();
            for (int row = 0; row < tree.getRowCount(); row++)
                if (tree.getPathForRow(row).getLastPathComponent().toString().matches("customer|orders")) rows.add(row);
            // Both tables are selected, so one drag from the first row, 10 px in from its left
            // edge and halfway down, carries both.
            tree.setSelectionRows(new int[] {rows.get(0), rows.get(1)});
            Rectangle bounds = tree.getRowBounds(rows.get(0));
            Point from = tree.getLocationOnScreen();
            ends[0] = new Point(from.x + bounds.x + 10, from.y + bounds.y + bounds.height / 2);
            Point to = tabPanel().getDiagramPanel().getLocationOnScreen();
            ends[1] = new Point(to.x + 300, to.y + 150);
        });
        // A robot that loads GTK would keep the later JavaFX tests of this JVM from starting theirs.
        System.setProperty("awt.robot.gtk", "false");
        Robot robot = new Robot();
        // Each robot action is followed by a 40 ms pause.
        robot.setAutoDelay(40);
        robot.mouseMove(ends[0].x, ends[0].y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Moves the mouse in 20 even steps, for example i = 10 is halfway, so the drag is a series
        // of motion events rather than one jump.
        for (int i = 1; i <= 20; i++)
            robot.mouseMove(ends[0].x + (ends[1].x - ends[0].x) * i / 20, ends[0].y + (ends[1].y - ends[0].y) * i / 20);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        // Gives work queued by the drop an extra second before the diagram is read.
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> {
            Diagram diagram = db_.getDiagram(Database.DEFAULT_DIA_NM);
            assertEquals(List.of("schemaA.customer", "schemaA.orders"), glyphNames(diagram));
            // The first glyph's bounds must contain a point 10 px right of and below the drop
            // offset of 300, 150.
            assertTrue(diagram.getGlyphs().get(0).getBounds2D().contains(new Point(310, 160)), "not placed at the drop point");
            // A single undo must remove both glyphs, so the whole drop counts as one command.
            CommandChainMgr.getCmdChain().execUndo();
            assertEquals(List.of(), glyphNames(diagram));
        });
    }

    @Test
    void glyphsCopiedFromOneDiagramArePastedAsCopiesInAnother() throws Exception {
        Diagram source = db_.getDiagram(Database.DEFAULT_DIA_NM);
        // The answerer is started before the menu click, so it is already polling when the Input
        // dialog opens.
        answer("Input", "sd_sales", "OK");
        SwingUtilities.invokeAndWait(() -> {
            for (Table table : List.of(schema_.getTable("customer"), schema_.getTable("orders")))
                source.addGlyph(new DbTableGlyph(new Point(40 + 200 * source.getGlyphs().size(), 40), table, db_, source));
            // Selecting every glyph lets the copy take both.
            source.selectAllGlyphs();
            for (JMenuItem item : find(frame_.getJMenuBar(), JMenuItem.class, new ArrayList<>()))
                if (("mni" + ButtonConfig.getNameCreateDiagram()).equals(item.getName())) item.doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = first(tabPanel(), JTabbedPane.class);
            // Tab 0 shows the default diagram, copied at 50, 50; tab 1 is the new diagram, pasted
            // at 100, 300.
            tabs.setSelectedIndex(0);
            popupItem(new Point(50, 50), "Copy Glyphs").doClick();
            tabs.setSelectedIndex(1);
            popupItem(new Point(100, 300), "Paste Glyphs").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            Diagram pasted = db_.getDiagram("sd_sales");
            assertEquals(List.of("schemaA.customer", "schemaA.orders"), glyphNames(pasted));
            assertEquals(2, source.getGlyphs().size());
            // The pasted glyph must be a separate object, and the source must still hold its two
            // glyphs.
            assertNotSame(source.getGlyphs().get(0), pasted.getGlyphs().get(0));
            // The point 105, 305 lies just inside the paste point, so the first pasted glyph must
            // sit there.
            assertTrue(pasted.getGlyphs().get(0).getBounds2D().contains(new Point(105, 305)), "not pasted at the point");
        });
    }

    /** Right-clicks the showing diagram at the point and returns the popup's item of that text. */
    private JMenuItem popupItem(Point at, String text) {
        DiagramPanel panel = tabPanel().getDiagramPanel();
        // Calls mouseReleased directly with the popup-trigger flag set and BUTTON3. No real event
        // is dispatched, and the point is in the panel's own coordinates.
        panel.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, at.x, at.y, 1, true, MouseEvent.BUTTON3));
        // The popup's items are looked for under the frame's layered pane, and only showing items
        // count.
        for (JMenuItem item : find(frame_.getLayeredPane(), JMenuItem.class, new ArrayList<>()))
            if (item.isShowing() && text.equals(item.getText())) return item;
        throw new AssertionError("no popup item " + text);
    }
}
