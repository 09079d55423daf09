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
 * One-line entry panel that turns its text into an Identifiable according to the class name given
 * at construction.
 */
public class TextEditPanel extends JPanel implements DataEditor, ITextDisplay
{
	// Fields
	private String className_;
	private JLabel promptLabel_;
	private JTextField mainText_;
	private int state_;
	private Identifiable idf_ = null;
	private SwingThemeCtrl themeCtrl_;
	private String title_;

	/**
	 * constructor
	 * @param strClass Name of the class of object
	 * @param strPrompt Prompt that goes along side the field represents
	 * @param strInitText initial text
	 */
	public TextEditPanel(String strClass, String strPrompt, String strInitText)
	{
		// Do stuff to setup the object as a whole
		promptLabel_ = new JLabel("");
		mainText_ = new JTextField("", 15);
		className_ = strClass;
		promptLabel_.setText(strPrompt);
		// The window title starts out as the class name; setTitle can change it later.
		this.setTitle(className_);

		// Initialise theme-ctrl
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		// Prep the GUI
		this.setText(strInitText);
		// initComponents sets a null layout, and buildPanel then replaces it with GridBagLayout,
		// so this order leaves GridBagLayout in place.
		this.initComponents();
		this.buildPanel();
		this.setNames();
	}

	/**
	 * Setup all the fancy layout stuff to make the panel look nice and clean
	 */
	private void buildPanel()
	{
		GridBagLayout gblayMain = new GridBagLayout();
		GridBagConstraints gbConsMain = new GridBagConstraints();

		// And get started
		this.setLayout(gblayMain);

		int x = 0;
		// Prompt and field share row 0; the post-increment leaves x at 1 for any further row.
		GuiHelper.addGridbagPair(promptLabel_, mainText_, gbConsMain, this, x++);

		// Set padding
		GuiHelper.addEmptyBorder(this);

		// apply the theme to the components
		this.setCosmetics();
	}

	/**
	 * Set all the fancy looks and stuff to match the application "theme"
	 */
	private void setCosmetics()
	{
		themeCtrl_.process(this);
		themeCtrl_.process(promptLabel_);
		themeCtrl_.process(mainText_);
	}

	/**
	 * Make sure all components have names for test scripts
	 */
	private void setNames()
	{
		promptLabel_.setName("promptLabel");
		mainText_.setName("mainText");
	}

	public String getText()
	{
		return mainText_.getText();
	}

	/**
	 * Check to see if the data entered is valid. If it is then construct the appropriate object. This is done
	 * internally every time validateData is called to ensure that the idf_ is usable in the event that we return
	 * success
	 * @throws Exception or subclass if the data isnt valid or the object couldnt be initialised
	 */
	private void syncData() throws Exception
	{
		String strText = this.getText();

		// Some annoying class casework
		Code code = null;
		// Only the Code class name produces an object; any other class name leaves idf_ null even
		// though validation still reports success.
		if(className_.equals(Code.clazz()))
			code = new Code(strText);

		// Assign to our identifiable
		idf_ = code;
	}

	/**
	 * Check the state of the data
	 * @return DataEntryResult representing if the data is valid or not. if it's not valid then a method is provided to retrieve the error text
	 */
	public ITestResult validateData()
	{
		DataEntryResult derReturn = null;

		try
		{
			// Any exception thrown while building the object, for example from the Code
			// constructor, is turned into a failed result carrying its message.
			syncData();
			derReturn = new DataEntryResult(true);
		}
		catch(Exception e)
		{
			derReturn = new DataEntryResult(false, e.getMessage());
			// Clears idf_ so that a failed validation never leaves an object from an earlier
			// successful run.
			idf_ = null;
		}

		return derReturn;
	}

	/**
	 * no observer patternage
	 */
	public Collector getCollector()
	{
		return null;
	}

	/**
	 * This method can be used to retrieve the object that the user has entered. This can return null for a few reasons.
	 * A) It could return null because the state of the data is not valid
	 * B) Something has gone wrong in the guts of the class/ fault with users hardware/ data/ text etc.
	 *
	 * So in other words, always test to see if it returns null, and handle it appropriately
	 * @return An Identifiable representing the exact kind of object requested in the constuctor. It can return null
	 *            if the state of the data isnt valid (call validateData() to check state)
	 */
	public Identifiable getDataObject()
	{
		// Revalidates on every call, so the returned object always reflects the current text, or
		// is null when that text is invalid.
		this.validateData();
		return idf_;
	}

	/**
	 * Get a rectangle for the preferred dimensions of the panel for when its displayed
	 * @return The preferred bounds
	 */
	public Rectangle getPreferredBounds()
	{
		// Fixed preferred placement at x=500, y=50 with size 325x170.
		return new Rectangle(500, 50, 325, 170);
	}

	/**
	 * Always accepts the given text.
	 */
	public boolean validateData(String strTxt, String strTitle)
	{
		String strModifiedText = "";
		return true;
	}

	/**
	 * set layout to null
	 */
	private void initComponents()
	{
		this.setLayout(null);
	}

	public void setTitle(String strTitle)
	{
		title_ = strTitle;
	}

	public void setText(String strText)
	{
		mainText_.setText(strText);
	}

	public void setSyncOnEdit(boolean b)
	{
	}

	public String getTitle()
	{
		return title_;
	}
}
