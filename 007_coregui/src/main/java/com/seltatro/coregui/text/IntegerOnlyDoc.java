package com.seltatro.coregui.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document which only accepts digits and minus signs.
 * An insertion containing any other character is dropped.
 */
public final class IntegerOnlyDoc extends PlainDocument {

    public void insertString(int offs, String expr, AttributeSet a)
            throws BadLocationException {

        // The whole insertion is checked before any of it is stored, so one bad character, as in a
        // pasted "3a", drops all of it.
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (!Character.isDigit(c) && c != '-') {
                return;
            }
        }

        super.insertString(offs, expr, a);
    }
}
