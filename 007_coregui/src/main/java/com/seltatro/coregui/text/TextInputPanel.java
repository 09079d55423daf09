package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is used to create and read in data for future text entry
 * To get a TextInputPanel the user must pass in a prompt and additional data if applicable
 */
public final class TextInputPanel extends JPanel implements ISized
{
	/**
	 * Prompt label and single text field; the whole text is selected whenever the field gains
	 * focus.
	 */
	private JLabel promptLabel_;
	private JTextField mainText_;
	private SwingThemeCtrl themeCtrl_;

	/**
	 * This is the constructor of the TextInputPanel, the user must provide a prompt, a message to accompany the text entry field
	 * This prompt could be something like "Enter name" for example. It is also possible to pass in the initial text for the field too
	 * Note that not all objects need the field text and a blank stringO.K.
	 *
	 * @param strPrompt The initial prompt
	 * @param strInitText The initial text data
	 */
	public TextInputPanel(String strPrompt, String strInitText)
	{
		// Do stuff to setup the object as a whole
		promptLabel_ = new JLabel("");
		// No column count is given, so the field's width comes from GridBagLayout rather than from
		// a character count.
		mainText_ = new JTextField("");

		// Initialise theme-ctrl
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		promptLabel_.setText(strPrompt);
		this.setText(strInitText);

		// Prep the GUI
		this.buildPanel();
		this.setNames();
		this.setCosmetics();
		// The focus listener is added last; the selectAll called in setCosmetics covers the
		// initial text before any focus event.
		this.addListeners();
	}

	/**
	 * Set up all the gui stuff
	 */
	private void buildPanel()
	{
		GridBagLayout gblayMain = new GridBagLayout();
		GridBagConstraints gbConsMain = new GridBagConstraints();

		// And get started
		this.setLayout(gblayMain);

		int y = 0;

		// Add the rest of the components
		GuiHelper.addGridbagPair(promptLabel_, mainText_, gbConsMain, this, y++);
	}

	/**
	 * Add event handling
	 */
	private void addListeners()
	{
		// So we can select the content with entering
		mainText_.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent evtFoc)
			{
				// Selecting all on focus lets typing replace the existing text outright.
				mainText_.selectAll();
			}
		});
	}

	/**
	 * Tweak the components look
	 */
	private void setCosmetics()
	{
		themeCtrl_.process(this);
		themeCtrl_.process(promptLabel_);
		themeCtrl_.process(mainText_);


		// select the text immediately
		if(mainText_.getText().length() > 0)
		{
			mainText_.selectAll();
		}

		// Padding of 10 pixels on the left and right only, with none above or below.
		this.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
	}

	/**
	 * Name the components
	 */
	private void setNames()
	{
		promptLabel_.setName("promptLabel");
		mainText_.setName("mainText");
	}

    /**
     * This routine simply sets the text field to the string
     * @param strText The text to show
     */
    public void setText(String strText)
    {
        mainText_.setText(strText);
    }

    /**
     * Just a handy routine to retrieve the text that is enterred in the main text field
     * @return Whatever the user enterred in the main text field
     */
    public String getText()
    {
        return mainText_.getText();
    }

    /**
     * A routine to get the preferred dimensions
     * @return The JDialog approved boundaries for the panel
     */
    public Rectangle getPreferredBounds()
    {
        // Fixed preferred placement at x=500, y=50 with size 325x165.
        return new Rectangle(500, 50, 325, 165);
    }
}
