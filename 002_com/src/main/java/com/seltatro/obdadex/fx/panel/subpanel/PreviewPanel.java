/*
 * Shows a "Preview" label beside a read-only text field whose content callers set with
 * setPreviewText and read with getPreviewText. The constructor nests the label and field in an
 * inner HBox, adds that box as a child of this panel, then turns off editing.
 */
package com.seltatro.obdadex.fx.panel.subpanel;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * The preview panel is a visual label with a read-only
 * field that shows some preview text.
 */
public final class PreviewPanel extends HBox {

    private Label lblPreview_ = new Label("Preview");
    private TextField txtPreview_ = new TextField();

    public PreviewPanel() {
        setupGui();
    }

    private void setupGui() {
        layoutComponents();
        setCosmetics();
    }

    public void setPreviewText(String text) {
        txtPreview_.setText(text);
    }

    public String getPreviewText() {
        return txtPreview_.getText();
    }

    private void layoutComponents() {
        getChildren().add(getPreviewPanel());
    }

    private HBox getPreviewPanel() {
        HBox panel = new HBox();
        panel.getChildren().add(lblPreview_);
        panel.getChildren().add(txtPreview_);
        return panel;
    }

    private void setCosmetics() {
        // This blocks typing only, since setPreviewText can still replace the text.
        txtPreview_.setEditable(false);
    }

}
