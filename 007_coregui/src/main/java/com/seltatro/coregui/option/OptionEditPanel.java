package com.seltatro.coregui.option;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.coregui.text.WholeNumberField;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Provide a GUI interface for an IOptionMgr.
 */
public final class OptionEditPanel extends JPanel
		implements IErgonomicPanel, ISized, IObserver {
	/**
	 * Never null after init; init throws on a null manager.
	 */
	private IOptionMgr optionMgr_;
	private SwingThemeCtrl themeCtrl_;
	/**
	 * Controls are keyed by option name, which is also set as each control's component name so
	 * listeners can find the option.
	 */
	private Map checkBoxes_ = new TreeMap();
	private Map textFields_ = new TreeMap();
	private JPanel northPanel_;
	private int layoutRow_ = 0;
	private ActionListener lisFieldAction_;
	private ActionListener lisCheckBoxAction_;
	private FocusAdapter lisFieldFocus_;
	private boolean showRestartReq_ = false;

	/**
	* Construct a new default OptionEditPanel.
	* @param optionMgr the Source of Options.
	*/
	public OptionEditPanel(IOptionMgr optionMgr) {
		super();
		init(optionMgr, false);
	}

	/**
	* Construct a new default OptionEditPanel.
	* @param optionMgr the Source of Options.
	*/
	public OptionEditPanel(IOptionMgr optionMgr,
			boolean showRestartReq) {
		super();
		init(optionMgr, showRestartReq);
	}

	private void init(IOptionMgr optionMgr, boolean showRestartReq) {
		if (optionMgr == null) {
			StrHelper.throwProgExcept(
					"OptionEditPanel's optionMgr can not be null.");
		}
		optionMgr_ = optionMgr;
		showRestartReq_ = showRestartReq;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
		// OptionMgr is observable, so listen to it.
		if (optionMgr_ instanceof IObservable) {
			((IObservable) optionMgr_).addObserver(this);
		}
		buildPanel();
	}

	/**
	* Build the OptionEditPanel instance's GUI.
	* @invisible
	*/
	private void buildPanel() {
		createListeners();
		layoutControls();
		setCosmetics();
	}

	/**
	* Layout all controls with the aid of GridBagLayout.
	*/
	private void layoutControls() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		northPanel_ = new JPanel(gbl);

		// Gather Controls.
		layoutRow_ = 0;
		addCheckBoxes(gbc);
		addTextFields(gbc);

		// *** Final Layout ***
		setLayout(new BorderLayout());
		HeaderPanel headerPanel = new HeaderPanel(
				optionMgr_.getTitle(), 5, false);
		JPanel pnlCenter = new JPanel();
		themeCtrl_.process(pnlCenter);
		JPanel headerNorthPanel =
				new JPanel(new BorderLayout(4, 4));
		headerNorthPanel.add(headerPanel, BorderLayout.NORTH);
		headerNorthPanel.add(northPanel_, BorderLayout.CENTER);
		add(headerNorthPanel, BorderLayout.NORTH);
		add(pnlCenter, BorderLayout.CENTER);
		if (showRestartReq_) {
			// The restart notice is added only when requested at construction.
			add(new RestartReqPanel(), BorderLayout.SOUTH);
		}
	}

	/**
	* Add CheckBoxes to the north panel.
	* @param gbc The GridBagConstraints.
	*/
	private void addCheckBoxes(GridBagConstraints gbc) {
		BooleanOption[] options = (BooleanOption[])
				optionMgr_.getOptions(BooleanOption.clazz())
				.toArray(new BooleanOption[0]);
		for (int i = 0; i < options.length; i++) {
			BooleanOption option = options[i];
			JCheckBox checkBox =
					new JCheckBox(option.getLabel());
			checkBox.setSelected(option.getValue());
			// The component name carries the option name that updateBoolValue passes back to the
			// manager.
			checkBox.setName(option.getName());
			checkBox.setHorizontalAlignment(SwingConstants.LEFT);
			checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			themeCtrl_.process(checkBox);
			addListeners(checkBox);
			checkBoxes_.put(option.getName(), checkBox);
			GuiHelper.addGridbagPair(checkBox, new JLabel(),
					gbc, northPanel_, layoutRow_++);
		}
	}

	/**
	 * Add TextFields to the north panel.
	 * @param gbc The GridBagConstraints.
	 */
	private void addTextFields(GridBagConstraints gbc) {
		IntegerOption[] options = (IntegerOption[])
				optionMgr_.getOptions(IntegerOption.clazz())
				.toArray(new IntegerOption[0]);
		for (int i = 0; i < options.length; i++) {
			IntegerOption option = options[i];
			JLabel label = new JLabel(option.getLabel() + ": ");
			label.setHorizontalAlignment(SwingConstants.LEFT);
			// The field is 6 columns wide and starts at the option's current value.
			JTextField textField = new WholeNumberField(
					option.getValue(), 6);
			// The component name carries the option name that updateIntValue passes back to the
			// manager.
			textField.setName(option.getName());
			themeCtrl_.process(label);
			themeCtrl_.process(textField);
			addListeners(textField);
			textFields_.put(option.getName(), textField);
			GuiHelper.addGridbagPair(label, textField, gbc,
					northPanel_, layoutRow_++);
		}
	}

	/**
	* Make minor GUI changes to OptionEditPanel instances.
	* @invisible
	*/
	private void setCosmetics() {
		themeCtrl_.process(northPanel_);
		themeCtrl_.process(this);
	}

	/**
	* Create listeners attached to the components within this panel.
	* @invisible
	*/
	private void createListeners() {
		lisFieldAction_ = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateIntValue((JTextField) e.getSource());
			}
		};
		lisFieldFocus_ = new FocusAdapter() {
			// Selecting all text on focus lets a typed value replace the old one.
			public void focusGained(FocusEvent e) {
				((JTextField) e.getSource()).selectAll();
			}
			public void focusLost(FocusEvent e) {
				// Focus loss also commits, so pressing Enter and then leaving the field updates
				// the manager twice with the same value.
				updateIntValue((JTextField) e.getSource());
			}
		};
		lisCheckBoxAction_ = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateBoolValue((JCheckBox) e.getSource());
			}
		};
	}

	private void addListeners(JTextField textField) {
		textField.addActionListener(lisFieldAction_);
		textField.addFocusListener(lisFieldFocus_);
	}

	private void addListeners(JCheckBox checkBox) {
		checkBox.addActionListener(lisCheckBoxAction_);
	}

	/**
	* Update the Options Bean with the text field's current
	* value after it has been validated.
	* @param textField the TextField to update.
	*/
	private void updateIntValue(JTextField textField) {
		// Busy cursor covers the update, since a UserOptionMgr may save on change.
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(textField);
		String value = textField.getText();
		boolean valid = StrHelper.isInteger(value);
		if (valid) {
			int intValue = Integer.parseInt(value);
			// Only zero and positive whole numbers are stored; negatives get the same message as
			// text that is not a number.
			if (intValue >= 0) {
				optionMgr_.setIntValue(
						textField.getName(), intValue);
			} else {
				showIntegerParseError(textField);
			}
		} else {
			showIntegerParseError(textField);
		}
		// Cursors are reset in reverse order of setting.
		GuiHelper.setDefaultCursor(textField);
		GuiHelper.setDefaultCursor(this);
	}

	/**
	* Update the Options Bean with the checkbox field's current
	* value.
	* @param checkBox the checkbox field to sync.
	*/
	private void updateBoolValue(JCheckBox checkBox) {
		GuiHelper.setBusyCursor(this);
		GuiHelper.setBusyCursor(checkBox);
		optionMgr_.setBoolValue(
				checkBox.getName(), checkBox.isSelected());
		GuiHelper.setDefaultCursor(checkBox);
		GuiHelper.setDefaultCursor(this);
	}

	/**
	* Show an error message for a number parse exception.
	* @param textField the field with a number parse exception.
	*/
	private void showIntegerParseError(JTextField textField) {
		GuiMessageHelper.showInputErrMsg(textField,
				FileHelper.getRes("err.data.entry.invalid.title"),
				FileHelper.getRes("err.integer.positive.required.msg"));
	}

	/**
	* This might be null, so don't worry about NullPointer.
	* @return null.
	*/
	public JButton getDefaultButton() {
		return null;
	}

	/**
	* Return the Dialog's icon, image etc.
	* @return an ImageIcon.
	*/
	public ImageIcon getIcon() {
		return optionMgr_.getIcon();
	}

	/**
	* Return the Dialog's title.
	* @return the Dialog's title.
	*/
	public String getTitle() {
		return optionMgr_.getTitle();
	}

	/**
	* Return the Dialog's tool tip.
	* @return the Dialog's tool tip.
	*/
	public String getToolTip() {
		return optionMgr_.getToolTip();
	}

	/**
	 * Return the panel's preferred x, y, width &amp; height.
	 * @return the panel's preferred x, y, width &amp; height.
	 */
	public Rectangle getPreferredBounds() {
		return new Rectangle(50, 50,
				400, 175);
	}

	// Notification ===========================

	public void update(UpdateChain updateChain) {
		// The check is kept but no action follows, so controls do not reflect changes made
		// elsewhere.
		if (updateChain.hasClassName(BasicOptionMgr.class.getName())) {
			// No refresh is performed.
		}
	}
}
