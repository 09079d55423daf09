/*
 * Shows the user's column templates in a multi-select list and lets them be added, edited, removed
 * and reordered, with each change going to the template service held by the current user. Every
 * action ends by calling loadValues through the shared postProcess callback. That call refetches
 * all templates from the service and rebuilds the list, so the service, not the list, holds the
 * real order and contents. Add and edit open dialogs, removal runs a command through the command
 * chain, and moves call the service directly and then restore the selection by index.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.command.RemoveMany;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.option.template.BasicColumnTemplate;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.DatabaseLookup;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyCode;

public class ColumnTemplatesController implements Initializable {

    private ColumnTemplateSvr columnTemplateSvr;
    private MultipleSelectionModel<BasicColumnTemplate> selectionModel;
    /**
     * One reload callback is given to the add and edit dialogs and to the remove command, and is
     * run directly after a move, so every path refreshes the list the same way.
     */
    private final Runnable postProcess = () -> loadValues();

    @FXML
    private ListView<BasicColumnTemplate> listView;

    @FXML
    private Button addButton;

    @FXML
    private Button editButton;

    @FXML
    private Button deleteButton;

    @FXML
    private Button moveUpButton;

    @FXML
    private Button moveDownButton;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Both fields are set before loadValues runs, since it reads the service and the selection
        // model.
        columnTemplateSvr = getDbUser().getColumnTemplateSvr();
        selectionModel = listView.getSelectionModel();
        selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        addMouseListener();
        addButtonListeners();
        addKeyListeners();
        loadValues();
    }

    private void loadValues() {

        List<BasicColumnTemplate> templates = columnTemplateSvr.getTemplates();

        if (!templates.isEmpty()) {
            // Selection is kept by position, not by item: the list is cleared and refilled, and
            // then the old index is selected again. With nothing selected, as on the first load,
            // the index is -1.
            int lastSelectedIndex = selectionModel.getSelectedIndex();
            
            listView.getItems().clear();
            listView.getItems().addAll(templates);

            selectionModel.select(lastSelectedIndex);
        } else {
            listView.getItems().clear();
            // With no templates, the list is only emptied and given a placeholder; no index is
            // restored.
            listView.setPlaceholder(new Label("No rows to display"));
        }
    }

    private void addKeyListeners() {
        listView.setOnKeyPressed(event -> {
            // Backspace removes the whole selection, the same as the delete button.
            if (event.getCode() == KeyCode.BACK_SPACE) {
                removeSelected();
            }
        });
    }

    private void addButtonListeners() {
        addButton.setOnAction(event -> {
            // A new template starts with an empty name and the first data type the current
            // database reports; get(0) expects that list to hold at least one type.
            IDataType dataType = DataTypeSvr.getAllTypes(DatabaseLookup.getDatabase()).get(0);
            BasicColumnTemplate temp = new BasicColumnTemplate(true, "", dataType, null);

            PromptAdd<BasicColumnTemplate> promptAdd = new PromptAdd<>(temp, DialogConfig.COLUMN_TEMPLATE, postProcess);

            promptAdd.execute();
        });

        editButton.setOnAction(event -> promptUpdate());

        deleteButton.setOnAction(event -> removeSelected());

        moveUpButton.setOnAction(event -> moveUp());

        moveDownButton.setOnAction(event -> moveDown());
    }

    private void removeSelected() {
        // The items are copied because the selection model's list is live and changes when the
        // list is rebuilt during the reload.
        List<Identifiable> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());

        if (!selectedItems.isEmpty()) {
            // The removal runs as one command through the shared command chain, with postProcess
            // attached to reload the list.
            RemoveMany command = RemoveMany.Builder.newInstance(selectedItems).build();
            command.setPostProcess(postProcess);
            CommandChain.getInstance().execute(command);
        } else {
            FxAlertUtils.showNoItemSelectedWarning();
        }
    }

    private void promptUpdate() {
        List<BasicColumnTemplate> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());

        // Editing needs exactly one selected template; both the edit button and a double-click
        // come here, and zero or several selected show a warning instead.
        if (selectedItems.size() == 1) {
            BasicColumnTemplate columnTemplate = selectionModel.getSelectedItem();
            PromptUpdate<BasicColumnTemplate> promptUpdate = new PromptUpdate<>(columnTemplate, DialogConfig.COLUMN_TEMPLATE, postProcess);

            promptUpdate.execute();
        } else {
            FxAlertUtils.showSelectOneWarning();
        }
    }

    private void moveUp() {
        List<BasicColumnTemplate> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());

        if (selectedItems.size() == 1) {
            try {
                int selectedIndex = selectionModel.getSelectedIndex();

                // The first row cannot move up. Example: moving index 3 up, postProcess reloads
                // and reselects index 3, which now holds the template that was above it, so
                // clearAndSelect(2) puts the selection back on the moved template.
                if (selectedIndex > 0) {
                    columnTemplateSvr.moveUp(selectionModel.getSelectedItem());
                    postProcess.run();
                    selectionModel.clearAndSelect(selectedIndex - 1);
                }
            } catch (Exception ex) {
                FxAlertUtils.showWarning(ex);
            }
        } else {
            FxAlertUtils.showSelectOneWarning();
        }
    }

    private void moveDown() {
        List<BasicColumnTemplate> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());

        if (selectedItems.size() == 1) {
            try {
                int selectedIndex = selectionModel.getSelectedIndex();

                // The last row cannot move down; index + 1 follows the moved template the same way
                // moveUp follows it with index - 1.
                if (selectedIndex < (listView.getItems().size() - 1)) {
                    columnTemplateSvr.moveDown(selectionModel.getSelectedItem());
                    postProcess.run();
                    selectionModel.clearAndSelect(selectedIndex + 1);
                }
            } catch (Exception ex) {
                FxAlertUtils.showWarning(ex);
            }
        } else {
            FxAlertUtils.showSelectOneWarning();
        }
    }

    private static DbUser getDbUser() {
        return UserLookup.getUser();
    }

    private void addMouseListener() {
        listView.setOnMouseClicked(event -> {
            // Only a double click opens the editor; single clicks just change the selection.
            if (event.getClickCount() == 2) {
                promptUpdate();
            }
        });
    }
}
