/*
 * A command that sets one named color slot on a list of colorable objects and can restore each
 * object's earlier color. The previous colors are captured per object at construction, or passed
 * in when copying, so undo restores each object separately. After running in either direction it
 * notifies an optional observer with an update chain that carries this command.
 */
package com.seltatro.coregui.command;

import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.ResMgr;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SetColor extends Command
{
	public SetColor(List colorables, String key, Color color)
	{
		super();
		setValues(colorables, key, color);
		// Captured before any execute runs, so the map holds the colors in place when the command
		// is created.
		oldColors_ = getOldColors();
	}

	public SetColor(List colorables, String key, Color color, Map oldColors)
	{
		super();
		setValues(colorables, key, color);
		// Uses the given map instead of reading the colors again, so a duplicate made after
		// execute still undoes to the original colors.
		oldColors_ = oldColors;
	}

	public void setObserver(IObserver observer)
	{
		observer_ = observer;
	}

	private void setValues(List colorables, String key, Color color)
	{
		checkColorables(colorables);
		colorables_ = colorables;
		key_ = key;
		newColor_ = color;
		// An empty list leaves the action disabled.
		setEnabled(!colorables_.isEmpty());
		// setName runs before setProps, so the display name is built from the color's name.
		setName();
		setProps();
	}

	private void setName()
	{
		// Only the keys MainBox and MainText have their own label text; any other key gets the
		// unknown-type label.
		if (key_.equals("MainBox"))
			name_ = ResMgr.getRes("color.back");
		else if (key_.equals("MainText"))
			name_ = ResMgr.getRes("color.fore");
		else
			name_ = ResMgr.getRes("color.type.unknown");
	}

	private Map getOldColors()
	{
		// Keyed by the colorable object itself, so the lookups in undo depend on its equals and
		// hashCode.
		Map oldColors = new HashMap();
		for (Iterator iter = colorables_.iterator(); iter.hasNext();)
		{
			IColorable colorable = (IColorable) iter.next();
			oldColors.put(colorable, colorable.getColor(key_));
		}
		return oldColors;
	}

	public static boolean checkColorables(List colorables)
	{
		boolean ok = true;
		for (Iterator iter = colorables.iterator(); iter.hasNext();)
		{
			Object obj = iter.next();
			if (!(obj instanceof IColorable))
			{
				ok = false;
				// Reached for each element that is not an IColorable; if the helper call returns,
				// the loop goes on and the method returns false.
				StrHelper.throwProgExcept("Not instance of IColorable: " + obj.toString());
			}
		}
		return ok;
	}

	public Command duplicate()
	{
		SetColor duplicate = new SetColor(colorables_, key_, newColor_, oldColors_);
		// need to copy the observer
		duplicate.setObserver(observer_);
		cloneCommon(duplicate);
		return duplicate;
	}

	protected void execute()
	{
		for (Iterator iter = colorables_.iterator(); iter.hasNext();)
		{
			IColorable colorable = (IColorable) iter.next();
			colorable.setColor(key_, newColor_);
		}
		if (observer_ != null)
			observer_.update(new UpdateChain(this));
	}

	protected void undo()
	{
		for (Iterator iter = colorables_.iterator(); iter.hasNext();)
		{
			IColorable colorable = (IColorable) iter.next();
			// An object missing from the map yields null here, and that null is passed straight to
			// setColor.
			Color col = (Color) oldColors_.get(colorable);
			colorable.setColor(key_, col);
		}
		if (observer_ != null)
			observer_.update(new UpdateChain(this));
	}

	protected void setProps()
	{
		String displayName = getDoPrefix() + name_;
		putValue(javax.swing.Action.NAME, displayName);
		putValue(javax.swing.Action.SHORT_DESCRIPTION, displayName);
		putValue(javax.swing.Action.LONG_DESCRIPTION, displayName);
	}

	private Color newColor_;
	private List colorables_;
	private Map oldColors_;
	private String key_;
	private String name_;
	private IObserver observer_;
}
