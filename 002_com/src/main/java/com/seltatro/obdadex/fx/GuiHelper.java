package com.seltatro.obdadex.fx;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.element.ui.Font;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;

/** A class offering stylistic and aesthetic functionalities to configure components displayed by the GUI, as well as conveniences for their behaviour. */
public final class GuiHelper{
	public static final String BTN_CLOSE_NM = "btnClose";
	public static final int EMPTY_BORDER_THICK = 5;
	public static final double TEXT_LINE_VERT_MARGIN_RATE = 1.4;
	public static final int INSET_DEFAULT = 2;
	public static final int TABLE_COLUMN_PAD = 25;
	public static final String EVENT_SOURCE = "From GuiHelper";

	public static void closeParent(Object parent_){
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public static Font getBoldFont(Font font){
		return font.getBoldFont();
	}

	public static Font getEnlargedBoldFont(Font font){
		return font.getEnlargedBoldFont();
	}

	/** Placeholder width; the strings are not measured. */
	public static int getMaxStringWidth(Font font, List<String> colNames){
		return 100;
	}

	/** Placeholder length; the string is not measured. */
	public static int getSwingStringLength(String msg, Font currentFont){
		return 100;
	}

	public static MenuItem getMenuItemFromCmd(Command cmd) {
		// Values are cast straight to their types; a value of another type under these keys throws
		// ClassCastException.
		String shortDesc = (String) cmd.getValue(Command.SHORT_DESCRIPTION);
		String longDesc = (String) cmd.getValue(Command.LONG_DESCRIPTION);
		Integer mnemonic = (Integer) cmd.getValue(Command.MNEMONIC_KEY);
		Image icon = (Image) cmd.getValue(Command.SMALL_ICON);
		MenuItem mni = new MenuItem();

		// Only the short description is applied; the item text stays empty when it is null.
		if (shortDesc != null) {
			mni.setText(shortDesc);
		}
		return mni;
	}

	public static int getFontLineHeight(Font font){
		// Line height is 1.4 times the font size, truncated; for example size 12 gives 16.8,
		// stored as 16.
		int vertStep = (int) (TEXT_LINE_VERT_MARGIN_RATE * font.getSize());
		return vertStep;
	}

	public static int getVertTextMargin(int lineHeight){
		// Gives a margin of about one fifth of the line height; for example 16 gives 3.2, rounded
		// to 3.
		double rate = 0.19999999999999996;
		double dblValue = (double) lineHeight * rate;
		return (int) Math.round(dblValue);
	}

	public static String getEditorPaneText(Node editorPane) {
		return "";
	}

	public static void setBusyCursor(Object comp){
	}

	public static void setDefaultCursor(Object comp){
	}

	public static void setFingerCursor(Object comp){
	}

	public static void setHandCursor(Object comp){
	}

	public static void setOpenHandCursor(Object comp){
	}

	public static void setClosedHandCursor(Object comp){
	}

	public static Image getBufferedImage(int width, int height, boolean antiAlias){
		return null;
	}

	/** Placeholder width; the string is not measured. */
	public static int getG2dStringWidth(GraphicsContext gc, Font font, String str){
		return 100;
	}

	/** Placeholder height; the font is not measured. */
	public static int getSwingStringHeight(Font currentFont){
		return 25;
	}

	/**
	 * Get a lighter "tint" of the specified color.
	 *
	 * @param color
	 * @return A new, lighter color.
	 */
	public static Color getLighter(Color color) {
		// A fixed step of 10 per channel; channels already at 255 stay there, so white comes back
		// unchanged.
		return getShiftedColor(color, 10);
	}

	/**
	 * Get a darker "shade" of the specified color.
	 *
	 * @param color
	 * @return A new, darker color.
	 */
	public static Color getDarker(Color color) {
		// Channels already at 0 stay there, so black comes back unchanged.
		return getShiftedColor(color, -10);
	}

	/**
	 * Move the current color's RGB values up or down by a given shift.
	 *
	 * @param color
	 * @param shift Amount added to each RGB value.
	 * @return A new color with shifted values. If newValue > 255, newValue = 255, if newValue < 0, newValue = 0.
	 */
	public static Color getShiftedColor(Color color, int shift) {
		return new Color(
				shiftColorIndexSafely(color.getR(), shift),
				shiftColorIndexSafely(color.getG(), shift),
				shiftColorIndexSafely(color.getB(), shift)
		);
	}

	/**
	 * Clamps the shifted channel to 0..255, so for example 250 shifted by 10 gives 255 and 5
	 * shifted by -10 gives 0.
	 */
	private static int shiftColorIndexSafely(int index, int shift) {
		int newIndex = index + shift;
		if (newIndex > 255) {
			newIndex = 255;
		}
		if (newIndex < 0) {
			newIndex = 0;
		}
		return newIndex;
	}

	@Deprecated
	public static void setJGoodiesXpLaf() {

	}

	public static void setTestingLaf() {
		setJGoodiesXpLaf();
	}

	@Deprecated
	private static int getDarkerDisp(int colorValue, int shift) {
		int newValue = 0;

		// Subtracts the shift and floors at 0 but does not cap at 255, so a negative shift can
		// exceed the channel range.
		newValue = colorValue - shift;

		if (newValue < 0) {
			newValue = 0;
		}

		return newValue;
	}
}
