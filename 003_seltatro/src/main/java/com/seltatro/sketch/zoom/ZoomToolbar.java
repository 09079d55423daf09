package com.seltatro.sketch.zoom;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.zoom.IZoomable;
import com.seltatro.coreclasses.zoom.Zoomer;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.IntFrame;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.listener.BasicInternalFrameListener;
import com.seltatro.coregui.text.IntegerTextField;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameListener;

/**
 * Contains interface for zooming design panels.
 * 
 */
public final class ZoomToolbar extends JToolBar implements IObserver
{
	// Variables - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - -
	private List zoomables_;
	private CommandChain commandChain_;

	private JButton btnZoomIn_ = new JButton();
	private JButton btnZoomOut_ = new JButton();
	private JTextField txtZoom_ = new IntegerTextField(0, 4);
	private JLabel lblPercent_ = new JLabel("%");

	private BasicInternalFrameListener frameListener_;
	private ActionListener lisZoomIn_;
	private ActionListener lisZoomOut_;
	private FocusListener lisTextFocus_;
	private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl
			.getDefaultCtrlInstance();

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// - - - - -
	public ZoomToolbar(CommandChain commandChain)
	{
		commandChain_ = commandChain;

		initComponents();
		addComponents();
		// Runs before any zoomables are set, so both buttons start disabled.
		enableButtons();
		setCosmetics();
		buildListeners();
		addListeners();
		setNames();
		refresh();
	}

	/**
	 * Called to register with a zoomable object for updates.
	 */
	public void setZoomables(List zoomables)
	{
		zoomables_ = zoomables;
		if (zoomables_ != null)
		{
			IZoomable zoomable;
			for (Iterator i = zoomables.iterator(); i.hasNext();)
			{
				zoomable = (IZoomable) i.next();
				// Only zoomables that are also observable send updates; the others are not watched
				// and the toolbar refreshes only after its own commands.
				if (zoomable instanceof IObservable)
					((IObservable) zoomable).addObserver(this);
			}
		}
		refresh();
	}

	/**
	 * Sets the internal frame listener. This object expects getActiveFrame to
	 * return the currently selected design frame.
	 */
	public void setInternalFrameListener(BasicInternalFrameListener listener)
	{
		frameListener_ = listener;
		// A null listener throws here; update later also relies on frameListener_ being set.
		frameListener_.addObserver(this);
	}

