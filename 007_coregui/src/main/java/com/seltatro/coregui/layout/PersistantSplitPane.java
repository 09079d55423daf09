package com.seltatro.coregui.layout;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;

/**
 * A split pane that listens to its own mouse events and logs clicks,
 * presses and releases to the console.
 */
public final class PersistantSplitPane extends JSplitPane implements MouseListener
{
	private int position_;

	public PersistantSplitPane(int orientation)
	{
		// The pane registers itself as its own mouse listener, so this object holds all mouse
		// handling for it.
		super(orientation);

		addMouseListener(this);
	}

//**************************************************************************
//************************* MOUSE LISTENER METHODS *************************
//**************************************************************************

	public void mouseClicked(MouseEvent me)
	{
		System.out.println("PersSplitPane.mouseClick");
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	/**
	 * Each press, release and click on the pane itself is printed to standard output.
	 */
	public void mousePressed(MouseEvent me)
	{
		System.out.println("PersSplitPane.mousePressed");
	}

	public void mouseReleased(MouseEvent me)
	{
		System.out.println("PersSplitPane.mouseReleases");
	}
}
