package com.seltatro.coregui.text;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.text.element.StringTriplet;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * Places a series of labels and fields in a Gridbag form.
 * Build this from a list of StringTriplets stuffed with entry prompts
 * Need public mutator/accessor methods for following:
 * setText (key, text)
 * getText (key)
 *
 *
 */
public final class LabelFieldArrayPanel extends JPanel {

    private List stringTriplets_;
    private SwingThemeCtrl themeCtrl_;
    // Keys and components
    private Map textFields_ = new TreeMap();

    public LabelFieldArrayPanel(List list) {

        stringTriplets_ = list;
        themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

        buildPanel();
    }

    /**
     * Set a Text Field by key with text.
     * @param key Key into triplet list.
     * @param text What lets go in field of text
     */
    public void setText(String key, String text) {

        JTextField txtField = getTextField(key);
        if (txtField != null) {

            txtField.setText(text);
        }
    }

    /**
     * Get the text contents of a field by key
     * @param key Key into triplet list
     * @return The text in the field.  "" if error
     */
    public String getText(String key) {

        String str = "";

        JTextField txtField = getTextField(key);
        if (txtField != null) {

            str = txtField.getText();
        }

        return str;
    }

    /**
     * An unknown key is reported through throwProgExcept; callers still check for null in case
     * that returns.
     */
    private JTextField getTextField(String key) {

        JTextField txtField = null;

        if (textFields_.containsKey(key)) {

            txtField = (JTextField) textFields_.get(key);
        } else {
            StrHelper.throwProgExcept("LabelFieldArray does not contain: " + key);
        }

        return txtField;
    }

    private void buildPanel() {

        layoutControls();
        setCosmetics();

    }

    private void layoutControls() {

        // Create a new gbl
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        // Iterate
        Iterator it = stringTriplets_.iterator();
        StringTriplet tt;

        // Each triplet takes the next grid row in list order, starting at row 0.
        int x = 0;

        while (it.hasNext()) {

            tt = (StringTriplet) it.next();

            JLabel label = new JLabel(tt.getPrompt());
            JTextField txtField = new JTextField(tt.getDefaultValue());

            // More cosmetics
            themeCtrl_.process(label);
            themeCtrl_.process(txtField);
            // The component name includes the key, so each field can be found by name, for example
            // "textFieldShortText".
            txtField.setName("textField" + tt.getKey());

            // Add field to keys
            textFields_.put(tt.getKey(), txtField);

            // Gbl order
            GuiHelper.addGridbagPair(label, txtField, gbc, this, x++);
        }

    }

    private void setCosmetics() {

        themeCtrl_.process(this);
    }
}