	/**
	 * Builds the zoom in/out listeners, which execute a zoom command with the
	 * next zoom level.
	 */
	private void buildListeners()
	{
		// Zoom In Listener
		lisZoomIn_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// 1 asks the first zoomable for its next level up, 0 for its next level down; with
				// no zoomable both give 100%.
				double level = getNextZoomLevel(1);
				doZoomCommand(level);
			}
		};

		lisZoomOut_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				double level = getNextZoomLevel(0);
				doZoomCommand(level);
			}
		};
	}

	/**
	 * Creates and executes a 'Zoom Command'.
	 */
	private void doZoomCommand(double zoomLevel)
	{
		GuiHelper.setBusyCursor(this);

		// The command is built from the first zoomable's level but applied to every zoomable in
		// the list.
		ZoomCommand zoomCmd = new ZoomCommand(zoomables_, zoomLevel);
		zoomCmd.setCommandChain(commandChain_);
		// A null event is passed because the command is run directly, not from a Swing event.
		zoomCmd.actionPerformed(null);
		// Refreshing after the command keeps the text and buttons in step even for zoomables that
		// send no updates.
		refresh();
		GuiHelper.setDefaultCursor(this);
	}

	/**
	 * Gets next zoom amount from the first zoomable. Zoomables are each
	 * expected to have same zoom interval, could get strange results
	 * otherwise.
	 * 
	 * @param zoomMethod
	 *        1 to zoom in, 0 to zoom out
	 * @return next level of the first zoomable, 100% if there is none
	 */
	private double getNextZoomLevel(int zoomMethod)
	{
		double nextLevel = 1;// Default is 100%
		IZoomable zm = getFirstZoomable();

		if (zm != null)
			nextLevel = zm.getZoom().getNextZoom(zoomMethod).getLevel();
		return nextLevel;
	}

	/**
	 * Adds toolbar components.
	 */
	private void addComponents()
	{
		add(btnZoomIn_);
		add(btnZoomOut_);
		add(txtZoom_);
		add(lblPercent_);
	}

	/**
	 * Returns the first zoomable in the list or NULL if none exit.
	 */
	private IZoomable getFirstZoomable()
	{
		IZoomable zm = null;
		if (zoomables_ != null && !zoomables_.isEmpty())
			zm = (IZoomable) zoomables_.get(0);
		return zm;
	}

	/**
	 * Enables zoom buttons based on the limits of the first zoomable in the
	 * list. Does this prevent 'wrong' (yet allowed) zooms if mismatch? Do we
	 * really care?
	 */
	private void enableButtons()
	{
		IZoomable z = getFirstZoomable();
		if (z != null)
		{
			double level = z.getZoom().getLevel();
			// Buttons follow the first zoomable only; at the max level zoom in is disabled, at the
			// min level zoom out.
			btnZoomIn_.setEnabled(level < Zoomer.getMaxZoomLevel());
			btnZoomOut_.setEnabled(level > Zoomer.getMinZoomLevel());
		}
		else
		{
			btnZoomIn_.setEnabled(false);
			btnZoomOut_.setEnabled(false);
		}
	}

	/**
	 * Adds listeners
	 */
	private void addListeners()
	{
		// Focus Listener
		lisTextFocus_ = new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				// A disabled field has no zoomable, so its empty text is not validated.
				if (txtZoom_.isEnabled())
					validateField(txtZoom_);
			}

			public void focusGained(FocusEvent evt)
			{
				// Selecting all lets a typed value replace the current percent.
				txtZoom_.selectAll();
			}
		};
		txtZoom_.addFocusListener(lisTextFocus_);

		txtZoom_.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent evt)
			{
				if (evt.getKeyCode() == KeyEvent.VK_ENTER)
					validateField(txtZoom_);
			}

			public void keyReleased(KeyEvent evt)
			{
			};

			public void keyTyped(KeyEvent evt)
			{
			};
		});

		addButtonListeners();
	}

	/**
	 * Adds button listeners and accelerator keystrokes.
	 */
	private void addButtonListeners()
	{
		btnZoomIn_.addActionListener(lisZoomIn_);
		btnZoomOut_.addActionListener(lisZoomOut_);

		// Add accelerator keystroke
		registerKeyboardAction(lisZoomIn_, KeyStroke.getKeyStroke(KeyEvent.VK_ADD,
				                   KeyEvent.CTRL_MASK, false),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		// These use the keypad add and subtract keys with Ctrl, while ZoomCommand sets the main
		// plus and minus keys as its accelerator.
		registerKeyboardAction(lisZoomOut_, KeyStroke.getKeyStroke(
				KeyEvent.VK_SUBTRACT, KeyEvent.CTRL_MASK, false),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Sets other misc cosmetic attributes.
	 */
	private void setCosmetics()
	{
		// Set Toolbar Rollover
		putClientProperty("JToolBar.isRollover", Boolean.TRUE);

		btnZoomIn_.setText("");
		btnZoomOut_.setText("");
		btnZoomIn_.setIcon(Icons.ZOOM_IN);
		btnZoomOut_.setIcon(Icons.ZOOM_OUT);
		btnZoomIn_.setToolTipText(FileHelper.getRes("zoom.in.label"));
		btnZoomOut_.setToolTipText(FileHelper.getRes("zoom.out.label"));
		txtZoom_.setHorizontalAlignment(SwingConstants.RIGHT);

		// Set up Theme Screen Control
		themeCtrl_.process(this);
		themeCtrl_.process(txtZoom_);
		themeCtrl_.process(lblPercent_);

		// Caps the size at the preferred size so the toolbar layout does not stretch the field and
		// label.
		txtZoom_.setMaximumSize(txtZoom_.getPreferredSize());
		lblPercent_.setMaximumSize(lblPercent_.getPreferredSize());

	}

	/**
	 * Sets component names.
	 */
	private void setNames()
	{
		btnZoomIn_.setName("btnZoomIn");
		btnZoomOut_.setName("btnZoomOut");
		txtZoom_.setName("txtZoom");
	}

	/**
	 * Updates all components so this toolbar represents current zoomables.
	 */
	private void refresh()
	{
		refreshText();
		refreshButtons();
	}

	/**
	 * Sets text of text field based on current zoom level.
	 */
	private void refreshText()
	{
		String text = "";
		IZoomable zm = getFirstZoomable();

		if (zm != null)
		{
			txtZoom_.setEnabled(true);
			double level = zm.getZoom().getLevel();
			// The percent is truncated toward zero, the same as in ZoomCommand.toString.
			text = Integer.toString((int) (100 * level));
		}
		else
			txtZoom_.setEnabled(false);
		txtZoom_.setText(text);
	}

	/**
	 * Refreshes the enabled state of the zoom buttons.
	 */
	private void refreshButtons()
	{
		enableButtons();
	}

	/**
	 * Validates text wise, and then creates and executes a ZoomCommand if data
	 * is valid.
	 * 
	 * @param textField
	 *        Input field to retrieve text from.
	 */
	public void validateField(JTextField textField)
	{
		ITestResult r = validateText(textField.getText());
		if (r.getPassed())
		{
			try
			{
				// Text is whole percent, e.g. "150" gives level 1.5; it was already checked to
				// parse, so the catch is only a guard.
				double z = Integer.parseInt(textField.getText()) / 100.0;
				doZoomCommand(z);
			}
			catch (Exception e)
			{
				LogUtil.printStackTrace(e);
			}
		}
		else
		{
			// Deregister listener until 'ok' button is pushed
			txtZoom_.removeFocusListener(lisTextFocus_);
			GuiMessageHelper.showInputErrMsg(textField, r.getSummary(), r
					.getDetail());
			// Re-register listener after 'ok' button is pushed
			txtZoom_.addFocusListener(lisTextFocus_);
		}
	}

	/**
	 * Validates the content of the box.
	 * 
	 * @param data
	 *        The text to be validated.
	 * @return result of the validation
	 */
	private ITestResult validateText(String data)
	{
		boolean passed = false;
		String msg;

		// Empty text fails with its own message; text that does not parse fails with the parse
		// exception's message.
		if (data.length() > 0)
		{
			try
			{
				int amt = Integer.parseInt(data);
				// The range check is done on the level, e.g. 250 is checked as 2.5.
				if (Zoomer.isWithinRange((double) amt / 100))
				{
					passed = true;
					msg = FileHelper.getRes("data.entry.valid.msg");
				}
				else
					msg = Zoomer.getOutOfRangeMsg(amt);
			}
			catch (Exception e)
			{
				msg = e.getMessage();
			}
		}
		else
			msg = FileHelper.getRes("err.zoom.text.empty");

		return new DataEntryResult(passed, msg);
	}

	private void initComponents()
	{
	}

	public void update(UpdateChain chain)
	{
		long begin = System.currentTimeMillis();
		// A frame change makes the active panel, if zoomable, point at this toolbar; the panel is
		// then responsible for calling setZoomables.
		if (chain.hasInteface(InternalFrameListener.class.getName()))
		{
			IntFrame ifr = (IntFrame) frameListener_.getActiveFrame();
			if (ifr != null)
			{
				if (ifr.getMainPanel() instanceof IZoomablePanel)
					((IZoomablePanel) ifr.getMainPanel()).setZoomToolbar(this);
			}
		}
		// Any diagram change refreshes text and buttons, since the zoom level may have changed
		// elsewhere.
		if (chain.hasClassName(Diagram.getClassName()))
			refresh();
	}
}
