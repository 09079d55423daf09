package com.seltatro.obdadex.display;

import javafx.scene.input.KeyEvent;

/**
 * Maps key strokes of an editor to actions, and runs the action a key event matches.
 */
public interface IKeyStrokeActionMapper {

    /**
     * Checks the event against the mapped key strokes and runs the action that matches.
     */
    void checkInvokeAction(KeyEvent event);
}
