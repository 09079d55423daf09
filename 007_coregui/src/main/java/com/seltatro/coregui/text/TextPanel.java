package com.seltatro.coregui.text;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.search.ISearchCtrl;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coreclasses.text.IAbbreviationSrv;
import com.seltatro.coreclasses.text.operation.ITextOperationCtrl;
import com.seltatro.coreclasses.text.scanner.ISingleWordScanner;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.search.SearchPanel;
import com.seltatro.coregui.search.TextCompSearchCtrl;
import com.seltatro.coregui.text.operation.TextPaneTextOperationCtrl;
import com.seltatro.coregui.text.style.BasicTextStyleCtrl;
import com.seltatro.coregui.text.style.ITextStyleCtrl;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.coregui.undo.InsertAbbrUndoableEdit;
import com.seltatro.coregui.undo.SimpleReplaceUndoableEdit;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.InputVerifier;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

/**
 * A TextPanel i a wrapper class for a JTextPane. It also provides various features such as:
 * Cut, Copy, Paste, Undo, Redo; including keyboard shortcut methods (Ctrl + (x,c,v,z,y)).
 * An extra enhancment is to include search integration. Pressing one of the search keys (Ctrl + (f,r))
 * will open an instance of a SearchPanel. This will give a few more search options.
 */
public final class TextPanel extends JPanel implements IObserver, IObservable, ISized, ITextOperationCtrl
{
	// Fields
	private StyledDocument doc_;
	private BasicUndoEditListener editListener_;
	private JTextPane mainTextPane_;
	private IOptionMgr editOptionMgr_ = null;
	private IAbbreviationSrv abbreviationSvr_ = null;
	private ITextStyleCtrl textStyleCtrl_;
	private ITextOperationCtrl textOperationCtrl_;

	private JScrollPane scroll_;

	private Action undoAction_;
	private Action redoAction_;
	private ISearchCtrl searchCtrl_;
	private SearchPanel searchPanel_;

	private ActionListener lisSearch_;
	private ActionListener lisIndent_;
	private ActionListener lisComment_;
	private ActionListener lisUncomment_;

	private Font baseFont_;

	private IObservable observable_;
	private String oldText_;
	private boolean styleEnabled_;

	private boolean dirty_;
	private int abbrDelay_;
	/**
	 * 0 until the first key release, so the first space typed is measured against the epoch and is
	 * far outside any abbreviation delay.
	 */
	private long lastKeyHitTime_ = 0l;

	private SwingThemeCtrl themeCtrl_;

	/**
	 * create an instance of the panel
	 *
	 * @param strInputText The text to have in the box
	 */
	public TextPanel(String strInputText)
	{
		editListener_ = new BasicUndoEditListener();
		observable_ = new BasicObservable();
		mainTextPane_ = new JTextPane();
		styleEnabled_ = true;
		themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

		// initComponents sets a null layout and addPanels immediately replaces it with
		// BorderLayout; addPanels must also run before anything touches doc_.
		this.initComponents();
		this.addPanels();
		this.setNames();

		// Must exist before setText, because setText calls styleFullText on this controller.
		textStyleCtrl_ = new BasicTextStyleCtrl(mainTextPane_, editListener_, null);
		this.setText(strInputText);
		this.setEditable(true);
		this.addListeners();

		// Register keys for actions
		this.registerKeys();

		// Build the find/replace panel
		this.buildSearchPanel();

		// Created after setText, and updateOptions calls setIndentSize on it, so this controller
		// has to be built before updateOptions runs.
		textOperationCtrl_ = new TextPaneTextOperationCtrl(this, "--", 4);

		// Retrieve important options at this stage
		this.updateOptions();

		// We want our text pane text to have Monospaced font
		baseFont_ = new Font("Monospaced", Font.PLAIN, 11);
		mainTextPane_.setFont(baseFont_);

		// Get the inputmap of the text pane so we can change key-bindings
		InputMap im = mainTextPane_.getInputMap(JTextPane.WHEN_FOCUSED);

		// Trap the tab focus for this text component by having a keystroke do absolutely nothing
		nullify(im, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

		// Also nullify paste
		nullify(im, KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK));
	}

