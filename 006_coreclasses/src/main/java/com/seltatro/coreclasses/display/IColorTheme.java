package com.seltatro.coreclasses.display;

import java.awt.Color;

/**
 * The colours of table rows, headers and text fields.
 */
public interface IColorTheme {
	/**
	 * Row colours go by row and header colours by column.
	 */
	Color getBackground(int row);
	Color getForeground(int row);
	Color getHeaderBackground(int col);
	Color getHeaderForeground(int col);
	/**
	 * Text fields take their colours from the row and from whether they are editable.
	 */
	Color getTextBackground(int row, boolean editable);
	Color getTextForeground(int row, boolean editable);
	Color getUneditColumnBackground();
}
