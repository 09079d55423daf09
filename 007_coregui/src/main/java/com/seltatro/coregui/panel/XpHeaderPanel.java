/*
 * Builds a white header panel that stacks a bold title, an optional plain description, an 11-pixel
 * gap and a separator line from top to bottom. The constructor sets the label text first, then
 * lays out, styles and names the labels, and that order matters.
 */
package com.seltatro.coregui.panel;

import com.seltatro.util.Validator;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.Border;

public class XpHeaderPanel extends JPanel {
	
	public JLabel lblTitle_ = new JLabel();
	public JLabel lblDesc_ = new JLabel();
	
	public XpHeaderPanel(String title, String desc) {
		lblTitle_.setText(title);
		if (Validator.isStringValid(desc) == true) {
			lblDesc_.setText(desc);
		}
		// buildPanel reads the description label's text to decide whether to add it, so the text
		// must be set before this call; an invalid desc leaves the label out of the layout.
		buildPanel();
		setCosmetics();
		setNames();
	}

	private void buildPanel() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(lblTitle_);
		if (Validator.isStringValid(lblDesc_.getText()) == true) {
			add(lblDesc_);
		}
		add(Box.createVerticalStrut(11));
		add(new JSeparator());
	}
	
	private void setCosmetics() {
		this.setBackground(Color.WHITE);
		lblTitle_.setBackground(Color.WHITE);
		lblDesc_.setBackground(Color.WHITE);
		Font baseFont = lblTitle_.getFont();
		// Both fonts reuse the title label's family and size, so the two labels differ only in
		// bold versus plain style.
		Font plainFont = new Font(baseFont.getFamily(), Font.PLAIN, baseFont.getSize());
		Font boldFont = new Font(baseFont.getFamily(), Font.BOLD, baseFont.getSize());
		lblTitle_.setFont(boldFont);
		lblDesc_.setFont(plainFont);
		Border titleLabelBorder = BorderFactory.createEmptyBorder(11, 20, 0, 0);
		// The left inset of 30, against the title's 20, indents the description under the title.
		Border descLabelBorder = BorderFactory.createEmptyBorder(0, 30, 0, 10);
		lblTitle_.setBorder(titleLabelBorder);
		lblDesc_.setBorder(descLabelBorder);
	}
	
	private void setNames() {
		lblTitle_.setName("lblTitle");
		lblDesc_.setName("lblDesc");
	}
}
