/*
 * Reads each shape's fill colour when the command is built, then execute gives every shape the one
 * new colour and undo looks up each shape's recorded colour. duplicate passes the same shapes,
 * colour and recorded colours to the private constructor instead of reading the colours again, so
 * an undo run by the chain restores the colours read before the first execute, not the new colour
 * now showing.
 */
package com.seltatro.obdadex.command.core;

import com.seltatro.obdadex.draw.color.IColorable2;
import com.seltatro.obdadex.element.ui.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives shapes a new fill colour; undo puts back the fill colour each shape had.
 */
public final class SetColor extends Command {

	private final List<? extends IColorable2> colorables;
	private final Color newColor;
	private final Map<IColorable2, Color> oldColors;

	public SetColor(List<? extends IColorable2> colorables, Color color) {
		this(colorables, color, getFillColors(colorables));
	}

	private SetColor(List<? extends IColorable2> colorables, Color color, Map<IColorable2, Color> oldColors) {
		// The list is copied, so later changes to the caller's list don't change which shapes are
		// coloured or restored.
		this.colorables = new ArrayList<>(colorables);
		this.newColor = color;
		// Read before execute, so undo can put back the colours each shape had.
		this.oldColors = oldColors;
		// An empty list leaves the action disabled, as there is nothing to colour.
		setEnabled(!this.colorables.isEmpty());
		setProps();
	}

	private static Map<IColorable2, Color> getFillColors(List<? extends IColorable2> colorables) {
		Map<IColorable2, Color> colors = new HashMap<>();
		colorables.forEach(colorable -> colors.put(colorable, colorable.getFillColor()));
		return colors;
	}

	@Override
	public void execute() {
		this.colorables.forEach(colorable -> colorable.setFillColor(this.newColor));
	}

	@Override
	protected void undo() {
		this.colorables.forEach(colorable -> colorable.setFillColor(this.oldColors.get(colorable)));
	}

	@Override
	public Command duplicate() {
		SetColor duplicate = new SetColor(this.colorables, this.newColor, this.oldColors);
		cloneCommon(duplicate);
		return duplicate;
	}

	@Override
	protected void setProps() {
		String display = getDoPrefix() + "Set Color";
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
