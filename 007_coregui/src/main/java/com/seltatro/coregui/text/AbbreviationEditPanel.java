package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coreclasses.text.element.StringTriplet;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel to edit a single abbreviation.  The abbreviation being edited is
 * either an existing one or a new one (null).
 * On successful validation the texts in the fields become a new
 * Abbreviation; if sync on edit is set, the change is passed to the
 * Collector.
 * @see DataEditor
 */
public final class AbbreviationEditPanel extends JPanel implements DataEditor,
		IErgonomicPanel {

	private LabelFieldArrayPanel labelFieldArrayPanel_;

	private Abbreviation abbr_;
	private Collector user_;
	private String className_;

	private boolean syncOnEdit_ = false;
	private boolean startedUpdate_ = false;
	// Command chain
	private CommandChain cmdChain_ = null;

	private SwingThemeCtrl themeCtrl_;


	public AbbreviationEditPanel(Abbreviation abbr, Collector user) {
		super();

		// The field panel is built before setupGui adds it to this panel; layoutComponents would
		// add a null child otherwise.
		buildControls();

		user_ = user;

		abbr_ = abbr;
		className_ = Abbreviation.clazz();

		// Get the theme controller
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		setupGui();

		// Runs last so the fields exist before they are filled; a null abbreviation leaves both
		// fields empty.
		loadData();

	}

	private void buildControls() {

		String shortPrompt = FileHelper.getRes("abbr.short.text.label");
		String fullPrompt = FileHelper.getRes("abbr.full.text.label");

		// Use StringTriplets to define the list
		List stringTriplets = new ArrayList();

		// The keys "ShortText" and "FullText" must match the ones used by setText and getText, or
		// LabelFieldArrayPanel reports a missing key.
		stringTriplets.add(new StringTriplet("ShortText", shortPrompt, ""));
		stringTriplets.add(new StringTriplet("FullText", fullPrompt, ""));

		labelFieldArrayPanel_ = new LabelFieldArrayPanel(stringTriplets);

	}



	private void loadData() {

		// Show the abbreviation's texts, or clear the fields if there is none
		if (abbr_ != null) {
			labelFieldArrayPanel_.setText("FullText",
					abbr_.getFullText());
			labelFieldArrayPanel_.setText("ShortText",
					abbr_.getShortText());
		} else {

			labelFieldArrayPanel_.setText("FullText", "");
			labelFieldArrayPanel_.setText("ShortText", "");
		}
	}

	private void setupGui() {
		layoutComponents();
		setCosmetics();
		setNames();
		addListeners();
	}

	private void layoutComponents() {

		setLayout(new BorderLayout());

		add(labelFieldArrayPanel_);


	}

	private void setNames() {

		labelFieldArrayPanel_.setName("labelFieldArrayPanel_");

	}

	private void setCosmetics() {

		themeCtrl_.process(this);

	}

	private void addListeners() {

	}

	/**
	 * Validates first, so a passing input replaces the held abbreviation with a new one built from
	 * the fields; on failure the previous one is returned unchanged.
	 */
	public Abbreviation getAbbreviation() {
		this.validateData();
		return abbr_;
	}

	public Rectangle getPreferredBounds() {
		return new Rectangle(500, 50, 325, 190);
	}

	public String getTitle() {
		String tag = null;
		// A null abbreviation means a new entry, so the title reads as an add rather than an edit.
		if (abbr_ == null) {
			tag = FileHelper.getResource("add.label");
		} else {
			tag = FileHelper.getResource("edit.label");
		}
		return tag + " " + FileHelper.getResource("abbr.label");
	}

	/**
	 * Mutator method WRT Sync on Edit
	 * @param val Sync on edit?
	 */
	public void setSyncOnEdit(boolean val) {

		syncOnEdit_ = val;
	}

	private void syncData() {

		// Create a NEW abbr
		String shortText = getShortText();
		String fullText = getFullText();

		Abbreviation modAbbr = new Abbreviation(shortText, fullText);

		// Only an existing abbreviation is pushed to the collector; a new one has no old value to
		// replace.
		if ((syncOnEdit_) && (abbr_ != null)) {

			startedUpdate_ = true;

			// Make sure the cmdchain exists: the manager's active chain is taken on the first sync,
			// so the update is recorded there and can be undone.
			if (cmdChain_ == null) {
				LogUtil.logMsg("AbbrEditPanel.cmdChain NULL");
				cmdChain_ = CommandChainMgr.getCmdChain();
			}

			UpdateInCollector.doUpdate(user_, abbr_, modAbbr, cmdChain_, null);
		}

		// Make it the current one.  IMPORTANT!!
		abbr_ = modAbbr;


	}



	/**
	 * Syncing happens only when validation passes, so failed input never changes the held
	 * abbreviation.
	 */
	public ITestResult validateData() {

		ITestResult ii = Abbreviation.validateInput(getShortText(),
				getFullText());
		if (ii.getPassed()) {

			syncData();

		}
		return ii;



	}


	public void update(UpdateChain chain) {
	}


	/**
	 * Pull the short text from the GUI text field.
	 */
	private String getShortText() {
		return labelFieldArrayPanel_.getText("ShortText");
		
	}

	private String getFullText() {
		return labelFieldArrayPanel_.getText("FullText");
	}

	public JButton getDefaultButton() {
		return null;
	}

	public ImageIcon getIcon() {
		return Icons.NULL_ICON;
	}

	public String getToolTip() {
		return "Abbreviation";
	}

	public Collector getCollector() {
		return user_;
	}

	public Identifiable getDataObject() {
		return getAbbreviation();
	}

}
