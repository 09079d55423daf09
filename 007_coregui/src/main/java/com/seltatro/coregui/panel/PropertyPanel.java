/*
 * Wraps a panel with a button below it that hides and shows that panel. Setting the panel and
 * pressing the button both go through refresh, which rebuilds the layout and relabels the button
 * from the hidden flag.
 */
package com.seltatro.coregui.panel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class PropertyPanel extends JPanel 
{
  private JPanel mainPanel_;
  private boolean hidden_;
  private JButton btnHide_ = new JButton();
  private BorderLayout borderLayout = new BorderLayout();

  public PropertyPanel(JPanel mainPanel)
  {
	setMainPanel(mainPanel);
	initComponents();
	addComponents();
	setCosmetics();
	setNames();
	addListeners();
  }

  public void setMainPanel(JPanel mainPanel)
  {
	// A null panel is replaced by an empty one, and a newly set panel always starts shown.
	mainPanel_ = (mainPanel != null) ? mainPanel : new JPanel();
	hidden_ = false;
	refresh();
  }

  private void addComponents()
  {
	// Clearing the children first drops the previously wrapped panel when setMainPanel swaps in a
	// new one.
	this.removeAll();
	this.setLayout(borderLayout);
	add(mainPanel_, BorderLayout.NORTH);
	add(btnHide_, BorderLayout.SOUTH);
  }

  private void setCosmetics()
  {
	// The label names the action the button will take: Un Hide while hidden, Hide while shown.
	String text = (isHidden()) ? "Un Hide" : "Hide";
	btnHide_.setText(text);
  }

  private void addListeners()
  {
	btnHide_.addActionListener(new ActionListener()
	{
	  @Override
	  public void actionPerformed(ActionEvent e)
	  {
		toggleHide();
	  }
	});
  }

  private void setNames()
  {
	mainPanel_.setName("mainPanel");
	btnHide_.setName("btnHide");
  }

  private void refresh()
  {
	// Hiding hides only the wrapped panel, so the toggle button stays clickable to un-hide it.
	mainPanel_.setVisible(!hidden_);
	addComponents();
	setCosmetics();
  }

  private void toggleHide()
  {
	hidden_ = !hidden_;
	refresh();
  }

  public boolean isHidden()
  {
	return this.hidden_;
  }

  private void initComponents()
  {
	this.setLayout(new BorderLayout());
  }

}
