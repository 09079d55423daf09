package com.seltatro.sketch.interfaces;

import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;

import java.awt.Point;
import java.util.List;

/**
 * Application side helper that a DiagramPanel keeps for mouse work on its diagram.
 */
public interface IDiagramPanelMouseHelper
{
	/**
	 * The diagram that later getDropCommand calls work on.
	 */
	public void setDiagram(Diagram diagram);

	/**
	 * The command that places the dropped objects at the point, or null when none is new.
	 */
	public Command getDropCommand(List dragObjects, Point pt);
}
