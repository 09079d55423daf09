/*
 * Edits one foreign key in a dialog. setEditable takes the existing key and loadValues fills the
 * controls from it: the child table is fixed, the parent table is picked from all design tables,
 * and each column list leaves out columns already used in the key's pairs. The add, remove and
 * auto-name buttons change the pair list and the name field while the dialog is open. When OK or
 * Apply is pressed, the validation filter calls storeValues to build newFk from the controls and
 * checks it against oldFk, and the result converter then returns newFk. setEditable touches the
 * injected controls, so it must run after FXML loading.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.validation.ForeignKeyValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.fx.util.combocustomizer.PrefixSelectionCustomizer;
import com.obdadex.sketch.link.ESocketEnd;
import com.google.common.base.Strings;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.FkNameBldr;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;
import com.seltatro.obdadex.javafx.utils.FxControlUtils;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Function;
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
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.util.Callback;

public class ForeignKeyController implements EditableController<ForeignKey> {
    /**
     * The key being edited; it supplies the initial values, and getColumnPairValues always reads
     * its pairs.
     */
    private ForeignKey oldFk;
    /**
     * Built by storeValues and null until it first runs; the result converter returns it.
     */
    private ForeignKey newFk;

    private Table childTable;
    /**
     * May be null when the key has no parent yet; checkParentTableChanged replaces it.
     */
    private Table parentTable;

    private final ObservableList<String> childTableNames = FXCollections.observableArrayList();
    private final ObservableList<String> childColumnNames = FXCollections.observableArrayList();
    private final ObservableList<String> parentTableNames = FXCollections.observableArrayList();
    private final ObservableList<String> parentColumnNames = FXCollections.observableArrayList();
    /**
     * Each entry is a StringPair in reversed slash notation, with StrA the parent column and StrB
     * the child column, as addColumnPair builds them.
     */
    private final ObservableList<String> columnPairTexts = FXCollections.observableArrayList();
    private final ObservableList<String> cardinalities = FXCollections.observableArrayList();

    /**
     * These constants are also the combo items, and storeValues compares the selection to
     * ONE_CARDINALITY with ==, so the items must be these same instances.
     */
    private static final String MANY_CARDINALITY = "One to Many";
    private static final String ONE_CARDINALITY = "One to One";

    @FXML
    private TextField nameField;
    @FXML
    private Button autoNameButton;
    @FXML
    private ComboBox<String> childTableComboBox;
    @FXML
    private ListView<String> childColumnsListView;
    @FXML
    private ListView<String> columnPairListView;
    @FXML
    private Button addColumnPairButton;
    @FXML
    private Button removeColumnPairButton;

    @FXML
    private ComboBox<String> parentTableComboBox;
    @FXML
    private ListView<String> parentColumnsListView;

    @FXML
    private TextField commentField;
    /**
     * Raw type; its items are the cardinalities list of the two constants above.
     */
    @FXML
    private ComboBox cardinalityComboBox;

    /**
     * Each toggle's userData holds an action id as a String; storeValues parses it and
     * getToggleToSelect matches it with equals.
     */
    @FXML
    private ToggleGroup deleteGroup;
    @FXML
    private RadioButton deleteNoActionRadio;
    @FXML
    private RadioButton deleteRestrictRadio;
    @FXML
    private RadioButton deleteCascadeRadio;
    @FXML
    private RadioButton deleteSetNullRadio;
    @FXML
    private RadioButton deleteDefaultRadio;

    @FXML
    private ToggleGroup updateGroup;
    @FXML
    private RadioButton updateNoActionRadio;
    @FXML
    private RadioButton updateRestrictRadio;
    @FXML
    private RadioButton updateCascadeRadio;
    @FXML
    private RadioButton updateSetNullRadio;
    @FXML
    private RadioButton updateSetDefaultRadio;


    @Override
    public void setEditable(ForeignKey oldFk) {
        this.oldFk = oldFk;
        loadValues();

        addListeners();
        PrefixSelectionCustomizer.customize(parentTableComboBox);

    }

    public void initialize(URL url, ResourceBundle rb) {
        // Defers the focus request with runLater instead of running it at once.
        Platform.runLater(() -> nameField.requestFocus());

    }

    /**
     * Builds newFk from the current control values without validating them; it throws if a toggle
     * group has no selection or its userData is not an integer.
     */
    private void storeValues() throws RuntimeException {

        List<StringPair> columnPairs = columnPairTexts.stream()
                .map(reverseSlashNotation -> StringPair.fromSlashNotationReversed(reverseSlashNotation))
                .collect(Collectors.toList());
        Integer deleteActionId = Integer.parseInt(deleteGroup.getSelectedToggle().getUserData().toString());
        Integer updateActionId = Integer.parseInt(updateGroup.getSelectedToggle().getUserData().toString());

        // Only the "One to One" selection gives Cardinality(false, true, false); "One to Many" or
        // no selection gives (true, true, true).
        Cardinality cardinality = (cardinalityComboBox.getSelectionModel().getSelectedItem() == ONE_CARDINALITY) ?
                new Cardinality(false, true, false) : new Cardinality(true, true, true);
        // Takes StrA of the first pair, a parent column name, or null when there are no pairs.
        String parentLinkColNm = !columnPairs.isEmpty() ? columnPairs.get(0).getStrA() : null;
        ForeignKey fk = new ForeignKey(
                nameField.getText(),
                parentTable,
                childTable,
                columnPairs,
                deleteActionId,
                updateActionId,
                commentField.getText(),
                cardinality,
                parentLinkColNm
        );

        newFk = fk;
    }

    /**
     * Both tables are assigned before the populate calls that read them, and each list view is
     * bound before its backing list is filled.
     */
    private void loadValues() {
        childTable = oldFk.getChildTable();
        parentTable = oldFk.getParentTable();
        nameField.setText(oldFk.getName());

        populateChildTable();
        childColumnsListView.setItems(childColumnNames);
        populateChildColumns();

        populateParentTable();
        parentColumnsListView.setItems(parentColumnNames);
        populateParentColumns();

        columnPairListView.setItems(columnPairTexts);
        populateColumnPairs();

        commentField.setText(oldFk.getComment());

        cardinalityComboBox.setItems(cardinalities);
        populateCardinality();
        selectCardinality(oldFk);

        deleteGroup.selectToggle(getToggleToSelect(deleteGroup, oldFk.getDeleteActionId()));
        updateGroup.selectToggle(getToggleToSelect(updateGroup, oldFk.getUpdateActionId()));

        addButtonListeners();

    }

    @Override
    public Callback<ButtonType, DialogResult<ForeignKey>> getResultConverter() {
        return buttonType -> {
            ButtonBar.ButtonData buttonData = buttonType.getButtonData();
            switch (buttonData) {
                case OK_DONE:
                case APPLY:
                    return new DialogResult<>(buttonType, newFk);
                default:
                    return new DialogResult<>(ButtonType.CANCEL, null);
            }
        };
    }

    @Override
    public void addValidationEventFilter(Button button) {
        button.addEventFilter(ActionEvent.ACTION, event -> {
            if (!validateAndStore()) {
                event.consume(); // exits without closing
            }
        });
    }

    /**
     * storeValues runs first so the validator sees the current input. A ValidationException shows
     * an alert and returns false; other exceptions propagate.
     */
    private boolean validateAndStore() {
        storeValues();
        ForeignKeyValidator validator = new ForeignKeyValidator();
        try {
            validator.validate(oldFk, newFk);
            return true;
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
        }
        return false;
    }

    private void addListeners() {
        // A parent change reloads the parent columns; the child combo is disabled, so its handler
        // is only a refresh.
        parentTableComboBox.setOnAction(event -> checkParentTableChanged());
        childTableComboBox.setOnAction(event -> populateChildColumns());
    }

    private void selectCardinality(ForeignKey foreignKey) {
        // Only the CHILD end's allowMany flag decides which text is selected.
        String cardinalityText = (foreignKey.getCardinality(ESocketEnd.CHILD).getAllowMany()) ? MANY_CARDINALITY : ONE_CARDINALITY;
        cardinalityComboBox.getSelectionModel().select(cardinalityText);
    }

    private void populateCardinality() {
        cardinalities.add(ONE_CARDINALITY);
        cardinalities.add(MANY_CARDINALITY);
    }

    /**
     * The child table cannot change here: the combo holds this one name and is disabled.
     */
    private void populateChildTable() {
        String childTableName = childTable.getName();
        childTableNames.setAll(Collections.singletonList(childTableName));
        childTableComboBox.setItems(childTableNames);
        childTableComboBox.getSelectionModel().select(childTableName);
        childTableComboBox.setDisable(true);
        childTableComboBox.setEditable(false);
    }

    /**
     * Lists the child table's columns minus the child side of oldFk's pairs. For example, columns
     * [id, customer_id, note] with one pair whose child is customer_id give [id, note].
     */
    private void populateChildColumns() {
        List<String> pairedChildColumnsNames = getColumnPairValues(stringPair -> stringPair.getStrB());
        childColumnNames.setAll(childTable.getColumns().stream()
                .map(column -> column.getName())
                .filter(columnName -> !pairedChildColumnsNames.contains(columnName))
                .collect(Collectors.toList())
        );
    }

    /**
     * Acts when a table is first chosen (parentTable was null and the name is non-empty) or when
     * the name differs from the current table. A name that the database does not find leaves
     * parentTable unchanged.
     */
    private void checkParentTableChanged() {
        String tableName = parentTableComboBox.getSelectionModel().getSelectedItem();
        boolean parentTableSet = (parentTable == null && !Strings.isNullOrEmpty(tableName));
        boolean parentTableChanged = (parentTable != null && !tableName.equals(parentTable.getName()));
        if (parentTableSet || parentTableChanged) {
            DatabaseLookup.getDatabase().getTableFromTableName(tableName).ifPresent(table -> {
                parentTable = table;
                populateParentColumns();
            });
        }
    }

    /**
     * With no parent table, the list keeps its current contents.
     */
    private void populateParentColumns() {
        if (parentTable != null) {
            List<String> pairedParentColumnsNames = getColumnPairValues(stringPair -> stringPair.getStrA());
            parentColumnNames.setAll(parentTable.getColumns().stream()
                    .map(column -> column.getName())
                    .filter(columnName -> !pairedParentColumnsNames.contains(columnName))
                    .collect(Collectors.toList())
            );
        }
    }

    /**
     * Fills the pair list from oldFk using the same reversed slash notation that storeValues
     * parses back.
     */
    protected void populateColumnPairs() {
        columnPairTexts.setAll(oldFk.getColumnPairs().stream()
                .map(columnPair -> columnPair.inSlashNotationReversed())
                .collect(Collectors.toList())
        );
    }

    private void populateParentTable() {
        List<String> tableNames = DatabaseLookup.getDatabase().getAllTables().stream()
                .map(table -> table.getName())
                .collect(Collectors.toList());
        parentTableNames.setAll(tableNames);
        parentTableComboBox.setItems(parentTableNames);

        // Without a parent table, nothing is selected in the combo.
        if (parentTable != null) {
            parentTableComboBox.getSelectionModel().select(parentTable.getName());
        }
        parentTableComboBox.setEditable(false);
    }

    /**
     * Reads oldFk's pairs, so pairs added or removed in the dialog do not change the result.
     */
    private List<String> getColumnPairValues(Function<StringPair, String> function) {
        List<StringPair> columnPairs = oldFk.getColumnPairs();

        return columnPairs.stream()
                .map(stringPair -> function.apply(stringPair))
                .collect(Collectors.toList());
    }

    private void addButtonListeners() {
        addColumnPairButton.setOnAction(event -> addColumnPair());
        removeColumnPairButton.setOnAction(event -> removeColumnPairs());
        autoNameButton.setOnAction(event -> autoName());
    }

    /**
     * Stores the current input first because the name is formed from newFk. If there is no parent
     * table, it warns and leaves the name unchanged.
     */
    private void autoName() {
        storeValues(); // autoname depends on current input values
        if (newFk.getParentTable() != null) {
            FkNameBldr nameBuilder = DbwNameBldrSvr.instance().getFkNameBldr();
            String formedName = nameBuilder.getFormedName(newFk);
            nameField.setText(formedName);
        } else {
            FxAlertUtils.showWarning("Invalid Selection", "A parent table must be specified");
        }
    }

    private void removeColumnPairs() {
        // Copies the selection first, because removing items from the list changes the live
        // selection during iteration.
        List<String> removePairTexts = columnPairListView.getSelectionModel().getSelectedItems().stream().collect(Collectors.toList());
        removePairTexts.forEach(pairText -> {
            columnPairTexts.remove(pairText);

            StringPair pair = StringPair.fromSlashNotationReversed(pairText);
            // The freed columns go back to the end of their lists, not to their earlier positions.
            childColumnNames.add(pair.getStrB());
            parentColumnNames.add(pair.getStrA());
        });
    }

    private void addColumnPair() {
        // Exactly one column must be selected in each list; otherwise it warns and adds nothing.
        if (FxControlUtils.getSelectedItemCount(childColumnsListView) != 1 ||
                FxControlUtils.getSelectedItemCount(parentColumnsListView) != 1) {
            FxAlertUtils.showInvalidEntryWarning("Select one child and one parent column");
            return;
        }

        String childColumnName = FxControlUtils.getSelectedItem(childColumnsListView);
        String parentColumnName = FxControlUtils.getSelectedItem(parentColumnsListView);
        // The pair is built as (parent, child), so StrA is the parent column.
        columnPairTexts.add(new StringPair(parentColumnName, childColumnName).inSlashNotationReversed());
    }

    /**
     * Returns the toggle whose userData equals the id as a string, for example 3 gives "3"; it is
     * also used for the update group. It throws IllegalStateException when no toggle matches.
     */
    private Toggle getToggleToSelect(ToggleGroup toggleGroup, int deleteActionId) {
        String deleteActionIdString = Integer.toString(deleteActionId);
        return toggleGroup.getToggles().stream()
                .filter(toggle -> toggle.getUserData().equals(deleteActionIdString))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(String.format("Couldn not find OnDelete toggle for foreign key %s, for deleteActionId %s", oldFk.getName(), deleteActionIdString)));
    }
}
