package com.seltatro.obdadex.display;

import javafx.event.ActionEvent;

/**
 * Reacts to an action of a control (a button pressed, a timer tick).
 */
public interface ActionListener {

    /**
     * Called with the event of the control that fired it.
     */
    void actionPerformed(ActionEvent e);
}
