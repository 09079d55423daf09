package com.seltatro.obdadex.sketch.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.List;

/**
 * Makes the command that deletes glyphs from a diagram; each kind of diagram decides what else a
 * deletion removes.
 */
public interface IDeleteGlyphsCmdFactory {

    /**
     * Takes a raw List, so the element type is not checked when compiling.
     */
    Command getDeleteCmd(Diagram diagram, List glyphs);
}
