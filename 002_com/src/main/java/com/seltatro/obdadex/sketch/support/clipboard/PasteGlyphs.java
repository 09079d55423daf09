package com.seltatro.obdadex.sketch.support.clipboard;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.IDiagramCopyable;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.object.DiagramCollector;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to paste glyphs
 */
public class PasteGlyphs extends Command {

    // Data Members

    /** Clipboard of the selected glyphs. */
    private final GlyphClipboard clipboard = GlyphClipboard.getInstance();

    /** The destination diagram. */
    private Diagram destinationDiagram = null;

    /** The destination diagram collector. */
    private DiagramCollector destinationDiagramCollector;

    /** The destination diagram selection manager. */
    private SelectionManager destinationSelectionMgr;

    /** The source clipboard glyphs. */
    private List<Glyph> clipboardGlyphs = new ArrayList<>();

    /** The glyph copies. */
    private List<Glyph> glyphCopies = null;

    /** The paste diagram viewport rect, which we refer to for repositioning glyphs. */
    private Rectangle vpRect = null;

    /** The points to paste to, if null, top left of the display is used. */
    private Point pastePt = null;

    // Const

    /** Paste display name */
    private static final String DISPLAY_NAME = "Paste Glyphs";

    /** The default paste point. */
    private static final Point DEFAULT_PASTE_PT = new Point(50, 50);

    /** Offset from the top left of the view port used when there is no paste point. */
    private static final int VP_MARGIN = 15;

    // Ctor

    /**
     * Construct with the default paste point.
     */
    public PasteGlyphs() {
        this.pastePt = DEFAULT_PASTE_PT;
        init();
    }

    /**
     * Construct with the origin point to paste around.
     *
     * @param pastePt point to paste around
     */
    public PasteGlyphs(final Point pastePt) {
        this.pastePt = pastePt;
        init();
    }

    /**
     * Private Ctor for duplicate
     *
     * @param destination the destination diagram
     * @param glyphCopies the copied glyphs
     * @param pastePt     the point to paste the origin glyph
     */
    private PasteGlyphs(Diagram destination, List<Glyph> glyphCopies, Point pastePt) {
        this.destinationDiagram = destination;
        this.destinationDiagramCollector = destinationDiagram.getDiagramCollector();
        this.glyphCopies = glyphCopies;
        this.pastePt = pastePt;
    }

    // -- Command Methods

    /** Copy the clipboard to the current diagram. */
    @Override
    public void execute() {
        clipboardGlyphs = clipboard.getGlyphs(); 
        // table glyphs may only be pasted into the design of the same database
        if (clipboardGlyphs != null) {
        	// Any table glyph from another database aborts the whole paste, before the destination
        	// diagram is loaded.
        	for (final Glyph glyph : clipboardGlyphs) {
        		if (glyph instanceof TableGlyph) {
        			final TableGlyph dbTableGlyph = (TableGlyph) glyph;
        			Database clipboardDb = dbTableGlyph.getTable().getSchema().getDatabase();
        			Database currentDb = DatabaseLookup.getDatabase();
        			// Databases are compared by name only, so two designs whose databases share a
        			// name pass this check.
        			if (!clipboardDb.getName().equals(currentDb.getName())) {
        				GuiMessageHelper.showInputErrMsg(null, "Glyph Paste", 
        						"Glyphs can not be copied between database designs.");
        				return; 
        			}
        		}
        	}
        }
        // Reloading the current diagram lets paste target a different diagram from the one copied
        // from.
        clipboard.loadCurrentDiagram();
        destinationDiagram = clipboard.getDiagram();
        if (destinationDiagram == null) {
            return;
        }
        destinationDiagramCollector = destinationDiagram.getDiagramCollector();
        destinationSelectionMgr = destinationDiagram.getSelectionMgr();
        // Must run before the copies are made, since translate reads the paste point for every
        // glyph.
        checkPastePoint();
        createGlyphCopies();
        // Copies are added, linked into their tables, then selected so the user can move them as a
        // group.
        destinationDiagramCollector.addGlyphs(glyphCopies);
        TableGlyph.addTableGlyphsToTable(glyphCopies);
        destinationSelectionMgr.select(glyphCopies);
    }

