/*
 * Names fixed RGB colours for the display themes. Each getter builds a new opaque Color per call,
 * so two results match with equals, which compares the RGB value, but not with ==.
 */
package com.seltatro.coreclasses.display;

import java.awt.Color;

public final class Colors {
	public static Color getYellowSoft() {
		return new Color(255, 255, 230);
	}
	/**
	 * BlueAngelTheme uses this for header columns up to 2 and for the text of header column 5.
	 */
	public static Color getBlueMild() {
		return new Color(133, 166, 230);
	}
	public static Color getBlueGreenMild() {
		return new Color(102, 153, 255);
	}
	public static Color getBlueLight() {
		return new Color(237, 237, 255);
	}
	public static Color getBlueLightNb() {
		return new Color(127, 157, 185);
	}
	public static Color getBlueDark() {
		return new Color(83, 114, 169);
	}
	public static Color getBlueKeyword() {
		return new Color(0, 0, 153);
	}
	public static Color getBlueBrown() {
		return new Color(216, 220, 218);
	}
	public static Color getBlueMetallic() {
		return new Color(204, 204, 255);
	}
	public static Color getBlueNumber() {
		return new Color(0, 118, 163);
	}
	public static Color getBlueXpTitle() {
		return new Color(0, 70, 213);
	}
	/**
	 * Highlights A to D run from the strongest blue, (73, 182, 241), to the palest, (210, 237,
	 * 250).
	 */
	public static Color getBlueHiLightA() {
		return new Color(73, 182, 241);
	}
	public static Color getBlueHiLightB() {
		return new Color(107, 195, 245);
	}
	public static Color getBlueHiLightC() {
		return new Color(157, 216, 248);
	}
	public static Color getBlueHiLightD() {
		return new Color(210, 237, 250);
	}
	public static Color getFireBrick() {
		return new Color(178, 34, 34);
	}
	public static Color getGreenComment() {
		return new Color(0, 153, 153);
	}
	public static Color getGreenMilitary() {
		return new Color(0, 153, 102);
	}
	/**
	 * The greys rank by name: light 195, very light 230, ultra light 242 and almost white 248,
	 * with each channel equal.
	 */
	public static Color getGrayVeryLight() {
		return new Color(230, 230, 230);
	}
	public static Color getGrayLight() {
		return new Color(195, 195, 195);
	}
	public static Color getGrayUltraLight() {
		return new Color(242, 242, 242);
	}
	public static Color getGrayAlmostWhite() {
		return new Color(248, 248, 248);
	}
	public static Color getMaroon() {
		return new Color(128, 0, 0);
	}
	public static Color getPurpleLiteral() {
		return new Color(153, 0, 107);
	}
	/**
	 * BlueAngelTheme's default row background.
	 */
	public static Color getBeige() {
		return new Color(236, 233, 216);
	}
	public static Color getBeigeLight() {
		return new Color(243, 243, 240);
	}
	
}
