package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.label.StatusLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The panel usually located at the bottom of the application that displays the status messages.
 * A <code>StatusPanel</code> is composed of a list of <code>StatusLabel</code>s.
 * @see StatusLabel
 * @see javax.swing.JPanel
 */

public final class StatusPanel extends JPanel
{
	/**
	 * Constructor.
	 * @param list a valid non-empty <code>List</code> containing <code>StatusLabel</code>s.
	 */

	public
	StatusPanel(List list) {
		this(list, false);
	}

	/**
	 * Constructor.
	 * @param list a valid non-empty <code>List</code> containing <code>StatusLabel</code>s.
	 * @param useCornerIcon if true, put a corner icon.
	 */

	public
	StatusPanel(List list, boolean useCornerIcon) {
		useCornerIcon_ = useCornerIcon;
		// A corner icon needs two extra pixels of height for the third bottom shading line drawn
		// in drawXpExpShading().
		int preferredHeight = (useCornerIcon_) ? 22 : 20;
		setPreferredSize(new Dimension(getWidth(), preferredHeight));
		// Checked before copying, so a bad list throws and no panel is built; an empty list passes
		// here, though getStatusLabel() then fails for any id.
		checkInput(list);
		statusLabels_ = new ArrayList(list);
		buildPanel();
		setCosmetics();
	}

	private void
	checkInput(List list) {
		int count = 0;

		for (Object obj : list)
		{
			if (obj instanceof StatusLabel == false)
				StrHelper.throwProgrammingException("The list must contain only StatusLabels.\n" +
				  "Item: " + count + " is not instance of StatusLabel!");
			count++;
		}
	}

	/**
	 * Override.
	 */

	@Override
	public void
	paintComponent(Graphics g)
	{
		super.paintComponent(g);
		drawXpExpShading(g);
		drawDividerLinesDisp(g);
		if (useCornerIcon_)
			drawCorner(g);
	}

	/**
	 * Draws gradiant shading along the top and bottom edges.
	 * <p>Отрисовывает градиент для StatusPanel
	 */

	private void
	drawXpExpShading(Graphics g)
	{
		int line = 0;

		drawBorderLine(g, 160,160,148, line++);
		drawBorderLine(g, 196,194,183, line++);
		drawBorderLine(g, 218,215,201, line++);
		drawBorderLine(g, 233,231,217, line++);

		// This makes it visible. (bound height 22-3 or 20-3)
		line = getHeight() - 3;
		drawBorderLine(g, 233,232,218, line++);
		drawBorderLine(g, 221,221,220, line++);

		if (useCornerIcon_)
		{
			drawBorderLine(g, 196,194,183, line++);
		}
	}

	private void
	drawDividerLinesDisp(Graphics g)
	{

		// Starts at 1 so a divider is drawn only between labels, never before the first.
		for (int i=1; i < statusLabels_.size(); i++)
		{
			drawDividerLine(g, (JLabel)statusLabels_.get(i));
		}

		if (useCornerIcon_)
		{
			// cornerLbl_ is added to the layout only with a corner icon, so its position is only
			// meaningful then.
			drawDividerLine(g, cornerLbl_);
		}
	}

	private void
	drawCorner(Graphics g)
	{

		int height = getHeight();
		int width = getWidth();
		g.setColor(Color.GRAY);

		// Three grey diagonals at 9, 6 and 3 pixels from the corner, each paired with a white one
		// a pixel inside, give the raised grip look.
		g.drawLine(width-1, height-9, width-9, height-1);
		g.drawLine(width-1, height-6, width-6, height-1);
		g.drawLine(width-1, height-3, width-3, height-1);

		g.setColor(Color.WHITE);
		g.drawLine(width-1, height-8, width-8, height-1);
		g.drawLine(width-1, height-5, width-5, height-1);
		g.drawLine(width-1, height-2, width-2, height-1);
	}

	private void
	drawBorderLine(Graphics g, int r, int gg, int b, int line)
	{
		g.setColor(new Color(r, gg, b));
		g.drawLine(0, line, getWidth(), line);
	}

	private void
	drawDividerLine(Graphics g, JLabel lbl)
	{
		// Start four pixel minus from the label current x.
		int x = lbl.getX() - 4;
		int top = 4;
		g.setColor(Color.GRAY);
		g.drawLine(x, top, x, getHeight() - 4);
		g.setColor(Color.WHITE);
		g.drawLine(x+1, top, x+1, getHeight() - 4);
	}

	private void
	buildPanel() {
		GridBagLayout gridLayout = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		setLayout(gridLayout);
		for (int i=0; i < statusLabels_.size(); i++)
		{
			StatusLabel layLabel = (StatusLabel)statusLabels_.get(i);
			// The label's proportion becomes its horizontal weight, so 90 and 10 split the spare
			// width nine to one.
			GuiHelper.buildGridBagConstraints(cons, i, 0, 1, 1, layLabel.getProportion(), 0);
			cons.fill = GridBagConstraints.HORIZONTAL;
			add(layLabel, cons);
		}

		cornerLbl_ = new JLabel(Icons.NULL_ICON, SwingConstants.RIGHT);
		if (useCornerIcon_)
		{
			GuiHelper.buildGridBagConstraints(cons, statusLabels_.size(), 0, 1, 1,
				0.0, 0);
			cons.fill = GridBagConstraints.NONE;
			add(cornerLbl_, cons);
		}
	}

	public StatusLabel
	getStatusLabel(int id) {
		// The id is a list index; an id outside the list throws IndexOutOfBoundsException.
		return (StatusLabel)statusLabels_.get(id);
	}

	private void
	setCosmetics() {}

	private List statusLabels_;
	private JLabel cornerLbl_;
	private boolean useCornerIcon_;
}
