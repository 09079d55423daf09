/*
 * Accepts drag-and-drop of tables onto a diagram panel. drop reads either a single-table flavor or
 * a multi-object transferable, collects the Table objects, and passes them to addTablesToDiagram.
 * That method checks the count against the layout controller's glyph limit and runs the drop
 * command from the mouse helper. It then finds the new glyphs by comparing the diagram's glyph
 * list before and after, and lays them out only when more than one was added. Only drop does any
 * work; the other listener callbacks are empty.
 */
package com.seltatro.dbwrenchgui.diagram;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.diagram.autoLayout.DbLayoutCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.j2d.DiagramPanel;
import com.seltatro.sketch.layout.ILayoutCtrl;
import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.MultiTransferObject;

public class DbwDiagramDropListener implements DropTargetListener {

    private DiagramPanel diagramPanel_;
    /**
     * One helper is reused for every drop; its diagram is set again before each use because the
     * panel's diagram may have changed.
     */
    private DbwDiagramPanelMouseHelper diagramPanelMouseHelper_ = new DbwDiagramPanelMouseHelper();

    public DbwDiagramDropListener(final DiagramPanel diagramPanel) {
        this.diagramPanel_ = diagramPanel;
    }

    public void dragEnter(final DropTargetDragEvent dtde) {
    }

    public void dragOver(final DropTargetDragEvent dtde) {
    }

    public void dropActionChanged(final DropTargetDragEvent dtde) {
    }

    public void dragExit(final DropTargetEvent dte) {
    }

    /**The drop behavior works on a single table or multiple tables depending
     * on the Transferable that was dropped.
     */
    public void drop(final DropTargetDropEvent dtde) {
        final Transferable transferable = dtde.getTransferable();
        final DataFlavor[] flavors = transferable.getTransferDataFlavors();

        // The single-table flavor is checked first; any other transferable that offers at least
        // one flavor is read as a multi-object transfer, and one offering no flavors is rejected.
        if (dtde.isDataFlavorSupported(Table.DATA_FLAVOR)) {
            this.transferSingleTable(dtde, transferable);
        } else if (flavors.length > 0) {
            try {
                final MultiTransferObject multiObj = (MultiTransferObject) transferable.getTransferData(ExTransferable.multiFlavor);
                this.transferMuliltpleObjs(dtde, multiObj);
            } catch (final UnsupportedFlavorException ufe) {
                this.catchUnsupportedFlavor(ufe, dtde);
            } catch (final IOException ioe) {
                this.catchIOException(ioe, dtde);
            }
        } else {
            this.rejectDrop(dtde);
        }
    }

    private void catchIOException(final IOException ioe, final DropTargetDropEvent dtde) {
        LogUtil.printStackTrace(ioe);
        this.rejectDrop(dtde);
    }

    /**
     * Logs the error and rejects the drop, but reports completion as true, whereas rejectDrop
     * reports false.
     */
    private void catchUnsupportedFlavor(final UnsupportedFlavorException ufe, final DropTargetDropEvent dtde) {
        LogUtil.printStackTrace(ufe);
        dtde.rejectDrop();
        dtde.dropComplete(true);
    }

    private void rejectDrop(final DropTargetDropEvent dtde) {
        dtde.rejectDrop();
        dtde.dropComplete(false);
    }

    /**
     * Entries without the table flavor are skipped, so the list may end up empty;
     * addTablesToDiagram still runs with it.
     */
    private void transferMuliltpleObjs(final DropTargetDropEvent dtde, final MultiTransferObject multiObj) {
        final List<Table> tables = new ArrayList<Table>();
        for (int i = 0; i < multiObj.getCount(); i++) {
            final Transferable transferable = multiObj.getTransferableAt(i);
            this.addTransferableTable(dtde, transferable, tables);
        }

        this.addTablesToDiagram(dtde, tables);
    }

    /**
     * Adds the table only when the flavor is supported; if reading it fails, the drop is rejected,
     * but the caller goes on with the tables gathered so far.
     */
    private void addTransferableTable(final DropTargetDropEvent dtde, final Transferable transferable, final List<Table> tables) {
        if (transferable.isDataFlavorSupported(Table.DATA_FLAVOR)) {
            try {
                final Object transData = transferable.getTransferData(Table.DATA_FLAVOR);
                tables.add((Table) transData);
            } catch (final UnsupportedFlavorException ufe) {
                this.catchUnsupportedFlavor(ufe, dtde);
            } catch (final IOException ioe) {
                this.catchIOException(ioe, dtde);
            }
        }
    }

