package com.seltatro.coregui.text.operation;

import com.seltatro.coreclasses.element.Range;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.text.operation.CommentCtrl;
import com.seltatro.coreclasses.text.operation.ITextOperationCtrl;
import com.seltatro.coreclasses.text.operation.IndentCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.text.TextPanel;
import com.seltatro.coregui.text.style.ITextStyleCtrl;
import com.seltatro.coregui.undo.BasicUndoEditListener;
import com.seltatro.coregui.undo.SimpleReplaceUndoableEdit;

import javax.swing.JTextPane;
import javax.swing.text.Document;

/**
 * This JTextPane specific implementation of TextOperationCtrl selects the text to perform the command on.
 * Selects the complete line at the caret, if no text is selected.
 * @see ITextOperationCtrl
 * Operation type 0 indents the text, operation type 1 comments it out.
 * 
 */
public final class TextPaneTextOperationCtrl implements ITextOperationCtrl {

    private TextPanel textPanel_;

    // reference to text pane
    private JTextPane textPane_;

    // reference to the document
    private Document doc_;

    private BasicUndoEditListener undoableEditListener_;
    private ITextStyleCtrl textStyleCtrl_;
    private CommentCtrl commentCtrl_;
    private IndentCtrl indentCtrl_;

    public TextPaneTextOperationCtrl(TextPanel textPane, String commentDelimiter, int indentSize) {
        textPanel_ = textPane;

        textPane_ = (JTextPane)textPane.getTextComponent();
        undoableEditListener_ = textPane.getUndoEditListener();
        textStyleCtrl_ = textPane.getTextStyleCtrl();
        commentCtrl_ = new CommentCtrl(commentDelimiter);
        indentCtrl_ = new IndentCtrl(indentSize);

        doc_ = textPane_.getDocument();
    }

    /**
     * Insets the comment delimiter into the text of each line in the range selected. 
     * If no range is selected, then comments out the line at the caret.
     * @param commentDelimiter argument passed on to the comment control.
     * @return returns the range selection of all the text after commenting it out.
     */
    public Range commentText(int commentDelimiter) {
        return processText(1, commentDelimiter);
    }

    /**
     * Indents the text on each line in the range selected. 
     * If no range is selected, then indents the line at the caret.
     * @param indentSizeI argument passed on to the indent control.
     * @return returns the range selection of all the text after indenting it out.
     */
    public Range indentText(int indentSizeI) {
        return processText(0, indentSizeI);
    }

    /**
     * Sets the indent size. This is the number of spaces added for each indent.
     * @param indentSize new indent size.
     */
    public void setIndentSize(int indentSize) {
        indentCtrl_.setIndentSize(indentSize);
    }

    /**
     * Returns the indent size. This is the number of spaces added for each indent.
     * @return indent size.
     */
    public int getIndentSize() {
        return indentCtrl_.getIndentSize();
    }

    /**
     * Works on whole lines: the selection (or caret) is widened to full lines, the lines are
     * rewritten, the edit goes through the undo edit, and the selection is shifted by the length
     * change.
     */
    private Range processText(int processType, int argument) {
        String text;
        Range range; // selection range of text

        text = GuiHelper.getTextDocumentText(doc_);
        // An empty document has no line to work on, so an empty range is returned without touching
        // the document.
        if (text.length() > 0) {
            // get the current selected text
            int caretPos = textPane_.getCaretPosition();
            Range selRange; // range of selection

            // create the selection range of text
            if (textPane_.getSelectionEnd() > 0) {
                selRange = new Range(textPane_.getSelectionStart(), textPane_.getSelectionEnd());
            } else {
                selRange = new Range(caretPos, caretPos);
            }

            // get the complete line text the selection is grouped by
            Range eolRange = StrHelper.getEolRange(text, selRange);

            // get the range text without the eol char
            Range rngText;
            // The eol range may begin on the preceding newline; skipping it keeps that newline out
            // of the text being replaced.
            if (text.charAt(eolRange.getStart()) == '\n') {
                rngText = new Range(eolRange.getStart() + 1, eolRange.getEnd());
            } else {
                rngText = eolRange;
            }

            // select range of text
            String oldText = "";
            // Any failure to cut the range leaves oldText empty, so the operation then works on an
            // empty string.
            try {
                oldText = text.substring(rngText.getStart(), rngText.getEnd());
            } catch (Exception e) { }

            // process each line in the selected text
            String replaceText = getNewText(oldText, 
                new Range(selRange.getStart() - rngText.getStart(), new Integer(selRange.getLength())), processType, argument);

            // replace the old text with the processed text
            SimpleReplaceUndoableEdit replaceEdit = new SimpleReplaceUndoableEdit(
                        textPanel_, oldText, replaceText, rngText.getStart());
            // Replacing through the undoable edit lets the whole operation be undone in one step.
            replaceEdit.exec();

            // update the selection
            updateSelection(selRange, oldText, replaceText, processType);

            // set range to update styles in text
            range = new Range(rngText.getStart(), new Integer(replaceText.length() - 1));
        } else {
            range = new Range(0, 0); // range of nothing
        }

        return range;
    }


    /**
     * Returns the line text after the operation has been applied to it.
     */
    private String getNewText(String lineText, Range selectionRange, int opType, int argument) {
        String newText = null;
        switch (opType) {
            case 0: // indent
                newText = indentCtrl_.indentText(lineText, selectionRange, argument);
                break;

            case 1: // comment
                newText = commentCtrl_.commentText(lineText, argument);
                break;

            default:
                // Only types 0 (indent) and 1 (comment) exist; any other type throws through
                // throwProgExcept.
                StrHelper.throwProgExcept("CommandId: " + opType + " is not supported!");
                break;
        }

        return newText;
    }


    /**
     * Returns the number of characters added to each line for this
     * operation.
     * @param commandId command type
     * @return number of characters added to each line.
     */
    private int getLineChangeLength(int commandId) {
        int length = 0;
        switch (commandId) {
            case 0: // indent
                length = indentCtrl_.getIndentSize();
                break;

            case 1: // comment
                length = commentCtrl_.getDelimiter().length();
                break;

            default:
                StrHelper.throwProgExcept("CommandId: " + commandId + " is not supported!");
                break;
        }

        return length;
    }

    /**
     * Moves the selection by how much the text grew or shrank so it stays on the same characters
     * after indenting or commenting.
     */
    private void updateSelection(Range selectionRange, String oldText, String newText, int processType) {
        int selectStart, selectEnd;

        int lineChangeLength = getLineChangeLength(processType);
        int textLengthChange = newText.length() - oldText.length();
        // A shrinking text means the operation removed characters, so the selection start moves
        // left by one line change.
        int sign = textLengthChange >= 0 ? 1 : -1;

        // check if text was selected or only the caret was placed
        if (selectionRange.getLength() != 0) {
            // text selected
            selectStart = selectionRange.getStart() + (sign * lineChangeLength);
            selectEnd = selectionRange.getEnd() + textLengthChange;

            textPane_.setSelectionStart(selectStart);
            textPane_.setSelectionEnd(selectEnd);
        } else {
            // With no selection the caret moves by the full length change, which is one line
            // change when only the caret's line was processed.
            selectStart = selectionRange.getStart() + textLengthChange;
            selectEnd = selectStart;

            textPane_.setCaretPosition(selectStart);
        }
    }
}
