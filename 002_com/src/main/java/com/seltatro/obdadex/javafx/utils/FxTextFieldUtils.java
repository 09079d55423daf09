package com.seltatro.obdadex.javafx.utils;

import java.util.function.UnaryOperator;

import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.util.converter.IntegerStringConverter;

public class FxTextFieldUtils {
    /**
     * Changes the usual text field into one which only accepts integers greater than 0, or empty text.
     */
    public static final TextFormatter<Integer> configureAsIntegerOnly(TextField textField) {
        // No escape handler is installed.
        return configureAsIntegerOnly(textField, null);
    }

    public static final TextFormatter<Integer> configureAsIntegerOnly(TextField textField, Runnable escapeHandler) {
        // FILTER ensures text we receive is a valid integer
        UnaryOperator<TextFormatter.Change> integerFilter = change -> {
            String newText = change.getControlNewText();
            // The whole resulting text must match, so leading zeros, signs and zero are refused;
            // "" is allowed so the field can be cleared. A long run of digits still passes and
            // will fail to convert to an Integer.
            if(newText.matches("([1-9][0-9]*)?")){
                return change;
            }
            // Returning null rejects the edit and the text stays as it was.
            return null;
        };

        // Converter maps empty text to null so the formatter holds an Integer value
        IntegerStringConverter integerConverter = new IntegerStringConverter() {
            @Override
            public Integer fromString(String s) {
                // Empty text means no value instead of a parse error.
                if(s.isEmpty()) {
                    return null;
                }
                return super.fromString(s);
            }
        };

        // Escape handler
        if(escapeHandler != null) {
            // This replaces any key-released handler already set on the field.
            textField.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent keyEvent) {
                    if (keyEvent.getCode() == KeyCode.ESCAPE) {
                        escapeHandler.run();
                    }
                }
            });
        }

        // Construct and set formatter, with no initial value
        TextFormatter<Integer> textFormatter = new TextFormatter<>(integerConverter, null, integerFilter);
        textField.setTextFormatter(textFormatter);
        return textFormatter;
    }

    /**
     * Cuts the text back to maxLength after every change, including pasted text.
     */
    public static void addTextLimiter(final TextField textField, final int maxLength) {
        textField.textProperty().addListener((obs, oldVal, newVal) -> {
            if(textField.getText().length() > maxLength) {
                String subString = textField.getText().substring(0, maxLength);
                // Setting text inside the listener fires it again, but the text is then within the
                // limit so it stops.
                textField.setText(subString);
            }
        });
    }
}
