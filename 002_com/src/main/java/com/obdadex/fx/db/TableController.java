/*
 * Drives the add/edit dialog for a single Table. setEditable must be called first: it records the
 * table and fills the form, and it decides add mode when the table has no schema or its schema
 * does not contain it. In add mode a checklist of column templates is shown, with every item
 * checked. When the guarded button fires, validateAndStore builds a fresh newTable from the form,
 * plus cloned template columns and an optional primary key in add mode, then runs the schema check
 * and TableValidator. A failure consumes the event so the dialog stays open. On OK or APPLY, the
 * result converter returns that newTable.
 */
package com.obdadex.fx.db;

import com.obdadex.core.validation.TableValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.fx.common.CheckListItem;
import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.scene.layout.VBox;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class TableController implements EditableController<Table> {
    private Table table;
    /**
     * Rebuilt on every validation attempt and returned by the result converter; the table passed
     * to setEditable is never modified here.
     */
    private Table newTable;
    private boolean isAdd;
    private final ColumnTemplateSvr columnTemplateSvr = UserLookup.getUser().getColumnTemplateSvr();;
    /**
     * Built once at construction and keyed by template name, so checked list items, which carry
     * only a name, can be mapped back to their templates.
     */
    private final Map<String, BasicColumnTemplate> columnTemplatesMap = columnTemplateSvr.getTemplatesAsMap();

    @FXML
    private TextField nameField;
    @FXML
    private TextField commentField;
    @FXML
    private ComboBox<Schema> schemaCombo;
    @FXML
    private ListView<CheckListItem> columnTemplatesView;
    @FXML
    private Label columnTemplateLabel;
    @FXML
    private VBox vBox;

    private void loadValues() {
        nameField.setText(table.getName());
        commentField.setText(table.getComment());
        loadSchemas();

        PrefixSelectionCustomizer.customize(schemaCombo);

        // A table not yet in its schema is treated as new, so template columns are offered only
        // when adding.
        isAdd = table.getSchema()==null || !table.getSchema().contains(table);
        if (isAdd)
            loadColumnTemplates();
        else {
            // Hide column template UI components.
            vBox.getChildren().remove(columnTemplatesView);
            vBox.getChildren().remove(columnTemplateLabel);
        }
    }

    private void loadSchemas() {
        List<Schema> schemas = DatabaseLookup.getDatabase().getSchemas();
        ObservableList<Schema> obsList = FXCollections.observableArrayList(schemas);
        schemaCombo.setItems(obsList);

        if (table.getSchema()!=null)
            schemaCombo.getSelectionModel().select(table.getSchema());
        else {
            // With no preset schema and exactly one available, the choice is made and the combo
            // locked. With zero or several schemas nothing is selected, and checkSchemaSet later
            // rejects the dialog.
            if (schemas.size() == 1) {
                schemaCombo.getSelectionModel().selectFirst();
                schemaCombo.setDisable(true);
            }
        }
    }

    private void loadColumnTemplates() {
        ObservableList<CheckListItem> listItems = FXCollections.observableArrayList(
            columnTemplateSvr
                .getTemplates()
                .stream()
                .map(columnTemplate -> columnTemplate.getName())
                .map(name -> createCheckListItem(name))
                .collect(Collectors.toList())
        );

        columnTemplatesView.setItems(listItems);
        columnTemplatesView.setCellFactory(
            CheckBoxListCell.forListView(
                CheckListItem::selectedProperty,
                new StringConverter<CheckListItem>() {
                    @Override
                    public String toString(CheckListItem object) {
                        // Each checkbox is labelled with the template name, which is the same key
                        // used in columnTemplatesMap.
                        return object.getName();
                    }

                    @Override
                    public CheckListItem fromString(String string) {
                        return null;
                    }
                }
            )
        );
    }

    private CheckListItem createCheckListItem(String name) {
        CheckListItem checkListItem = new CheckListItem(name);
        // Every template starts checked, so accepting the defaults adds all template columns.
        checkListItem.setSelected(true);
        return checkListItem;
    }

    private void storeValues() throws RuntimeException {
        // A new Table on each call keeps repeated OK presses after a failed validation from piling
        // up duplicate template columns.
        newTable = new Table(nameField.getText());
        newTable.setComment(commentField.getText());
        newTable.setSchema(schemaCombo.getSelectionModel().getSelectedItem());
        if (isAdd)
            addTemplateColumns();
    }

    private void addTemplateColumns() {
        List<String> selectedTemplateNames = columnTemplatesView
            .getItems()
            .stream()
            .filter(item -> item.isSelected())
            .map(item -> item.getName())
            .collect(Collectors.toList());

        // Columns are cloned so the new table does not share Column objects with the templates,
        // and they are added in checklist order.
        selectedTemplateNames
            .stream()
            .map(templateName -> columnTemplatesMap.get(templateName))
            .map(template -> template.getColumn().clone())
            .forEach(column -> newTable.add(column));

        // Only the first checked primary-key template is used. For example, if checked templates A
        // and B both report getIsPrimaryKey, only A's column becomes the key.
        selectedTemplateNames
            .stream()
            .map(templateName -> columnTemplatesMap.get(templateName))
            .filter(template -> template.getIsPrimaryKey())
            .findFirst()
            .ifPresent(pkTemplate -> addPrimaryKey(pkTemplate));
    }

    private void addPrimaryKey(BasicColumnTemplate columnTemplate) {
        // Builds a single-column primary key with the fixed name "primaryKey" on the template
        // column's name.
        PrimaryKey pk = new PrimaryKey("primaryKey", columnTemplate.getColumn().getName());
        newTable.setPrimaryKey(pk);
    }

    public void initialize(URL url, ResourceBundle rb) {
        // Deferred with runLater so the focus request runs after initialization, once the field is
        // in a shown scene.
        Platform.runLater(() -> nameField.requestFocus());
    }

    @Override
    public Callback<ButtonType, DialogResult<Table>> getResultConverter() {
        // OK_DONE and APPLY return the newTable stored by the last successful validation; every
        // other button maps to CANCEL with a null table.
        return (ButtonType buttonType) -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    return new DialogResult<>(buttonType, newTable);
                case CANCEL_CLOSE:
                default:
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void setEditable(Table table) {
        this.table = table;
        loadValues();
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            // As an event filter this runs before the button's own action; consuming the event
            // blocks the dialog from closing while input is invalid.
            if (!validateAndStore())
                event.consume();
        });
    }

    private boolean validateAndStore() {
        // The form is stored first so the schema check and the validator both see the current
        // field values.
        storeValues();
        if (!checkSchemaSet()) {
            FxAlertUtils.showWarning("Invalid Selection", "Must specify a schema for this table");
            return false;
        }

        TableValidator validator = new TableValidator();
        try {
            // The validator receives the original and the candidate table. A ValidationException's
            // result is shown through checkAndAlert, and false keeps the dialog open.
            validator.validate(table, newTable);
            return true;
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }
    }

    private boolean checkSchemaSet() {
        return newTable.getSchema() != null;
    }
}
