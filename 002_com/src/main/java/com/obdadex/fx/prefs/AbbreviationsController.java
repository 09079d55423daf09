/*
 * Shows the current user's abbreviations in a two-column table and lets them be added, edited and
 * removed. The Add button opens a PromptAdd for a blank abbreviation, a double-click on a filled
 * row opens a PromptUpdate, and the Delete button or Backspace runs a RemoveMany command through
 * CommandChain. All three get the same postProcess runnable, which reloads the table from the user
 * once the prompt or command has finished.
 */
package com.obdadex.fx.prefs;

import com.obdadex.core.command.RemoveMany;
import com.obdadex.fx.common.AddRemoveController;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;
import com.seltatro.coreclasses.text.Abbreviation;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;

public class AbbreviationsController implements Initializable {
	private final Runnable postProcess = () -> loadValues();
	private TableView.TableViewSelectionModel<Abbreviation> selectionModel;

	@FXML
	private TableView<Abbreviation> tableView;

	@FXML
	private TableColumn<Abbreviation, String> shortTextColumn;

	@FXML
	private TableColumn<Abbreviation, String> fullTextColumn;

	@FXML
	private AddRemoveController addRemoveController;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		selectionModel = tableView.getSelectionModel();
		// Multiple selection lets one RemoveMany command remove several rows at once.
		selectionModel.setSelectionMode(SelectionMode.MULTIPLE);

		shortTextColumn.setSortable(false);
		fullTextColumn.setSortable(false);

		shortTextColumn.setCellValueFactory(new PropertyValueFactory<>("shortText"));
		fullTextColumn.setCellValueFactory(new PropertyValueFactory<>("fullText"));

		// The full-text column takes whatever width the short-text column leaves. A 500-wide table
		// with a 120-wide short column gives it 380.
		fullTextColumn.prefWidthProperty().bind(tableView.widthProperty().subtract(shortTextColumn.widthProperty()));

		addMouseListener();
		addButtonListeners();
		addKeyListeners();
		loadValues();
	}

	private void addKeyListeners() {
		tableView.setOnKeyPressed(event -> {
			// Only Backspace removes rows from the keyboard.
			if (event.getCode() == KeyCode.BACK_SPACE) {
				removeSelected();
			}
		});
	}

	private void addButtonListeners() {
		addRemoveController.getAddButton().setOnAction(event -> {
			Abbreviation temp = new Abbreviation("", "");
			PromptAdd<Abbreviation> promptAdd = new PromptAdd<>(temp, DialogConfig.ABBREVIATION, postProcess);
			promptAdd.execute();
		});

		addRemoveController.getDeleteButton().setOnAction(event -> removeSelected());
	}

	private void removeSelected() {
		// The selection is copied so the command holds a fixed snapshot rather than the live
		// selection list, which changes as rows are removed.
		List<Identifiable> selectedItems = new ArrayList<>(selectionModel.getSelectedItems());
		// RemoveMany needs at least one item.
		if (selectedItems.isEmpty()) {
			FxAlertUtils.showNoItemSelectedWarning();
			return;
		}
		RemoveMany command = RemoveMany.Builder.newInstance(selectedItems).build();
		command.setPostProcess(postProcess);
		CommandChain.getInstance().execute(command);
	}

	private void loadValues() {
		final List<Abbreviation> abbreviations = getDbUser().getAbbreviations();

		if(!abbreviations.isEmpty()) {
			// The selected index survives the clear and refill. With row 2 selected before, row 2
			// of the reloaded list is selected after, even if it now holds a different
			// abbreviation.
			final int lastSelectedIndex = selectionModel.getSelectedIndex();
			tableView.getItems().clear();
			tableView.getItems().addAll(abbreviations);
			selectionModel.select(lastSelectedIndex);
		} else {
			// With no abbreviations, the table is emptied and shows the placeholder label.
			tableView.getItems().clear();
			tableView.setPlaceholder(new Label("No rows to display"));
		}
	}

	private void addMouseListener() {
		tableView.setRowFactory(table -> {
			TableRow<Abbreviation> row = new TableRow<Abbreviation>();
			row.setOnMouseClicked(event -> {
				// Exactly two clicks on a row holding an item open the editor. Clicks on empty
				// filler rows are ignored.
				if (event.getClickCount() == 2 && (!row.isEmpty())) {
					Abbreviation abbreviation = row.getItem();
					PromptUpdate<Abbreviation> promptUpdate = new PromptUpdate<>(abbreviation,
							DialogConfig.ABBREVIATION, postProcess);
					promptUpdate.execute();
				}
			});
			return row;
		});
	}

	private static DbUser getDbUser() {
		return UserLookup.getUser();
	}
}
