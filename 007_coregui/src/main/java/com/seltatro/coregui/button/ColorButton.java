/*
 * A button that shows a fixed color as its background and returns that same color on request.
 */
package com.seltatro.coregui.button;

import java.awt.Color;

import javax.swing.JButton;

public class ColorButton extends JButton
{
	private Color color_;

	public ColorButton(Color color)
	{
		super();
		color_ = color;
		setBackground(color_);
	}

	public Color getColor()
	{
		return color_;
	}
}
