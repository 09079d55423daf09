/*
 * Backs an index editing dialog: setEditable copies an existing index's name, flags, option text
 * and column split into the form, and the user moves column names between the two lists with
 * buttons or double-clicks. When the validation-filtered button fires, storeValues builds a fresh
 * Index from the form, and the validator compares it with the original. A failed check shows an
 * alert and consumes the event, so the dialog stays open. The result converter then returns the
 * built index for OK/APPLY buttons, and otherwise a CANCEL result with null. setEditable must be
 * called before the form is used, since the lists and handlers are only set up there.
 */
package com.seltatro.obdadex.javafx.db;

import com.obdadex.core.validation.IndexValidator;
import com.obdadex.core.validation.ValidationException;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.index.IIndexColumn;
import com.seltatro.obdadex.element.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.element.naming.IndexNameBldr;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.editable.EditableController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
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
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.util.Callback;

public class IndexController implements EditableController<Index>
{
	/**
	 * The index being edited; only read here, and it supplies both the starting values and the
	 * table.
	 */
	private Index oldIndex;
	/**
	 * Replaced by every storeValues call, so it is null until the first validation or auto-name,
	 * and the result converter returns whatever was stored last.
	 */
	private Index newIndex;
	/**
	 * Backing lists for the two ListViews; moving a name between them updates both views directly.
	 */
	private ObservableList<String> usedColumnNames;
	private ObservableList<String> unusedColumnNames;

	@FXML
	private TextField nameField;
	@FXML
	private Button autoNameButton;
	@FXML
	private CheckBox checkUnique;
	@FXML
	private CheckBox checkFullText;
	@FXML
	private CheckBox checkSpatial;
	@FXML
	private CheckBox checkClustered;
	@FXML
	private ListView<String> usedColumnsList;
	@FXML
	private ListView<String> unusedColumnsList;
	@FXML
	private Button buttonAdd;
	@FXML
	private Button buttonRemove;
	@FXML
	private TextField optionText;
	@FXML
	private Button columnFunctionButton;

	public IndexController() { }

	@Override
	public void initialize(URL url, ResourceBundle rb)
	{
		// Deferred with runLater so the focus request runs after FXML loading, once the field can
		// belong to a shown window.
		Platform.runLater(() -> nameField.requestFocus());
	}

	private void loadValues()
	{
		nameField.setText(this.oldIndex.getName());
		this.checkUnique.setSelected(this.oldIndex.getUnique());
		this.checkFullText.setSelected(this.oldIndex.getFullText());
		this.checkSpatial.setSelected(this.oldIndex.getSpatial());
		this.checkClustered.setSelected(this.oldIndex.getClusteredFlag());
		List<Column> usedColumns = this.oldIndex.getColumns();
		this.usedColumnNames = FXCollections.observableArrayList(usedColumns.stream().map(Column::getName).
				collect(Collectors.toList()));
		this.usedColumnsList.setItems(this.usedColumnNames);
		// unused columns
		Table table = this.oldIndex.getTable();
		// Copied so that removeAll leaves the table's own list alone; for example, table columns
		// A, B, C with the index on B leave A and C unused, in table order.
		List<Column> unusedColumns = new ArrayList<>(table.getColumns());
		unusedColumns.removeAll(usedColumns);
		this.unusedColumnNames = FXCollections.observableArrayList(unusedColumns.stream().map(Column::getName).
						collect(Collectors.toList()));
		this.unusedColumnsList.setItems(this.unusedColumnNames);
		this.optionText.setText(this.oldIndex.getOptionText());
		// Multiple selection lets one add or remove move several names at once.
		this.usedColumnsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		this.unusedColumnsList.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Handlers are wired here, after the backing lists exist, because addColumns and
		// removeColumns write to those lists.
		addButtonListeners();
		addListViewListeners();
	}

