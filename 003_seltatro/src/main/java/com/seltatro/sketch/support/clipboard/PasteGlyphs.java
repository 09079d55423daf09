package com.seltatro.sketch.support.clipboard;

import com.seltatro.coreclasses.element.ICopyable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Command to paste copies of the clipboard glyphs into the showing diagram, keeping their layout
 * around the paste point.
 */
public class PasteGlyphs extends Command
{
    private static final String DISPLAY_NAME = "Paste Glyphs";

    private final GlyphClipboard clipboard_ = GlyphClipboard.getInstance();
    private Diagram destDiagram_ = null;
    /**
     * Null until the first execute makes the copies; a duplicate already holds them, so redo adds
     * the same ones.
     */
    private List<Glyph> glyphCopies_ = null;
    // In view coordinates of the diagram panel the command was made for.
    private Point pastePt_;

    public PasteGlyphs(Point pastePt)
    {
        // The point stays in view coordinates until the copies are made.
        pastePt_ = pastePt;
        setProps();
        setCommandChain(CommandChainMgr.getCmdChain());
    }

    // Used by duplicate: a redo adds the same copies again.
    private PasteGlyphs(Diagram destDiagram, List<Glyph> glyphCopies, Point pastePt)
    {
        destDiagram_ = destDiagram;
        glyphCopies_ = glyphCopies;
        pastePt_ = pastePt;
        setProps();
    }

    @Override
    protected void execute()
    {
        if (glyphCopies_ == null)
        {
            // The target is the diagram showing at execute time, which need not be the one copied
            // from.
            clipboard_.loadCurrentDiagram();
            destDiagram_ = clipboard_.getDiagram();
            if (destDiagram_ == null)
            {
                // No diagram is showing: loading has already warned.
                return;
            }
            // Glyphs stand for objects of one design, so they are only pasted into the design
            // they were copied from.
            if (clipboard_.getGlyphCount() > 0 && clipboard_.getSrcDiagramSrv() != clipboard_.getDiagramSrv())
            {
                GuiMessageHelper.showInputErrMsg(null, "Glyph Paste",
                        "Glyphs can not be copied between database designs.");
                return;
            }
            createGlyphCopies();
        }
        // Runs on the first execute and on redo alike; the pasted copies become the selection.
        destDiagram_.addGlyphs(glyphCopies_);
        destDiagram_.setSelectedGlyphs2(glyphCopies_);
    }

    @Override
    protected void undo()
    {
        // Nothing to remove when the first execute stopped early.
        if (destDiagram_ != null && glyphCopies_ != null)
        {
            destDiagram_.removeGlyphs2(glyphCopies_);
        }
    }

    @Override
    protected void setProps()
    {
        String display = getDoPrefix() + DISPLAY_NAME;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
    }

    @Override
    public Command duplicate()
    {
        Command cmdNew = new PasteGlyphs(destDiagram_, glyphCopies_, pastePt_);
        cloneCommon(cmdNew);
        return cmdNew;
    }

    // Glyphs that can not copy themselves are left out.
    private void createGlyphCopies()
    {
        // Converted once to diagram coordinates so the stored offsets, which are in diagram units,
        // fit at any zoom.
        Point origin = destDiagram_.getDiagramPt(pastePt_);
        glyphCopies_ = new ArrayList<Glyph>();
        for (Glyph oldGlyph : clipboard_.getGlyphs())
        {
            if (oldGlyph instanceof ICopyable)
            {
                // Each new paste makes fresh copies, so pasting twice gives two sets.
                Glyph newGlyph = (Glyph) ((ICopyable) oldGlyph).copy();
                Point relPt = clipboard_.getRelativePosition(oldGlyph);
                // Origin (300, 200) with offset (20, 30) places the copy at (320, 230).
                newGlyph.move(new Point(origin.x + relPt.x, origin.y + relPt.y));
                glyphCopies_.add(newGlyph);
            }
        }
    }
}
