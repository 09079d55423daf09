/*
 * Swing panel wrapping a text pane that adds undo tracking, colour coding, custom key stroke
 * mapping and an auto-suggest popup. The constructor removes the Tab binding, sets the font, wires
 * the undo listener, creates the key listener, and then builds the colour action and suggestor.
 * setText colour-codes text only up to the length limit and tells the key listener whether
 * colouring is on. keyPressed consumes Enter, Up and Down while the popup is active, and
 * keyReleased then moves the selection or inserts the suggestion. Observer calls are delegated to
 * an internal observable, which is also handed to the key listener.
 */
package com.seltatro.dbwrenchgui.sub.editor;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.system.OsUtil;
import com.seltatro.dbwrenchgui.codecomplete.SampleSuggestor;
import com.seltatro.dbwrenchgui.sub.editor.key.DbwEditorKeyListener;
import com.seltatro.dbwrenchgui.text.action.EditorColorCodeAction;
import com.seltatro.dbwrenchgui.text.keystroke.DbwEditorKeyStrokeMapper;
import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

public final class DbwEditor extends JPanel implements IObservable, MouseListener, KeyListener
{
  /* Ui */
  	private final JEditorPane editorPane = new JTextPane();
  	private final JScrollPane scrollPane = new JScrollPane(editorPane);
  	private final Document doc = editorPane.getDocument();

  	private final IObservable observable_ = new BasicObservable();
  	private final UndoableEditListenerImpl undoableEditListener = new UndoableEditListenerImpl();
  	private ICommandExecutor commandExecutor;
  	private final EditorColorCodeAction editorColorCodeAction;
  	//		Key Listening.
  		private final SampleSuggestor autoSuggestor;
  		private DbwEditorKeyListener keyListener;

  	/**
  	 * setText turns off colour coding, both for the initial pass and in the key listener, for any
  	 * text longer than this many characters.
  	 */
  	public static final int MAX_LENGTH_FOR_COLOR_CODING = 30000;

  	//serves as a wrapper class of the JEditorPane, with custom editor-specific functionality.

  public DbwEditor()
  {
  	// Replaces the focused input map's Tab binding so the pane's default Tab action does not run.
  	disableDefaultKeys();

  	// Uses 13-point Monospaced on Mac and 12-point Courier New elsewhere.
  	int fontSize = OsUtil.isMacOs () ? 13 : 12;
  	String fontName = OsUtil.isMacOs () ? "Monospaced" : "Courier New";
  	editorPane.setFont(new Font(fontName, Font.PLAIN, fontSize));
  	
  	
  	setLayout(new BorderLayout());
  	add(scrollPane, BorderLayout.CENTER);
  	// The same undo listener is later passed to the key listener and the colour action, so all
  	// three share one undo history.
  	doc.addUndoableEditListener(undoableEditListener);
  	// Creates keyListener, which setText depends on. It is therefore set up within construction,
  	// before any setText call can happen.
  	setKeyMapper();
  	editorPane.addKeyListener(this);

  	editorColorCodeAction = new EditorColorCodeAction(editorPane, undoableEditListener);

  	autoSuggestor = new SampleSuggestor(this, NbUtil.getMainWindow(), null, .75f);
  }

  public JEditorPane getEditorPane()
  {
  	return editorPane;
  }

  public void setCommandExecutor(ICommandExecutor commandExecutor)
  {
  	this.commandExecutor = commandExecutor;
  }

  /**
   * Does nothing until an executor has been set.
   */
  public void executeCommand()
  {
  	if(commandExecutor != null)
  	{
		commandExecutor.executeCommand();
	}
  }

  	@Override
  	public void mouseClicked(MouseEvent e)
	{
		// Any click, press or release closes the suggestion popup if it is open.
		closeAutoSuggestor();
	}

  	@Override
  	public void mousePressed(MouseEvent e)
  	{
  		closeAutoSuggestor();
	}

  	@Override
  	public void mouseReleased(MouseEvent e)
  	{
  		closeAutoSuggestor();
	}

  	@Override
  	public void mouseEntered(MouseEvent e)
  	{
	}

  	@Override
  	public void mouseExited(MouseEvent e)
  	{
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		//Go ahead and allow default handling.
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		//Suppress for Up/Down/Enter arrow key strokes.
		switch(e.getKeyCode())
		{
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			{
				// Consuming the event stops the pane's own caret movement or newline while the
				// popup is open. keyReleased then drives the popup instead.
				if(autoSuggestor.isActive())
				{
					e.consume();
				}

				break;
			}

			default:
			{
				break;
			}
		}
	}

