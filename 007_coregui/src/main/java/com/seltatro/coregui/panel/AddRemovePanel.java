package com.seltatro.coregui.panel;

import com.seltatro.coregui.Icons;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * An add button and a remove button side by side; the owner listens on the public buttons.
 */
public final class AddRemovePanel extends JPanel
{
	public JButton btnAdd = new JButton(Icons.ADD);
	public JButton btnRemove = new JButton(Icons.MINUS);

	public AddRemovePanel()
	{
		super(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		btnAdd.setName("btnAdd");
		btnRemove.setName("btnRemove");
		add(btnAdd);
		add(btnRemove);
		// An empty name gives plain "Add" and "Remove", since trim drops the trailing space.
		setToolTipName("");
	}

	/** The name of the items added and removed, shown in the tool tips. */
	public void setToolTipName(String name)
	{
		btnAdd.setToolTipText(("Add " + name).trim());
		btnRemove.setToolTipText(("Remove " + name).trim());
	}

	/** Text shown on the buttons after their icons, e.g. the name of the items. */
	public void setButtonAppendedText(String text)
	{
		btnAdd.setText(text);
		btnRemove.setText(text);
	}
}
