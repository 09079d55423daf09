package com.seltatro.coregui.display;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A colour chooser panel for choosing one of the colours used in the document.
 */
public class UsedColorsPanel extends AbstractColorChooserPanel {

	private List colors_ = new ArrayList();
	private String title_ = "title";
	private JLabel lblDesc_ = new JLabel("Some description here..");
	private JPanel swatchPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));

	/**
	 * Sets the used colors for this panel.
	 * This does not affect the current selection state.
	 */
	public void setUsedColors(List colors) {
		// Colours are deduplicated and sorted before the swatches are rebuilt.
		this.colors_ = getSortedColors(colors);
		buildChooser();
	}

	public void setTitle(String title) {
		this.title_ = title;
	}

	public void setDescText(String text) {
		this.lblDesc_.setText(text);
	}

	/**
	 * Colors with the same hex string collapse to one entry, in the order of their hex text.
	 */
	private List getSortedColors(List colors) {
		TreeMap treeMap = new TreeMap();
		for (Iterator it = colors.iterator(); it.hasNext(); ) {
			Color color = (Color) it.next();
			// Only the low 24 bits form the key, so alpha is ignored and colours differing only in
			// alpha collapse, the last one kept. E.g. new Color(255, 0, 0) gives "FF0000".
			// Fixed-width hex text sorts in numeric RGB order.
			treeMap.put(String.format("%06X", color.getRGB() & 0xFFFFFF), color);
		}
		return new ArrayList(treeMap.values());
	}

	protected void buildChooser() {
		// Both are cleared so repeated calls replace the swatches instead of stacking them.
		removeAll();
		swatchPanel_.removeAll();
		for (Iterator it = colors_.iterator(); it.hasNext(); ) {
			// Final so each swatch's listener selects its own colour.
			final Color color = (Color) it.next();
			JButton swatch = new JButton();
			swatch.setBackground(color);
			swatch.setPreferredSize(new Dimension(16, 16));
			swatch.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getColorSelectionModel().setSelectedColor(color);
				}
			});
			swatchPanel_.add(swatch);
		}
		setLayout(new BorderLayout());
		add(lblDesc_, BorderLayout.NORTH);
		add(swatchPanel_, BorderLayout.CENTER);
		revalidate();
	}

	public String getDisplayName() {
		return title_;
	}

	public Icon getLargeDisplayIcon() {
		return null;
	}

	public Icon getSmallDisplayIcon() {
		return null;
	}

	public void updateChooser() {
	}
}
