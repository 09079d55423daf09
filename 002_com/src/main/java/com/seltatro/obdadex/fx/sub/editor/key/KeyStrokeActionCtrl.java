package com.seltatro.obdadex.fx.sub.editor.key;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Tells whether a key event is a given key with a given set of modifiers held down.
 */
public final class KeyStrokeActionCtrl {

    /**
     * Static helpers only; no instances.
     */
    private KeyStrokeActionCtrl() {
    }

    /**
     * The meta key is not looked at.
     */
    public static boolean matches(final KeyEvent event, final KeyCode keyCode, final boolean altDown,
            final boolean ctrlDown, final boolean shiftDown) {
        // Each modifier must match exactly, so Ctrl+Shift+S does not match a stroke asking for
        // Ctrl+S only.
        return (event.getCode() == keyCode) && (event.isAltDown() == altDown)
            && (event.isControlDown() == ctrlDown) && (event.isShiftDown() == shiftDown);
    }

    /**
     * Also matches the meta key, the command key of Mac OS.
     */
    public static boolean matches(final KeyEvent event, final KeyCode keyCode, final boolean altDown,
            final boolean ctrlDown, final boolean shiftDown, final boolean metaDown) {
        // With metaDown true the meta key must be held; with false it must not be.
        return matches(event, keyCode, altDown, ctrlDown, shiftDown) && (event.isMetaDown() == metaDown);
    }
}
