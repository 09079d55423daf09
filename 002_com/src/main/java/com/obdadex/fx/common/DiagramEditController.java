/*
 * Backs a dialog that edits a diagram's name, column display options, verbosity flags, ER
 * notation, font size and click actions. setEditable stores the diagram and copies its values into
 * the controls. The event filter on the OK or Apply button then copies the controls into a new
 * temporary diagram and validates it against the original; on failure it consumes the event, which
 * keeps the dialog open. The result converter returns that temporary diagram, so the result
 * reflects the last stored state. initialize must run before setEditable, because the combo boxes
 * get their items there.
 */
package com.obdadex.fx.common;

import com.obdadex.core.validation.DiagramValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.diagram.ErNotationType;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.diagram.relation.notation.erNotation.BarkerErNotation;
import com.seltatro.obdadex.diagram.relation.notation.erNotation.InfoEngErNotation;
import com.seltatro.obdadex.element.ui.Font;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.RenderConfig;
import com.seltatro.obdadex.sketch.glyph.rect.fill.HeaderFooterFill;
import com.seltatro.obdadex.sketch.linkStrategies.right_angle.RightAngleStrategy;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;
import com.seltatro.obdadex.sketch.xml.DiagramProps;
import com.seltatro.obdadex.ui.zoom.Zoom;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.util.Callback;

public class DiagramEditController implements EditableController<Diagram> {
    /**
     * The diagram being edited. loadValues reads it, the validator compares it with tempDiagram,
     * and each storeValues call marks it as updated.
     */
    private Diagram oldDiagram;
    /**
     * Rebuilt by each storeValues call and returned by the result converter; it stays null until
     * storeValues has run once.
     */
    private Diagram tempDiagram;
    /**
     * Groups the two column display radio buttons, so selecting one deselects the other.
     */
    private final ToggleGroup showColumnsGroup = new ToggleGroup();
    private String newName;
    @FXML
    private TextField nameField;
    @FXML
    private RadioButton displayAllColumnsRadio;
    @FXML
    private RadioButton displayOnlyColumnsRadio;
    @FXML
    private CheckBox primaryKeyColumnsCheckBox;
    @FXML
    private CheckBox foreignKeyColumnCheckBox;

    @FXML
    private CheckBox autoNumberCheckBox;
    @FXML
    private CheckBox commentCheckBox;
    @FXML
    private CheckBox dataTypeCheckBox;
    @FXML
    private CheckBox defaultCheckBox;
    @FXML
    private CheckBox enumValueCheckBox;
    @FXML
    private CheckBox lengthCheckBox;
    @FXML
    private CheckBox columnNameCheckBox;
    @FXML
    private CheckBox schemaNameCheckBox;
    @FXML
    private CheckBox signedCheckBox;



    @FXML
    private ComboBox<ErNotationType> erNotationComboBox;
    @FXML
    private CheckBox displayForeignKeyNameCheckBox;

    @FXML
    private ComboBox<Integer> fontComboBox;

    @FXML
    private CheckBox clickActionsCheckBox;

    /**
     * The radio actions call refreshControls, so the key column checkboxes follow the display
     * mode. runLater defers the focus request until after FXML loading has returned.
     */
    public void initialize(URL url, ResourceBundle rb) {
        displayAllColumnsRadio.setToggleGroup(showColumnsGroup);
        displayOnlyColumnsRadio.setToggleGroup(showColumnsGroup);

        initErNotationCombo();
        initFontCombo();
        displayAllColumnsRadio.setOnAction(event -> refreshControls());
        displayOnlyColumnsRadio.setOnAction(event -> refreshControls());
        Platform.runLater(() -> nameField.requestFocus());
    }

