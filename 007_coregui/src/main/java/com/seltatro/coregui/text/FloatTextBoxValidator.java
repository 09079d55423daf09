package com.seltatro.coregui.text;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * Added to a text field so that it accepts only numbers and/or single valid
 * decimals for it.
 */
public final class FloatTextBoxValidator implements KeyListener {

    private JTextField floatField;

    /**
     * Reaches 2 or more once a point has been typed; while that holds a further point is blocked.
     */
    private int flag = 0;
    
    // Set while the backspace key is held down
    private int bkSpace = 0;

    public FloatTextBoxValidator(JTextField floatField) {
        this.floatField = floatField;
    }

    public JTextField getFloatField() {
        return floatField;
    }

    /**
     * Determine whether the string contains a decimal point.
     * @param data the string in question
     * @return true if a '.' is found
     */
    public boolean isDot(String data) {
        boolean isDot = false;

        int len = data.length();

        int k = 0;
        char ch;

        for (k = 0; k < len; k++) {
            ch = data.charAt(k);
            if (ch == '.') {

                //That's all we needed
                isDot = true;

                break;
            }
        }

        if (isDot == false) {
            return false;
        } else {
            return true;
        }
    }

    public void keyPressed(KeyEvent e) {
        
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            bkSpace = 1;
        }
    }

    public void keyReleased(KeyEvent e) {
        bkSpace = 0;
    }
    
    /**
     * Runs before the typed character reaches the field, so the text read here does not yet
     * include it.
     */
    public void keyTyped(KeyEvent ke) {
        char c = ke.getKeyChar();
        String str = floatField.getText().trim();
        if (c == '.') {
            flag = flag + 2;
        }
        new Character(c);
        // When a non-digit is typed and the field has no point, for example after one was deleted,
        // the flag resets so a point can be typed again.
        if (Character.getNumericValue(c) == -1) {
            if (flag > 1) {
                if (!isDot(str)) {
                    flag = 0;
                }
            }
        }
        // Any other key is consumed while backspace is not held, so letters and a minus sign are
        // blocked.
        if ( ((c >= '0') && (c <= '9')) || (c == '.') || (bkSpace == 1)) {
            if (flag > 1) {
                if (c == '.') {
                    ke.consume();
                }
            }
        } else {
            ke.consume();
        }
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFloatField(JTextField floatField) {
        this.floatField = floatField;
    }
}
