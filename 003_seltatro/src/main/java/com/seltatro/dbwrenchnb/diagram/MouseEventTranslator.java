package com.seltatro.dbwrenchnb.diagram;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

public class MouseEventTranslator
{
	/**
	 * Mouse events arrive in scroll-pane coordinates and are shifted by the view position into
	 * coordinates of the view, which becomes the new event's source. For example, (10, 5) with
	 * the view at (200, 100) becomes (210, 105).
	 */
	public static MouseEvent getTranslatedEvent(JScrollPane scrollPane, MouseEvent evt)
	{
		Point vpOrigin = scrollPane.getViewport().getViewPosition();
		// Point.getX returns the int as a double, so the cast loses nothing.
		int newX = (int)(evt.getX() + vpOrigin.getX());
		int newY = (int)(evt.getY() + vpOrigin.getY());
		// The view becomes the source, so listeners get the view rather than the scroll pane;
		// modifiers, click count and button are copied unchanged.
		return new MouseEvent(
			scrollPane.getViewport().getView(),
			evt.getID(),
			evt.getWhen(),
			evt.getModifiers(),
			newX,
			newY,
			evt.getClickCount(),
			evt.isPopupTrigger(),
			evt.getButton());
	}
}
