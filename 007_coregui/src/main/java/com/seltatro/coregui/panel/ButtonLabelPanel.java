package com.seltatro.coregui.panel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label with a small button at its right, e.g. a table cell with a "..." button.
 */
public final class ButtonLabelPanel extends JPanel {
    private JLabel label_;
    private JButton button_;

    public ButtonLabelPanel(String labelText, String buttonText) {
        super(new BorderLayout());
        label_ = new JLabel(labelText);
        button_ = new JButton(buttonText);
        // The label takes the spare width in the centre; the button keeps its preferred width at
        // the east.
        add(label_, BorderLayout.CENTER);
        add(button_, BorderLayout.EAST);
    }

    /**
     * Owners add their listeners through the returned button.
     */
    public JButton getButton() {
        return button_;
    }
}