    private void transferSingleTable(final DropTargetDropEvent dtde, final Transferable transferable) {
        final List<Table> tables = new ArrayList<Table>();
        this.addTransferableTable(dtde, transferable, tables);

        this.addTablesToDiagram(dtde, tables);
    }

    private ILayoutCtrl getLayoutCtrl() {
        final Database db = LookupUtil.findDb();
        return new DbLayoutCtrl(db);
    }

    @SuppressWarnings("unchecked")
    private void addTablesToDiagram(final DropTargetDropEvent dtde, final List<Table> tables) {
        final Diagram diagram = this.diagramPanel_.getDiagram();
        try {
            final Point p = dtde.getLocation();
            // Snapshot taken before the command runs so the glyphs it adds can be found by
            // difference afterwards.
            final List previousGlyphs = diagram.getGlyphs();
            final int dragObjCount = tables.size();
            final ILayoutCtrl layoutCtrl = this.getLayoutCtrl();
            // The limit is checked against the number of dropped tables; on failure the message is
            // shown, the drop is completed as true and nothing is added.
            final ITestResult result = layoutCtrl.checkTooManyGlyphs(dragObjCount);

            if (!result.getPassed()) {
                GuiMessageHelper.showInputErrMsg(null, result);
                dtde.dropComplete(true);
                return;
            }

            this.diagramPanelMouseHelper_.setDiagram(diagram);
            // The helper may return null, in which case nothing is added but the drop still
            // completes.
            final Command cmd = this.diagramPanelMouseHelper_.getDropCommand(tables, p);

            if (cmd != null) {
                cmd.setCommandChain(CommandChainMgr.getInstance().getCommandChain());
                // Runs the command directly, with a null event, instead of through a menu or
                // button.
                cmd.actionPerformed(null);
                final List newGlyphs = diagram.getGlyphs();
                // Leaves only the glyphs that were not there before: if the diagram held A and B
                // and now holds A, B, C and D, the list becomes C and D.
                newGlyphs.removeAll(previousGlyphs);

                // A single new glyph keeps the position chosen by the drop command; only two or
                // more are rearranged.
                if (newGlyphs.size() > 1) {
                    this.autoLayoutGlyphs(diagram, layoutCtrl, newGlyphs, p);
                }

                diagram.refresh();
                diagram.notifyObservers(null);
            }

            dtde.dropComplete(true);
        } catch (final Exception e) {
            LogUtil.printStackTrace(e);
            dtde.rejectDrop();
        }
    }

    /**
     * Moves each glyph from the unzoomed drop point toward the target position chosen by the
     * layout controller, in STEPS increments, and repaints after each step. With STEPS at 1 the
     * factor is 1, so a glyph goes straight to its target: from (100, 100) toward (300, 50) the
     * increments are 200 and -50, giving (300, 50).
     */
    private void autoLayoutGlyphs(final Diagram diagram, final ILayoutCtrl layoutCtrl, final List glyphs, final Point p) {
        final double zoomLevel = diagram.getZoom().getLevel();
        final Point unzoomed = Zoomer.zoom(p, (1 / zoomLevel));
        final Map map = layoutCtrl.getTablePositions(diagram, glyphs, p);
        final int STEPS = glyphs.size() > 1 ? 1 : 1;
        for (int i = 1; i <= STEPS; i++) {
            for (final Iterator it = glyphs.iterator(); it.hasNext();) {
                final Glyph glyph = (Glyph) it.next();
                // Targets are looked up by glyph name, so the map from getTablePositions must be
                // keyed by those names.
                final Point newPoint = (Point) map.get(glyph.getName());
                final double factor = (double) i / STEPS;
                final double xIncr = factor * (newPoint.getX() - unzoomed.getX());
                final double yIncr = factor * (newPoint.getY() - unzoomed.getY());
                final Point partial = new Point((int) (unzoomed.getX() + xIncr), (int) (unzoomed.getY() + yIncr));
                glyph.move(partial);
            }

            // Paints straight onto the panel's graphics after each step so the intermediate
            // positions become visible during the loop.
            this.diagramPanel_.paintComponent(this.diagramPanel_.getGraphics());
        }
    }
}
