/*
 * Builds a Swing panel that shows a header above a table of file paths, both driven by one
 * FilePathTableDriver made for the given Collector. The constructor stores the collector and then
 * builds the layout. The panel's icon, title, tool tip and default button are all taken from the
 * inner TablePanel.
 */
package com.seltatro.coregui.option;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.coregui.table.FilePathTableDriver;
import com.seltatro.coregui.table.TablePanel;

import java.awt.BorderLayout;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class FilePathPanel extends JPanel
implements ISized, IErgonomicPanel {
	private ITableDriver filePathdriver_;
	private TablePanel tablePanel_;
	private Collector user_;

	/**
	 * The collector is stored before buildPanel runs, because the driver is built from it.
	 */
	public FilePathPanel(Collector user) {
		this.user_ = user;
		buildPanel();
	}

	private void buildPanel() {
		setLayout(new BorderLayout());
		// The driver is created first, since the header takes its plural display name and the
		// table panel is built on it.
		filePathdriver_ = new FilePathTableDriver(user_);
		HeaderPanel headerPanel = new HeaderPanel(
				filePathdriver_.getDisplayPlural(), 5, false);
		tablePanel_ = new TablePanel(filePathdriver_);
		GuiHelper.addEmptyBorder(tablePanel_);
		add(headerPanel, BorderLayout.NORTH);
		add(tablePanel_, BorderLayout.CENTER);
	}

	public JButton getDefaultButton() {
		return tablePanel_.getDefaultButton();
	}

	public ImageIcon getIcon() {
		return tablePanel_.getIcon();
	}

	public String getTitle() {
		return tablePanel_.getTitle();
	}

	public String getToolTip() {
		return tablePanel_.getToolTip();
	}

	/**
	 * The bounds are fixed at x 200, y 200, 200 wide and 250 tall, whatever the table holds.
	 */
	public Rectangle getPreferredBounds() {
		return new Rectangle(200, 200, 200, 250);
	}
}