	private void storeValues() throws RuntimeException
	{
		Table table = this.oldIndex.getTable();
		// Names are resolved back to Column objects through the table and then cast to
		// IIndexColumn for the Index constructor.
		List<IIndexColumn> addColumns = table.getColsFromNms(this.usedColumnNames)
				.stream().map(column -> (IIndexColumn) column).collect(Collectors.toList());

		// A new object is built each time, so the original index is untouched until the caller
		// applies the result.
		this.newIndex = new Index(nameField.getText(),
				addColumns, this.checkClustered.isSelected(), this.checkUnique.isSelected());
		this.newIndex.setFullText(this.checkFullText.isSelected());
		this.newIndex.setSpatial(this.checkSpatial.isSelected());
		this.newIndex.setOptionText(this.optionText.getText());
		this.newIndex.setTable(table);
	}

	@Override
	public Callback<ButtonType, DialogResult<Index>> getResultConverter()
	{
		// OK_DONE and APPLY return the clicked button with newIndex; any other button data maps to
		// CANCEL with a null value.
		return buttonType ->
		{
			ButtonBar.ButtonData buttonData = buttonType.getButtonData();
			switch (buttonData)
			{
				case OK_DONE, APPLY -> {
					return new DialogResult<>(buttonType, this.newIndex);
				}
			}
			return new DialogResult<>(ButtonType.CANCEL, null);
		};
	}

	@Override
	public void setEditable(Index oldIndex)
	{
		this.oldIndex = oldIndex;
		loadValues();
	}

	@Override
	public void addValidationEventFilter(Button button)
	{
		// The filter runs before the button's own handlers, and consuming the event when
		// validation fails keeps the dialog from closing.
		button.addEventFilter(ActionEvent.ACTION, event ->
		{
			if (!validateAndStore())
				event.consume();
		});
	}

	private boolean validateAndStore()
	{
		// Storing first lets the validator see the current form; newIndex is replaced even when
		// validation then fails.
		storeValues();

		IndexValidator validator = new IndexValidator();
		try {
			validator.validate(this.oldIndex, this.newIndex);
			return true;
		} catch (ValidationException ve) {
			FxAlertUtils.checkAndAlert(ve.getResult());
			return false;
		}
	}

	private void addButtonListeners()
	{
		this.buttonAdd.setOnAction(event -> addColumns());
		this.buttonRemove.setOnAction(event -> removeColumns());
		this.autoNameButton.setOnAction(event -> autoName());
	}

	private void addColumns()
	{
		ObservableList<String> selectedItems = this.unusedColumnsList.getSelectionModel().getSelectedItems();
		// Names are added to the other list before being removed, because selectedItems is a live
		// view of the selection and shrinks as items leave this list.
		this.usedColumnNames.addAll(selectedItems);
		this.unusedColumnNames.removeAll(selectedItems);
	}

	private void removeColumns()
	{
		ObservableList<String> selectedItems = this.usedColumnsList.getSelectionModel().getSelectedItems();
		this.unusedColumnNames.addAll(selectedItems);
		this.usedColumnNames.removeAll(selectedItems);
	}

	private void autoName()
	{
		// Refreshes newIndex so the name builder sees the current columns and flags; this happens
		// without validation.
		storeValues();
		IndexNameBldr nameBuilder = DbwNameBldrSvr.instance().getIndexNameBldr();
		String formedName = nameBuilder.getFormedName(getTable(), this.newIndex);
		this.nameField.setText(formedName);
	}

	private void addListViewListeners()
	{
		this.usedColumnsList.setOnMouseClicked(event ->
		{
			// A click count above one catches double-clicks; a single click only changes the
			// selection.
			if (event.getClickCount() > 1)
			{
				removeColumns();
			}
		});

		this.unusedColumnsList.setOnMouseClicked(event ->
		{
			if (event.getClickCount() > 1)
			{
				addColumns();
			}
		});
	}

	private Table getTable()
	{
		return this.oldIndex.getTable();
	}
}
