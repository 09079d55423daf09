/*
 * Shows, read-only, the server's error and the SQL of a rolled-back script, under a header. The
 * two texts sit in equal stacked halves, and getPreferredBounds gives the panel its size.
 */
package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.XpHeaderPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tells the user that a script run in a transaction was rolled back: the error the server gave
 * and the SQL that caused it.
 */
public final class TransactionErrorPanel extends JPanel implements ISized {
    private JTextArea txtErrMsg_ = new JTextArea();
    private JTextArea txtSql_ = new JTextArea();

    public TransactionErrorPanel(String errMsg, String sql) {
        txtErrMsg_.setText(errMsg);
        txtSql_.setText(sql);
        // One column of two rows makes both areas the same height, with an 8-pixel gap between
        // them.
        JPanel bodyPanel = new JPanel(new GridLayout(2, 1, 0, 8));
        bodyPanel.add(getTextPanel("Error", txtErrMsg_));
        bodyPanel.add(getTextPanel("SQL", txtSql_));
        GuiHelper.addBodyPanelBorder(bodyPanel);
        setLayout(new BorderLayout());
        add(new XpHeaderPanel("Transaction Rolled Back",
            "The script stopped on an error and its changes were rolled back"), BorderLayout.NORTH);
        add(bodyPanel, BorderLayout.CENTER);
        // The names let this panel and its two text areas be found by name.
        setName("TransactionErrorPanel");
        txtErrMsg_.setName("txtErrMsg");
        txtSql_.setName("txtSql");
    }

    private JScrollPane getTextPanel(String title, JTextArea txt) {
        // Each area is read-only and wraps at word boundaries, so a long line stays within the
        // panel's width, and the scroll pane handles text taller than its half.
        txt.setEditable(false);
        txt.setLineWrap(true);
        txt.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(txt);
        scroll.setBorder(BorderFactory.createTitledBorder(title));
        return scroll;
    }

    public Rectangle getPreferredBounds() {
        // A 500 by 380 panel placed at 100,100.
        return new Rectangle(100, 100, 500, 380);
    }
}
