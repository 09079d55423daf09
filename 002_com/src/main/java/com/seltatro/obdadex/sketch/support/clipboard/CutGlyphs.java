package com.seltatro.obdadex.sketch.support.clipboard;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Command to cut glyphs.
 */
public class CutGlyphs extends Command {

    // -- Data Members

    /** Clipboard of the selected glyphs. */
    private final GlyphClipboard clipboard = GlyphClipboard.getInstance();

    /** The source diagram collector. */
    private DiagramCollector srcDiagramCollector;

    /** The glyphs to remove. */
    private List<Glyph> selectedGlyphs = new ArrayList<>();

    // -- Const

    /** The Display Name */
    private static final String DISPLAY_NAME = "Cut Glyphs";

    // -- Ctor

    /**
     * Construct the cut command; the glyphs are taken from the current selection on execute.
     */
    public CutGlyphs() {
        setProps();
        setCmdChain();
    }

    /**
     * Private copy ctor, called from duplicate.
     *
     * @param srcDiagramCollector the source diagram
     * @param selectedGlyphs      the matching glyphs
     * @see Command#duplicate()
     */
    private CutGlyphs(DiagramCollector srcDiagramCollector, List<Glyph> selectedGlyphs) {
        this.srcDiagramCollector = srcDiagramCollector;
        this.selectedGlyphs = selectedGlyphs;

        setCmdChain();
    }

    // -- Command Methods

    /** Store the selected glyphs on the clipboard and remove them from the diagram. */
    @Override
    public void execute() {
        // Storing first clears the clipboard, so the previous contents are lost even if no diagram
        // is showing.
        clipboard.storeSelectedGlyphs();
        // With no diagram showing, the clipboard has already warned and is empty, so there is
        // nothing to remove.
        if (clipboard.getDiagram() == null) {
            return;
        }

        // Keeps a copy of the clipboard's list, so a later clear or store on the clipboard
        // does not change what undo restores.
        selectedGlyphs = new ArrayList<>(clipboard.getGlyphs());
        srcDiagramCollector = clipboard.getDiagram().getDiagramCollector();
        // Glyphs leave the diagram first and are then detached from their tables; undo reverses
        // both steps.
        srcDiagramCollector.remove(selectedGlyphs);

        TableGlyph.removeTableGlyphsFromTable(selectedGlyphs);
    }

    /** Undo cut glyphs means putting the glyphs back and emptying clipboard */
    @Override
    protected void undo() {
        // Relies on execute having run past the diagram check; otherwise the source collector is
        // still null here.
        srcDiagramCollector.addGlyphs(selectedGlyphs);
        TableGlyph.addTableGlyphsToTable(selectedGlyphs);
        // Clearing after restoring means a paste cannot follow the undo of a cut.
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

    @Override
    public Command duplicate() {
        // The duplicate shares the same glyph list and collector with this command rather than
        // copying them.
        final Command cmdNew = new CutGlyphs(srcDiagramCollector, selectedGlyphs);
        cloneCommon(cmdNew);
        return cmdNew;
    }

    // -- Private Methods

    /** Load commands to the shared Command Chain. */
    private void setCmdChain() {
        setCommandChain(CommandChain.getInstance());
    }
}
