package com.seltatro.dbwrenchgui.codecomplete;

import com.seltatro.coreclasses.db.SqlHelper;
import com.seltatro.dbwrenchgui.sub.editor.DbwEditor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * Suggests words to complete the word being typed in the editor, in a small list under the caret.
 * The editor moves through the list with the arrow keys and takes the chosen word with Enter.
 */
public final class SampleSuggestor {
	private final JEditorPane editorPane;
	private final String[] words;
	private final JWindow popup;
	private final DefaultListModel model = new DefaultListModel();
	private final JList list = new JList(model);
	private int wordStart;

	/** Letters typed before suggestions are shown. */
	private static final int MIN_PREFIX = 2;
	/**
	 * More matches than this scroll inside the list.
	 */
	private static final int VISIBLE_ROWS = 8;

	/**
	 * @param words the words suggested; null for the SQL keywords
	 * @param opacity of the list, where the screen can show it
	 */
	public SampleSuggestor(final DbwEditor editor, final Window owner, final String[] words,
			final float opacity) {
		editorPane = editor.getEditorPane();
		this.words = (words != null) ? words : SqlHelper.KEYWORDS;
		popup = new JWindow(owner);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(VISIBLE_ROWS);
		popup.getContentPane().add(new JScrollPane(list));
		// The list never takes the focus, so keys stay in the editor, which drives it through
		// selectUp, selectDown and insertCurrent.
		popup.setFocusableWindowState(false);
		GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		// setOpacity fails where translucency is unsupported, so there the list stays opaque. The
		// value must lie between 0 and 1.
		if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)) {
			popup.setOpacity(opacity);
		}
		editorPane.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent event) {
				char keyChar = event.getKeyChar();
				if (Character.isLetterOrDigit(keyChar) || (keyChar == '_')
						|| (event.getKeyCode() == KeyEvent.VK_BACK_SPACE)) {
					refresh();
				}
			}
		});
	}

	public boolean isActive() {
		return popup.isVisible();
	}

	public void selectUp() {
		list.setSelectedIndex(Math.max(0, list.getSelectedIndex() - 1));
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	public void selectDown() {
		list.setSelectedIndex(Math.min(model.getSize() - 1, list.getSelectedIndex() + 1));
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}

	/**
	 * Replaces the word being typed with the chosen one.
	 */
	public void insertCurrent() {
		String word = (String) list.getSelectedValue();
		if (word != null) {
			try {
				int caret = editorPane.getCaretPosition();
				// wordStart comes from the last refresh. With "SEL" typed at position 0, three
				// characters go and "SELECT" goes in.
				editorPane.getDocument().remove(wordStart, caret - wordStart);
				editorPane.getDocument().insertString(wordStart, word, null);
			} catch (BadLocationException e) {
				// The text changed under the list; the word is not inserted.
			}
		}
		close();
	}

	public void close() {
		popup.setVisible(false);
	}

	/**
	 * Lists the words that begin with the part of the word before the caret.
	 */
	private void refresh() {
		String text;
		try {
			text = editorPane.getDocument().getText(0, editorPane.getDocument().getLength());
		} catch (BadLocationException e) {
			close();
			return;
		}
		// Keeps the caret inside the text read just above.
		int caret = Math.min(editorPane.getCaretPosition(), text.length());
		wordStart = caret;
		// Walks back over the same letters, digits and underscores that trigger a refresh.
		while ((wordStart > 0) && (Character.isLetterOrDigit(text.charAt(wordStart - 1))
				|| (text.charAt(wordStart - 1) == '_'))) {
			wordStart--;
		}
		String prefix = text.substring(wordStart, caret).toLowerCase();
		model.clear();
		if (prefix.length() >= MIN_PREFIX) {
			for (String word : words) {
				// Matching ignores case. A word equal to the prefix is left out, as it has nothing
				// to add.
				if (word.toLowerCase().startsWith(prefix) && !word.equalsIgnoreCase(prefix)) {
					model.addElement(word);
				}
			}
		}
		if (model.isEmpty()) {
			close();
			return;
		}
		// The first match is preselected, so Enter takes it at once.
		list.setSelectedIndex(0);
		try {
			Rectangle caretRect = editorPane.modelToView(caret);
			Point location = new Point(caretRect.x, caretRect.y + caretRect.height);
			SwingUtilities.convertPointToScreen(location, editorPane);
			popup.pack();
			popup.setLocation(location);
			popup.setVisible(true);
		} catch (BadLocationException e) {
			close();
		}
	}
}
