/*
 * Paints a band of fixed size: a flat light-gray fill, the text in bold black Verdana near the top
 * left, and a one-pixel line along the bottom. Its minimum, preferred and maximum sizes all equal
 * the measured text size plus padding, so layouts can neither stretch nor shrink it. setText
 * remeasures the text and asks for a new layout.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.display.Colors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class GradientPanel extends JPanel{

	private Color startColor_, endColor_;
	private Font font_;
	private int textWidth_, textHeight_;
	private String text_ = "Gradient Panel";

	static public final int LEFT_PAD = 3;
	static public final int RIGHT_PAD = 1;
	static public final int TOP_PAD = 2;
	static public final int BOTTOM_PAD = 2;
	
	public GradientPanel(Color startColor, Color endColor, int fontSz,
			String text){
		startColor_ = startColor;
		endColor_ = endColor;
		font_ = new Font("Verdana", Font.BOLD, fontSz);
		setText(text);
	}

	public void setText(String text){
		text_ = text;
		// Metrics must be recomputed before refresh, so the revalidated layout gets the new size.
		updateMetrics();
		refresh();
	}
	private void refresh(){
		invalidate();
		revalidate();
		repaint();
	}
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		drawGoogleBand(g2);
	}
	private void drawGoogleBand(Graphics2D g2){
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		// LightGray flat rectangle
		g2.setPaint(Colors.getGrayUltraLight());
		g2.fill(new Rectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1));

		// Write text
		g2.setFont(font_);
		g2.setPaint(Color.BLACK);
		// The baseline sits one font size plus TOP_PAD down; a size of 12 puts it at y 14.
		int yStart = font_.getSize() + TOP_PAD;
		g2.drawString(text_, LEFT_PAD, yStart);

		// bottom blue line
		drawBottomLine(g2);
	}
	private void drawGradient150(Graphics2D g2){
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Gradient rectangle
		GradientPaint gradient = new GradientPaint(0, 0, startColor_, getWidth(), 0, endColor_);
		g2.setPaint(gradient);
		g2.fill(new Rectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1));

		// Write text
		g2.setFont(font_);
		g2.setPaint(Color.WHITE);
		int yStart = font_.getSize() + TOP_PAD;
		g2.drawString(text_, LEFT_PAD, yStart);

		// bottom blue line
		drawBottomLine(g2);
	}
	private void drawBottomLine(Graphics2D g2){
		// Uses the last pixel row and column, since coordinates run from 0 to the size minus 1.
		int y = getHeight() - 1;
		int endX = getWidth() - 1;
		g2.setPaint(Colors.getBlueMild());
		g2.drawLine(0, y, endX, y);
	}
	private void updateMetrics(){
		// Measures with the fixed font, not the panel's own font, so the size follows the text
		// that is actually drawn.
		FontMetrics metrics = getFontMetrics(font_);
		textWidth_ = metrics.stringWidth(text_);
		textHeight_ = metrics.getHeight();
	}
	@Override
	public Dimension getMinimumSize(){
		// For example, text 100 wide and 15 high gives 3 + 100 + 1 = 104 by 2 + 15 + 2 = 19.
		return new Dimension(LEFT_PAD + textWidth_ + RIGHT_PAD, TOP_PAD
				+ textHeight_ + BOTTOM_PAD);
	}
	@Override
	public Dimension getMaximumSize(){
		return getMinimumSize();
	}
	@Override
	public Dimension getPreferredSize(){
		return getMinimumSize();
	}
}