	@Override
    public void keyReleased(KeyEvent e)
    {
        // Escape or Space closes the popup first. Up and Down move the selection and Enter inserts
        // the current suggestion, but only while the popup is still active.
        int keyCode = e.getKeyCode();

        //close suggestor on escape or space.
        if((keyCode == KeyEvent.VK_ESCAPE) || (keyCode == KeyEvent.VK_SPACE))
        {
			closeAutoSuggestor();
		}

        //scroll suggestor when arrow keys are used.
        if((keyCode == KeyEvent.VK_UP) && autoSuggestor.isActive())
        {
			autoSuggestor.selectUp();
		}
        if((keyCode == KeyEvent.VK_DOWN) && autoSuggestor.isActive())
        {
			autoSuggestor.selectDown();
		}

        //insert current suggestion on enter pressed.
        if(keyCode == KeyEvent.VK_ENTER && autoSuggestor.isActive())
        {
			autoSuggestor.insertCurrent();
		}
	}

	private void closeAutoSuggestor()
	{
        if(autoSuggestor.isActive())
		{
			autoSuggestor.close();
		}
	}

  	private void setKeyMapper()
  	{
  		DbwEditorKeyStrokeMapper dbwEditorKeyStrokeMapper = new DbwEditorKeyStrokeMapper(this);

  		//keylistener processes custom handling, or if none... default handling.
  		keyListener = new DbwEditorKeyListener(editorPane, undoableEditListener, observable_);
  		keyListener.addKeyStrokeActionMapper(undoableEditListener.getUndoCtrl());
  		keyListener.addKeyStrokeActionMapper(dbwEditorKeyStrokeMapper);
	}

	public void doColorCode()
	{
		// Runs the colour action directly and passes a null event.
		editorColorCodeAction.actionPerformed(null);
	}

    private void disableDefaultKeys()
    {
    	final InputMap inputMap = editorPane.getInputMap(JComponent.WHEN_FOCUSED);
    	nullify(inputMap, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0) );
    }

    public void setText(String text)
    {
    	editorPane.setText(text);
    	// For example, 30000 characters are coloured, while 30001 skip colouring and also disable
    	// it in the key listener.
    	int textLength = text.length();
    	// Exactly MAX_LENGTH_FOR_COLOR_CODING characters is still coloured. A null text throws here
    	// after the pane has been set.
    	boolean enabledColorCoding = (textLength <= MAX_LENGTH_FOR_COLOR_CODING);

    	if(enabledColorCoding)
		{
			doColorCode();
		}

		keyListener.setColorCodingEnabled(enabledColorCoding);
		// Moves the caret back to the start after new text is loaded.
		editorPane.setCaretPosition(0);
	}

    public String getText()
    {
    	return editorPane.getText();
	}

	public String getSelectedText()
	{
		return editorPane.getSelectedText();
	}

	public void setEditable(boolean editable)
	{
		editorPane.setEditable(editable);

		//set background color.
		Color grayColor = OsUtil.isMacOs () ? Colors.getGrayAlmostWhite() : Colors.getGrayUltraLight();
		Color backColor = editable ? Color.WHITE : grayColor;
		editorPane.setBackground(backColor);
		editorPane.setOpaque(true);
	}

/* Util */
    private static void nullify(InputMap inputMap, KeyStroke keyStroke)
    {
        // InputMap.get also checks the parent map, so an inherited binding is overridden locally
        // by rebinding it to the action key "none".
        Object existing = inputMap.get(keyStroke);
        if (existing != null)
        {
          inputMap.put(keyStroke, "none");
        }
    }

/*	IObservable */
	@Override
	public int getObserverCount()
	{
		return observable_.getObserverCount();
	}

	@Override
	public void removeAllObservers()
	{
		observable_.removeAllObservers();
	}

	@Override
	public void addObserver(IObserver observer)
	{
		observable_.addObserver(observer);
	}

	@Override
	public void notifyObservers(UpdateChain chain)
	{
		// A null chain is replaced by a new one. This editor is then appended before the chain is
		// forwarded to observers.
		if (chain == null)
		{
			chain = new UpdateChain();
		}
		chain.add(this);
		observable_.notifyObservers(chain);
	}

	@Override
	public void removeObserver(IObserver observer)
	{
		observable_.removeObserver(observer);
	}
}
