/*
 * Edits a naming pattern made of a prefix, a separator and a suffix in three text fields, and
 * reports each text change to an optional observer. setData fills the fields before attaching
 * listeners, so loading values sends no notifications. getData builds a new NamingData from the
 * current texts.
 */
package com.obdadex.fx.common;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.TextField;

public class NamingController implements Initializable {
    private IObserver observer;

    @FXML
    public TextField prefixText;

    @FXML
    public TextField separatorText;

    @FXML
    public TextField suffixText;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    /**
     * Each call adds another set of listeners, so after two calls every edit notifies the observer
     * twice.
     */
    public void setData(NamingData namingDate) {
        prefixText.setText(namingDate.getPrefix());
        separatorText.setText(namingDate.getSeparator());
        suffixText.setText(namingDate.getSuffix());
        addListeners();
    }

    public NamingData getData() {
        return new NamingData()
                .setPrefix(prefixText.getText())
                .setSeparator(separatorText.getText())
                .setSuffix(suffixText.getText());
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void requestFocus() {
        Platform.runLater(prefixText::requestFocus);
    }

    private void addListeners() {
        prefixText.textProperty().addListener((obs, old, newValue) -> notifyObserver());
        separatorText.textProperty().addListener((obs, old, newValue) -> notifyObserver());
        suffixText.textProperty().addListener((obs, old, newValue) -> notifyObserver());
    }

    /**
     * Sends a new UpdateChain; when no observer is set, the change is dropped.
     */
    private void notifyObserver() {
        if(observer != null)
            observer.update(new UpdateChain());
    }
}
