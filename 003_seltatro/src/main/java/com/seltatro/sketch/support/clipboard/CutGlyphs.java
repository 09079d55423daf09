/*
 * Cuts by first storing the showing diagram's selection on the shared clipboard, then removing
 * those glyphs from that diagram. Undo adds them back and empties the clipboard. A command made by
 * duplicate already carries the diagram and the glyph list, so its execute skips the clipboard and
 * only removes the glyphs again.
 */
package com.seltatro.sketch.support.clipboard;

import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to store the selected glyphs on the clipboard and remove them from their diagram.
 */
public class CutGlyphs extends Command
{
    private static final String DISPLAY_NAME = "Cut Glyphs";

    private final GlyphClipboard clipboard_ = GlyphClipboard.getInstance();
    private Diagram srcDiagram_;
    private List<Glyph> selectedGlyphs_ = new ArrayList<Glyph>();

    public CutGlyphs()
    {
        setProps();
        setCommandChain(CommandChainMgr.getCmdChain());
    }

    // Used by duplicate.
    private CutGlyphs(Diagram srcDiagram, List<Glyph> selectedGlyphs)
    {
        srcDiagram_ = srcDiagram;
        selectedGlyphs_ = selectedGlyphs;
        setProps();
    }

    @Override
    protected void execute()
    {
        // A redo of a duplicate already knows its glyphs and removes them again.
        if (srcDiagram_ == null)
        {
            clipboard_.storeSelectedGlyphs();
            // With no diagram showing, nothing is removed and srcDiagram_ stays null, so undo only
            // clears the clipboard.
            if (clipboard_.getDiagram() == null)
            {
                return;
            }
            // A copy is taken because the clipboard's list is emptied by its next clear or store.
            // Without the copy, undo would have nothing to add back.
            selectedGlyphs_ = new ArrayList<Glyph>(clipboard_.getGlyphs());
            srcDiagram_ = clipboard_.getDiagram();
        }
        srcDiagram_.removeGlyphs2(selectedGlyphs_);
    }

    @Override
    protected void undo()
    {
        if (srcDiagram_ != null)
        {
            srcDiagram_.addGlyphs(selectedGlyphs_);
        }
        clipboard_.clear();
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
        Command cmdNew = new CutGlyphs(srcDiagram_, selectedGlyphs_);
        cloneCommon(cmdNew);
        return cmdNew;
    }
}
