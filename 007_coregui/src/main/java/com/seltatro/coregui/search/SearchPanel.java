/*
 * Implements a find-and-replace panel that passes the entered text and three checkbox options to
 * an ISearchCtrl. The find and replace texts are typed or picked in two editable combo boxes whose
 * entries come from a shared history server, list 0 for find texts and list 1 for replace texts.
 * Each search that passes validation adds its texts to those lists, and because the panel observes
 * the server, update() rebuilds the combo models. The checkboxes start from the
 * "search.option.mgr" option manager and are written back to it before each search call, which
 * then receives that manager. findWord_ and replaceWord_ hold the last texts used, so a rebuild
 * keeps them selected.
 */
package com.seltatro.coregui.search;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.list.BasicHistoryListSrv;
import com.seltatro.coreclasses.list.IHistoryListSrv;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.search.ISearchCtrl;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.option.BasicOptionMgrSvr;
import com.seltatro.util.FileHelper;
import com.seltatro.util.Validator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class SearchPanel extends JPanel implements ISized, IObserver,
		IErgonomicPanel {
	private ISearchCtrl searchCtrl_;
	/**
	 * Gives the option manager under the key "search.option.mgr", which both sets the starting
	 * checkbox states and carries them to the search controller.
	 */
	private BasicOptionMgrSvr mgrSvr_ = new BasicOptionMgrSvr();
	// singleton so the same history list instance is used throughout the app
	private BasicHistoryListSrv historyListServer_ = BasicHistoryListSrv.instance();
	private JComboBox
			cboFind_,
			cboReplace_;
	private DefaultComboBoxModel
			cboModelFind_,
			cboModelReplace_;
	private JButton
			btnFind_,
			btnReplace_,
			btnReplaceAll_;
	private JCheckBox
			chkMatchCase_,
			chkWholeWordsOnly_,
			chkWrapSearch_;
	private JLabel lblFind_, lblReplace_;
	/**
	 * The last texts used; they start empty, so the first combo load selects empty strings.
	 */
	private String
			findWord_ = "",
			replaceWord_ = "";
	private SwingThemeCtrl themeCtrl_;

	public SearchPanel(ISearchCtrl inCtrl) {
		searchCtrl_ = inCtrl;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		buildPanel();
		// The panel registers as an observer only after buildPanel, because update() calls
		// refreshComboData, which needs both combos to exist.
		historyListServer_.addObserver(this);
	} // constructor

	/**
	 * sets defaults
	 */
	public void init() {
		// The find combo starts with the word the controller reports at the cursor, and the
		// replace combo is cleared.
		cboFind_.setSelectedItem(searchCtrl_.getWordAtCursor());
		cboReplace_.setSelectedItem("");
	} // init()

	private void buildPanel() {
		buildControls();
		layoutPanel();
		setCosmetics();
		setNames();
		addListeners();
	} // buildPanel()

	private void buildControls() {
		lblFind_ = new JLabel(FileHelper.getRes("search.find.label"));
		lblReplace_ = new JLabel(FileHelper.getRes("search.replace.label"));

		btnFind_ = new JButton(FileHelper.getRes("search.find.label"));
		btnReplace_ = new JButton(FileHelper.getRes("search.replace.label"));
		btnReplaceAll_ = new JButton(FileHelper.getRes("search.replace.all.label"));

		cboFind_ = new JComboBox();
		cboFind_.setEditable(true);

		cboReplace_ = new JComboBox();
		cboReplace_.setEditable(true);

		// This must come after both combos exist because it installs their models; at this point
		// it selects the empty findWord_ and replaceWord_.
		refreshComboData(); // initialized here, reused upon update()

		// Reads the same option manager key that getSearchProperties writes to before each search.
		IOptionMgr mgrOptions = mgrSvr_.getOptionMgr("search.option.mgr");

		chkMatchCase_ = new JCheckBox(
				getCheckBoxLabel("search.match.case"),
				mgrOptions.getBoolValue("search.match.case"));
		chkWrapSearch_ = new JCheckBox(
				getCheckBoxLabel("search.wrap.search"),
				mgrOptions.getBoolValue("search.wrap.search"));
		chkWholeWordsOnly_ = new JCheckBox(
				getCheckBoxLabel("search.whole.word.only"),
				mgrOptions.getBoolValue("search.whole.word.only"));

	} // buildControls()

	private String getCheckBoxLabel(String inRootLabel) {
		// The resource key is the option name plus ".label"; for example "search.match.case" looks
		// up "search.match.case.label".
		return (FileHelper.getRes(inRootLabel + ".label"));
	} // getCheckBoxLabel()

	private void layoutPanel() {

		JPanel pnlSearch = getCenterPanel();
		JPanel pnlSearchButtons = getButtonPanel();

		// setup Search panel
		this.setLayout(new BorderLayout());
		this.add(pnlSearch, BorderLayout.CENTER);
		this.add(pnlSearchButtons, BorderLayout.EAST);

	} // layoutPanel()

	private JPanel getCenterPanel() {
		JPanel pnlSearch = new JPanel();
		pnlSearch.setLayout(new GridBagLayout());

		// A 2 by 2 grid holding three checkboxes, so the fourth cell stays empty.
		JPanel pnlCheckBoxes = new JPanel(new GridLayout(2, 2));
		pnlCheckBoxes.add(chkMatchCase_);
		pnlCheckBoxes.add(chkWholeWordsOnly_);
		pnlCheckBoxes.add(chkWrapSearch_);

		// An empty label fills the label column of the third row, so the checkbox grid lines up
		// under the combo boxes.
		JLabel lblSpacer = new JLabel("");

		themeCtrl_.process(pnlSearch);
		themeCtrl_.process(pnlCheckBoxes);
		themeCtrl_.process(lblSpacer);

		GridBagConstraints gbc = new GridBagConstraints();
		int gridY = 0;
		// gridY++ puts each label and control pair on its own row, numbered 0, 1 and 2.
		GuiHelper.addGridbagPair(lblFind_, cboFind_, gbc, pnlSearch, gridY++);
		GuiHelper.addGridbagPair(lblReplace_, cboReplace_, gbc, pnlSearch, gridY++);
		GuiHelper.addGridbagPair(lblSpacer, pnlCheckBoxes, gbc, pnlSearch, gridY++);

		return pnlSearch;
	} // getCenterPanel()

	private JPanel getButtonPanel() {
		int pixelMargin = 4;

		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(new BoxLayout(pnlButtons, BoxLayout.Y_AXIS));
		// Fixed 5-pixel vertical gaps above each button in the vertical box.
		pnlButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		pnlButtons.add(btnFind_);
		pnlButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		pnlButtons.add(btnReplace_);
		pnlButtons.add(Box.createRigidArea(new Dimension(0, 5)));
		pnlButtons.add(btnReplaceAll_);
		pnlButtons.setBorder(
				BorderFactory.createEmptyBorder(
						pixelMargin, pixelMargin,
						pixelMargin, pixelMargin
				)
		);
		themeCtrl_.process(pnlButtons);

		return pnlButtons;
	} // getButtonPanel()

	private void setNames() {
		cboFind_.setName("cboFind");
		cboReplace_.setName("cboReplace");

		// buttons
		btnFind_.setName("btnFind");
		btnReplace_.setName("btnReplace");
		btnReplaceAll_.setName("btnReplaceAll");

		// checkboxes
		chkMatchCase_.setName("chkMatchCase");
		chkWholeWordsOnly_.setName("chkWholeWordsOnly");
		chkWrapSearch_.setName("chkWrapSearch");

	} // setNames()

	private void setCosmetics() {
		setAlignments();
		setMnemonics();

		themeCtrl_.process(lblFind_);
		themeCtrl_.process(lblReplace_);

		themeCtrl_.process(cboFind_);
		themeCtrl_.process(cboReplace_);

		themeCtrl_.process(btnFind_);
		themeCtrl_.process(btnReplace_);
		themeCtrl_.process(btnReplaceAll_);

		themeCtrl_.process(chkMatchCase_);
		themeCtrl_.process(chkWholeWordsOnly_);
		themeCtrl_.process(chkWrapSearch_);

		themeCtrl_.process(this);

	} // setCosmetics()

	private void setAlignments() {

		// set uniform looking buttons
		btnFind_.setMaximumSize(btnReplaceAll_.getMinimumSize());
		btnReplace_.setMaximumSize(btnReplaceAll_.getMinimumSize());

		// left-align the labels
		lblFind_.setHorizontalAlignment(SwingConstants.LEFT);
		lblReplace_.setHorizontalAlignment(SwingConstants.LEFT);

	} // setAlignments()

	private void setMnemonics() {
		// set mnemonics
		btnFind_.setMnemonic('F');
		btnReplace_.setMnemonic('R');
		btnReplaceAll_.setMnemonic('A');

		chkMatchCase_.setMnemonic('M');
		chkWholeWordsOnly_.setMnemonic('O');
		chkWrapSearch_.setMnemonic('W');

	} // setMnemonics()

	private void refreshComboData() {

		// reload histories (0 = find list, 1 = replace list) and restore the current values
		List historyListFind = historyListServer_.getList(0);
		// A new model is built from each history list. The stored word is then selected again,
		// because a model built from a non-empty array otherwise starts on its first item.
		cboModelFind_ = new DefaultComboBoxModel(historyListFind.toArray());
		cboFind_.setModel(cboModelFind_);
		// This selects findWord_ even when it is not in the history list, which the editable combo
		// allows.
		cboFind_.setSelectedItem(findWord_);

		List historyListReplace = historyListServer_.getList(1);
		cboModelReplace_ = new DefaultComboBoxModel(historyListReplace.toArray());
		cboReplace_.setModel(cboModelReplace_);
		cboReplace_.setSelectedItem(replaceWord_);

	} // refreshComboData()

	private void addListeners() {
		btnFind_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				findText();
			} // actionPerformed()
		});

		btnReplace_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				replaceText(false);
			} // actionPerformed()
		});

		btnReplaceAll_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				replaceText(true);
			} // actionPerformed()
		});

	} // addListeners()

	// -- action methods

	private void findText() {
		String findText = getComboText(cboFind_);
		if (isTextValid(findText)) {
			findWord_ = findText;
			// The replace text is saved here too, so a combo reload after this search keeps both
			// fields as the user left them.
			replaceWord_ = getComboText(cboReplace_);
			// The option manager is refreshed from the checkboxes just before the call, so the
			// controller sees their current states.
			IOptionMgr settings = getSearchProperties();
			searchCtrl_.findNext(findText, settings);
			// history list
			historyListServer_.addItem(0, findText);

		} // if
	} // findText()

	/**
	 * replaces the find text with the replace text and records both in the history lists.
	 * @param inReplaceAll true to replace all occurrences, false to replace the next one only
	 */
	private void replaceText(boolean inReplaceAll) {
		String findText = getComboText(cboFind_);
		String replaceText = getComboText(cboReplace_);
		// Only the find text is validated; the replace text is passed as read, so an empty
		// replacement can be used.
		if (isTextValid(findText)) {
			findWord_ = findText;
			replaceWord_ = replaceText;
			IOptionMgr settings = getSearchProperties();
			if (inReplaceAll) {
				// Replace All and Replace share validation and history updates and differ only in
				// which controller method is called.
				searchCtrl_.replaceAll(findText, replaceText, settings);
			} // if
			else {
				searchCtrl_.replaceNext(findText, replaceText, settings);
			} // else
			// history lists
			historyListServer_.addItem(0, findText);
			// Both texts are recorded only after the controller call returns, so a call that
			// throws adds nothing to either history list.
			historyListServer_.addItem(1, replaceText);

		} // if
	} // replaceText()

	// utility methods

	private String getComboText(JComboBox inCombo) {
		// Stays null when the combo has no selected item; otherwise the selected item's toString()
		// text is returned.
		String returnValue = null;
		Object obj = inCombo.getSelectedItem();
		if (obj != null) {
			returnValue = obj.toString();
		} // if
		return returnValue;
	} // getComboText()

	private boolean isTextValid(String inText) {
		if (Validator.isStringValid(inText)) {
			return true;
		} // if
		else {
			// An invalid find text shows a message box under the search title and leaves the
			// controller and histories untouched.
			GuiMessageHelper.showOptionPaneMsg(null,
					FileHelper.getRes("search.title"),
					FileHelper.getRes("search.err.find.text.empty"),
					0);
		} // else
		return false;
	} // isTextValid()

	private IOptionMgr getSearchProperties() {
		IOptionMgr mgrOptions = mgrSvr_.getOptionMgr("search.option.mgr");
		// The current checkbox states are copied into the shared option manager, which is returned
		// and handed to the controller with each search.
		mgrOptions.setBoolValue("search.match.case", chkMatchCase_.isSelected());
		mgrOptions.setBoolValue("search.wrap.search", chkWrapSearch_.isSelected());
		mgrOptions.setBoolValue("search.whole.word.only", chkWholeWordsOnly_.isSelected());
		return mgrOptions;
	} // getSearchProperties()

	// accessors

	public ImageIcon getIcon() {
		// Returns the find icon shared with the rest of the GUI.
		return Icons.FIND;
	} // getIcon()

	public String getTitle() {
		return FileHelper.getRes("search.title");
	} // getTitle()

	public String getToolTip() {
		return FileHelper.getRes("search.tooltip");
	} // getToolTip()

	public JButton getDefaultButton() {
		return btnFind_;
	} // getDefaultButton()

	public Rectangle getPreferredBounds() {
		// A fixed position and size of 390 by 180 pixels that a hosting dialog can use.
		return new Rectangle(50, 50, 390, 180);
	} // getPreferredBounds()

	public void update(UpdateChain inUpdateChain) {
		// Only update chains containing the history server interface rebuild the combos, and other
		// notifications are ignored.
		if (inUpdateChain.hasInteface(IHistoryListSrv.class.getName())) {
			refreshComboData();
		} // if
	} // update()

} // class SearchPanel
