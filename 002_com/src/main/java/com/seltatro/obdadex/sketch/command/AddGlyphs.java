package com.seltatro.obdadex.sketch.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;

import java.util.List;

/**
 * Command that adds a list of glyphs to a diagram in one step; undo removes the same list, so the
 * list must not change between execute and undo.
 */
public final class AddGlyphs extends Command {

	private final Diagram diagram;
	private final List<Glyph> glyphs;

	public AddGlyphs(Diagram diagram, List<Glyph> glyphs, int state) {
		super();
		setState(state);
		this.diagram = diagram;
		this.glyphs = glyphs;
		setProps();
	}

	public int getGlyphCount() {
		return glyphs.size();
	}

	@Override
	protected void setProps() {
		putValue(NAME, getDoPrefix() + "Add Glyphs");
		putValue(SHORT_DESCRIPTION, getDoPrefix() + "Add Glyphs");
		putValue(LONG_DESCRIPTION, getDoPrefix() + "Add Glyphs to Diagram");
	}

	@Override
	public void execute() {
		diagram.getDiagramCollector().addGlyphs(glyphs);
	}

	@Override
	protected void undo() {
		diagram.getDiagramCollector().remove(glyphs);
	}

	@Override
	public Command duplicate() {
		AddGlyphs cmdNew = new AddGlyphs(diagram, glyphs, getState());
		cloneCommon(cmdNew);
		return cmdNew;
	}
}
