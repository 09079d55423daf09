package com.seltatro.coregui.text;

import com.seltatro.coreclasses.help.StrHelper;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document which only accepts digits, decimal points and minus signs.
 * An insertion containing any other character is dropped.
 */
public final class FloatOnlyDoc extends PlainDocument {

    /**
     * The whole insertion is rejected if any single character is not allowed, so pasted text is
     * never partly inserted.
     */
    public void insertString(int offs, String expr, AttributeSet a)
            throws BadLocationException {

        // Check input
        boolean passes;
        // Only the character set is checked: repeated points or a minus in the middle still pass,
        // so "1.2.-3" is accepted.
        for (int i = 0; i < expr.length(); i++) {
            passes = false;

            String temp = expr.substring(i, i + 1);

            if (temp.equals(".")) {
                passes = true;
            } else if (temp.equals("-")) {
                passes = true;
            } else if (StrHelper.isNumeric(temp)) {
                passes = true;
            }

            if (passes == false) {
                return;
            }
        }

        super.insertString(offs, expr, a);
    }
}
