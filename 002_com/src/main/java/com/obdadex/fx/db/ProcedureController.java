/*
 * Edits a stored procedure in a tab by loading an existing Proc's name, comment and source into
 * two text fields and a code area, and tracking whether the current text differs from those loaded
 * values. On save, the fields are copied into a new Proc, validated against the old one, and run
 * as an add or update command through the shared command chain. The schema comes from
 * setCollector, or from the edited procedure when setEditable gets a non-null one. Every change to
 * the dirty flag is pushed, with a null chain, to the one registered observer.
 */
package com.obdadex.fx.db;

import com.obdadex.core.command.AddIdentifiable;
import com.obdadex.core.command.UpdateIdentifiable;
import com.obdadex.core.validation.ProcedureValidator;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.editor.fx.CodeAreaWrapper;
import com.obdadex.fx.common.SavePanelController;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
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
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

public class ProcedureController implements TabBasedController<Proc>, Initializable, IObservable, IObserver {

    /**
     * The baseline for dirty checks and validation. Null means a new procedure is being created,
     * and after a successful save it is replaced by the saved Proc.
     */
    private Proc oldProc;
    /**
     * Rebuilt from the fields on every save attempt, including attempts that then fail validation.
     */
    private Proc newProc;
    private CodeAreaWrapper codeAreaWrapper;
    /**
     * Assigned to each new Proc built by storeValues.
     */
    private Schema schema;
    private boolean isDirty;
    /**
     * While true, checkDirty does nothing, so the field writes made by loadValues don't mark an
     * existing procedure as edited.
     */
    private boolean isLoading;
    /**
     * Only one observer is held, and addObserver overwrites any earlier one.
     */
    private IObserver observer;

    @FXML
    private TextField nameField;

    @FXML
    private TextField commentField;

    @FXML
    private VBox vBox;

    public ProcedureController() {
        // NO OP constructor
    }

    public void initialize(URL url, ResourceBundle rb) {
        codeAreaWrapper = new CodeAreaWrapper();
        // The code area is added before the save panel, so the panel sits below it.
        vBox.getChildren().add(codeAreaWrapper.getStackPane());
        addSavePanel();
        addDirtyListeners();
        // Deferred with runLater so the focus request runs after the current event has been
        // handled.
        Platform.runLater(() -> nameField.requestFocus());
    }

    private void loadValues() {
        setIsLoading(true);
        if(oldProc != null) {
            nameField.setText(oldProc.getName());
            commentField.setText(oldProc.getComment());
            codeAreaWrapper.setText(oldProc.getSource());
        } else {
            // For a new procedure only the code area is cleared, and the name and comment fields
            // keep their current text.
            codeAreaWrapper.setText("");
        }
        setIsLoading(false);
    }

    private void storeValues() {
        // The Proc constructor takes source, comment and name, in that order.
        newProc = new Proc(codeAreaWrapper.getText(), commentField.getText(), nameField.getText());
        newProc.setSchema(this.schema);
    }

    @Override
    public void saveChanges() {
        boolean isValid = validateAndStore();
        if(!isValid) {
            return;
        }
        Command command;
        // A null baseline means nothing is stored yet, so an add command is built; otherwise the
        // update command is given both the old and the new procedure.
        if(oldProc == null) {
            command = AddIdentifiable.Builder.newInstance(newProc).build();
        } else {
            command = UpdateIdentifiable.Builder.newInstance(oldProc, newProc).build();
        }

        var chain = CommandChain.getInstance();
        chain.execute(command);
        // The saved procedure becomes the baseline, so later edits are compared against what was
        // just saved.
        oldProc = newProc;
        setIsDirty(false);
    }

    @Override
    public void setEditable(Proc proc) {
        // A null argument leaves the schema as it is, so a schema given earlier through
        // setCollector still applies to a new procedure.
        oldProc = proc;
        if(proc != null) {
            // If it's non-null, we need to extract the schema
            this.schema = oldProc.getSchema();
        }
        loadValues();
    }

    @Override
    public Proc getEditable() {
        return oldProc;
    }

    @Override
    public void setCollector(Collector collector) {
        // The collector must be a Schema, or the cast throws ClassCastException.
        schema = (Schema) collector;
    }

    @Override
    public String getDisplayName() {
        if(oldProc != null) {
            return oldProc.getName();
        }
        return null;
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    private boolean validateAndStore() {
        storeValues();

        var validator = new ProcedureValidator();
        try {
            // The old procedure may be null here. On failure the result is shown in an alert and
            // saveChanges returns before any command runs, so the dirty flag stays set.
            validator.validate(oldProc, newProc);
        } catch (ValidationException ve) {
            FxAlertUtils.checkAndAlert(ve.getResult());
            return false;
        }

        return true;
    }

    private void addSavePanel() {
        // If the FXML doesn't load, ifPresent skips the block and no save panel or button handler
        // is added.
        FxmlUtils.loadFxml(getClass(), "common/SavePanel.fxml").ifPresent(savePanel -> {
            // Add save panel to vBox
            vBox.getChildren().add(savePanel);
            SavePanelController savePanelController =
                    ControllerExtracter.extractController(SavePanelController.class, savePanel).get();
            savePanelController.saveButton.setOnAction(event -> {
                saveChanges();
            });
        });
    }

    private void addDirtyListeners() {
        nameField.textProperty().addListener((obs, oldValue, newValue) -> {
            checkDirty();
        });
        commentField.textProperty().addListener((obs, oldValue, newValue) -> {
            checkDirty();
        });
        // Edits in the code area arrive through update(), which reruns the same dirty check as the
        // text fields.
        codeAreaWrapper.setObserver(this);
    }

    @Override
    public void update(UpdateChain updateChain) {
        checkDirty();
    }

    /**
     * Change the tab panel to display edits have occurred.
     * Should be called whenever a field is modified.
     */
    private void checkDirty() {
        if(isLoading) {
            return;
        }
        // With no baseline, any edit marks the tab dirty, even one that leaves the fields empty
        // again.
        if (oldProc == null) {
            setIsDirty(true);
            return;
        }

        // Example: with a loaded name "A", typing "AB" sets dirty to true, and deleting back to
        // "A" (with comment and source unchanged) sets it to false.
        boolean isDirty
                = !nameField.getText().equals(oldProc.getName())
                || !commentField.getText().equals(oldProc.getComment())
                || !codeAreaWrapper.getText().equals(oldProc.getSource());
        setIsDirty(isDirty);
    }

    private void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
        // Observers are notified on every call, even when the value has not changed.
        notifyObservers(null);
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public void addObserver(IObserver iObserver) {
        this.observer = iObserver;
    }

    @Override
    public void notifyObservers(UpdateChain updateChain) {
        if(observer != null) {
            observer.update(null);
        }
    }

    @Override
    public void removeObserver(IObserver iObserver) {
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
