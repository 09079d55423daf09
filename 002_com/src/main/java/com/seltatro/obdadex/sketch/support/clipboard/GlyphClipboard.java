package com.seltatro.obdadex.sketch.support.clipboard;

import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.root.MainWindowController;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton clipboard holding glyphs selected for cut or copy, with their positions.
 */
public class GlyphClipboard {

    // Ctor

    /** Singleton instance. */
    private static final GlyphClipboard INSTANCE = new GlyphClipboard();

    /** Private singleton ctor. */
    private GlyphClipboard() {}

    /** The top left position of the selected glyphs. */
    private Point srcOrigin = null;

    // Data Members
    
    /** The diagram. */
    private Diagram diagram = null;

    /** The glyphs selected to copy or cut. */
    private final List<Glyph> glyphs = new ArrayList<>();

    // Position storage
    
    /** Original top left positions, by glyph name. */
    private final Map<String, Point> originalPositions = new TreeMap<>();

    /** Where to place copied glyphs to. */
    private final Map<String, Point> relativePositions = new TreeMap<>();

    /**
     * Call to get singleton instance.
     *
     * @return instance
     */
    public static GlyphClipboard getInstance() {
        return INSTANCE;
    }

    /**
     * Getter.
     *
     * @return the glyphs
     */
    public List<Glyph> getGlyphs() {
        return glyphs;
    }

    /**
     * Getter.
     *
     * @param glyph the glyph
     * @return the glyph's top left point, relative to top left of any glyph in
     *         the list.
     */
    public Point getRelativePosition(final Glyph glyph) {
        return relativePositions.get(glyph.getName());
    }

    /**
     * Getter.
     *
     * @return the number of glyphs in the clipboard.
     */
    public int getGlyphCount() {
        return getGlyphs().size();
    }

    /**
     * Store the selected glyphs for the current diagram.
     */
    public void storeSelectedGlyphs() {
        // Each store starts from an empty clipboard, so glyphs never accumulate across copies or
        // cuts.
        clear();
        loadCurrentDiagram();
        // On a missing diagram the clipboard stays empty; callers check getDiagram to detect this.
        if (diagram == null) {
            return;
        }

        final List<Glyph> selectedGlyphs = diagram.getSelectionMgr().getSelecteds(false);
        // The origin must be set before positions are stored, since relative positions are
        // measured from it.
        setSrcOrigin(selectedGlyphs);
        storePositions(selectedGlyphs);
    }

    /**
     * Getter.
     *
     * @return the current diagram
     */
    public Diagram getDiagram() {
        return diagram;
    }

    /** Empty data storage */
    public void clear() {
        glyphs.clear();
        originalPositions.clear();
        relativePositions.clear();
    }

    /**
     * Store top left of the glyph's bounding rectangle, and the clipboard relative top left.
     *
     * @param selectedGlyphs the glyphs to process.
     */
    private void storePositions(final List<Glyph> selectedGlyphs) {
        selectedGlyphs.forEach(glyph -> {
            final Rectangle bounds = glyph.getBounds();
            final Point originalPt = new Point(bounds.getX(), bounds.getY());
            // Example: glyphs at (120, 40) and (200, 90) give origin (120, 40) and relative points
            // (0, 0) and (80, 50).
            final int relX = originalPt.getX() - srcOrigin.getX();
            final int relY = originalPt.getY() - srcOrigin.getY();
            final Point relPt = new Point(relX, relY);
            
            glyphs.add(glyph);
            // Keyed by glyph name, so two selected glyphs with the same name share one entry and
            // the later one wins.
            relativePositions.put(glyph.getName(), relPt);
            originalPositions.put(glyph.getName(), originalPt);
        });
    }

    /** Loads a reference to the diagram from the Main Window */
    public void loadCurrentDiagram() {
        // Also shows a warning when no diagram is open, so callers need not report it again.
        diagram = MainWindowController.getInstance().getCurrentDiagram();

        if (diagram == null) {
            FxAlertUtils
                    .showWarning("No Diagram Showing", "A diagram must be showing from which to cut or copy glyphs.");
        }

    }

    /**
     * Sets the source origin to the smallest top left of the selected glyphs' bounds,
     * starting from the diagram's bottom right. Pasted glyphs are placed relative to it.
     */
    private void setSrcOrigin(final List<Glyph> selectedGlyphs) {
        // Starting from the diagram's bottom right means an empty selection leaves the origin at
        // that corner.
        int minX = diagram.getBounds().getMaxX();
        int minY = diagram.getBounds().getMaxY();

        for (final Glyph glyph : selectedGlyphs) {
            final Rectangle glyphBounds = glyph.getBounds();
            minX = Math.min(minX, glyphBounds.getMinX());
            minY = Math.min(minY, glyphBounds.getMinY());
        }

        srcOrigin = new Point(minX, minY);
    }
}
