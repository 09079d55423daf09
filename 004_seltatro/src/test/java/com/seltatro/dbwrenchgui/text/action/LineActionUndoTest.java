/*
 * Comments both lines, then one run of the undo action is expected to restore the text, since
 * LineAction reports its remove and insert as a single compound edit.
 */
package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * A line command of the SQL editor is one step for its undo.
 */
public class LineActionUndoTest {
    private final JTextPane pane = new JTextPane();

    private JTextPane withText(String text, int selStart, int selEnd) {
        pane.setText(text);
        pane.select(selStart, selEnd);
        return pane;
    }

    @Test
    public void oneUndoTakesBackALineCommand() {
        UndoableEditListenerImpl undo = new UndoableEditListenerImpl();
        withText("a\nb", 0, 3);
        // Added after setText, so only the comment action's edit is recorded.
        pane.getDocument().addUndoableEditListener(undo);
        new CommentAction(pane).actionPerformed(null);
        undo.getUndoCtrl().getUndoAction().actionPerformed(null);
        assertThat(pane.getText(), is("a\nb"));
    }
}
