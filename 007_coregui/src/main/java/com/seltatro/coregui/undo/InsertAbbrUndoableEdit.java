package com.seltatro.coregui.undo;

import com.seltatro.coreclasses.text.Abbreviation;
import com.seltatro.util.LogUtil;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * UndoableEdit class for tracking text abbreviation replacement
 */

public final class InsertAbbrUndoableEdit extends AbstractUndoableEdit {
    private String oldText_;
    private String newText_;
    private int pos_;
    private JTextComponent textComp_;
    private BasicUndoEditListener undoEditListener_;
    private Document doc_;

    /**
     * Constructor
     *
     * @param textComp           - the JTextComponent whose text is being edited
     * @param undoEditListener   - the BasicUndoEditListener to use for tracking the edits
     * @param originalAbbr       - the original Abbreviation to which the edit relates
     * @param modifiedAbbrPos    - the position of the new abbreviation
     */

    public InsertAbbrUndoableEdit(JTextComponent textComp, BasicUndoEditListener undoEditListener,
                                  Abbreviation originalAbbr, int modifiedAbbrPos) {
        textComp_ = textComp;
        // The trailing space is counted in both texts, so the length removed includes the space
        // after the word.
        oldText_ = originalAbbr.getShortText() + " ";
        newText_ = originalAbbr.getFullText() + " ";
        pos_ = modifiedAbbrPos;

        undoEditListener_ = undoEditListener;

        doc_ = textComp_.getDocument();
    }

    /**
     * Execute the edit.
     */

    public void exec() {
        replaceText(oldText_, newText_);

        // The edit is recorded only after it is applied; calling exec twice would apply it twice.
        undoEditListener_.addUndoableEdit(this);
    }

    /**
     * This will be called when an undo is requested on an edit.
     */

    public void undo() throws CannotUndoException {
        // The super call checks and updates the undo state before the text is touched.
        super.undo();

        replaceText(newText_, oldText_);
    }

    /**
     * This will be called when a redo is requested on an edit.
     */

    public void redo() throws CannotUndoException {
        super.redo();

        replaceText(oldText_, newText_);
    }

    private void replaceText(String oldText, String newText) {
        // The listener is detached so the remove and insert below are not recorded as separate
        // edits.
        doc_.removeUndoableEditListener(undoEditListener_);

        try {
            doc_.remove(pos_, oldText.length());
            doc_.insertString(pos_, newText, null);
        } catch (Exception ex) {
            // A bad position is only logged, and the listener is still re-attached afterwards.
            LogUtil.printStackTrace(ex);
        }

        doc_.addUndoableEditListener(undoEditListener_);
    }
}
