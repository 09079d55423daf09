package com.seltatro.coregui.text;

import com.seltatro.coreclasses.display.Colors;
import com.seltatro.util.LogUtil;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A scrollable text pane for monitoring log operations.
 * Includes logic for:
 * 1.  Normal messages
 * 2.  Error messages
 * 3.  Auto-scroll after appending message
 */
public class LogPane extends JTextPane {

    /**
     * Document
     */
    private StyledDocument doc_;
    /**
     * Styles
     */
    private Style errorStyle_;
    private Style plainStyle_;

    // Style names for convenience
    private static final String PLAIN_STYLE_NM = "plain";
    private static final String ERROR_STYLE_NM = "error";

    /**
     * Create a LogPane.
     */
    public LogPane() {
        super();
        doc_ = getStyledDocument();

        // Set style
        setEditable(false);
        createStyles();
    }

    /**
     * Clear the entire log pane
     */
    public void clear() {
        setText("");
    }

    /**
     * Append message to pane
     * @param message message to log
     */
    public void logPlain(String message) {
        appendText(message, plainStyle_);
    }

    /**
     * Log an error message
     * @param message error message to log
     */
    public void logError(String message) {
        appendText(message, errorStyle_);
    }

    /**
     * Append a line of text in the given style and scroll to the end
     * @param message String to append
     */
    private void appendText(String message, Style style) {

        try {
            // Each message becomes its own line; inserting at the document length always appends.
            doc_.insertString(doc_.getLength(), message + "\n", style);
            scrollDown();
        } catch (BadLocationException e) {
            LogUtil.logErr("LogPane.appendText().err: " + e.getMessage());
        }

    }


    /**
     * Create Styles
     */
    private void createStyles() {

        // Create Plain Style
        plainStyle_ = doc_.addStyle(PLAIN_STYLE_NM, null);

        // Create Error Style
        errorStyle_ = doc_.addStyle(ERROR_STYLE_NM, null);
        // Only the error style gets a colour; the plain style keeps the pane's default foreground.
        StyleConstants.setForeground(errorStyle_, Colors.getMaroon());

    }

    /**
     * Smooth way to scroll log pane to the end
     */
    public void scrollDown() {

        try {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {

                    setCaretPosition(doc_.getLength());
                }
            });
        } catch (Exception e) {

            LogUtil.printStackTrace(e);
        }
    }
}
