package com.seltatro.coregui.mouse;

/**
 * Something drawn that can show whether the mouse is over it.
 */
public interface IRollOverable
{
	boolean isMouseOver();

	void setIsMouseOver(boolean isOver);
}
