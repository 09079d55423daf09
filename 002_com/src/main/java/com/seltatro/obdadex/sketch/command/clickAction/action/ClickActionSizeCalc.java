/*
 * Sizes click-action rectangles from one base font, deriving the bold and enlarged-bold variants
 * and the scale factor once in the constructor. Buttons are squares whose side is the font's
 * string height. Text rectangles use that same height and the measured string width plus a pad on
 * each side.
 */
package com.seltatro.obdadex.sketch.command.clickAction.action;

import com.seltatro.obdadex.draw.StandardFontTheme;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.fx.GuiHelper;
import com.seltatro.obdadex.ui.zoom.Zoom;
import com.seltatro.obdadex.ui.zoom.Zoomer;

/** calculates an appropriate width and height for a click action of the associated glyph */
public final class ClickActionSizeCalc {
	private final Font font;
	private final Font boldFont;
	private final Font enlargedBoldFont;
	private Zoom zoom = new Zoom(1.0d);
	private final double scaleFactor;
	
	/**
	 * This is also used by BaseClickAction to shift text origins left, so that the padded
	 * rectangle lines up with the anchor.
	 */
	public static final int TEXT_SIDE_PAD = 3;

    public ClickActionSizeCalc(Font font_){
		font = font_;
		boldFont = GuiHelper.getBoldFont(font);
		enlargedBoldFont = GuiHelper.getEnlargedBoldFont(font);
		scaleFactor = StandardFontTheme.getScaleFactor(font);
	}

	//=================================
	//  PUBLIC
	//---------------------------------

	public Rectangle getButtonDrawRect(double x, double y){
		// The side equals the string height of the plain font; for example, a height of 14 gives a
		// 14 by 14 square at x, y.
		double side = getHeight();
		return new Rectangle(x, y, side, side);
	}

	private Rectangle zoomRect(Rectangle rawRect){
		return Zoomer.zoom(rawRect, zoom.getLevel());
	}

	public Rectangle getTextDrawRect(String text, boolean isBold, boolean isEnlargedFont, double x, double y){
		double width = getTextWidth(text, isBold, isEnlargedFont);
		double height = getHeight();
		return new Rectangle(x, y, width, height);
	}

	public double getScaleFactor(){
		return scaleFactor;
	}

	public void setZoom(Zoom zoom_){
		zoom = zoom_;
	}

	//=================================
	//  PRIVATE
	//---------------------------------

	private double getHeight(){
		// The height always comes from the plain font, even when the text is measured in a bold or
		// enlarged font.
		return GuiHelper.getSwingStringHeight(font);
	}

	private double getTextWidth(String text, boolean isBold, boolean isEnlargedFont){
		final Font fontA = isBold ? boldFont : font;
		// The enlarged flag overrides the bold choice: an enlarged action is measured in
		// enlargedBoldFont whatever isBold says.
		final Font fontB = isEnlargedFont ? enlargedBoldFont : fontA;

		double textWidth = GuiHelper.getSwingStringLength(text, fontB);
		// For example, text that measures 40 wide gives 40 + 3 + 3 = 46.
		double fullWidth = textWidth + ClickActionSizeCalc.TEXT_SIDE_PAD +
				ClickActionSizeCalc.TEXT_SIDE_PAD;
		return fullWidth;
	}
}