    /**
     * Copies the diagram's props and render config into the controls, matching the notation
     * through its legacy name. refreshControls runs last, so the key column boxes are enabled or
     * disabled to match the loaded radio selection.
     */
    private void loadValues() {
        RenderConfig rc = oldDiagram.getRenderConfig();
        DiagramProps diagramProps = oldDiagram.getDiagramProps();
        nameField.setText(oldDiagram.getName());
        boolean showAllColumns = diagramProps.getShowAllColumns();
        displayAllColumnsRadio.setSelected(showAllColumns);
        displayOnlyColumnsRadio.setSelected(!showAllColumns);
        primaryKeyColumnsCheckBox.setSelected(diagramProps.getShowPkColumns());
        foreignKeyColumnCheckBox.setSelected(diagramProps.getShowFkColumns());

        DbVerbosity verbosity = rc.getDbVerbosity();
        autoNumberCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyAutoNumber()));
        commentCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyComment()));
        dataTypeCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyDataType()));
        defaultCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyDefault()));
        enumValueCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyEnum()));
        lengthCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyLength()));
        columnNameCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeyColumName()));
        schemaNameCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeySchemaName()));
        signedCheckBox.setSelected(verbosity.getShowFlag(DbVerbosity.getKeySigned()));

        erNotationComboBox.getSelectionModel().select(ErNotationType.fromLegacyName(diagramProps.getErNotation().getName()));
        displayForeignKeyNameCheckBox.setSelected(diagramProps.getShowFkNames());
        // select by value, not by index
        fontComboBox.getSelectionModel().select(Integer.valueOf(rc.getFont().getSize()));

        clickActionsCheckBox.setSelected(rc.getClickActionsOn());
        refreshControls();
    }

    /**
     * Builds the edited state from the controls. Diagram props are always new, but when a diagram
     * is set its own render config object is changed in place, so zoom, verbosity, link strategy,
     * font and click actions reach the original before validation runs. The link strategy is
     * always reset to right-angle and the table fill to header-footer.
     */
    private void storeValues() {
        newName = nameField.getText();
        Font newFont = extractNewFont();
        DbVerbosity vbConfig = extractVerbosity();

        // Without a diagram, a new config at 1.0 and zoom 1.0 are used; with one, its current
        // level is kept, for example 1.5 becomes new Zoom(1.5).
        RenderConfig renderConfig = isDiagramSet() ? oldDiagram.getRenderConfig() : new RenderConfig(1.0);
        double zmLevel = isDiagramSet() ? oldDiagram.getZoom().getLevel() : 1.0;
        renderConfig.setZoom(new Zoom(zmLevel));
        renderConfig.setVerbosity(vbConfig);
        renderConfig.setLinkStrategy(new RightAngleStrategy());
        renderConfig.setFont(newFont);
        renderConfig.setClickActionsOn(clickActionsCheckBox.isSelected());

        DiagramProps diagramProps = new DiagramProps();
        diagramProps.setShowAllColumns(displayAllColumnsRadio.isSelected());
        diagramProps.setShowPkColumns(primaryKeyColumnsCheckBox.isSelected());
        diagramProps.setShowFkColumns(foreignKeyColumnCheckBox.isSelected());
        diagramProps.setShowFkNames(displayForeignKeyNameCheckBox.isSelected());
        diagramProps.setErNotation(extractErNotation());
        diagramProps.setDbTableRectangleFill(new HeaderFooterFill());

        tempDiagram = new Diagram(newName);
        tempDiagram.setDiagramProps(diagramProps);
        tempDiagram.setRenderConfig(renderConfig);
        // Set before validation, so the original is flagged as updated even when the validator
        // then rejects the values.
        oldDiagram.setIsUpdated(true);
    }

    private boolean isDiagramSet() {
        return oldDiagram != null;
    }

    /**
     * The font family is fixed and only the size comes from the combo box, for example 13 when the
     * default selection is left as it is.
     */
    private Font extractNewFont() {
        Integer fontSize = fontComboBox.getValue();
        return Font.Builder.newInstance("Verdana", fontSize).build();
    }

    /**
     * Fills a fresh DbVerbosity with the nine show flags from their checkboxes, using the same
     * keys that loadValues reads.
     */
    private DbVerbosity extractVerbosity() {
        DbVerbosity verbosity = new DbVerbosity();
        verbosity.setShowFlag(DbVerbosity.getKeyColumName(), columnNameCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyLength(), lengthCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyDataType(), dataTypeCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyAutoNumber(), autoNumberCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyDefault(), defaultCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyComment(), commentCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeySigned(), signedCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeyEnum(), enumValueCheckBox.isSelected());
        verbosity.setShowFlag(DbVerbosity.getKeySchemaName(), schemaNameCheckBox.isSelected());

        return verbosity;
    }

    /**
     * Only BARKER maps to the Barker notation; every other selection, including none, maps to
     * Information Engineering.
     */
    private IErNotation extractErNotation() {
        ErNotationType erNotationType =  erNotationComboBox.getSelectionModel().getSelectedItem();
        if(erNotationType == ErNotationType.BARKER)
            return new BarkerErNotation();
        else
            return new InfoEngErNotation();
    }

    /**
     * Disables both key column checkboxes while "all columns" is selected and enables them
     * otherwise. Their checked state is kept and still stored.
     */
    private void refreshControls() {
        primaryKeyColumnsCheckBox.setDisable(displayAllColumnsRadio.isSelected());
        foreignKeyColumnCheckBox.setDisable(displayAllColumnsRadio.isSelected());
    }

    /**
     * Lists every ErNotationType in declaration order and preselects Information Engineering.
     */
    private void initErNotationCombo() {
        ObservableList<ErNotationType> observables = FXCollections.observableArrayList(Arrays.asList(ErNotationType.values()));
        erNotationComboBox.setItems(observables);
        erNotationComboBox.getSelectionModel().select(ErNotationType.INFO_ENGINEERING);
    }

    /**
     * Offers fixed sizes from 6 to 68 and preselects 13, matching by Integer equality against the
     * list.
     */
    private void initFontCombo() {
        List<Integer> sizes = Arrays.asList(6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 24, 28, 32, 36, 40, 44, 48, 52, 56, 60, 64, 68);
        ObservableList<Integer> observables = FXCollections.observableArrayList(sizes);
        fontComboBox.setItems(observables);
        fontComboBox.getSelectionModel().select(Integer.valueOf(13));
    }

    /**
     * Stores first, so the validator compares the original with the freshly built copy. A
     * ValidationException is shown as an alert and gives false; any other exception propagates.
     */
    private boolean validateAndStore() {
        storeValues();
        DiagramValidator validator = new DiagramValidator();
        try {
            validator.validate(oldDiagram, tempDiagram);
        } catch(ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }

        return true;
    }

    /**
     * loadValues reads the diagram's render config and props at once, so the diagram passed here
     * must not be null.
     */
    @Override
    public void setEditable(Diagram diagram) {
        oldDiagram = diagram;
        loadValues();
    }

    /**
     * OK_DONE and APPLY return the pressed button with the last stored tempDiagram; any other
     * button maps to CANCEL with no diagram.
     */
    @Override
    public Callback<ButtonType, DialogResult<Diagram>> getResultConverter() {
        return (ButtonType buttonType) -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch(buttonData) {
                case OK_DONE:
                case APPLY:
                    return new DialogResult<>(buttonType, tempDiagram);
                default :
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    /**
     * Event filters run before the button's action handlers, so consuming ACTION when validation
     * fails stops the dialog from closing.
     */
    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            if(!validateAndStore()){
                event.consume();
            }
        });
    }
}
