/*
 * Contract for objects that store colours by string key; MAIN_TEXT and MAIN_BOX are the standard
 * keys.
 */
package com.seltatro.coreclasses.display;

import java.awt.Color;
import java.util.List;

public interface IColorable {
	void setColor(String key, Color val);
	Color getColor(String key);
	List getKeys();
	public static final String MAIN_TEXT = "MainText";
	public static final String MAIN_BOX = "MainBox";
}
