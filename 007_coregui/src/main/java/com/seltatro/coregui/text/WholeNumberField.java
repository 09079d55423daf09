/*
 * A text field whose document removes every non-digit character from each insertion and beeps once
 * per character it drops; getValue parses the text back to an int with the integer-only formatter
 * built in the constructor, and setValue writes the number's decimal string.
 */
package com.seltatro.coregui.text;

import com.seltatro.util.LogUtil;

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
 * This is a subclass of JTextField that restricts the contents to whole
 * numbers, parsed with the US <code>Locale</code>.
 * 
 */
public class WholeNumberField extends JTextField {

    private Toolkit toolkit;
    private NumberFormat integerFormatter;

    public WholeNumberField(int value, int columns) {
        super(columns);
        toolkit = Toolkit.getDefaultToolkit();
        integerFormatter = NumberFormat.getNumberInstance(Locale.US);
        integerFormatter.setParseIntegerOnly(true);
        setValue(value);
    }

    public int getValue() {
        int retVal = 0;
        try {
            retVal = integerFormatter.parse(getText()).intValue();
        } catch (ParseException e) {
            LogUtil.printStackTrace(e);
            // insertString only lets digits in, so this happens on empty text
            toolkit.beep();
        }
        // Stays 0 when parsing fails.
        return retVal;
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    /**
     * JTextField's constructor calls this, so every insertion into this field goes through
     * WholeNumberDocument.
     */
    protected Document createDefaultModel() {
        return new WholeNumberDocument();
    }

    protected class WholeNumberDocument extends PlainDocument {

        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {

            char[] source = str.toCharArray();
            char[] result = new char[source.length];
            int j = 0;

            // j counts the characters kept, so "1a2" yields "12" with one beep.
            for (int i = 0; i < result.length; i++) {
                // Accepts any Unicode digit, not only ASCII 0-9.
                if (Character.isDigit(source[i]))
                    result[j++] = source[i];
                else {
                    toolkit.beep();
                }
            }
            // Only the first j characters are inserted.
            super.insertString(offs, new String(result, 0, j), a);
        }

    }
}
