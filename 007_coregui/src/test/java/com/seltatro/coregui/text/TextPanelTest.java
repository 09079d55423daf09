/*
 * Tests the script text panel: commenting selected lines, indenting to a tab stop, expanding an
 * abbreviation typed within its delay, and pressing Delete at the end of the text. Commenting and
 * abbreviation expansion are each undone by a single undo.
 */
package com.seltatro.coregui.text;

import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.coregui.option.BasicOptionMgr;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Commenting, indenting and abbreviations in the script panels, each undone in one step.
 */
public class TextPanelTest {
    @Test
    public void selectedLinesAreCommentedAndUndoneInOneStep() {
        TextPanel panel = new TextPanel("select a\nfrom t\nwhere x");
        // The selection from 2 to 12 covers parts of the first two lines, so both get the comment
        // prefix and the third does not.
        panel.setSelectedText(2, 12);
        panel.commentText(1);
        assertThat(panel.getText(), is("--select a\n--from t\nwhere x"));
        panel.getUndoAction().actionPerformed(null);
        assertThat(panel.getText(), is("select a\nfrom t\nwhere x"));
    }

    @Test
    public void indentAtTheCaretPadsToTheNextTabStop() {
        TextPanel panel = new TextPanel("x\nab");
        // Offset 3 lies between a and b on the second line, at column 1.
        panel.getTextComponent().setCaretPosition(3);
        panel.indentText(1);
        // The next tab stop from column 1 is column 4, so three spaces are inserted and the caret
        // moves from 3 to 6.
        assertThat(panel.getText(), is("x\na   b"));
        assertThat(panel.getTextComponent().getCaretPosition(), is(6));
    }

    @Test
    public void abbreviationTypedQuicklyIsExpanded() throws Exception {
        TextPanel panel = new TextPanel("");
        panel.setEditOptionMgr(new BasicOptionMgr("editor", Arrays.asList(
                new IntegerOption("abbr.time.delay", 60000), new IntegerOption("editor.indent", 4))));
        // Only ssf has an expansion; any other text gives null.
        panel.setAbbreviationSvr(shortText -> shortText.equals("ssf") ? new Abbreviation("ssf", "SELECT * FROM") : null);
        JTextComponent pane = panel.getTextComponent();
        for (char c : "ssf ".toCharArray()) {
            int code = c == ' ' ? KeyEvent.VK_SPACE : KeyEvent.VK_UNDEFINED;
            // Each character is inserted directly and the caret moved to the end before the
            // release events are sent.
            pane.getDocument().insertString(pane.getCaretPosition(), String.valueOf(c), null);
            pane.setCaretPosition(pane.getDocument().getLength());
            // Every key listener gets a key release; the space carries VK_SPACE and the letters
            // VK_UNDEFINED.
            for (KeyListener l : pane.getKeyListeners()) {
                l.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, code, c));
            }
        }
        // ssf is replaced by its expansion, and the trailing space stays.
        assertThat(panel.getText(), is("SELECT * FROM "));
        panel.getUndoAction().actionPerformed(null);
        // One undo returns to the typed ssf rather than removing one character at a time.
        assertThat(panel.getText(), is("ssf "));
    }

    @Test
    public void deleteAtTheEndOfTheTextLeavesItAsItIs() {
        TextPanel panel = new TextPanel("select a");
        JTextComponent pane = panel.getTextComponent();
        pane.setCaretPosition(8);
        for (KeyListener l : pane.getKeyListeners()) {
            // Offset 8 is the end of select a, so Delete has nothing after it to remove; every key
            // listener gets both the press and the release.
            l.keyPressed(new KeyEvent(pane, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            l.keyReleased(new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        }
        assertThat(panel.getText(), is("select a"));
    }
}