    /** Undo the paste by removing the pasted glyphs from the diagram. */
    @Override
    protected void undo() {
        // Removal mirrors execute in the same order; it assumes execute reached the copy step, or
        // the collector and copies are null.
        destinationDiagramCollector.remove(glyphCopies);
        TableGlyph.removeTableGlyphsFromTable(glyphCopies);
    }

    /** {@inheritDoc} */
    @Override
    protected void setProps() {
        final String display = getDoPrefix() + DISPLAY_NAME;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    @Override
    public Command duplicate() {
        // The duplicate reuses the same copied glyphs instead of creating new ones, so redo
        // re-adds identical objects.
        final Command cmdNew = new PasteGlyphs(destinationDiagram, glyphCopies, pastePt);
        cloneCommon(cmdNew);
        return cmdNew;
    }

    // -- Private Methods

    /**
     * Creates the pasted glyphs in the destination diagram. Called from
     * {@link #execute()}.
     */
    private void createGlyphCopies() {
        storePasteDiagramVpRect();

        glyphCopies = new ArrayList<>();

        // iterate the clipboard glyphs, creating copies
        for (final Glyph oldGlyph : clipboardGlyphs) {
            // Glyphs that cannot copy themselves are skipped silently, so the paste may contain
            // fewer glyphs than the clipboard.
            if (oldGlyph instanceof IDiagramCopyable) {
                final IDiagramCopyable copyable = (IDiagramCopyable) oldGlyph;
                // Each copy is created for the destination diagram, not the diagram the original
                // came from.
                final Glyph newGlyph = (Glyph) copyable.copy(destinationDiagram);
                translate(oldGlyph, newGlyph);
                glyphCopies.add(newGlyph);
            }
        }
    }

    /**
     * Getter
     *
     * @return point to paste to if paste point is null
     */
    private Point getPasteOrigin() {
        // Both constructors set a paste point, so the viewport fallback is reached only if null
        // was passed in.
        return (pastePt != null) ? pastePt : new Point(vpRect.getX() + VP_MARGIN, vpRect.getY() + VP_MARGIN);
    }

    /** Init for either ctor. */
    private void init() {
        setProps();
        setCommandChain(CommandChain.getInstance());
    }

    /**
     * Move a pasted glyph relative to the pasted origin
     *
     * @param oldGlyph the clipboard glyph whose relative position is used
     * @param newGlyph the glyph to update to the new position
     */
    private void translate(final Glyph oldGlyph, final Glyph newGlyph) {
        final Point pasteOrigin = getPasteOrigin();
        final int originX = pasteOrigin.getX();
        final int originY = pasteOrigin.getY();
        // The lookup is by name; a glyph with no stored position gives null and the move fails.
        final Point relPt = clipboard.getRelativePosition(oldGlyph);
        // Example: paste origin (300, 200) and relative (80, 50) place the copy's top left at
        // (380, 250).
        final Point newPt = new Point(originX + relPt.getX(), originY + relPt.getY());
        newGlyph.move(newPt);
    }

    /** Store the paste diagram rect for reference. */
    private void storePasteDiagramVpRect() {
        vpRect = destinationDiagram.getViewportRect();
        if (vpRect == null) {
            // An empty rectangle at zero keeps the margin fallback working, giving a paste origin
            // of (15, 15).
            vpRect = new Rectangle(0, 0);
        }
    }

    /** Check if we should update paste point to the last unzoomed click point. */
    private void checkPastePoint() {
        // Identity comparison on purpose: only the default constant is replaced, never a point
        // supplied by the caller.
        if (pastePt == DEFAULT_PASTE_PT) {
            final Point lastMousePt = destinationDiagram.getLastUnZoomedClickPoint();
            if (lastMousePt != null) {
                // The last click point replaces the default, so pasting lands where the user last
                // clicked.
                pastePt = lastMousePt;
            }
        }
    }
}
