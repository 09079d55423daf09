/*
 * Builds a panel that shows HTML licence text, taken from a text server, above Accept and Decline
 * buttons. The panel's name is set to the licence title. setParentDialog copies that name to the
 * dialog as its title. Either button stores its choice in the panel and in the eula manager, then
 * disposes the parent dialog if one was given.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.eula.IEulaMgr;
import com.seltatro.coreclasses.eula.IEulaTextSvr;
import com.seltatro.coregui.dialog.IParentDlgUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows the licence agreement with Accept and Decline buttons. Only Accept marks the agreement
 * as accepted, in the panel and in the eula manager; either button closes the parent dialog.
 */
public final class EulaPanel extends JPanel implements IParentDlgUser
{
	private IEulaMgr eulaMgr_;
	/**
	 * Stays false unless Accept is pressed.
	 */
	private boolean eulaAccepted_ = false;
	/**
	 * Null until setParentDialog is called; close then only records the choice.
	 */
	private JDialog parentDlg_ = null;
	private JButton btnAccept_ = new JButton("Accept");
	private JButton btnDecline_ = new JButton("Decline");

	public EulaPanel(IEulaTextSvr eulaTextSvr, IEulaMgr eulaMgr)
	{
		super(new BorderLayout());
		eulaMgr_ = eulaMgr;
		JEditorPane text = new JEditorPane("text/html", eulaTextSvr.getEulaHtml());
		text.setEditable(false);
		// A caret at 0 makes the scroll pane open at the top of the text.
		text.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(text);
		scroll.setPreferredSize(new Dimension(600, 400));
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(btnAccept_);
		buttonPanel.add(btnDecline_);
		// The panel's name carries the licence title until setParentDialog copies it to the
		// dialog.
		setName(eulaTextSvr.getEulaTitle());
		add(scroll, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		btnAccept_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(true);
			}
		});
		btnDecline_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(false);
			}
		});
	}

	/**
	 * Records the choice in both places before disposing the dialog, so callers reading it after
	 * the dialog closes see the result.
	 */
	private void close(boolean accepted)
	{
		eulaAccepted_ = accepted;
		eulaMgr_.setEulaAccepted(accepted);
		if(parentDlg_ != null)
			parentDlg_.dispose();
	}

	public boolean getEulaAccepted()
	{
		return eulaAccepted_;
	}

	/**
	 * The dialog must not be null, since its title is set at once.
	 */
	public void setParentDialog(JDialog dlg)
	{
		parentDlg_ = dlg;
		dlg.setTitle(getName());
	}
}
