/*
 * Menu entry for one open internal frame, labelled with its number and title, for example "12 -
 * title" with mnemonic '1', the number's first digit. Choosing it restores the frame if minimized
 * and then selects it.
 */
package com.seltatro.coregui.menu;

import com.seltatro.util.LogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;

/**
 * Represents a currently open frame.
 */

public final class OpenFrameMenuItem extends JMenuItem {

	private JInternalFrame frame_;

	public OpenFrameMenuItem(JInternalFrame _frm, int _snum) {

		frame_ = _frm;
		String snum = Integer.toString(_snum);
		setText(_snum + " - " + _frm.getTitle());
		setMnemonic(
			snum.toCharArray()[0]
		);		
		addListener();
	}

	private void addListener() {

		addActionListener(
			new ActionListener() {
	
				public void actionPerformed(ActionEvent e) {

					// setIcon and setSelected can throw PropertyVetoException when a listener
					// vetoes the change; the exception is logged and the action ends.
					try {
						
						if(frame_.isIcon()) 
							frame_.setIcon(false);
						frame_.setSelected(true);
					}
					catch(Exception lex) {

						LogUtil.printStackTrace(lex);
					}
				}
			}
		);
	}
}
