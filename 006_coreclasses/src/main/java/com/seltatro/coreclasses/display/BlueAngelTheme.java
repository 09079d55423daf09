/*
 * Supplies fixed colours for table rows, header columns and text cells, picked from the row or
 * column number and, for text cells, from whether the cell is editable.
 */
package com.seltatro.coreclasses.display;

import java.awt.Color;

public final class BlueAngelTheme implements IColorTheme {
	public BlueAngelTheme() {
		super();
	}
	/**
	 * Rows 1, 3, 4, 15, 16 and 21 are white, 6 and 13 very light grey, 7 soft yellow and 11 light
	 * beige; 9, 14, 18 and every other row, zero and negatives included, fall to beige.
	 */
	public Color getBackground(int row) {
		Color ret;
		switch (row) {
		case 1:
			ret = Color.WHITE;
			break;
		case 3:
			ret = Color.WHITE;
			break;
		case 4:
			ret = Color.WHITE;
			break;
		case 6:
			ret = Colors.getGrayVeryLight();
			break;
		case 7:
			ret = Colors.getYellowSoft();
			break;
		case 9:
			ret = Colors.getBeige();
			break;
		case 11:
			ret = Colors.getBeigeLight();
			break;
		case 13:
			ret = Colors.getGrayVeryLight();
			break;
		case 14:
			ret = Colors.getBeige();
			break;
		case 15:
			ret = Color.WHITE;
			break;
		case 16:
			ret = Color.WHITE;
			break;
		case 18:
			ret = Colors.getBeige();
			break;
		case 21:
			ret = Color.WHITE;
			break;
			default:
				ret = Colors.getBeige();
			break;
		}
		return ret;
	}
	
	/**
	 * Both branches give black, so every row gets black text.
	 */
	public Color getForeground(int row) {
		Color ret;
		switch(row) {
		case 1:
			ret = Color.BLACK;
			break;
			default:
				ret = Color.BLACK;
				break;
		}
		return ret;
	}
	public Color getHeaderBackground(int col) {
		Color ret;
		// Columns up to 2, zero and negatives included, get mild blue; columns 3 to 5 get white; 6
		// and above get plain blue.
		if(col <= 2) {
			ret = Colors.getBlueMild();
		}
		else if(col <= 5) {
			ret = Color.WHITE;
		}
		else {
			ret = Color.BLUE;
		}
		return ret;
	}
	public Color getHeaderForeground(int col) {
		Color ret;
		if(col == 5) {
			ret = Colors.getBlueMild();
		}
		else {
			ret = Color.WHITE;
		}
		return ret;
	}
	
	/**
	 * The row is not used; read-only cells get the same ultra-light grey as
	 * getUneditColumnBackground.
	 */
	public Color getTextBackground(int row, boolean editable) {
		Color ret;
		if(editable) {
			ret = Color.WHITE;
		}
		else {
			ret = Colors.getGrayUltraLight();
		}
		return ret;
	}

	public Color getTextForeground(int row, boolean editable) {
		return Color.BLACK;
	}
	public Color getUneditColumnBackground() {
		return Colors.getGrayUltraLight();
	}
}
