/*
 * Lets a user type one line of text next to a prompt label and turns that text into a data object
 * on request. The constructor stores the class name, which also becomes the title, and fills the
 * field with the current text. It then builds a grid-bag row of label and field, styled by the
 * default theme controller. Every call to getDataObject re-runs validateData, which calls
 * syncData: a Code is built from the text only when the class name equals Code.clazz(), and for
 * any other name the object is null. A failed Code construction becomes a failing result and
 * clears the object.
 */
package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.security.Code;
import com.seltatro.coreclasses.text.abstractions.ITextDisplay;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An editable text field that that can be used to synchronize underlying
 * values with its uer interface.
 */
public class TextEditPanel extends JPanel
		implements DataEditor, ITextDisplay {
	// Instance variables
	private String className_;
	private JLabel promptLabel_ = new JLabel("");
	private JTextField mainText_ = new JTextField("", 15);
	private int state_;

	// Data object
	private Identifiable idf_;

	private SwingThemeCtrl themeCtrl_;
	private String title_;

/**
 * Constructor
 */
	public TextEditPanel(String className, String prompt, String currentText) {
		// className must not be null, since syncData compares it with equals.
		className_ = className;
		promptLabel_.setText(prompt);
		setTitle(className_);

		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		setText(currentText);
		initComponents();
		buildPanel();
		setNames();
	}

/**
 * Perhaps this class should not use a gridbag layout.
 */
	private void buildPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		int row = 0;

		// Label and field form one pair in row 0.
		GuiHelper.addGridbagPair(promptLabel_, mainText_, c, this, row++);
		GuiHelper.addEmptyBorder(this);

		setCosmetics();
	}

	private void setCosmetics() {
		themeCtrl_.process(this);
		themeCtrl_.process(promptLabel_);
		themeCtrl_.process(mainText_);
	}

	private void setNames() {
		promptLabel_.setName("promptLabel");
		mainText_.setName("mainText");
	}

	public String getText() {
		return mainText_.getText();
	}

/**
 * Set up idf_ based on user input.
 */
	private void syncData() throws Exception {
		Identifiable idf;
		String text = getText();

		// Set up prper Identifiable
		if (className_.equals(Code.clazz())) {
			idf = new Code(text);
		} else {
			idf = null;
		}

		idf_ = idf;
	}

/**
 * Implementation of DataEditor
 */
	public ITestResult validateData() {
		ITestResult result;

		try {
			syncData();
			result = new DataEntryResult(true);
		} catch (Exception e) {
			// The exception message becomes the failure detail; clearing idf_ here keeps
			// getDataObject from returning an object built from earlier text.
			result = new DataEntryResult(false, e.getMessage());
			idf_ = null;
		}

		return result;
	}

	public void setSyncOnEdit(boolean sync) {
		// Not implemented currently
	}

	public Collector getCollector() {
		return null;
	}

	public Identifiable getDataObject() {
			// The validation result is dropped, so a caller learns of invalid text only by getting
			// null back.
			validateData();
			return idf_;
	}

	public Rectangle getPreferredBounds() {
		// Fixed bounds at x 500, y 50 with width 325 and height 170, whatever the prompt or text.
		return new Rectangle(500, 50, 325, 170);
	}

/**
 * Always passes; the parameters are only reset locally.
 */
	public boolean validateData(String errTitle, String errMsg) {
		errTitle = "";
		errMsg = "";

		return true;
	}

	/**
	 * Private helper methods
	 */
	private void initComponents() {
		setLayout(null);
	}

	/**
	 * Interface implementations.
	 */
	public void setTitle(String title) {
		title_ = title;
	}

	public void setText(String text) {
		mainText_.setText(text);
	}

	public String getTitle() {
		return title_;
	}

}
