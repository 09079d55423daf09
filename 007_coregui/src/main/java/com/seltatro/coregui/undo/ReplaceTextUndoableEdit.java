package com.seltatro.coregui.undo;

import com.seltatro.util.LogUtil;

import java.util.List;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * UndoableEdit class for tracking text replacement
 */

public final class ReplaceTextUndoableEdit extends AbstractUndoableEdit {
    private String oldText_;
    private String newText_;
    private JTextComponent textComp_;
    private int[] doPositions_;
    private int[] undoPositions_;
    private String[] replacedStrings_;
    private BasicUndoEditListener undoEditListener_;
    private Document doc_;

    /**
     * Constructor
     *
     * @param textComp           - the JTextComponent whose text is being edited
     * @param undoEditListener   - the BasicUndoEditListener to use for tracking the edits
     * @param oldText            - the text being replaced
     * @param newText            - the text that old text is being replaced with
     * @param replacementIndexes - list of the indexes at which these replacements are being made
     */

    public ReplaceTextUndoableEdit(JTextComponent textComp, BasicUndoEditListener undoEditListener, String oldText,
                                   String newText, List replacementIndexes) {
        textComp_ = textComp;
        oldText_ = oldText;
        newText_ = newText;

        undoEditListener_ = undoEditListener;

        doc_ = textComp_.getDocument();

        buildLocationArrays(replacementIndexes);
    }

    private void buildLocationArrays(List replacementIndexes) {
        doPositions_ = new int[replacementIndexes.size()];
        undoPositions_ = new int[doPositions_.length];
        replacedStrings_ = new String[doPositions_.length];

        // Each earlier replacement moves later ones by this amount; replacing "ab" with "xyz" at 0
        // and 10 gives undo positions 0 and 11.
        int difference = newText_.length() - oldText_.length();

        // The indexes must be in ascending order for these shifts to be correct.
        for (int loop = 0; loop < replacementIndexes.size(); loop++) {
            Integer index = (Integer) replacementIndexes.get(loop);

            doPositions_[loop] = index.intValue();
            undoPositions_[loop] = index.intValue() + (difference * loop);

            try {
                // The actual text is saved for each index so undo restores it even when it differs
                // from oldText in case.
                replacedStrings_[loop] = doc_.getText(index.intValue(), oldText_.length());
            } catch (Exception ex) {
                LogUtil.printStackTrace(ex);
            }
        }
    }

    /**
     * Execute the edit.
     */

    public void exec() {
        replaceText(doPositions_, oldText_, newText_, false);

        undoEditListener_.addUndoableEdit(this);
    }

    /**
     * This will be called when an undo is requested on an edit. It should be performed in reverse to avoid position
     * complications.
     */

    public void undo() throws CannotUndoException {
        super.undo();

        // Undo puts back the saved strings and not oldText, and uses the shifted positions.
        replaceText(undoPositions_, newText_, oldText_, true);
    }

    /**
     * This will be called when a redo is requested on an edit.
     */

    public void redo() throws CannotUndoException {
        super.redo();

        replaceText(doPositions_, oldText_, newText_, false);
    }

    private void replaceText(int[] positions, String oldText, String newText, boolean addReplacedString) {
        doc_.removeUndoableEditListener(undoEditListener_);

        // Working from the end keeps earlier positions valid while later text changes length.
        for (int loop = positions.length - 1; loop >= 0; loop--) {
            int position = positions[loop];

            try {
                doc_.remove(position, oldText.length());

                if (addReplacedString) {
                    doc_.insertString(position, replacedStrings_[loop], null);
                } else {
                    doc_.insertString(position, newText, null);
                }
            } catch (Exception ex) {
                LogUtil.printStackTrace(ex);
            }
        }

        doc_.addUndoableEditListener(undoEditListener_);
    }
}
