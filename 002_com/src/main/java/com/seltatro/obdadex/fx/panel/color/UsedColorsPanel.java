package com.seltatro.obdadex.fx.panel.color;

import com.seltatro.obdadex.element.ui.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;

/**
 * A panel used for choosing one of the used colors in the document.
 *
 */

public class UsedColorsPanel  {

	private List < Color > colors_ = new ArrayList < Color > ();
	private Color selectedColor_ = null;
	private String title_ = "title";
	private Label lblDesc_ = new Label("Some description here..");

	/**
	 * Sets the used colors for this panel.
	 * This does not affect the current selection state.
	 *
	 * @param colors used colors in the whole contents
	 */
	public void setUsedColors(List colors) {
		// Replaces the whole list rather than merging into it; the current selection is left
		// untouched.
		this.colors_ = getSortedColors(colors);
		buildChooser();
	}

	/**
	 * Sets the title of the panel.
	 *
	 * @param title a title, such as 'Used Colors' perhaps
	 */
	public void setTitle(String title) {
		this.title_ = title;
	}

	/**
	 * Sets the description text associated with the panel.
	 *
	 * @param text some text, such as 'Click on the color you wish to be changed everywhere..'
	 */
	public void setDescText(String text) {
		this.lblDesc_.setText(text);
	}

	/**
	 * Colors with the same hex string collapse to one entry, and the last one in the input wins.
	 * Order follows String.compareTo on the hex text, so "0A..." comes before "FF...". A null list
	 * or a null element throws NullPointerException.
	 */
	private List getSortedColors(List colors) {
		// - a treemap does this work very easily.
		TreeMap treeMap = new TreeMap();
		for (Iterator it = colors.iterator(); it.hasNext(); ) {
			// An element that is not a Color throws ClassCastException here.
			Color color = (Color) it.next();
			String hex = color.toHex();
			treeMap.put(hex, color);
		}
		// - alphabetical order. eg, if hex begins with 0 will be first.
		return new ArrayList(treeMap.values());
	}

	private void setSelecteColor(Color color) {
		this.selectedColor_ = color;

	}

	private void buildListeners() {

	}

	private Node getSwatchPanel() {
		Node panel = null;
		int spots = 32;
		int pos = 0;

		return panel;
	}

	protected void buildChooser() {
	}

	/**
	 * Get the localized display name of this panel.
	 * @return String, the panel title
	 */
	public String getDisplayName() {
		// Returns "title" until setTitle is called.
		return title_;
	}

	public Image getLargeDisplayIcon() {
		return null;
	}

	/**
	 * Get an icon to represent this panel.
	 * @return Image, null
	 */
	public Image getSmallDisplayIcon() {
		return null;
	}

	public void updateChooser() {
		
	}

}
