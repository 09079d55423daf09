/*
 * Wraps the removal of a list of glyphs from a diagram collector as an undoable command. execute
 * removes the glyphs, undo adds the same list back, and duplicate builds a new command over the
 * same collector and list.
 */
package com.seltatro.obdadex.sketch.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.List;

public final class RemoveGlyphs extends Command {
	private final String name_ = "Remove Glyphs";

	private final DiagramCollector diagramCollector;
	private final List<Glyph> glyphs;


	/*===============================================================
		CONSTRUCTORS
	===============================================================*/
	public RemoveGlyphs(DiagramCollector diagramCollector_, List<Glyph> glyphs_){
		super();
		diagramCollector = diagramCollector_;
		glyphs = glyphs_;
		setProps();
	}

	/*===============================================================
		PROTECTED
	===============================================================*/
	@Override
	protected void setProps(){
		// Each label begins with getDoPrefix(), so the text shown depends on the prefix the base
		// command supplies when setProps runs.
		putValue("NAME", getDoPrefix() + "Remove Glyphs");
		putValue("SHORT_DESCRIPTION", getDoPrefix() + "Remove Glyphs");
		putValue("LONG_DESCRIPTION", getDoPrefix() + "Remove Glyphs from Diagram");
	}


	/*===============================================================
		OVERRIDES
	===============================================================*/
	@Override
	public void execute(){
		diagramCollector.remove(glyphs);
	}

	@Override
	public void undo(){
		// Undo re-adds the exact list instance given to the constructor, since no copy is made
		// here, so any change a caller makes to that list later shows up in what is restored.
		diagramCollector.addGlyphs(glyphs);
	}

	@Override
	public Command duplicate(){
		// The copy shares the collector and the glyph list with this command; it does not copy
		// them.
		RemoveGlyphs cmdNew = new RemoveGlyphs(diagramCollector, glyphs);
		cloneCommon(cmdNew);
		return cmdNew;
	}
}