	public void setText(String text)
	{
		try
		{
			// Clear any existing text from the document
			this.clearText();

			// Test to see if we are being made dirty by an insert
			this.setDirty(false);
			// A null text makes insertString insert nothing, so the panel ends up empty.
			doc_.insertString(0, text, new SimpleAttributeSet());
			this.styleFullText();

			// Finally, scroll to the beginning again
			mainTextPane_.setCaretPosition(0);
		}
		catch(Exception e)
		{
			LogUtil.printStackTrace(e);
		}
	}

	public void appendText(String stringText)
	{
		int intLength = doc_.getLength();

		try
		{
			doc_.insertString(intLength, stringText, new SimpleAttributeSet());
		}
		catch(Exception e)
		{
			LogUtil.logErr("TextPanel.appendText"  + ".error: " + e.getMessage());
		}
	}

	/**
	 * Clears the content of the current text-pane
	 */
	public void clearText()
	{
		try
		{
			// clear the document
			if(this.getText().length() > 0)
			{
				// Removes the full length; getText is called twice, so both calls must return the
				// same length.
				doc_.remove(0, this.getText().length());
			}
		}
		catch(Exception e)
		{
			// output something to let us know that something has gone wrong
			System.out.println("TextPanel: Error: " + e.getMessage());
			LogUtil.printStackTrace(e);
		}
	}

	/**
	 * Attach the option manager so we can retrieve the Abbreviation delay from there
	 * @param editOptionMgr_ The option manager
	 */
	public void setEditOptionMgr(IOptionMgr editOptionMgr_)
	{
		this.editOptionMgr_ = editOptionMgr_;
		this.updateOptions();

		// The panel observes only those managers that are themselves observable; update() then
		// reloads the options whenever they change.
		if(this.editOptionMgr_ instanceof IObservable)
		{
			((IObservable)this.editOptionMgr_).addObserver(this);
		}
	}

	public void setKeywordScanner(ISingleWordScanner scanner)
	{
		// A new controller replaces the old one, so the scanner takes effect immediately and the
		// whole text is restyled; a null scanner means no keyword styling.
		this.textStyleCtrl_ = new BasicTextStyleCtrl(mainTextPane_, editListener_, scanner);
		this.styleFullText();
	}

	public void setAbbreviationSvr(IAbbreviationSrv abbreviationSvr_)
	{
		this.abbreviationSvr_ = abbreviationSvr_;
	}

