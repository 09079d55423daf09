/*
 * Copies the database's name, version label and version notes into three text fields, lays them
 * out as labelled rows at the top of the panel, and names the panel and its fields so they can be
 * found by name. One action listener and one focus listener, each shared by all three fields, call
 * syncData, which compares every field with the database and writes back only the ones that
 * differ.
 */
package com.seltatro.dbwrenchgui.panel;

import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
	Property panel of a database: its name, version label and version notes. An edit is written to
	the database when the field's Enter key is hit or the field loses the focus.
**/
public class DbEditPanel extends JPanel implements ITitled {
	private Database db_;
	private JTextField txtName_ = new JTextField();
	private JTextField txtVersionLabel_ = new JTextField();
	private JTextField txtVersionNotes_ = new JTextField();

	/**
	 * The fields are filled before any listener is attached, so the panel starts out showing the
	 * database's current values.
	 */
	public DbEditPanel(Database db) {
		db_ = db;
		loadData();
		layoutComponents();
		setNames();
		addListeners();
	}

	private void loadData() {
		txtName_.setText(db_.getName());
		txtVersionLabel_.setText(db_.getVersionLabel());
		txtVersionNotes_.setText(db_.getVersionNotes());
	}

	private void layoutComponents() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		int row = 0;
		// row++ puts the three pairs on rows 0, 1 and 2, and the grid panel sits at NORTH, so the
		// rows stay at the top instead of spreading over the panel's height.
		GuiHelper.addGridbagPair(new JLabel("Name"), txtName_, g, panel, row++);
		GuiHelper.addGridbagPair(new JLabel("Version Label"), txtVersionLabel_, g, panel, row++);
		GuiHelper.addGridbagPair(new JLabel("Version Notes"), txtVersionNotes_, g, panel, row++);
		setBorder(GuiHelper.getEmptyBorder());
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
	}

	private void setNames() {
		setName("DbEditPanel");
		txtName_.setName("txtName");
		txtVersionLabel_.setName("txtVersionLabel");
		txtVersionNotes_.setName("txtVersionNotes");
	}

	/**
	 * An Enter or focus loss in any one field syncs all three fields, not only the one that fired.
	 */
	private void addListeners() {
		ActionListener lisSync = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				syncData();
			}
		};
		FocusAdapter lisFocus = new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				syncData();
			}
		};
		JTextField[] fields = {txtName_, txtVersionLabel_, txtVersionNotes_};
		for (JTextField field : fields) {
			field.addActionListener(lisSync);
			field.addFocusListener(lisFocus);
		}
	}

	/**
		Only changed values are written, so an unchanged panel does not mark the database dirty. A
		name the database refuses is reported and the old name is shown again.
	**/
	private void syncData() {
		// The name sits in its own try, so a refused name still lets the version label and notes
		// below be written.
		try {
			if (!txtName_.getText().equals(db_.getName())) {
				db_.setName(txtName_.getText());
			}
		} catch (Exception exc) {
			GuiMessageHelper.showInputErrMsg(null, getTitle(), exc.getMessage());
			txtName_.setText(db_.getName());
		}
		if (!txtVersionLabel_.getText().equals(db_.getVersionLabel())) {
			db_.setVersionLabel(txtVersionLabel_.getText());
		}
		if (!txtVersionNotes_.getText().equals(db_.getVersionNotes())) {
			db_.setVersionNotes(txtVersionNotes_.getText());
		}
	}

	public String getTitle() {
		// Built from the current name on each call, so after a rename the title shows the new
		// name.
		return ResMgr.getRes("edit.label") + " " + db_.getName();
	}

	public String getToolTip() {
		return getTitle();
	}

	public ImageIcon getIcon() {
		return Icons.DATABASE;
	}
}
