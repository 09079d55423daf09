/*
 * Exercises find and replace on a plain text area: stepping through matches with wrap-around,
 * case-insensitive search, whole-word highlighting, match-by-match replacement after a find, and
 * replace-all undone in one step. Each test builds its own search options from three flags.
 */
package com.seltatro.coregui.search;

import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coregui.option.BasicOptionMgr;
import com.seltatro.coregui.text.SeltatroHighlightPainter;
import com.seltatro.coregui.undo.BasicUndoEditListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * Find and replace in the script editors.
 */
public class TextCompSearchCtrlTest {
    private final JTextArea area = new JTextArea();
    private final BasicUndoEditListener undo = new BasicUndoEditListener();
    /**
     * The controller edits this area and records its edits through this undo listener, which the
     * replace-all test uses to undo.
     */
    private final TextCompSearchCtrl ctrl = new TextCompSearchCtrl(area, undo);

    private static BasicOptionMgr options(boolean wholeWord, boolean matchCase, boolean wrap) {
        return new BasicOptionMgr("search", Arrays.asList(
                new BooleanOption("search.whole.word.only", wholeWord),
                new BooleanOption("search.match.case", matchCase),
                new BooleanOption("search.wrap.search", wrap)));
    }

    /**
     * Calls findNext count times and records where the caret lands after each call.
     */
    private List<Integer> carets(String find, int count, BasicOptionMgr opts) {
        List<Integer> carets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ctrl.findNext(find, opts);
            carets.add(area.getCaretPosition());
        }
        return carets;
    }

    @Test
    public void findNextStepsThroughMatchesAndWraps() {
        area.setText("select a; select b; select c");
        // Matches start at 0, 10 and 20, and the fourth call wraps round to the first because wrap
        // is on.
        assertThat(carets("select", 4, options(false, true, true)), is(Arrays.asList(0, 10, 20, 0)));
    }

    @Test
    public void findNextIgnoringCaseStepsOnToo() {
        area.setText("select a; SELECT b; Select c");
        // With case ignored, both SELECT and Select match the search text Select.
        assertThat(carets("Select", 3, options(false, false, true)), is(Arrays.asList(0, 10, 20)));
    }

    @Test
    public void findAllHighlightsWholeWordsOnly() {
        area.setText("a data a");
        // Whole words only: the two a's inside data, at 3 and 5, are skipped, leaving the
        // standalone a's at 0 and 7.
        ctrl.findAll("a", options(true, true, false));
        List<Integer> starts = new ArrayList<>();
        for (Highlighter.Highlight h : area.getHighlighter().getHighlights()) {
            // Only highlights from the search painter are counted, so any other highlights in the
            // area are ignored.
            if (h.getPainter() instanceof SeltatroHighlightPainter) {
                starts.add(h.getStartOffset());
            }
        }
        assertThat(starts, is(Arrays.asList(0, 7)));
    }

    @Test
    public void replaceNextAfterFindReplacesEachMatchInTurn() {
        area.setText("cat a cat b cat c");
        BasicOptionMgr opts = options(false, true, false);
        ctrl.findNext("cat", opts);
        // The find selects the first cat; each replaceNext replaces the current match and moves
        // on, so two calls replace the first two.
        ctrl.replaceNext("cat", "horse", opts);
        ctrl.replaceNext("cat", "horse", opts);
        assertThat(area.getText(), is("horse a horse b cat c"));
        // In the new text horse a horse b cat c, 16 is where the remaining cat starts.
        assertThat(area.getCaretPosition(), is(16));
    }

    @Test
    public void replaceAllIsOneUndoableEdit() {
        area.setText("cat dog Cat");
        // With case ignored, both cat and Cat are replaced.
        ctrl.replaceAll("cat", "horse", options(false, false, false));
        assertThat(area.getText(), is("horse dog horse"));
        // One undo restores the whole original text, so all the replacements form a single edit.
        undo.getUndoAction().actionPerformed(null);
        assertThat(area.getText(), is("cat dog Cat"));
    }
}
