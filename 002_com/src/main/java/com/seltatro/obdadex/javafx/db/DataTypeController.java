package com.seltatro.obdadex.javafx.db;

import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.javafx.utils.FxTextFieldUtils;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.option.OptionMgrSvr;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.VBox;

/**
 * Controller for the data type panel
 *
 */
public class DataTypeController extends ColumnBaseController implements Initializable {

    private TextFormatter<Integer> lengthFormatter;
    private TextFormatter<Integer> scaleFormatter;
    @FXML
    private VBox mainVBox;
    @FXML
    private ComboBox<IDataType> dataTypeCombo;
    @FXML
    private TextField lengthField;
    @FXML
    private TextField scaleField;
    @FXML
    private CheckBox unsignedCheckBox;
    @FXML
    private Label dataTypeLabel;
    @FXML
    private Label lengthLabel;
    @FXML
    private Label scaleLabel;
    @FXML
    private Label unsignedLabel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Deferred so the combo takes focus once the panel is on screen.
        Platform.runLater(dataTypeCombo::requestFocus);
    }

    /**
     * Set the column to edit
     * @param column
     */
    @Override
    public void setEditable(Column column) {
        setOldColumn(column);
        loadValues();
        // Must follow loadValues, because enabling controls reads the combo's value, which
        // loadValues sets.
        configurePanel();
    }

    /**
     * Set the minimum width of all the labels, used by the parent controller on this controller
     *
     * @param width the minimum width
     */
    public void setLabelMinWidth(Integer width) {
        dataTypeLabel.setMinWidth(width);
        lengthLabel.setMinWidth(width);
        scaleLabel.setMinWidth(width);
        unsignedLabel.setMinWidth(width);
    }

    /**
     * Remove the default padding that results when showing two fxml next to each other
     * This is called by the parent controller
     */
    public void removeLeftPadding() {
        // Keeps the top and bottom padding of 10 and removes the left and right padding, so the
        // embedded panel aligns with its parent.
        mainVBox.setPadding(new Insets(10.0, 0.0, 10.0, 0.0));
    }

    /**
     * Enable and disable controls based on whether the data type has a length, scale or
     * is unsigned.
     */
    private void enableDependantControls() {
        IDataType dataType = dataTypeCombo.getValue();
        // Assumes the combo has a value; a column with no data type would fail here.
        lengthField.setDisable(!dataType.isLengthUsed());
        scaleField.setDisable(!dataType.isScaleUsed());
        unsignedCheckBox.setDisable(!dataType.isIntegerLikeType());
    }

    /**
     * Load editable values into the widgets
     */
    private void loadValues() {
        initDataTypes();

        // Items are loaded first, so the column's type can be found among the combo items.
        dataTypeCombo.setValue(getOldColumn().getDataType());

        lengthFormatter = FxTextFieldUtils.configureAsIntegerOnly(lengthField);
        // Text is set after the formatter is attached, so the formatter parses the existing
        // length.
        lengthField.setText(getOldColumn().getLengthStr());

        scaleFormatter = FxTextFieldUtils.configureAsIntegerOnly(scaleField);
        scaleField.setText(getOldColumn().getScaleStr());

        // The checkbox shows unsigned, which is the inverse of the column's signed flag.
        unsignedCheckBox.setSelected(!getOldColumn().getSignedFlag());
    }

    /**
     * Enable and disable controls based on whether the data type has a length, scale or
     * is unsigned. Also register a listener to handle combo box change.
     */
    private void configurePanel() {
        PrefixSelectionCustomizer.customize(dataTypeCombo);
        enableDependantControls();
        // Re-evaluates which fields are enabled each time a different type is picked.
        dataTypeCombo.setOnAction(event -> enableDependantControls());
    }

    /**
     * Store values from this panel into the new Column object
     */
    @Override
    public void storeValues() {
        // Works on a clone, so the old column keeps its values until the dialog is saved.
        Column column = getOldColumn().clone();
        IDataType dataType = dataTypeCombo.getValue();
        column.setDataType(dataType);
        // Length and scale are cleared to null when the type does not use them, even if the fields
        // still hold numbers.
        column.setLength(dataType.isLengthUsed() ? lengthFormatter.valueProperty().get() : null);
        column.setScale(dataType.isScaleUsed() ? scaleFormatter.valueProperty().get() : null);
        // Non-integer types are always stored as not signed, whatever the checkbox shows.
        column.setSigned(dataType.isIntegerLikeType() ? !unsignedCheckBox.isSelected() : false);
        setNewColumn(column);
    }

    /**
     * Initialise the list of data types.
     * Uses DataTypeSvr to get the visible data types
     */
    private void initDataTypes() {
        // The types offered depend on both the current user and the current database.
        DataTypeSvr dataTypeSvr = new DataTypeSvr(UserLookup.getUser().getOptionMgr(OptionMgrSvr.DT_OPT_MGR));
        List<IDataType> dataTypes = dataTypeSvr.getVisibleDataTypes(DatabaseLookup.getDatabase());
        ObservableList<IDataType> observableArrayList = FXCollections.observableArrayList(dataTypes);
        dataTypeCombo.setItems(observableArrayList);
    }
}
