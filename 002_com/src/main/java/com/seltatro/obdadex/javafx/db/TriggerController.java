/*
 * Edits one database trigger inside a tab. The form is filled from an existing trigger or from
 * defaults. Each user edit recomputes a dirty flag and pushes it to a single observer. Saving
 * rebuilds a fresh Trigger from the controls, validates it, and runs an add or update command.
 * initialize must run before setEditable, because loading writes into controls and into the code
 * area created there. loadValues reads table.getName(), so the table must already come from the
 * edited trigger or from an earlier setCollector call.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.command.AddIdentifiable;
import com.obdadex.core.command.UpdateIdentifiable;
import com.obdadex.core.validation.TriggerValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.editor.fx.CodeAreaWrapper;
import com.obdadex.fx.common.SavePanelController;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.TabBasedController;
import com.seltatro.obdadex.javafx.utils.ControllerExtracter;
import com.seltatro.obdadex.javafx.utils.FxmlUtils;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

public class TriggerController implements TabBasedController<Trigger>, Initializable, IObservable, IObserver {

    /**
     * Baseline trigger. It is null for a trigger not yet saved, decides between the add and update
     * commands, and is the reference for every dirty check.
     */
    private Trigger oldTrigger;
    /**
     * Rebuilt from the controls on every save attempt, so the baseline stays unchanged for the
     * update command.
     */
    private Trigger newTrigger;
    private CodeAreaWrapper codeAreaWrapper;
    private final ToggleGroup executeGroup = new ToggleGroup();
    private final ToggleGroup statementRowGroup = new ToggleGroup();
    private Table table;
    private boolean isDirty;
    /**
     * While true, checkDirty does nothing, so the programmatic filling in loadValues never marks
     * the form dirty.
     */
    private boolean isLoading;
    private IObserver observer;
    @FXML
    private TextField nameField;
    @FXML private TextField tableField;
    @FXML
    private CheckBox onInsertCheckBox;
    @FXML
    private CheckBox onUpdateCheckBox;
    @FXML
    private CheckBox onDeleteCheckBox;
    @FXML
    private RadioButton execBeforeRadio;
    @FXML
    private RadioButton execAfterRadio;
    @FXML
    private RadioButton statementRadio;
    @FXML
    private RadioButton rowRadio;
    @FXML
    private VBox vBox;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The owning table is only displayed; it cannot be changed from this form.
        tableField.setEditable(false);
        tableField.setDisable(true);

        // Grouping makes before/after and row/statement mutually exclusive, so a single isSelected
        // value per group describes the choice.
        execBeforeRadio.setToggleGroup(executeGroup);
        execAfterRadio.setToggleGroup(executeGroup);
        statementRadio.setToggleGroup(statementRowGroup);
        rowRadio.setToggleGroup(statementRowGroup);
        codeAreaWrapper = new CodeAreaWrapper();
        vBox.getChildren().add(codeAreaWrapper.getStackPane());
        // The code area is created first because addDirtyListeners registers this controller on
        // it; adding the save panel afterwards places it below the editor.
        addSavePanel();
        addDirtyListeners();
        // set focus on name
        Platform.runLater(() -> nameField.requestFocus());
    }

    private void loadValues() {
        setIsLoading(true);
        if (oldTrigger != null) {
            nameField.setText(oldTrigger.getName());
            tableField.setText(table.getName());
            // A trigger without SQL shows an empty editor rather than failing on null.
            codeAreaWrapper.setText(oldTrigger.getSql() == null ? "" : oldTrigger.getSql());
            onUpdateCheckBox.setSelected(oldTrigger.getFireOnUpdateFlag());
            onInsertCheckBox.setSelected(oldTrigger.getFireOnInsertFlag());
            onDeleteCheckBox.setSelected(oldTrigger.getFireOnDeleteFlag());
            execBeforeRadio.setSelected(oldTrigger.getExecBefore());
            execAfterRadio.setSelected(!oldTrigger.getExecBefore());
            rowRadio.setSelected(oldTrigger.getForEachRow());
            statementRadio.setSelected(!oldTrigger.getForEachRow());
        } else {
            // Defaults for a new trigger: fire on update, execute after, for each row. The name
            // field is left as it is.
            codeAreaWrapper.setText("");
            tableField.setText(table.getName());
            onUpdateCheckBox.setSelected(true);
            execAfterRadio.setSelected(true);
            rowRadio.setSelected(true);
        }
        setIsLoading(false);
    }

    private void storeValues() throws RuntimeException {
        // Statement mode is stored as forEachRow false, and "after" is stored as execBefore false.
        newTrigger = new Trigger(nameField.getText(), table);
        newTrigger.setExecBefore(execBeforeRadio.isSelected())
                .setFireOnDeleteFlag(onDeleteCheckBox.isSelected())
                .setFireOnUpdateFlag(onUpdateCheckBox.isSelected())
                .setFireOnInsertFlag(onInsertCheckBox.isSelected())
                .setForEachRow(rowRadio.isSelected())
                .setSql(codeAreaWrapper.getText());
    }

    private void addListeners() {
    }

    @Override
    public void saveChanges() {
        boolean isValid = validateAndStore();
        // On a failed validation nothing is executed, and the baseline and dirty flag keep their
        // values.
        if (!isValid) {
            return;
        }

        Command command;
        // A null baseline means the trigger is new, so it is added; otherwise the old trigger is
        // replaced by the new one.
        if (oldTrigger == null) {
            command = AddIdentifiable.Builder.newInstance(newTrigger).build();
        } else {
            command = UpdateIdentifiable.Builder.newInstance(oldTrigger, newTrigger).build();
        }
        CommandChain.getInstance().execute(command);
        // The saved trigger becomes the baseline, so a second save issues an update rather than
        // another add.
        oldTrigger = newTrigger;
        setIsDirty(false);
    }

    @Override
    public void setEditable(Trigger trigger) {
        oldTrigger = trigger;
        // With a null trigger, the table set earlier through setCollector is kept.
        if (trigger != null) {
            table = oldTrigger.getTable();
        }
        loadValues();
        addListeners();
    }

    @Override
    public Trigger getEditable() {
        return oldTrigger;
    }

    @Override
    public void setCollector(Collector collector) {
        // The collector must be a Table, or the cast throws ClassCastException.
        table = (Table) collector;
    }

    @Override
    public String getDisplayName() {
        if (oldTrigger != null) {
            return oldTrigger.getName();
        } else {
            return null;
        }

    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    private boolean validateAndStore() {
        storeValues();
        TriggerValidator validator = new TriggerValidator();
        try {
            // The validator receives both versions; oldTrigger is null when the trigger is new.
            validator.validate(oldTrigger, newTrigger);
            return true;
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }
    }

    private void addSavePanel() {
        FxmlUtils.loadFxml(getClass(), "common/SavePanel.fxml")
                .ifPresent(node -> {
                    vBox.getChildren().add(node);
                    // Optional.get throws if the loaded panel yields no SavePanelController.
                    SavePanelController savePanelController = ControllerExtracter.extractController(SavePanelController.class, node).get();
                    savePanelController.saveButton.setOnAction(event -> saveChanges());
                });
    }

    private void addDirtyListeners() {
        // Code area changes arrive through update(), which also leads to checkDirty.
        codeAreaWrapper.setObserver(this);
        nameField.textProperty().addListener((obs, oldValue, newValue) -> checkDirty());
        // onAction fires on user clicks, not on setSelected calls, so loading does not trigger
        // these handlers.
        onUpdateCheckBox.setOnAction(event -> checkDirty());
        onInsertCheckBox.setOnAction(event -> checkDirty());
        onDeleteCheckBox.setOnAction(event -> checkDirty());
        execAfterRadio.setOnAction(event -> checkDirty());
        execBeforeRadio.setOnAction(event -> checkDirty());
        rowRadio.setOnAction(event -> checkDirty());
        statementRadio.setOnAction(event -> checkDirty());
    }

    @Override
    public void update(UpdateChain chain) {
        checkDirty();
    }

    private void checkDirty() {
        if (isLoading) {
            return;
        }

        // An unsaved trigger counts as dirty after any edit, even one that restores a default.
        if (oldTrigger == null) {
            setIsDirty(true);
        } else {
            // Each control is compared with the baseline, so an edit that is undone becomes clean
            // again. For example, ticking onInsert and then unticking it yields false.
            setIsDirty(!nameField.getText().equals(oldTrigger.getName()) ||
                    onUpdateCheckBox.isSelected() != oldTrigger.getFireOnUpdateFlag() ||
                    onInsertCheckBox.isSelected() != oldTrigger.getFireOnInsertFlag() ||
                    onDeleteCheckBox.isSelected() != oldTrigger.getFireOnDeleteFlag() ||
                    execBeforeRadio.isSelected() != oldTrigger.getExecBefore() ||
                    rowRadio.isSelected() != oldTrigger.getForEachRow() ||
                    !codeAreaWrapper.getText().equals(oldTrigger.getSql()));
        }
    }

    private void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
        // Observers are notified on every call, even when the value does not change.
        notifyObservers(null);
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void addObserver(IObserver observer) {
        this.observer = observer;
    }

    @Override
    public void notifyObservers(UpdateChain chain) {
        if (this.observer != null) {
            // Only one observer is kept, and a later addObserver replaces it; the chain is always
            // passed on as null.
            this.observer.update(null);
        }
    }

    @Override
    public void removeObserver(IObserver observer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeAllObservers() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getObserverCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
