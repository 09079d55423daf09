package com.seltatro.obdadex.fx.sub;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * A section of a status bar: a text with an optional icon, and the proportion of the bar's width
 * it takes. Text that has '...' in it, e.g. "Loading.....", marks a busy process and is shown in
 * bold.
 */
public final class StatusLabel extends Label {
    private final int proportion;

    public StatusLabel(int proportion, String text, Image icon) {
        this.proportion = proportion;
        if (icon != null) {
            setGraphic(new ImageView(icon));
        }
        // Added before setText so the first text is styled as well; any later text without "..."
        // clears the bold again.
        textProperty().addListener((obs, oldText, newText) ->
            setStyle(newText != null && newText.contains("...") ? "-fx-font-weight: bold" : ""));
        setText(text);
    }

    public int getProportion() {
        return proportion;
    }
}
