/*
 * Represents one SQL completion proposal for the NetBeans completion framework. Its text is drawn
 * as HTML in the popup, with an optional icon, and is used as both the sort key and the insert
 * prefix. When chosen, that text is written into the document. It offers no documentation or
 * tooltip task, never inserts on its own, and gives every item the same priority.
 */
package com.seltatro.dbwrenchnb.editor.completion;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

import org.netbeans.api.editor.completion.Completion;
import org.netbeans.spi.editor.completion.CompletionItem;
import org.netbeans.spi.editor.completion.CompletionTask;
import org.netbeans.spi.editor.completion.support.CompletionUtilities;
import org.openide.util.Exceptions;

/**
 * One completion entry: choosing it replaces the text from dotOffset up to the caret with the
 * entry's text.
 */
public class SqlCompletionItem implements CompletionItem {
    private String text_;
    /**
     * Stays null unless setIcon is called.
     */
    private ImageIcon icon_ = null;
    /**
     * Fixed at construction, and caretOffset must not be below dotOffset. For example, typing SEL
     * at offset 10 gives dotOffset 10 and caretOffset 13, so 3 characters are removed.
     */
    private int dotOffset_;
    private int caretOffset_;

    public SqlCompletionItem(String text, int dotOffset, int caretOffset) {
        text_ = text;
        dotOffset_ = dotOffset;
        caretOffset_ = caretOffset;
    }

    public void setIcon(ImageIcon icon) {
        icon_ = icon;
    }

    public void defaultAction(JTextComponent component) {
        try {
            // Assumes the editor's document is a StyledDocument; any other document fails the cast
            // outside the catch.
            StyledDocument doc = (StyledDocument) component.getDocument();
            // Removing first makes the insert land exactly at dotOffset. If the document has
            // changed and the range is out of bounds, the BadLocationException skips the insert
            // and hideAll, so the popup stays open.
            doc.remove(dotOffset_, caretOffset_ - dotOffset_);
            doc.insertString(dotOffset_, text_, null);
            Completion.get().hideAll();
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public void processKeyEvent(KeyEvent evt) {
        // typed keys go on to the editor, which refilters the list
    }

    public int getPreferredWidth(Graphics g, Font defaultFont) {
        return CompletionUtilities.getPreferredWidth(text_, null, g, defaultFont);
    }

    public void render(Graphics g, Font defaultFont, Color defaultColor, Color backgroundColor,
            int width, int height, boolean selected) {
        // Selected rows draw their text in white; other rows use the default color.
        CompletionUtilities.renderHtml(icon_, text_, null, g, defaultFont,
                (selected ? Color.white : defaultColor), width, height, selected);
    }

    public CompletionTask createDocumentationTask() {
        return null;
    }

    public CompletionTask createToolTipTask() {
        return null;
    }

    public boolean instantSubstitution(JTextComponent component) {
        return false;
    }

    /**
     * Every item has priority 0, so the popup's order falls to getSortText.
     */
    public int getSortPriority() {
        return 0;
    }

    public CharSequence getSortText() {
        return text_;
    }

    public CharSequence getInsertPrefix() {
        return text_;
    }
}
