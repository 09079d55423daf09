/*
 * Edits a database view, made of a name and SQL text, inside a tab. It follows the same flow as
 * the trigger editor: load the form, watch the name field and code area to keep a dirty flag, then
 * on save rebuild, validate, and add or update. The schema comes from the edited view or from
 * setCollector. After a successful save, the saved view becomes the baseline for later
 * comparisons.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.command.AddIdentifiable;
import com.obdadex.core.command.UpdateIdentifiable;
import com.obdadex.core.validation.ValidationException;
import com.obdadex.core.validation.ViewValidator;
import com.obdadex.editor.fx.CodeAreaWrapper;
import com.obdadex.fx.common.SavePanelController;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.View;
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

public class ViewController implements TabBasedController<View>, Initializable, IObservable, IObserver {

    /**
     * Baseline view. Null means it is not yet saved; it selects between the add and update
     * commands and is the reference for dirty checks.
     */
    private View oldView;
    private View newView;
    private CodeAreaWrapper codeAreaWrapper;
    /**
     * Owning schema, attached to every rebuilt view.
     */
    private Schema schema;
    private boolean isDirty;
    /**
     * Suppresses dirty checks while loadValues sets the controls.
     */
    private boolean isLoading;
    private IObserver observer;
    @FXML
    private TextField nameField;
    @FXML
    private VBox vBox;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The code area must exist before addDirtyListeners registers this controller on it.
        codeAreaWrapper = new CodeAreaWrapper();
        vBox.getChildren().add(codeAreaWrapper.getStackPane());
        addSavePanel();
        addDirtyListeners();
        // set focus on name
        Platform.runLater(() -> nameField.requestFocus());
    }

    private void loadValues() {
        setIsLoading(true);
        if (oldView != null) {
            nameField.setText(oldView.getName());
            // A view without SQL shows an empty editor.
            codeAreaWrapper.setText(oldView.getSql() == null ? "" : oldView.getSql());
        } else {
            // For a new view only the editor is cleared; the name field keeps its current text.
            codeAreaWrapper.setText("");
        }
        setIsLoading(false);
    }

    private void storeValues() {
        // A new View is built each time, so the baseline stays intact for the update command; the
        // schema is attached after construction.
        newView = new View(nameField.getText(), codeAreaWrapper.getText());
        newView.setSchema(schema);
    }


    @Override
    public void saveChanges() {
        boolean isValid = validateAndStore();
        // A failed validation leaves the baseline and the dirty flag unchanged.
        if (!isValid) {
            return;
        }

        Command command;
        // A null baseline means the view is added; otherwise the old view is replaced.
        if (oldView == null) {
            command = AddIdentifiable.Builder.newInstance(newView).build();
        } else {
            command = UpdateIdentifiable.Builder.newInstance(oldView, newView).build();
        }
        CommandChain.getInstance().execute(command);
        // The saved view becomes the baseline, so the next save is an update.
        oldView = newView;
        setIsDirty(false);
    }

    @Override
    public void setEditable(View view) {
        oldView = view;
        // With a null view, the schema set through setCollector is kept.
        if (view != null) {
            schema = oldView.getSchema();
        }
        loadValues();
    }

    @Override
    public View getEditable() {
        return oldView;
    }

    @Override
    public void setCollector(Collector collector) {
        // The collector must be a Schema, or the cast throws ClassCastException.
        schema = (Schema) collector;
    }

    @Override
    public String getDisplayName() {
        if (oldView != null) {
            return oldView.getName();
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
        ViewValidator validator = new ViewValidator();
        try {
            validator.validate(oldView, newView);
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
                    // Optional.get throws if the panel yields no SavePanelController.
                    SavePanelController savePanelController = ControllerExtracter.extractController(SavePanelController.class, node).get();
                    savePanelController.saveButton.setOnAction(event -> saveChanges());
                });
    }

    private void addDirtyListeners() {
        // Code edits reach checkDirty through update().
        codeAreaWrapper.setObserver(this);
        nameField.textProperty().addListener((obs, oldValue, newValue) -> checkDirty());
    }

    @Override
    public void update(UpdateChain chain) {
        checkDirty();
    }

    private void checkDirty() {
        if (isLoading) {
            return;
        }

        // An unsaved view is dirty after any edit.
        if (oldView == null) {
            setIsDirty(true);
        } else {
            // The form is clean only when both the name and the SQL equal the baseline. For
            // example, typing a letter and deleting it returns false.
            setIsDirty(!nameField.getText().equals(oldView.getName()) ||
                    !codeAreaWrapper.getText().equals(oldView.getSql()));
        }
    }

    private void setIsDirty(boolean isDirty) {
        this.isDirty = isDirty;
        // Notifies on every call, even when the value does not change.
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
            // A single observer is kept and always receives a null chain.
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