	/**
	 * Sets the caret position of the text pane To the end of the document. This will cause the scroll pane to move
	 * downwards with it
	 */
	public void scrollDown()
	{
		try
		{
			// Deferred to the event thread so the caret moves to the end only after any pending
			// document changes have been applied.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// Go to the end of the document
					mainTextPane_.setCaretPosition(mainTextPane_.getDocument().getLength());
				}
			});
		}
		catch(Exception ex)
		{
			LogUtil.printStackTrace(ex);
		}
	}

	public void styleFullText()
	{
		if(styleEnabled_)
		{
			this.textStyleCtrl_.styleFullText();
		}
	}

	public boolean getStyleEnabled()
	{
		return styleEnabled_;
	}

	/**
	 * Only the flag changes; text already styled keeps its styling until it is next restyled.
	 */
	public void setStyleEnabled(boolean b)
	{
		styleEnabled_ = b;
	}

	public String getText()
	{
		return GuiHelper.getTextDocumentText(doc_);
	}

	public String getSelectedText()
	{
		return mainTextPane_.getSelectedText();
	}

	public boolean getDirty()
	{
		return dirty_;
	}

	public void setDirty(boolean b)
	{
		boolean bOldDirty = dirty_;
		dirty_ = b;

		// Notifies only on a real change of state, so repeated setDirty(true) calls send no
		// further events.
		if(bOldDirty != getDirty())
		{
			this.notifyObservers(new UpdateChain(new Boolean(this.getDirty())));
		}
	}

	public void setEditable(boolean b)
	{
		mainTextPane_.setEditable(b);

		// The background depends on whether the pane is editable, so this must run after
		// setEditable on the pane.
		Color clrBase = themeCtrl_.getColorTheme().getTextBackground(SwingThemeCtrl.CTRL_TEXT, this.getEditable());
		mainTextPane_.setBackground(clrBase);
	}

	public boolean getEditable()
	{
		return mainTextPane_.isEditable();
	}

	public Action getUndoAction()
	{
		return undoAction_;
	}

	public Action getRedoAction()
	{
		return redoAction_;
	}

	public JTextComponent getTextComponent()
	{
		return mainTextPane_;
	}

	public ITextStyleCtrl getTextStyleCtrl()
	{
		return textStyleCtrl_;
	}

	public BasicUndoEditListener getUndoEditListener()
	{
		return editListener_;
	}

	public void setVerifier(InputVerifier ver)
	{
		mainTextPane_.setInputVerifier(ver);
	}

	private void updateOptions()
	{
		if(editOptionMgr_ != null)
		{
			// We are interested in the "Abbreviation Time Delay", this is the time in milliseconds where the
			// user can type out an Abbreviation's shorttext and then press space. If the user is within the delay
			// then the relevant Abbreviation's long-text will replace the short-text

			this.abbrDelay_ = editOptionMgr_.getIntValue("abbr.time.delay");

			this.setIndentSize(editOptionMgr_.getIntValue("editor.indent"));
		}
	}

	/**
	 * Sets a text range in the current caret content to be 'selected' and highlighted
	 * @param intSelectionStartPos The start position
	 * @param intSelectionEndPos The end position
	 */
	public void setSelectedText(int intSelectionStartPos, int intSelectionEndPos)
	{
		mainTextPane_.setSelectionStart(intSelectionStartPos);
		mainTextPane_.setSelectionEnd(intSelectionEndPos);
	}

	/**
	 * Simply adds all the panels
	 */
	private void addPanels()
	{
		this.setLayout(new BorderLayout());

		scroll_ = new JScrollPane(mainTextPane_);
		this.add(scroll_, BorderLayout.CENTER);

		doc_ = mainTextPane_.getStyledDocument();
	}

	/**
	 * Assign names to all the components so that the test script system can identify them
	 */
	private void setNames()
	{
		mainTextPane_.setName("mainTextPane");
	}

	private void buildSearchPanel()
	{
		searchCtrl_ = new TextCompSearchCtrl(mainTextPane_, editListener_);
		searchPanel_ = new SearchPanel(searchCtrl_);
	}

	public void showSearchPanel()
	{
		searchPanel_.init();

		JDialog dlgSearch = new CloseDialog(null, true, searchPanel_);
		dlgSearch.setVisible(true);

		searchCtrl_.clear();
	}

	/**
	 * handle the undo redo actions
	 */
	private void addListeners()
	{
		undoAction_ = editListener_.getUndoAction();
		redoAction_ = editListener_.getRedoAction();

		lisSearch_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				showSearchPanel();
			}
		};

		lisIndent_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evtFoc)
			{

			}
		};

		lisComment_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evtFoc)
			{
				commentText(1);
			}
		};

		lisUncomment_ = new ActionListener()
		{
			public void actionPerformed(ActionEvent evtFoc)
			{
				commentText(0);
			}
		};

		mainTextPane_.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent evtKey)
			{
				// Set the old text, in order to test against this later when the key is released;
				// only if the old text is different will the document be classed as dirty.
				oldText_=getText();

				// Tell the style controller that we want to prepare for something to happen to the text panel
				textStyleCtrl_.preProcess(evtKey);

				checkPaste(evtKey);
				int intKeyCode = evtKey.getKeyCode();

				if(intKeyCode == KeyEvent.VK_TAB)
				{
					processIndentKeyEvent(evtKey);
				}
			}

			public void keyReleased(KeyEvent evtKey)
			{
				// Runs before lastKeyHitTime_ is updated, so the gap being measured is from the
				// previous key to this space.
				checkAbbreviationHit(evtKey);

				// Tell the style controller to deal with prettying the document up a bit
				textStyleCtrl_.process(evtKey);

				// Whenever we press a key, update our last key hit time
				lastKeyHitTime_ = System.currentTimeMillis();

				checkChanged(evtKey);

				// notify observers of the key event
				notifyObservers(null);
			}

			public void keyTyped(KeyEvent evtKey)
			{

			}
		});
	}

	private void checkChanged(KeyEvent evt)
	{
		boolean bHasChanged = false;

		// compare entire doc with oldtext
		if(oldText_ != null)
		{
			// Only sets dirty to true; it never clears the flag, that is done only by setText or
			// by callers.
			bHasChanged = !oldText_.equals(this.getText());
		}

		if(bHasChanged)
		{
			setDirty(bHasChanged);
		}
	}
	
	private static void nullify(InputMap im, KeyStroke kst)
	{
		// Only overrides strokes that already have a binding, so no new entries are added to the
		// map.
		if(im.get(kst) != null)
			im.put(kst, "none");
	}
	
	private void registerKeys()
	{
		// The undo, redo and search keys work while any child of this panel has focus.
		registerKeyboardAction(undoAction_, KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK, false), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(redoAction_, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK, false), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		registerKeyboardAction(lisSearch_, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK, false), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		registerKeyboardAction(lisSearch_, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK, false), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// The comment keys fire anywhere in the focused window, so in TextComparePanel both panels
		// react to the same key press.
		registerKeyboardAction(lisComment_, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_DOWN_MASK, false), WHEN_IN_FOCUSED_WINDOW);
		registerKeyboardAction(lisUncomment_, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK, false), WHEN_IN_FOCUSED_WINDOW);
	}

	private void checkPaste(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_V)
		{
			// are we at the right modifiers?
			if((evt.getModifiers() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.CTRL_MASK)) != 0)
			{
				processPaste(evt);
			}
		}
	}
	
	/**
	 * Pastes stuff from the clipboard into the current text pane. If some text is selected then it will be replaced by
	 * the contents of the clipboard.
	 * @param evt The KeyEvent
	 */
	private void processPaste(KeyEvent evt)
	{
		// start from the caret position
			int intCaretPos = mainTextPane_.getCaretPosition();

			// If we have any valid text-range selection then we need to replace them with the clipboard stuff
			SimpleReplaceUndoableEdit sruePaste;
			String strClipboard;
			String strOldText = "";

			if(mainTextPane_.getSelectedText() != null)
			{
				strOldText = this.getSelectedText();
				// With a selection, the paste starts at the selection start and replaces the
				// selected text.
				intCaretPos = mainTextPane_.getSelectionStart();
			}

			strClipboard = GuiHelper.getClipboardContents();

			if(intCaretPos >= 0 && strClipboard != null)
			{
				sruePaste = new SimpleReplaceUndoableEdit(this, strOldText, strClipboard, intCaretPos);
				sruePaste.exec();
			}
	}

	/**
	 * Simply add the repeated code for dealing with indenting and un-indenting into one place
	 * @param evtKey The keyevent
	 */
	private void processIndentKeyEvent(KeyEvent evtKey)
	{
		// Decide whether we are increasing or decreasing the amount of indenting
		int intIndent = 1;

		// Shift+Tab passes 0 to unindent; plain Tab passes 1 to indent.
		if((evtKey.getModifiers() & (KeyEvent.SHIFT_DOWN_MASK | KeyEvent.SHIFT_MASK)) != 0)
			intIndent = 0;

		this.indentText(intIndent);
	}

	private void checkAbbreviationHit(KeyEvent evt)
	{
		// First off is there a spacebar?
		if(this.abbreviationSvr_ != null && evt.getKeyCode() == KeyEvent.VK_SPACE)
		{
			// Only expand if the space followed the previous key within the abbreviation delay
			long lngTimeDiff = System.currentTimeMillis() - lastKeyHitTime_;
			if(lngTimeDiff < abbrDelay_)
			{
				// The space has already been inserted by the time the key is released, so caret
				// minus 1 is the position of the space itself.
				int intPos = mainTextPane_.getCaretPosition() - 1;
				String strText = getText();
				String strWord = StrHelper.getWordAtPos(strText, intPos);

				// Ask the Abbr Svr for existence of the word as a short-text
				Abbreviation abbr = abbreviationSvr_.getAbbreviation(strWord);
				if(abbr != null)
				{
					// Store our word, and its position so we can call the Abbrev insert UndoableEdit. We are technically
					// replacing the word with another(the long form), but it's a protracted replacement since we are
					// replacing the word with need not be the same length.
					int intWordStartPosition = intPos - abbr.getShortText().length();

					// Perform the undo edit
					InsertAbbrUndoableEdit iabe = new InsertAbbrUndoableEdit(mainTextPane_, editListener_, abbr, intWordStartPosition);
					iabe.exec();
				}
			}
		}
	}

	public void setBusyCursor()
	{
		GuiHelper.setBusyCursor(mainTextPane_);
	}

	public void setDefaultCursor()
	{
		GuiHelper.setDefaultCursor(mainTextPane_);
	}

	public Range commentText(int state)
	{
		// The range returned by the operation controller is restyled so that comment markers get
		// their style at once.
		Range rngComment = textOperationCtrl_.commentText(state);
		this.textStyleCtrl_.styleRange(rngComment);
		return rngComment;
	}

	public Range indentText(int state)
	{
		Range rngIndent = textOperationCtrl_.indentText(state);
		this.textStyleCtrl_.styleRange(rngIndent);
		return rngIndent;
	}

	public int getIndentSize()
	{
		return textOperationCtrl_.getIndentSize();
	}

	public void setIndentSize(int intIndent)
	{
		textOperationCtrl_.setIndentSize(intIndent);
	}

	public int getObserverCount()
	{
		return observable_.getObserverCount();
	}

	public void removeAllObservers()
	{
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer)
	{
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain chainUpdate)
	{
		// A null chain is replaced with a new one so that this panel is always added as the source
		// before forwarding.
		if(chainUpdate == null)
			chainUpdate = new UpdateChain();

		chainUpdate.add(this);
		observable_.notifyObservers(chainUpdate);
	}

	public void removeObserver(IObserver observer)
	{
		observable_.removeObserver(observer);
	}

	public void update(UpdateChain chainUpdate)
	{
		// Only chains that include an option manager trigger a reload of the delay and indent
		// settings.
		if(chainUpdate.hasInteface(IOptionMgr.class.getName()))
		{
			this.updateOptions();
		}
	}

	/**
	 * Sets the panel layout to null
	 */
	private void initComponents()
	{
		// set up the panel itself
		this.setLayout(null);
	}

	/**
	 * Calculate the preferred bounds
	 * @return The preferred bounds
	 */
	public Rectangle getPreferredBounds()
	{
		// Fixed preferred placement at x=200, y=200 with size 450x350.
		return new Rectangle(200, 200, 450, 350);
	}

	/**
	 * Inner class for listening for document changes
	 */
	class DocListener implements DocumentListener
	{
		public void changedUpdate(DocumentEvent evtDoc)
		{
		}

		public void insertUpdate(DocumentEvent evtDoc)
		{
			// Any insert or remove marks the panel dirty, but only once this listener has been
			// attached to a document.
			setDirty(true);

			String strDoc = GuiHelper.getTextDocumentText(doc_);
			int intStart = evtDoc.getOffset();
			int intEnd = intStart + evtDoc.getLength();

			String strNewTok = StrHelper.getSubstringSafe(strDoc, intStart, intEnd);
		}

		public void removeUpdate(DocumentEvent evtDoc)
		{
			setDirty(true);

			String strDoc = GuiHelper.getTextDocumentText(doc_);
			int intStart = evtDoc.getOffset();
			int intEnd = intStart + evtDoc.getLength();

			String strRemovedTok = StrHelper.getSubstringSafe(strDoc, intStart, intEnd);
		}
	}
}
