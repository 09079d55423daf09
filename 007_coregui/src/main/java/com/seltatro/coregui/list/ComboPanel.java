/*
 * Presents one prompt-and-combo row below a header showing the title, acting as an edit panel for
 * a panel container. The combo is built from the given Vector and read back through
 * getSelectedItem. The title doubles as the tool tip and is pushed to the container as soon as one
 * is attached. Preferred bounds are fixed rather than computed from the contents.
 */
package com.seltatro.coregui.list;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A typical customGui widget that presents a labelled JComboBox on a
 * JPanel, below an XpHeaderPanel showing the title.
 *
 * @see com.seltatro.coregui.panel.XpHeaderPanel
 */

public final class ComboPanel extends JPanel implements IDataEditPanel
{

	private JComboBox combo_;
	private XpHeaderPanel header_;
	private JLabel lblPrompt_;
	private String title_;
	/**
	 * Null until setIcon is called; the header is built without it, so it only comes back out
	 * through getIcon.
	 */
	private ImageIcon icon_ = null;
	private IPanelContainer panelContainer_;


	public ComboPanel(Vector items,
					  String promptText,
					  String title)
	{
		header_ = new XpHeaderPanel(title, null);
		combo_ = new JComboBox(items);
		lblPrompt_ = new JLabel(promptText);

		title_ = title;

		buildPanel();

		setNames();
	}

	/**
	 * Convenience method for reading the combo box selection.
	 *
	 * @return the selected item - can be null
	 */
	public Object getSelectedItem()
	{
		return combo_.getSelectedItem();
	}

	public void setIcon(ImageIcon icon)
	{
		icon_ = icon;
	}

	private void buildPanel()
	{
		setLayout(new BorderLayout());
		add(header_, BorderLayout.NORTH);
		add(getMainPanel(), BorderLayout.CENTER);
	}

	private JPanel getMainPanel()
	{
		JPanel p = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		p.setLayout(gbl);

		int row = 0;

		// row++ leaves row at 1, the next free grid row, should another pair be added below.
		GuiHelper.addGridbagPair(lblPrompt_, combo_, gbc, p, row++);

		GuiHelper.addBodyPanelBorder(p);

		return p;
	}

	private void setNames()
	{
		combo_.setName("combo");
		lblPrompt_.setName("lblPrompt"); //$NON-NLS-1$
	}

	public ImageIcon getIcon()
	{
		return icon_;
	}

	public Rectangle getPreferredBounds()
	{
		// A fixed 365 by 170 area placed at 50, 50, whatever the number of items or the prompt
		// length.
		return new Rectangle(50, 50, 365, 170);
	}

	public String getTitle()
	{
		return title_;
	}

	public String getToolTip()
	{
		// The tool tip is the title itself.
		return title_;
	}

	public ITestResult save()
	{
		//nothing to persist; always reports success
		return new DataEntryResult(true);
	}

	public boolean isDirty()
	{
		//not implemented yet
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void setPanelContainer(IPanelContainer panelContainer)
	{
		panelContainer_ = panelContainer;
		// The container must be non-null; storing it and setting its title at once means attaching
		// it is enough to title it.
		panelContainer_.setTitle(title_);
	}
}
