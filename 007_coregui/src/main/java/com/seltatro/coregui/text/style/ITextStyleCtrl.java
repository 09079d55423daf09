package com.seltatro.coregui.text.style;

import com.seltatro.coreclasses.element.Range;

import java.awt.event.KeyEvent;

/**
 * Styles the text of a text pane (keywords, comments, numbers) as it is typed or changed.
 */
public interface ITextStyleCtrl {

    /** Called for a key before the pane has handled it. */
    void preProcess(KeyEvent keyEvent);

    /** Called for a key after the pane has handled it. */
    void process(KeyEvent keyEvent);

    /**
     * Restyles every character of the pane's text.
     */
    void styleFullText();

    /**
     * Restyles only the characters within updatedRange.
     */
    void styleRange(Range updatedRange);
}
