package com.seltatro.coregui.option;

import com.seltatro.coregui.Icons;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Notice under an option panel that its changes take effect after a restart.
 */
public final class RestartReqPanel extends JPanel
{
	public RestartReqPanel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		// A left flow layout keeps the caution icon and text at the left edge.
		add(new JLabel("Changes take effect after the program is restarted.", Icons.CAUTION, JLabel.LEFT));
	}
}
