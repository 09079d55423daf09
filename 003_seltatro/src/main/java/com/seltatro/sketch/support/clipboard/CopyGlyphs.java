package com.seltatro.sketch.support.clipboard;

import com.seltatro.coregui.command.Command;

/**
 * Command to copy the selected glyphs to the clipboard. The diagram is not changed, so undo only
 * empties the clipboard.
 */
public class CopyGlyphs extends Command
{
    private static final String DISPLAY_NAME = "Copy Glyphs";

    /**
     * The shared singleton, so copy, cut and paste all work on the same clipboard.
     */
    private final GlyphClipboard clipboard_ = GlyphClipboard.getInstance();

    public CopyGlyphs()
    {
        setProps();
    }

    @Override
    protected void execute()
    {
        clipboard_.storeSelectedGlyphs();
    }

    @Override
    protected void undo()
    {
        // Undo empties the clipboard; it does not restore what the clipboard held before the copy.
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
        // No state to carry over; execute stores the current selection again.
        Command cmdNew = new CopyGlyphs();
        cloneCommon(cmdNew);
        return cmdNew;
    }
}
