/*
 * A popup menu built from a mixed list of ready components and commands, where commands become
 * menu items through Swing's action support. After building, every item is styled by the default
 * theme controller, recursing into nested menus, and the popup listens to each top-level item. A
 * click records the command whose display name matches the chosen item's text, and callers read it
 * back through getExecuted; focus changes are only logged.
 */
package com.seltatro.coregui.command;

import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.util.LogUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public final class CommandPopup extends JPopupMenu implements ActionListener, FocusListener
{
	public CommandPopup(ArrayList items)
	{
		super();
		addItems_ = items;
		executed_ = null;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		setItems();
		setCosmetics();
		addListeners();
		addFocusListener(this);
		invalidate();
		revalidate();
	}

	private void setItems()
	{
		for (Iterator iterator = addItems_.iterator(); iterator.hasNext();)
		{
			Object obj = iterator.next();
			if (obj instanceof Component)
				add((Component) obj);
			if (obj instanceof Command)
				add((Command) obj);
		}
	}

	private void setCosmetics()
	{
		// Casts each top-level element to JMenuItem, so the list must yield only menu items at the
		// top level.
		MenuElement[] elementList = getSubElements();
		for (int i = 0; i < elementList.length; i++)
			setCosmetics((JMenuItem) elementList[i]);
	}

	private void setCosmetics(JMenuItem item)
	{
		themeCtrl_.process(item);
		MenuElement[] elements = item.getSubElements();
		for (int i = 0; i < elements.length; i++)
		{
			if (elements[i] instanceof JMenuItem)
				setCosmetics((JMenuItem) elements[i]);
			if (elements[i] instanceof JPopupMenu)
				setCosmetics((JPopupMenu) elements[i]);
		}
	}

	private void setCosmetics(JPopupMenu menu)
	{
		MenuElement[] elementList = menu.getSubElements();
		for (int i = 0; i < elementList.length; i++)
		{
			if (elementList[i] instanceof JMenuItem)
				setCosmetics((JMenuItem) elementList[i]);
		}
	}

	private void addListeners()
	{
		MenuElement[] elementList = getSubElements();
		for (int i = 0; i < elementList.length; i++)
			((JMenuItem) elementList[i]).addActionListener(this);
	}

	private Command mapCommandText(String text)
	{
		Command cmd = null;
		for (Iterator iterator = addItems_.iterator(); iterator.hasNext();)
		{
			Object obj = iterator.next();
			if (obj instanceof Command)
			{
				Command command = (Command) obj;
				// Matching is by display name, not identity: if several commands share the text,
				// the last one in the list wins, and no match leaves null.
				if (command.getValue(Action.NAME).equals(text))
					cmd = command;
			}
		}
		return cmd;
	}

	public Command getExecuted()
	{
		return executed_;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The source is the clicked menu item, since addListeners registered this popup on every
		// top-level item.
		executed_ = mapCommandText(((JMenuItem) e.getSource()).getText());
		if (executed_ != null)
		{
		}
	}

	public void focusGained(FocusEvent arg0)
	{
		LogUtil.logMsg("CommandPopup.focusGained");
	}

	public void focusLost(FocusEvent arg0)
	{
		LogUtil.logMsg("CommandPopup.focusLost");
	}

	private ArrayList addItems_;
	/**
	 * Null until an item is chosen, and set back to null when the chosen text maps to no command.
	 */
	private Command executed_;
	private SwingThemeCtrl themeCtrl_;
}
