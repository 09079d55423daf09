/*
 * Draws a header on white: a bold title, an optional plain description, a gap and a separator,
 * stacked top to bottom.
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

public class XpHeaderPanel extends JPanel{

	public JLabel lblTitle_ = new JLabel();
	public JLabel lblDesc_ = new JLabel();

	public XpHeaderPanel(String title, String desc){
		lblTitle_.setText(title);
		// The description is set only when Validator accepts it, and buildPanel adds its label
		// only when that label has text, so otherwise the row is left out.
		if(Validator.isStringValid(desc)){
			lblDesc_.setText(desc);
		}
		buildPanel();
		setCosmetics();
		setNames();
	}
	private void buildPanel(){
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(lblTitle_);
		if(Validator.isStringValid(lblDesc_.getText()))
		 {
			 add(lblDesc_);
		}
		// An 11-pixel vertical gap sits before the separator.
		add(Box.createVerticalStrut(11));
		add(new JSeparator());
	}
	private void setCosmetics(){
		this.setBackground(Color.WHITE);
		lblTitle_.setBackground(Color.WHITE);
		lblDesc_.setBackground(Color.WHITE);
		Font regFont = lblTitle_.getFont();
		// Both fonts keep the title label's family and size and differ only in style.
		Font plainFont = new Font(regFont.getFamily(), Font.PLAIN, regFont
				.getSize());
		Font boldFont = new Font(regFont.getFamily(), Font.BOLD, regFont
				.getSize());
		lblTitle_.setFont(boldFont);
		lblDesc_.setFont(plainFont);

		// The title is inset 11 pixels from the top and 20 from the left; the description sits
		// further in, 30 from the left with 10 on the right.
		Border titleBorder = BorderFactory.createEmptyBorder(11, 20, 0, 0);
		Border descBorder = BorderFactory.createEmptyBorder(0, 30, 0, 10);
		lblTitle_.setBorder(titleBorder);
		lblDesc_.setBorder(descBorder);
	}
	private void setNames(){
		lblTitle_.setName("lblTitle");
		lblDesc_.setName("lblDesc");
	}
}
