package com.obdadex.fx.util.combocustomizer;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyEvent;

/**
 * Lets the user pick a combo box item by typing the start of its text: the first item whose text
 * starts with the keys typed (ignoring case) is selected. A pause of more than TYPING_DELAY_MS
 * starts a new prefix.
 */
public class PrefixSelectionCustomizer {
    public static final long TYPING_DELAY_MS = 500;

    private final ComboBox<?> comboBox;
    private final StringBuilder prefix = new StringBuilder();
    private long lastKeyTime;

    private PrefixSelectionCustomizer(ComboBox<?> comboBox) {
        this.comboBox = comboBox;
    }

    public static void customize(ComboBox<?> comboBox) {
        PrefixSelectionCustomizer customizer = new PrefixSelectionCustomizer(comboBox);
        comboBox.addEventHandler(KeyEvent.KEY_TYPED, customizer::handleKeyTyped);
    }

    private void handleKeyTyped(KeyEvent event) {
        // Editable combo boxes are skipped so typing goes into their text field. Control
        // characters such as backspace add nothing to the prefix.
        if (comboBox.isEditable() || event.getCharacter().isEmpty()
            || Character.isISOControl(event.getCharacter().charAt(0))) {
            return;
        }
        long now = System.currentTimeMillis();
        // Keys 100 ms apart build "ab"; after a 600 ms pause the next key starts a new prefix.
        // lastKeyTime starts at 0, so the first key always starts fresh.
        if (now - lastKeyTime > TYPING_DELAY_MS) {
            prefix.setLength(0);
        }
        lastKeyTime = now;
        prefix.append(event.getCharacter().toLowerCase());
        // The first match in list order wins. With no match the selection is left as it was.
        for (int i = 0; i < comboBox.getItems().size(); i++) {
            Object item = comboBox.getItems().get(i);
            if (item != null && item.toString().toLowerCase().startsWith(prefix.toString())) {
                comboBox.getSelectionModel().select(i);
                break;
            }
        }
    }
}
