package com.seltatro.dbwrenchnb.panel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Placeholder shown while there is nothing to display; it shows only the given message.
 */
public class EmptyPanel extends JPanel {

    public EmptyPanel(String msg) {
        setLayout(new BorderLayout());
        // A centred label in the centre region keeps the message centred as the panel is resized.
        add(new JLabel(msg, SwingConstants.CENTER), BorderLayout.CENTER);
    }
}
