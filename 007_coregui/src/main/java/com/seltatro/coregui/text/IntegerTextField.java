/*
 * A text field that keeps only digits and a single leading minus sign, and shows and reads its
 * number as an int through a US-locale integer formatter. setValue formats the number into text,
 * which then passes through WholeNumberDocument like any typed or pasted text, and getValue parses
 * the current text back.
 */
package com.seltatro.coregui.text;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A JTextField that only allows the input of integers
 *
 */
public final class IntegerTextField extends JTextField {

    private Toolkit toolkit;
    private NumberFormat integerFormatter;

    public IntegerTextField(int value, int columns) {
        super(columns);

        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getNumberInstance(Locale.US);
        integerFormatter.setParseIntegerOnly(true);

        setValue(value);
    }

    public int getValue() {
        int retVal = 0;
        try {
            // Empty text or a lone "-" fails to parse, so the field beeps and 0 is returned, which
            // callers cannot tell apart from a stored 0.
            retVal = integerFormatter.parse(getText()).intValue();
        } catch (ParseException e) {
            toolkit.beep();
        }
        return retVal;
    }

    public void setValue(int value) {
        setText(integerFormatter.format(value));
    }

    protected Document createDefaultModel() {
        return new WholeNumberDocument();
    }

    protected class WholeNumberDocument extends PlainDocument {

        public void insertString(
                int offs,
                String str,
                AttributeSet a)
                throws BadLocationException {

            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // j counts the characters kept, so result is sized for the worst case where all are
            // kept.
            for (int i = 0; i < result.length; i++) {

                // Non-digits, other than a leading minus sign, are dropped one by one rather than
                // rejecting the whole insertion; pasting "1a2" inserts "12" with one beep.
                if (Character.isDigit(source[i])
                        || (source[i] == '-' && offs == 0 && i == 0
                            && (getLength() == 0 || !getText(0, 1).equals("-")))) {
                    // A minus is kept only if it is the first character of an insertion at offset
                    // 0 and the text does not already begin with "-". For example, typing "-"
                    // before "5" gives "-5", while a second "-" typed there is dropped.
                    result[j++] = source[i];
                } else {
                    toolkit.beep();
                }
            }
            // Only the first j kept characters are inserted, and this may be empty when every
            // character was dropped.
            super.insertString(offs, new String(result, 0, j), a);
        }
    }
}
