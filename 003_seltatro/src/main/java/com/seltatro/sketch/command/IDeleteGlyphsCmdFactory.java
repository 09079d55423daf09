package com.seltatro.sketch.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;

import java.util.List;

/**
 * Makes the command that deletes the given glyphs from a diagram.
 */
public interface IDeleteGlyphsCmdFactory
{
    /**
     * glyphs is a raw List; this signature does not fix its element type.
     */
    public Command getDeleteCmd(Diagram diagram, List glyphs);
}
