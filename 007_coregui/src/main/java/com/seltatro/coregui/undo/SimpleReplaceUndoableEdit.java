package com.seltatro.coregui.undo;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.coregui.text.style.ITextStyleCtrl;
import com.seltatro.util.LogUtil;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * UndoableEdit class for tracking simple text replacement.
 */

public final class SimpleReplaceUndoableEdit extends AbstractUndoableEdit {
    private String oldText_;
    private String newText_;
    private JTextComponent textComp_;
    private int pos_;
    private BasicUndoEditListener undoEditListener_;
    private ITextStyleCtrl textStyleCtrl_;
    private Document doc_;

    /**
     * Constructor
     *
     * @param textPanel - the text panel containing the text being replaced.
     * @param oldText   - the text being replaced
     * @param newText   - the text that old text is being replaced with
     * @param pos       - the index at which the replacement is made
     */

    public SimpleReplaceUndoableEdit(TextPanel textPanel, String oldText, String newText, int pos) {
        // The text panel supplies the component, listener and style control, so it must already
        // have all three.
        init(textPanel.getTextComponent(), textPanel.getUndoEditListener(), textPanel.getTextStyleCtrl(),
                oldText, newText, pos);
    }

    /**
     * Constructor
     *
     * @param textComp         - the JTextComponent whose text is being edited
     * @param undoEditListener - the BasicUndoEditListener to use for tracking the edits
     * @param textStyleCtrl    - the text style monitor to pass the new text to to apply styles
     * @param oldText          - the text being replaced
     * @param newText          - the text that old text is being replaced with
     * @param pos              - the index at which the replacement is made
     */

    public SimpleReplaceUndoableEdit(JTextComponent textComp, BasicUndoEditListener undoEditListener,
                                     ITextStyleCtrl textStyleCtrl, String oldText, String newText, int pos) {
        init(textComp, undoEditListener, textStyleCtrl, oldText, newText, pos);
    }

    private void init(JTextComponent textComp, BasicUndoEditListener undoEditListener,
                      ITextStyleCtrl textStyleCtrl, String oldText, String newText, int pos) {
        textComp_ = textComp;

        oldText_ = oldText;
        newText_ = newText;

        undoEditListener_ = undoEditListener;
        textStyleCtrl_ = textStyleCtrl;

        // The document is read once here; if the component later gets a new document, this edit
        // still changes the old one.
        doc_ = textComp_.getDocument();

        pos_ = pos;
    }

    /**
     * Execute the edit.
     */

    public void exec() {
        replaceText(oldText_, newText_);

        undoEditListener_.addUndoableEdit(this);
    }

    /**
     * This will be called when an undo is requested on an edit.
     */

    public void undo() throws CannotUndoException {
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
        // Detached so these document changes are not recorded again as separate undoable edits.
        doc_.removeUndoableEditListener(undoEditListener_);

        try {
            doc_.remove(pos_, oldText.length());
            doc_.insertString(pos_, newText, null);
        } catch (Exception ex) {
            LogUtil.printStackTrace(ex);
        }

        doc_.addUndoableEditListener(undoEditListener_);

        // Styling runs even if the replace failed, over the length of the text just inserted.
        textStyleCtrl_.styleRange(new Range(pos_, new Integer(newText.length())));
    }
}
