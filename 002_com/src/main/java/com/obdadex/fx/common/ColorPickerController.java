/*
 * Links a JavaFX color picker to the application's own Color type, converting through FxUtils in
 * both directions, and turns the button that closes a dialog into a result that carries the chosen
 * color.
 */
package com.obdadex.fx.common;

import com.seltatro.obdadex.element.ui.Color;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.utils.FxUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ColorPicker;
import javafx.util.Callback;

public class ColorPickerController implements Initializable {
    @FXML
    private ColorPicker colorPicker;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    public void setColor(Color color) {
        javafx.scene.paint.Color fxColor = FxUtils.getFxColor(color);
        colorPicker.setValue(fxColor);
    }

    public Color getColor() {
        javafx.scene.paint.Color fxColor = colorPicker.getValue();
        return FxUtils.getColor(fxColor);
    }

    /**
     * OK_DONE and APPLY both return the pressed button with the picker's color, read when the
     * dialog closes. Any other button data, such as cancel or close, returns CANCEL with a null
     * value.
     */
    public Callback<ButtonType, DialogResult> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch(buttonData) {
                case OK_DONE:
                case APPLY:
                    return new DialogResult<>(buttonType, getColor());
                default :
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }
}
