/*
 * Supplies the diagram's delete-glyphs command as a prompting command that wraps the given diagram
 * and glyph list.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.command.IDeleteGlyphsCmdFactory;
import com.seltatro.sketch.core.Diagram;

import java.util.List;

public class DwrDeleteGlyphsCmdFactory implements IDeleteGlyphsCmdFactory {

	@Override
	public Command getDeleteCmd(Diagram diagram, List glyphs) {
		return new DbwDeleteGlyphsPrompt(diagram, glyphs);
	}

}
