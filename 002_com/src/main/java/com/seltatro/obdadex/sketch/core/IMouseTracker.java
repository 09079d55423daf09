package com.seltatro.obdadex.sketch.core;

import javafx.scene.input.MouseEvent;

/**
 * Receives mouse events from the diagram canvas.
 */
public interface IMouseTracker
{
	public void mouseMoved(MouseEvent event);
	
	/**
	 *@return true if the mouse action was handled
	 */
	public boolean mouseDown(MouseEvent event);
	
	public void mouseUp(MouseEvent event);
	
	public void mouseExited(MouseEvent event);
}
