/*
 * Shows zoom presets from the shared presets controller and reloads the list after every change.
 * Presets are added through a modal single-field dialog and removed with the delete button or
 * Backspace.
 */
package com.obdadex.fx.prefs;

import com.obdadex.fx.common.AddRemoveController;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.SingleFieldDialogConfig;
import com.seltatro.obdadex.sketch.zoom.presets.ZoomPresetsCtrl;
import com.seltatro.obdadex.system.UserLookup;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyCode;

/**
 * Lists zoom presets with multiple selection and adds or removes them through the ZoomPresetsCtrl
 * singleton; each change saves the user's profile, which holds the presets.
 */
public class ZoomPresetController implements Initializable {
	/**
	 * Kept so loadValues can restore the selected position after rebuilding the items.
	 */
	private MultipleSelectionModel<Integer> selectionModel;
	private final ZoomPresetsCtrl zoomPresetsCtrl = ZoomPresetsCtrl.getInstance();

	@FXML private ListView<Integer> listView;
	@FXML private AddRemoveController addRemoveController;

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		selectionModel = listView.getSelectionModel();
		selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
		addListeners();
		loadValues();
	}

	private void loadValues() {
		List<Integer> presets = zoomPresetsCtrl.getPresets();
		if (!presets.isEmpty()) {
			// Clearing the items drops the selection, so the index is saved first; it restores a
			// position, not a value, and after a removal may point at a different preset.
			int lastSelectedIndex = selectionModel.getSelectedIndex();
			listView.getItems().clear();
			listView.getItems().addAll(presets);
			selectionModel.select(lastSelectedIndex);
		} else {
			// drop stale entries so the placeholder becomes visible
			listView.getItems().clear();
			listView.setPlaceholder(new Label("No rows to display"));
		}
	}

	private void addListeners() {
		addRemoveController.getAddButton().setOnAction(event -> {
			// The dialog opens with a null initial value.
			DialogResult<Integer> result = DialogUtils.showSingleFieldModal(
				getClass(), SingleFieldDialogConfig.ZOOM_PRESET, null);
			// Any button other than CANCEL counts as confirming.
			if (result.getButtonTypeClicked() != ButtonType.CANCEL) {
				try {
					// A null new value fails on unboxing and is reported through the same error
					// alert.
					zoomPresetsCtrl.addPreset(result.getNewValue().intValue());
					UserLookup.getUser().save();
				} catch (Exception ex) {
					FxAlertUtils.showError(ex);
				}
				// Reloads even after a failure so the list matches the presets controller.
				loadValues();
			}
		});

		addRemoveController.getDeleteButton().setOnAction(event -> removeSelected());

		listView.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.BACK_SPACE) {
				removeSelected();
			}
		});
	}

	private void removeSelected() {
		// Each selected preset is removed and the profile saved one at a time; a failure shows an
		// alert and the loop goes on with the rest.
		selectionModel.getSelectedItems().forEach(preset -> {
			try {
				zoomPresetsCtrl.removePreset(preset);
				UserLookup.getUser().save();
			} catch (Exception ex) {
				FxAlertUtils.showError(ex);
			}
		});
		// The list is rebuilt once, after all removals.
		loadValues();
	}
}
