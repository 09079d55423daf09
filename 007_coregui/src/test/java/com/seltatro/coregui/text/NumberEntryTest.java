/*
 * Checks the number-only text entry. The integer and float documents refuse any whole insert that
 * contains a forbidden character, and the float key validator consumes keys that would add a
 * second point or a letter.
 */
package com.seltatro.coregui.text;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The number-only entry fields of the option and property panels.
 */
public class NumberEntryTest {
    private static String typeInto(PlainDocument doc, String... inserts) throws Exception {
        // Appends each string at the end of the document, as typing would, and returns the final
        // text.
        for (String insert : inserts) {
            doc.insertString(doc.getLength(), insert, null);
        }
        return doc.getText(0, doc.getLength());
    }

    @Test
    public void integerFieldRefusesAnyInsertWithANonDigit() throws Exception {
        // -12 and 4 go in; 3a is dropped entirely, its 3 included.
        assertThat(typeInto(new IntegerOnlyDoc(), "-12", "3a", "4"), is("-124"));
    }

    @Test
    public void floatFieldRefusesAnyInsertWithANonNumberSign() throws Exception {
        // 1,5 and e are refused whole, so only -1.5 and 0 remain.
        assertThat(typeInto(new FloatOnlyDoc(), "-1.5", "1,5", "e", "0"), is("-1.50"));
    }

    @Test
    public void floatValidatorBlocksASecondPointAndLetters() {
        JTextField field = new JTextField();
        FloatTextBoxValidator validator = new FloatTextBoxValidator(field);
        StringBuilder typed = new StringBuilder();
        for (char c : "1.2.x3".toCharArray()) {
            KeyEvent e = new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
            validator.keyTyped(e);
            // A consumed key counts as refused; accepted characters are put into the field so the
            // validator sees the text typed so far.
            if (!e.isConsumed()) {
                typed.append(c);
                field.setText(typed.toString());
            }
        }
        // Of 1.2.x3, the second point and the x are refused.
        assertThat(typed.toString(), is("1.23"));
    }
}
