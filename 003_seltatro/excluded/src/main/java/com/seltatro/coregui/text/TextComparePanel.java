/*
 * Shows two read-only texts side by side so they can be compared, each under its own label inside
 * a scroll pane. The constructor builds the labels, text panels and scroll panes first, because
 * setupGui then places them into a one-row, two-column grid, makes both panels read-only and names
 * the components. Size is not kept per instance: getSize, setSize and getPreferredBounds all go
 * through one static store, so a size set on any panel becomes the size every panel reports. A
 * keyword scanner, when given, is passed to both text panels alike.
 */
package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.BasicSizeStorable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * GUI tool for viewing two strings side by side.
 */
public class TextComparePanel extends JPanel
		implements ISized, ISizeStorable, ITitled {
	// Main view panels
	private JLabel lblA_, lblB_;
	/**
	 * Each text panel is wrapped by the matching scroll pane below; the A pair is added first and
	 * so fills the left column, the B pair the right.
	 */
	private TextPanel textPanelA_, textPanelB_;
	private JScrollPane scrA_, scrB_;

	private String title_ = "Reverse Synchronize Details";

	// Size shared by all instances
	private static ISizeStorable basicSizeStorable__ = new BasicSizeStorable(new Dimension(750, 450));

	public TextComparePanel(String textA, String textB,
			String labelA, String labelB) {
		lblA_ = new JLabel(labelA);
		lblB_ = new JLabel(labelB);

		textPanelA_ = new TextPanel(textA);
		textPanelB_ = new TextPanel(textB);
		scrA_ = new JScrollPane(textPanelA_);
		scrB_ = new JScrollPane(textPanelB_);

		setupGui();
	}

	public void setKeywordScanner(ISingleWordScanner scanner) {
		textPanelA_.setKeywordScanner(scanner);
		textPanelB_.setKeywordScanner(scanner);
	}

	public void setTitle(String title) {
		title_ = title;
	}

	// Private helper methods
	private void setupGui() {
		layoutComponents();
		setCosmetics();
		setNames();
	}

	private void layoutComponents() {
		// One row and two columns, with 8 pixels between the columns and 4 between rows; with a
		// single row only the 8-pixel gap shows.
		setLayout(new GridLayout(1, 2, 8, 4));
		add(getPanelA());
		add(getPanelB());
	}

	private JPanel getPanelA() {
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(lblA_, BorderLayout.NORTH);
		p.add(scrA_, BorderLayout.CENTER);
		return p;
	}

	private JPanel getPanelB() {
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(lblB_, BorderLayout.NORTH);
		p.add(scrB_, BorderLayout.CENTER);
		return p;
	}

	private void setCosmetics() {
		GuiHelper.addEmptyBorder(this);

		textPanelA_.setEditable(false);
		textPanelB_.setEditable(false);
	}

	private void setNames() {
		textPanelA_.setName("textPanelA");
		textPanelB_.setName("textPanelB");
		lblA_.setName("lblA");
		lblB_.setName("lblB");
	}

	public Rectangle getPreferredBounds() {
		// The origin is always 0,0, and only width and height come from the shared store, for
		// example 750 by 450 until some panel calls setSize.
		return new Rectangle(basicSizeStorable__.getSize());
	}

	@Override
	public Dimension getSize() {
		return basicSizeStorable__.getSize();
	}

	@Override
	public void setSize(Dimension dim) {
		basicSizeStorable__.setSize(dim);
	}

	// Implementation of interfaces
	public ImageIcon getIcon() {
		return Icons.REV_SYNC;
	}

	public String getTitle() {
		return title_;
	}

	public String getToolTip() {
		return "View Details";
	}
}
