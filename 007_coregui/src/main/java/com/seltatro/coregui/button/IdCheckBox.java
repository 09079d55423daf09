/*
 * A check box labelled with an element's name, optionally followed by its id in brackets; changing
 * the flag rebuilds the label at once.
 */
package com.seltatro.coregui.button;

import com.seltatro.coreclasses.element.IId;

import javax.swing.JCheckBox;

public final class IdCheckBox extends JCheckBox
{
	private IId id_;
	private boolean displayIdFlag_;

	public IdCheckBox(IId id)
	{
		super();
		displayIdFlag_ = false;
		id_ = id;
		setDisplayText();
	}

	public void setDisplayIdFlag(boolean displayIdFlag)
	{
		displayIdFlag_ = displayIdFlag;
		setDisplayText();
	}

	public IId getId()
	{
		return id_;
	}

	private void setDisplayText()
	{
		// With the flag on, a name of Box and an id of 7 give the label Box [7].
		String buttonText = id_.getName();
		if (displayIdFlag_)
			buttonText += " [" + id_.getId() + "]";
		setText(buttonText);
	}
}
