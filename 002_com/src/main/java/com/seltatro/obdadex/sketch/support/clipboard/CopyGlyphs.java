package com.seltatro.obdadex.sketch.support.clipboard;

import com.seltatro.obdadex.command.core.Command;

/**
 * Command to copy glyphs to the clipboard.
 * <p>Unlike {@link CutGlyphs} additional undo steps are not needed, because we
 * are not modifying the diagram, just adding to a glyph list.
 */
public class CopyGlyphs extends Command {

    // Data Members

    /** Clipboard of the selected glyphs. */
    private final GlyphClipboard clipboard = GlyphClipboard.getInstance();

    // Const

    /** The display name */
    private static final String DISPLAY_NAME = "Copy Glyphs";

    // Ctor

    /**
     * Construct the copy command; the glyphs are taken from the current selection on execute.
     */
    public CopyGlyphs() {
        // Sets the name and descriptions shown for this command; a copy has no command chain to
        // load, unlike cut and paste.
        setProps();
    }

    /** Clipboard the selected glyphs. */
    @Override
    public void execute() {
        // Replaces whatever the clipboard held with the current selection; the diagram itself is
        // left untouched.
        clipboard.storeSelectedGlyphs();
    }

    /** Undo copy glyphs simply means emptying all data. */
    @Override
    protected void undo() {
        // Undo only empties the shared clipboard, so it also discards glyphs a later copy or cut
        // may have stored.
        clipboard.clear();
    }

    /** {@inheritDoc} */
    @Override
    protected void setProps() {
        final String display = getDoPrefix() + DISPLAY_NAME;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    /** {@inheritDoc} */
    @Override
    public Command duplicate() {
        // A copy holds no per-instance state, so a fresh instance plus the common fields is a full
        // duplicate.
        final Command cmdNew = new CopyGlyphs();
        cloneCommon(cmdNew);
        return cmdNew;
    }
}
