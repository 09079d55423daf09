/*
 * Bottom strip of a dialog: a separator above a button row with an optional add-another button on
 * the left, then glue, then OK and Cancel on the right. setIsAddPanel switches the OK button
 * between an OK look and an Add look. The panel only records whether OK or Cancel was pressed
 * last; it closes nothing itself.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.util.ResMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public class OkCancelPanel extends JPanel
{
	public JButton btnOk = new JButton(ResMgr.getRes("ok"));
	public JButton btnCancel = new JButton(ResMgr.getRes("cancel"));
	public JButton btnAddAnother = new JButton("Add & Add Another");

	/**
	 * False until OK is pressed and reset by Cancel; any other way of leaving keeps the last
	 * value.
	 */
	private boolean okHit = false;
	private boolean isAddPanel_ = false;
	private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

	public OkCancelPanel()
	{
		initComponents();
		buildPanel();
		setCosmetics();
		setNames();
		addListeners();
	}

	public boolean getOkHit()
	{
		return okHit;
	}

	public void setIsAddPanel(boolean value)
	{
		isAddPanel_ = value;
		setOkButtonCosmetics();
		// After the text and icon change, the panel is revalidated and repainted so the new look
		// shows at once.
		this.invalidate();
		this.revalidate();
		this.repaint();
	}

	public void setShowAddAnotherBtn(boolean value)
	{
		btnAddAnother.setVisible(value);
	}

	private void buildPanel()
	{
		// Replaces the null layout set by initComponents, which runs first in the constructor.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		this.add(new JSeparator());
		this.add(getBtnPanel());
	}

	private JPanel getBtnPanel()
	{
		// Hidden by default; setShowAddAnotherBtn makes it visible.
		btnAddAnother.setVisible(false);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(btnAddAnother);
		panel.add(Box.createGlue());
		panel.add(btnOk);
		panel.add(Box.createHorizontalStrut(5));
		panel.add(btnCancel);
		Border border = BorderFactory.createEmptyBorder(10, 0, 10, 0);
		panel.setBorder(border);
		return panel;
	}

	private void setCosmetics()
	{
		// setIsAddPanel also calls this method, so it always builds the OK look from the current
		// flag; at construction the flag is still false.
		setOkButtonCosmetics();

		btnCancel.setIcon(Icons.CANCEL);
		btnAddAnother.setIcon(Icons.ADD_MULTI);

		btnCancel.setMnemonic('C');
		btnAddAnother.setMnemonic('R');

		btnAddAnother.setToolTipText("Keep this panel displayed to another item");

		// OK takes Cancel's preferred size so the two buttons match. The size is fixed here and
		// not recomputed when setIsAddPanel later changes OK's text.
		btnOk.setPreferredSize(btnCancel.getPreferredSize());
		
		int padding = 5;
		Border border = BorderFactory.createEmptyBorder(0, padding, 0, padding);
		this.setBorder(border);

		themeCtrl_.process(this);
		themeCtrl_.process(btnOk);
		themeCtrl_.process(btnCancel);
	}

	private void setOkButtonCosmetics()
	{
		if (isAddPanel_)
		{
			btnOk.setText("Add");
			btnOk.setIcon(Icons.ADD);
			btnOk.setMnemonic('A');
		}
		else
		{
			btnOk.setText(ResMgr.getRes("ok"));
			btnOk.setIcon(Icons.OK);
			btnOk.setMnemonic('O');
		}
	}

	private void addListeners()
	{
		addOkCancelListeners();
	}

	private void setNames()
	{
		setName("okCancelPanel");
		btnCancel.setName("btnCancel");
		btnOk.setName("btnOk");
	}

	private void addOkCancelListeners()
	{
		btnOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				okHit = true;
			}
		});

		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				okHit = false;
			}
		});
	}

	private void initComponents()
	{

		setLayout(null);

	}
}
