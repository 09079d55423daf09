/*
 * Builds preset Swing buttons whose labels and tooltips come from the resource lookup, each with a
 * keyboard mnemonic; callers attach their own listeners.
 */
package com.seltatro.coregui.button;

import com.seltatro.util.ResMgr;

import javax.swing.JButton;

public final class ButtonUtil
{
	public static JButton getRefreshBtn()
	{
		JButton btn = new JButton(ResMgr.getRes("refresh.label"));
		btn.setMnemonic('R');
		return btn;
	}

	public static JButton getAutonameBtn()
	{
		JButton btn = new JButton(ResMgr.getRes("auto.name.label"));
		btn.setMnemonic('N');
		btn.setToolTipText(ResMgr.getRes("auto.name.tooltip"));
		return btn;
	}
}
