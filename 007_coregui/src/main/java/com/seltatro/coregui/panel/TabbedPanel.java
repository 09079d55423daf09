/*
 * Shows a list of panels as tabs along the bottom edge of a tabbed pane. The constructor checks
 * every list element before storing the list, then builds one tab per panel in list order, then
 * applies the default theme and names the pane. Each tab takes its title, icon and tooltip from
 * the panel's IErgonomicPanel methods. An empty list gives a pane with no tabs.
 */
package com.seltatro.coregui.panel;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coregui.display.SwingThemeCtrl;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * A <code>JPanel</code> with tabs split between a list of other <code>JPanel</code>s.
 * @see com.seltatro.coreclasses.interfaces.IErgonomicPanel
 * @see javax.swing.JTabbedPane
 */

public final class TabbedPanel extends JPanel implements ISized
{
	/**
	 * Constructor.
	 * @param panels a collection of <code>JPanel</code>s that coincidentally <code>IErgonomicPanel</code>s too.
	 */

	public
	TabbedPanel(List panels) throws Exception {
		// Runs before anything is built, so buildPanel can cast each element to both
		// IErgonomicPanel and JPanel without checking again.
		checkInput(panels);
		panels_ = panels;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		buildPanel();
		setCosmetics();
		setNames();
	}

	private void
	buildPanel() {
		setLayout(new BorderLayout());

		tabPane_ = new JTabbedPane(SwingConstants.BOTTOM);

		for (Iterator it = panels_.iterator(); it.hasNext();)
		{
			IErgonomicPanel panel = (IErgonomicPanel)it.next();
			tabPane_.addTab(panel.getTitle(), panel.getIcon(), (JPanel)panel, panel.getToolTip());
		}
	
		add(tabPane_, BorderLayout.CENTER);
	}

	private void
	setCosmetics() {
		themeCtrl_.process(this);
		themeCtrl_.process(tabPane_);

	}

	private void
	setNames() {
		tabPane_.setName("tabPane");
	}

	private void
	checkInput(List panels) throws Exception {

		for (Iterator it = panels.iterator(); it.hasNext();)
		{
			Object ob = it.next();
			// The first element that fails either check aborts construction with an Exception
			// naming that element, and no tabs are built.
			if ((ob instanceof JPanel) == false)
				throw new Exception(ob.toString() + " is not an instance of JPanel."); 
			if ((ob instanceof IErgonomicPanel) == false)
				throw new Exception(ob.toString() + " is not an instance of IErgonomicPanel."); 
		}
	}


	/**
	 * Overrides method in ISized. Implementation.
	 */

	public Rectangle
	getPreferredBounds()
	{
		// A fixed bounds rectangle at x 400, y 150, 250 wide and 200 high, whatever panels the
		// tabs hold.
		return new Rectangle(400, 150, 250, 200);
	}
	private List panels_;
	private JTabbedPane tabPane_;

	private SwingThemeCtrl themeCtrl_;
}
