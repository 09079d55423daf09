/*
 * Shows the application log file in a text area and lets the user choose the log level, which is
 * kept in the explorer option store and passed on to the logger. On initialization the combo is
 * filled with every LogLevel constant, the saved level is selected, the change handler is
 * attached, and the log file is read into the text area. The same refresh method also serves the
 * refresh button through its FXML action binding.
 */
package com.obdadex.fx.db;

import com.obdadex.core.util.LogLevel;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.obdadex.util.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextArea;

public class ApplicatioLogPanelController implements Initializable {
    private OptionMgr optionMgr;

    @FXML
    public TextArea logTextArea;

    @FXML
    private ComboBox<LogLevel> logLevelCombo;

    @FXML
    public Button refreshButton;


    public void initialize(URL url, ResourceBundle rb) {
        //get option manager
        optionMgr = UserLookup.getUser().getOptionMgr("db.explorer.option.mgr");
        // The items must be in place before loadValues selects one, and the handler is attached
        // after that selection, so the initial selection does not call storeLogLevel.
        initLogLevelCombo();
        loadValues();
        addActionListeners();
        refresh(null);
    }


    private void initLogLevelCombo() {
        List<LogLevel> logLevels = Stream.of(LogLevel.values())
                .collect(Collectors.toList());

        ObservableList<LogLevel> observables = FXCollections.observableArrayList(logLevels);
        logLevelCombo.setItems(observables);
    }

    private void loadValues() {
        // The stored text must exactly match a LogLevel constant name, since valueOf is
        // case-sensitive; storeLogLevel writes the value with name(), which keeps the two in step.
        logLevelCombo.getSelectionModel().select(LogLevel.valueOf(optionMgr.getTextValue("db.explorer.log.level")));
    }

    private void addActionListeners() {
        logLevelCombo.setOnAction(event -> {
            storeLogLevel();
        });
    }

    private void storeLogLevel() {
        // The level is saved to the options first and then passed to LogUtil, so it both persists
        // and takes effect on the running logger.
        optionMgr.setTextValue("db.explorer.log.level", logLevelCombo.getSelectionModel().getSelectedItem().name());
        //need to notify the Log class
        LogUtil.setLogLevel(logLevelCombo.getSelectionModel().getSelectedItem(), true);
    }

    @FXML
    public void refresh(ActionEvent event) {
        // Cleared first so that each refresh shows the file once instead of appending it to the
        // earlier content.
        logTextArea.clear();

        Path path = Paths.get(LogUtil.getLogFilePath());

        try {
            // Reads the whole file into memory and adds back the line separators that readAllLines
            // strips.
            Files.readAllLines(path).forEach(line -> {
                logTextArea.appendText(line + "\n");
            });
        } catch (IOException ex) {
            // If the read fails, the text area stays empty, the user is warned with the path and
            // the error, and the exception is also logged.
            FxAlertUtils.showWarning("Could not read log file", "From path: " + path.toString() + "\n\nError: " + ex.getMessage());
            LogUtil.exception(ex);
        }
    }
}
