/*
 * Runs each line action on a text pane with a set text and selection, passing null as the action
 * event, and checks the text, the selection left behind and the styles the colour coding sets.
 */
package com.seltatro.dbwrenchgui.text.action;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.dbwrenchgui.text.undo.UndoableEditListenerImpl;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The SQL editor's line commands and colour coding.
 */
public class EditorLineActionsTest {
    private final JTextPane pane = new JTextPane();

    private JTextPane withText(String text, int selStart, int selEnd) {
        pane.setText(text);
        pane.select(selStart, selEnd);
        return pane;
    }

    @Test
    public void commentAndUncommentTheSelectedLines() {
        // Selection 3 to 11 reaches into the second line, so the lines run from 0 to the newline
        // at 15 and the third line is untouched.
        withText("select a\nfrom t\nwhere x", 3, 11);
        new CommentAction(pane).actionPerformed(null);
        assertThat(pane.getText(), is("--select a\n--from t\nwhere x"));
        assertThat(pane.getSelectedText(), is("--select a\n--from t"));
        new UncommentAction(pane).actionPerformed(null);
        assertThat(pane.getText(), is("select a\nfrom t\nwhere x"));
    }

    @Test
    public void indentSteppingToTabStopsOnTheCaretLine() {
        // Caret 4 sits in the line of two spaces and b; the two spaces are expected to become
        // four, and after another indent two unindents leave none.
        withText("a\n  b\nc", 4, 4);
        new IndentAction(pane).actionPerformed(null);
        assertThat(pane.getText(), is("a\n    b\nc"));
        new IndentAction(pane).actionPerformed(null);
        new UnindentAction(pane).actionPerformed(null);
        new UnindentAction(pane).actionPerformed(null);
        assertThat(pane.getText(), is("a\nb\nc"));
    }

    @Test
    public void deleteLineTakesItsLineEnd() {
        // Caret 3 is in bb, so the range 2 to 4 grows by one to take the newline, leaving lines a
        // and c.
        withText("a\nbb\nc", 3, 3);
        new DeleteLineAction(pane).actionPerformed(null);
        assertThat(pane.getText(), is("a\nc"));
    }

    @Test
    public void colourCodingStylesKeywordsLiteralsAndComments() {
        UndoableEditListenerImpl undo = new UndoableEditListenerImpl();
        withText("select 'a' -- note\nwhere b = 1 from", 0, 0);
        // Added after setText, so the text itself is not recorded; the last assertion then shows
        // the colouring left no undoable edit.
        pane.getDocument().addUndoableEditListener(undo);
        new EditorColorCodeAction(pane, undo).actionPerformed(null);
        StyledDocument doc = pane.getStyledDocument();
        String text = pane.getText();
        assertThat(GuiHelper.getStyleNameAtPos(doc, 0), is("Keyword"));
        assertThat(GuiHelper.getStyleNameAtPos(doc, text.indexOf("'a'")), is("Literal"));
        assertThat(GuiHelper.getStyleNameAtPos(doc, text.indexOf("note")), is("Comment"));
        assertThat(GuiHelper.getStyleNameAtPos(doc, text.indexOf("where")), is("Keyword"));
        // from plus 3 is its last letter, at the very end of the text.
        assertThat(GuiHelper.getStyleNameAtPos(doc, text.indexOf("from") + 3), is("Keyword"));
        assertThat(undo.getUndoCtrl().getUndoManager().canUndo(), is(false));
    }
}
