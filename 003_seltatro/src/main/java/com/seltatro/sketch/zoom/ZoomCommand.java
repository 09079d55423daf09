package com.seltatro.sketch.zoom;

import com.seltatro.coreclasses.zoom.IZoomable;
import com.seltatro.coreclasses.zoom.Zoom;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Performs 'Zoom' operations for a IZoomables. Can handle many zoomables at once
 * but they all get the same new level.
 * 
 */
public final class ZoomCommand extends Command
{
	// Instance variables
	private String name_;// Name of the command
	private List zoomables_;// List of affected IZoomables
	private double newLevel_;// Effective zoom level of function
	private Zoom oldZoom_;

	// Constructors - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - -
	/**
	 * Zoom command constructor with default state -- 'Do State'
	 */
	public ZoomCommand(IZoomable zoomable, double newLevel)
	{
		init(buildZoomables(zoomable), newLevel, getStateDo());
	}

	/**
	 * Zoom Diagram Command Constructor
	 */
	public ZoomCommand(Diagram diagram, int zoomMethod)
	{
		double newLevel = diagram.getZoom().getNextZoom(zoomMethod)
				.getLevel();
		init(buildZoomables(diagram), newLevel, getStateDo());
	}

	/**
	 * List constructor - to accept a list of zoomables
	 */
	public ZoomCommand(List zoomables, double newLevel)
	{
		init(zoomables, newLevel, getStateDo());
	}

	/**
	 * List constructor with state - to accept a list of zoomables
	 */
	public ZoomCommand(List zoomables, double newLevel, int state)
	{
		init(zoomables, newLevel, state);
	}

	public ZoomCommand(IZoomable zoomable, double newLevel, int state)
	{
		List zoomables = new ArrayList();
		zoomables.add(zoomable);
		init(zoomables, newLevel, state);
	}

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - -
	private List buildZoomables(IZoomable zoomable)
	{
		List zoomables = new ArrayList();
		zoomables.add(zoomable);

		return zoomables;
	}

	private void init(List zoomables, double newLevel, int state)
	{
		zoomables_ = zoomables;
		newLevel_ = newLevel;

		if (zoomables_.size() > 0)
		{
			// Only the first zoomable's zoom is kept, so undo restores every zoomable to that one
			// level even if they started at different levels.
			oldZoom_ = ((IZoomable) zoomables_.get(0)).getZoom();
		}
		else
		{
			// An empty list is logged rather than rejected; old level 100% lets isZoomIn and the
			// name still work, and execute and undo then do nothing.
			LogUtil.logErr("ZoomCommand.zoomables is empty.");
			oldZoom_ = new Zoom(1.0);
		}

		// State is set before setProps because the name, icon and accelerator all depend on
		// whether the command is a zoom in.
		setState(state);
		setProps();
	}

	/**
	 * Sets properties of the command (Name, Descriptions, Icon, Accelerator).
	 */
	protected void setProps()
	{
		setName();
		putValue(Action.NAME, getDoPrefix() + name_);
		putValue(Action.SHORT_DESCRIPTION, getDoPrefix() + toString());
		putValue(Action.LONG_DESCRIPTION, getDoPrefix() + toString());
		putValue(Action.SMALL_ICON, isZoomIn() ? Icons.ZOOM_IN : Icons.ZOOM_OUT);
		putValue(ACCELERATOR_KEY, getAcceleratorStroke());
	}

	/**
	 * Keystroke for accelerator
	 */
	private KeyStroke getAcceleratorStroke()
	{
		return isZoomIn() ? KeyStroke.getKeyStroke(KeyEvent.VK_PLUS,
				KeyEvent.CTRL_DOWN_MASK) : KeyStroke.getKeyStroke(
				KeyEvent.VK_MINUS, KeyEvent.CTRL_MASK);
	}

	/**
	 * Returns 'true' if this is 'Zoom In', otherwise 'false.'
	 */
	private boolean isZoomIn()
	{
		// An equal level counts as zoom in, so a command that leaves the level unchanged is
		// labelled and keyed as zoom in.
		return (newLevel_ >= oldZoom_.getLevel());
	}

	/**
	 * Gets name from app resource manager
	 */
	private void setName()
	{
		name_ = isZoomIn() ? FileHelper.getResource("zoom.in.label")
				: FileHelper.getResource("zoom.out.label");
	}

	/**
	 * Set the zoom level.
	 */
	protected void execute()
	{
		IZoomable z;

		for (Iterator iter = zoomables_.iterator(); iter.hasNext();)
		{
			z = (IZoomable) iter.next();
			// Each zoomable gets its own new Zoom object, built from the same level.
			z.setZoom(new Zoom(newLevel_));
		}
	}

	/**
	 * Restores old zoom level.
	 */
	protected void undo()
	{
		IZoomable z;

		for (Iterator iter = zoomables_.iterator(); iter.hasNext();)
		{
			z = (IZoomable) iter.next();
			// All zoomables share the one oldZoom_ instance on undo.
			z.setZoom(oldZoom_);
		}
	}

	/**
	 * Returns string representation of this command. (For editmenu/toolbars)
	 * 
	 * @return caption for edit menu items
	 */
	public String toString()
	{
		// The level is shown as a truncated percent: 1.255 gives "125%", not 126.
		return name_ + " (" + FileHelper.getRes("to") + " "
				+ Integer.toString((int) (100.0 * newLevel_)) + "%)";
	}

	/** Copy into a new Command */
	public Command duplicate()
	{
		// The copy shares the same zoomables list; oldZoom_ is overwritten afterwards because the
		// constructor reads it from the zoomables' current zoom, which may already be the new
		// level.
		ZoomCommand cmd = new ZoomCommand(zoomables_, newLevel_, getState());
		cmd.oldZoom_ = oldZoom_;
		cloneCommon(cmd);
		return cmd;
	}
}
