package com.seltatro.coregui.text;

import com.seltatro.coregui.Icons;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Log panel.  Contains a log pane plus control panel.
 */
public class LogPanel extends JPanel {

    /**
     * Wrapped log pane - actual implementation of logging
     */
    private LogPane logPane_;

    /**
     * Title label
     */
    private JLabel lblTitle_;

    /**
     * If true, a common clear button is shown.
     * If false, clear actions are left up to the user if necessary.
     */
    private boolean showClearBtn_;

    /**
     * Clear button, in case it is used.
     */
    private JButton btnClear_;


    /**
     * The constructor: Create a log panel
     *
     * @param title title to set on the log panel
     * @param showClearBtn If true, clear button shown.  If false, not.
     */
    public LogPanel(String title, boolean showClearBtn) {
        super();

        logPane_ = new LogPane();

        lblTitle_ = new JLabel();
        lblTitle_.setText(title);

        showClearBtn_ = showClearBtn;

        // The button is built even when it is not shown, so addClearListener always has a button
        // to attach to.
        btnClear_ = new JButton(ResMgr.getRes("edit.clear"), Icons.ERASE);

        // Put it together
        layoutPanel();
        addListeners();
        setCosmetics();
    }

    /**
     * For the provided clear button, add an action listener
     * Note that if the showClearBtn_ flag is false, than this
     * is just excess baggage.
     *
     * @param al Action listener to be added
     */
    public void addClearListener(ActionListener al) {

        btnClear_.addActionListener(al);
    }

    /**
     * Get the internal Log Pane
     *
     * @return Inner log pane
     */
    public LogPane getLogPane() {

        return logPane_;
    }

    /**
     * Delegate methods
     */
    public void clear() {
        logPane_.clear();
    }

    public void logPlain(String message) {
        logPane_.logPlain(message);
    }

    public void logError(String message) {
        logPane_.logError(message);
    }

    /**
     * Add listeners to components
     */
    private void addListeners() {

        // The built-in listener always clears the pane; listeners added through addClearListener
        // run alongside it.
        btnClear_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                logPane_.clear();
            }
        });
    }

    /**
     * Layout panel
     */
    private void layoutPanel() {

        // Layout me
        setLayout(new BorderLayout());

        // Title of log
        add(lblTitle_, BorderLayout.NORTH);

        // Scroll pane has log in it
        add(new JScrollPane(logPane_), BorderLayout.CENTER);

        // Button panel
        if (showClearBtn_) {
            add(getBtnPanel(), BorderLayout.SOUTH);
        }
    }

    /**
     * Build button panel
     *
     * @return Button panel component
     */
    private JPanel getBtnPanel() {
        JPanel btnPnl = new JPanel();

        btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.X_AXIS));

        // Just a clear button
        btnPnl.add(Box.createGlue());
        btnPnl.add(btnClear_);

        GuiHelper.addTopBottomBorder(btnPnl);

        return btnPnl;
    }

    /**
     * Set visual control props
     */
    private void setCosmetics() {

        btnClear_.setToolTipText(ResMgr.getRes("log.clear.tooltip"));
    }
}
