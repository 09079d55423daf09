package com.seltatro.sketch.support.clipboard;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.sketch.core.IWindowUtil;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton clipboard holding the glyphs selected for cut or copy, with their positions relative
 * to the top left of the selection.
 */
public class GlyphClipboard
{
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static final GlyphClipboard instance__ = new GlyphClipboard();

    /**
     * While this is null, no diagram name is found, so every load warns.
     */
    private IWindowUtil windowUtil_ = null;
    private IDiagramSrv diagramSrv_ = null;
    private Diagram diagram_ = null;
    /**
     * Kept apart from diagramSrv_ so paste can check the showing diagram's source against the one
     * the glyphs came from.
     */
    private IDiagramSrv srcDiagramSrv_ = null;
    private Point srcOrigin_ = null;
    private List<Glyph> glyphs_ = new ArrayList<Glyph>();
    /**
     * Keyed by glyph name, so glyphs sharing a name share one position.
     */
    private Map<String, Point> relativePositions_ = new TreeMap<String, Point>();

    private GlyphClipboard()
    {
    }

    public static GlyphClipboard getInstance()
    {
        return instance__;
    }

    /**
     * The window helper that tells which diagram is showing.
     */
    public void setWindowUtil(IWindowUtil windowUtil)
    {
        windowUtil_ = windowUtil;
    }

    public List<Glyph> getGlyphs()
    {
        // Returns the live list, which the next clear or store changes.
        return glyphs_;
    }

    public int getGlyphCount()
    {
        return glyphs_.size();
    }

    /**
     * The glyph's top left, relative to the top left of all stored glyphs.
     */
    public Point getRelativePosition(Glyph glyph)
    {
        // Null for a glyph that the last store did not take.
        return relativePositions_.get(glyph.getName());
    }

    /**
     * The diagram found by the last load, or null when none was showing.
     */
    public Diagram getDiagram()
    {
        return diagram_;
    }

    /**
     * The diagram source the stored glyphs were taken from.
     */
    public IDiagramSrv getSrcDiagramSrv()
    {
        return srcDiagramSrv_;
    }

    /**
     * The diagram source of the last load.
     */
    public IDiagramSrv getDiagramSrv()
    {
        return diagramSrv_;
    }

    /**
     * Replaces the clipboard contents with the glyphs selected in the showing diagram. Links are
     * not stored.
     */
    public void storeSelectedGlyphs()
    {
        // Cleared first, so a store with no diagram showing leaves the clipboard empty.
        clear();
        loadCurrentDiagram();
        if (diagram_ == null)
        {
            return;
        }
        // Only set once a diagram has been found.
        srcDiagramSrv_ = diagramSrv_;
        List selectedGlyphs = diagram_.getSelectedGlyphs(false);
        setSrcOrigin(selectedGlyphs);
        for (Object obj : selectedGlyphs)
        {
            Glyph glyph = (Glyph) obj;
            Rectangle2D bounds = glyph.getBounds2D();
            // Relative to the selection's top left: a glyph at (120, 80) with origin (100, 50) is
            // stored as (20, 30).
            Point relPt = new Point((int) bounds.getX() - srcOrigin_.x, (int) bounds.getY() - srcOrigin_.y);
            glyphs_.add(glyph);
            relativePositions_.put(glyph.getName(), relPt);
        }
    }

    public void clear()
    {
        glyphs_.clear();
        relativePositions_.clear();
    }

    /**
     * Looks up the showing diagram by the name the window helper gives, in the diagram source of
     * the central lookup; warns when there is none.
     */
    public void loadCurrentDiagram()
    {
        diagram_ = null;
        // Looked up again on every load, so the source registered at that moment counts.
        diagramSrv_ = CentralLookup.getDefault().lookup(IDiagramSrv.class);
        String diagramNm = (windowUtil_ == null) ? null : windowUtil_.getVisibleDiagramTC_Nm();
        if (diagramSrv_ != null && diagramNm != null)
        {
            diagram_ = diagramSrv_.getDiagram(diagramNm);
        }
        // Warns on every miss, including when no window helper was set.
        if (diagram_ == null)
        {
            GuiMessageHelper.showWarningMsg(null, "No Diagram Showing",
                    "A diagram must be showing from which to cut, copy or paste glyphs.");
        }
    }

    // The smallest top left of the selected glyphs' bounds.
    private void setSrcOrigin(List selectedGlyphs)
    {
        Rectangle2D diagramBounds = diagram_.getBounds2D();
        // Starting at the diagram's max corner lets any glyph lower the minimum; with nothing
        // selected, the origin is that corner.
        int minX = (int) diagramBounds.getMaxX();
        int minY = (int) diagramBounds.getMaxY();
        for (Object obj : selectedGlyphs)
        {
            Rectangle2D bounds = ((Glyph) obj).getBounds2D();
            minX = Math.min(minX, (int) bounds.getX());
            minY = Math.min(minY, (int) bounds.getY());
        }
        srcOrigin_ = new Point(minX, minY);
    }
}
