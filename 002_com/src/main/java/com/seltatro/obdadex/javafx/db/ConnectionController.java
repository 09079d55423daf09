/*
 * Edits a JDBC connection configuration in a dialog. initialize fills the DBMS combo and wires
 * focus and test handlers, and setEditable loads the old config into the controls. storeValues
 * always builds a fresh JdbcConfig from the controls, and the Test button, the OK validation
 * filter and the result converter all depend on it. On failed validation an alert is shown and the
 * OK click is consumed. The Test button tries to connect with the values currently entered and
 * reports the outcome in read-only fields.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.validation.JdbcConfigValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;
import com.seltatro.obdadex.javafx.utils.FxUtils;
import com.seltatro.obdadex.jdbc.ConnectionFactory;
import com.seltatro.obdadex.jdbc.DbmsType;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.util.Callback;

/**
 * JDBC connection details dialog panel.
 *
 *
 */
public class ConnectionController  implements Initializable, EditableController<JdbcConfig> {

    private JdbcConfig oldJdbcConfig;
    private JdbcConfig newJdbcConfig;
    /**
     * Created in loadValues, so setEditable must run before storeValues reads the port through it.
     */
    private TextFormatter<Integer> portFormatter;
    @FXML
    private ComboBox<String> dbmsCombo;
    @FXML
    private TextField serverField;
    @FXML
    private TextField databaseField;
    @FXML
    private TextField userNameField;
    @FXML
    private PasswordField passwordField;
    @FXML
    private TextField portField;
    @FXML
    private CheckBox sslCheckBox;
    @FXML
    private TextField optionalParamtersField;
    @FXML
    private Button testButton;
    @FXML
    private TextField statusField;
    @FXML
    private TextArea detailsTextArea;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        initDbmsCombo();
        addFocusListeners();
        addTestListener();

        PrefixSelectionCustomizer.customize(dbmsCombo);
        // Status and details are output only, filled by testConnection.
        statusField.setEditable(false);
        detailsTextArea.setWrapText(true);
        detailsTextArea.setEditable(false);

        Platform.runLater(() -> dbmsCombo.requestFocus());
    }

    /**
     * populate the database combo box
     */
    private void initDbmsCombo() {
        // Only supported DBMS types are offered, and their display names are turned back into
        // types by DbmsType.fromDisplayName in storeValues.
        List<String> dbmsNames = Stream.of(DbmsType.values())
                .filter(DbmsType::isCurrentlySupported)
                .map(DbmsType::getDisplayName)
                .collect(Collectors.toList());

        ObservableList<String> observables = FXCollections.observableArrayList(dbmsNames);
        dbmsCombo.setItems(observables);
    }

    /**
     * Set the JdbcConfig object
     * @param jdbcConfig
     */
    @Override
    public void setEditable(JdbcConfig jdbcConfig) {
        this.oldJdbcConfig = jdbcConfig;
        loadValues();
    }

    /**
     * Catches when a validation error occurs
     * @param okButton
     */
    @Override
    public void addValidationEventFilter(Button okButton) {
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (!validateAndStore())
                event.consume();  // Cease the event propagation
        });
    }

    /**
     * @return the default result converter for the dialog.
     */
    @Override
    public Callback<ButtonType, DialogResult<JdbcConfig>> getResultConverter() {
        return buttonType -> {
            // Matches ButtonType instances rather than button data, so only the stock OK and APPLY
            // buttons store values. Any other button, such as CANCEL or closing the dialog, gives
            // a CANCEL result with a null config.
            if (buttonType == ButtonType.OK || buttonType == ButtonType.APPLY) {
                storeValues();
                return new DialogResult<>(buttonType, newJdbcConfig);
            }
            return new DialogResult<>(ButtonType.CANCEL, null);
        };
    }

    /**
     * Add listener to handle testing the connection
     */
    private void addTestListener() {
        testButton.setOnAction(
            event -> testConnection());
    }

    /**
     * Test the connection and display the results
     */
    private void testConnection() {
        // The test uses the values currently entered, not the saved config, and it replaces
        // newJdbcConfig as a side effect.
        storeValues();
        // With no DBMS resolved, nothing is attempted and the status fields keep their previous
        // text.
        if (newJdbcConfig.getDbms() != null) {
            try {
                // Success means only that getConnection returned without throwing.
                ConnectionFactory.getConnection(newJdbcConfig);
                FxUtils.setTextColor(statusField, "green");
                statusField.setText("Success");
                detailsTextArea.setText("Successfully Connected");
            } catch (Exception ex) {
                FxUtils.setTextColor(statusField, "red");
                statusField.setText("Failed");
                // The exception message is shown as is; it is not wrapped or formatted.
                detailsTextArea.setText(ex.getMessage());
            }
        }
    }

    /**
     * Load the jdbcConfig values onto the controls
     */
    private void loadValues() {
        // A new integer-only formatter is installed on each load, and the port is set through it
        // so the field text matches the stored value.
        portFormatter = FxTextFieldUtils.configureAsIntegerOnly(portField);
        portFormatter.setValue(oldJdbcConfig.getPort());   // default value
        // With no DBMS in the config, the combo is left without a selection.
        if (oldJdbcConfig.getDbms() != null) {
            dbmsCombo.getSelectionModel().select(oldJdbcConfig.getDbms().getDbmsType().getDisplayName());
        }
        serverField.setText(oldJdbcConfig.getServer());
        databaseField.setText(oldJdbcConfig.getDatabaseName());
        userNameField.setText(oldJdbcConfig.getUserName());
        passwordField.setText(oldJdbcConfig.getPassword());
        sslCheckBox.setSelected(oldJdbcConfig.getSSL());
        optionalParamtersField.setText(oldJdbcConfig.getOptionalParams());
    }

    /**
     * Validate the fields and store into model when valid
     *
     * @return true when the fields were valid and were stored in the model
     */
    private boolean validateAndStore() {
        // Validation always runs on fresh values, so newJdbcConfig reflects the fields at the time
        // OK is clicked.
        storeValues();
        JdbcConfigValidator validator = new JdbcConfigValidator();
        try {
            validator.validate(oldJdbcConfig, newJdbcConfig);
            return true;
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }
    }

    /**
     * Store the values from the controls onto a new JdbcConfig object
     */
    private void storeValues() {
        // A new object on every call leaves oldJdbcConfig untouched until the caller uses the
        // dialog result.
        newJdbcConfig = new JdbcConfig();
        newJdbcConfig.setDbmsType(DbmsType.fromDisplayName(dbmsCombo.getSelectionModel().getSelectedItem()));
        newJdbcConfig.setServer(serverField.getText());
        newJdbcConfig.setDatabaseName(databaseField.getText());
        newJdbcConfig.setUserName(userNameField.getText());
        newJdbcConfig.setPword(passwordField.getText());
        newJdbcConfig.setPort(portFormatter.valueProperty().get());
        newJdbcConfig.setSSL(sslCheckBox.isSelected());
        newJdbcConfig.setOptionalParams(optionalParamtersField.getText());
    }

    /**
     * Add Focus listeners to autoselect field contents when focus occurs
     */
    private void addFocusListeners() {
        // The password field is included too, so focusing it selects the whole hidden text for
        // retyping.
        FxUtils.addSelectAllOnFocus(serverField);
        FxUtils.addSelectAllOnFocus(databaseField);
        FxUtils.addSelectAllOnFocus(userNameField);
        FxUtils.addSelectAllOnFocus(passwordField);
        FxUtils.addSelectAllOnFocus(portField);
        FxUtils.addSelectAllOnFocus(optionalParamtersField);
    }

}
