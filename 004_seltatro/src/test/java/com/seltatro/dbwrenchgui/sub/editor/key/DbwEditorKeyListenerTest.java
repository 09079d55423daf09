/*
 * Drives DbwEditorKeyListener by hand with synthetic key events, inserting each typed character
 * into the document between keyPressed and keyReleased as a keystroke would. It then checks the
 * styles, the undo and redo keys, and how many change notices the observable sends.
 */
package com.seltatro.dbwrenchgui.sub.editor.key;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Typing in the SQL editor: colour coding as you type, undo and redo keys, change notices.
 */
public class DbwEditorKeyListenerTest {
    private final JTextPane pane = new JTextPane();
    private final UndoableEditListenerImpl undo = new UndoableEditListenerImpl();
    private final BasicObservable observable = new BasicObservable();
    private final DbwEditorKeyListener listener = new DbwEditorKeyListener(pane, undo, observable);
    private int notices;

    {
        // The undo listener records the inserts, and its undo control doubles as the key stroke
        // mapper that acts on Ctrl+Z and Ctrl+Y.
        pane.getDocument().addUndoableEditListener(undo);
        listener.addKeyStrokeActionMapper(undo.getUndoCtrl());
        observable.addObserver(chain -> notices++);
    }

    /**
     * keyPressed must come before the insert, since it records the text that keyReleased compares
     * with to decide on a notice.
     */
    private void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            listener.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            int pos = pane.getCaretPosition();
            pane.getDocument().insertString(pos, String.valueOf(c), null);
            pane.setCaretPosition(pos + 1);
            listener.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        }
    }

    private void ctrl(int keyCode) {
        listener.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, keyCode,
                KeyEvent.CHAR_UNDEFINED));
        listener.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, keyCode,
                KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void keywordsAreColouredAsTheyAreTyped() throws Exception {
        type("select x");
        assertThat(GuiHelper.getStyleNameAtPos(pane.getStyledDocument(), 0), is("Keyword"));
        assertThat(GuiHelper.getStyleNameAtPos(pane.getStyledDocument(), 7), is("default"));
        // Each of the 8 characters changes the text, so each keyReleased sends one notice.
        assertThat(notices, is(8));
    }

    @Test
    public void undoAndRedoKeysTakeBackTheTyping() throws Exception {
        type("ab");
        ctrl(KeyEvent.VK_Z);
        assertThat(pane.getText(), is("a"));
        ctrl(KeyEvent.VK_Y);
        assertThat(pane.getText(), is("ab"));
        ctrl(KeyEvent.VK_Y);
        // Notices: 2 for typing, 1 for the undo, 1 for the redo; the second Ctrl+Y leaves the text
        // as it was and adds none.
        assertThat(notices, is(4));
    }
}
