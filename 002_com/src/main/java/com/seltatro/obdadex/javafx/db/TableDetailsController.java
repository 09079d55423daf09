/*
 * Shows one database table's columns, indexes, foreign keys and triggers in four JavaFX table
 * views and lets the user add, delete, edit and reorder them through dialogs. On initialization
 * the current table is read from DatabaseLookup, each view gets its cell factories and is filled
 * from that table's lists, and then the selection models are cached and the button and mouse
 * handlers are attached. Every edit goes through a dialog object (PromptAdd, PromptRemove,
 * PromptUpdate or TabBasedUpdate) that changes the shared Table model. Afterwards the matching
 * view is cleared and refilled from the model, so the model, not the view, holds the data.
 */
package com.seltatro.obdadex.javafx.db;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;
import com.seltatro.obdadex.javafx.common.dialog.TabBasedUpdate;
import com.seltatro.obdadex.javafx.root.TabConfig;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewSelectionModel;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class TableDetailsController implements Initializable {
    
    /**
     * The table whose parts are shown; set once in initialize and read by every refresh, prompt
     * and move handler.
     */
    private Table table;
    /**
     * Cached in setSelectionModes; the click handlers read it when they fire, so it must be set
     * before the user can click.
     */
    private TableViewSelectionModel<Column> columnSelectionModel;
    private TableViewSelectionModel<Index> indexSelectionModel;
    private TableViewSelectionModel<ForeignKey> foreignKeySelectionModel;
    private TableViewSelectionModel<Trigger> triggerSelectionModel;
    
    /**
     * Picks both the bound check and the index offset used by moveColumn.
     */
    private enum MoveDirection {
        UP, DOWN
    }

    @FXML
    private Label headerLabel;

    @FXML
    private TableView<Column> columnTableView;

    @FXML
    private TableColumn<Column, Image> columnPrimaryKeyColumn;

    @FXML
    private TableColumn<Column, String> columnNameColumn;

    @FXML
    private TableColumn<Column, String> columnCommentColumn;

    @FXML
    private TableColumn<Column, String> columnDataTypeColumn;

    @FXML
    private TableColumn<Column, String> columnNullColumn;

    @FXML
    private TableColumn<Column, String> columnDefaultColumn;

    @FXML
    private Button moveColumnUpButton;

    @FXML
    private Button moveColumnDownButton;

    @FXML
    private Button addColumnButton;

    @FXML
    private Button deleteColumnButton;

    @FXML
    private Button refreshColumnButton;

    @FXML
    private TableView<Index> indexTableView;

    @FXML
    private TableColumn<Index, String> indexNameColumn;

    @FXML
    private TableColumn<Index, String> indexColumnsColumn;

    @FXML
    private TableColumn<Index, String> indexUniqueColumn;

    @FXML
    private Button addIndexButton;

    @FXML
    private Button deleteIndexButton;

    @FXML
    private Button refreshIndexButton;

    @FXML
    private TableView<ForeignKey> foreignKeyTableView;

    @FXML
    private TableColumn<ForeignKey, String> foreignKeyNameColumn;

    @FXML
    private TableColumn<ForeignKey, String> foreignKeyColumnsColumn;

    @FXML
    private TableColumn<ForeignKey, String> foreignKeyCommentColumn;

    @FXML
    private Button addForeignKeyButton;

    @FXML
    private Button deleteForeignKeyButton;

    @FXML
    private Button refreshForeignKeyButton;

    @FXML
    private TableView<Trigger> triggerTableView;

    @FXML
    private TableColumn<Trigger, String> triggerNameColumn;

    @FXML
    private TableColumn<Trigger, String> triggerSqlColumn;

    @FXML
    private TableColumn<Trigger, Image> triggerOnDeleteColumn;

    @FXML
    private TableColumn<Trigger, Image> triggerOnInsertColumn;

    @FXML
    private TableColumn<Trigger, Image> triggerOnUpdateColumn;

    @FXML
    private TableColumn<Trigger, Image> triggerExecuteColumn;

    @FXML
    private TableColumn<Trigger, Image> triggerForEachColumn;

    @FXML
    private Button addTriggerButton;

    @FXML
    private Button deleteTriggerButton;

    @FXML
    private Button refreshTriggerButton;

    /** {@inheritDoc} */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Every other method reads this field, so it has to be set before loadData runs.
        table = DatabaseLookup.getCurrentTable().get();
        this.headerLabel.setText(table.getName() + " Details");
        loadData();
    }

    /**
     * Fills the views first and then wires the handlers. The handlers need the selection models
     * that setSelectionModes caches, so those two steps must come after it.
     */
    private void loadData() {
        populateColumns();
        populateIndexes();
        populateForeignKeys();
        populateTriggers();
        setSelectionModes();
        addButtonsListeners();
        addMouseListeners();
    }

    /**
     * PropertyValueFactory finds each value by property name on Column, through a matching
     * property method or getter. A renamed getter leaves that cell blank with no error.
     */
    private void populateColumns() {
        // The primary-key column shows an Image, so it needs a cell that draws a graphic instead
        // of the default text cell.
        setColumnImageCellFactory(columnPrimaryKeyColumn);
        columnPrimaryKeyColumn.setCellValueFactory(new PropertyValueFactory<>("primaryKeyImage"));
        columnNameColumn.setCellValueFactory(new PropertyValueFactory<>( "name"));
        columnDataTypeColumn.setCellValueFactory(new PropertyValueFactory<>( "dataTypeDescFull"));
        columnNullColumn.setCellValueFactory(new PropertyValueFactory<>( "isNullableDesc"));
        columnDefaultColumn.setCellValueFactory(new PropertyValueFactory<>( "default"));
        columnCommentColumn.setCellValueFactory(new PropertyValueFactory<>( "comment"));
        
        refreshColumnTableView();
    }

    /**
     * Rebuilds the rows from table.getColumns(), so the view shows the model's current order and
     * contents. The prompts and moveColumn call this after they change the model.
     */
    private void refreshColumnTableView() {
        columnTableView.getItems().clear();
        table.getColumns().forEach(dbColumn -> {
            columnTableView.getItems().add(dbColumn);
        });
    }

    /**
     * Binds the index columns to Index's name, column-list text and uniqueness text, then loads
     * the rows.
     */
    private void populateIndexes() {
        indexNameColumn.setCellValueFactory(new PropertyValueFactory<>( "name"));
        indexColumnsColumn.setCellValueFactory(new PropertyValueFactory<>( "indexColumnsText"));
        indexUniqueColumn.setCellValueFactory(new PropertyValueFactory<>( "uniqueText"));
        
        refreshIndexTableView();
    }
    
    /**
     * Same clear-and-refill pattern as refreshColumnTableView, using the table's index list.
     */
    private void refreshIndexTableView() {
        indexTableView.getItems().clear();
        table.getIndexes().forEach(index -> {
            indexTableView.getItems().add(index);
        });
    }

    /**
     * Binds the foreign-key view to name, key description and comment, then loads the rows.
     */
    private void populateForeignKeys() {
        foreignKeyNameColumn.setCellValueFactory(new PropertyValueFactory<>( "name"));
        foreignKeyColumnsColumn.setCellValueFactory(new PropertyValueFactory<>( "keyDescr"));
        foreignKeyCommentColumn.setCellValueFactory(new PropertyValueFactory<>( "comment"));
        
        refreshForeignKeyTableView();
    }

    /**
     * Same clear-and-refill pattern, using the table's foreign-key list.
     */
    private void refreshForeignKeyTableView() {
        foreignKeyTableView.getItems().clear();
        table.getForeignKeys().forEach(fk -> {
            foreignKeyTableView.getItems().add(fk);
        });
    }

    /**
     * Five trigger flags are shown as images. Each of those columns gets the image cell factory
     * before its value factory is bound.
     */
    private void populateTriggers() {
        setTriggerImageCellFactory(triggerOnDeleteColumn);
        setTriggerImageCellFactory(triggerOnInsertColumn);
        setTriggerImageCellFactory(triggerOnUpdateColumn);
        setTriggerImageCellFactory(triggerExecuteColumn);
        setTriggerImageCellFactory(triggerForEachColumn);
        
        triggerNameColumn.setCellValueFactory(new PropertyValueFactory<>( "name"));
        triggerSqlColumn.setCellValueFactory(new PropertyValueFactory<>( "sql"));
        triggerOnDeleteColumn.setCellValueFactory(new PropertyValueFactory<>( "onDeleteImage"));
        triggerOnInsertColumn.setCellValueFactory(new PropertyValueFactory<>( "onInsertImage"));
        triggerOnUpdateColumn.setCellValueFactory(new PropertyValueFactory<>( "onUpdateImage"));
        triggerExecuteColumn.setCellValueFactory(new PropertyValueFactory<>( "execBeforeImage"));
        triggerForEachColumn.setCellValueFactory(new PropertyValueFactory<>( "forEachRowImage"));
        
        refreshTriggerTableView();
    }

    /**
     * Same clear-and-refill pattern, using the table's trigger list.
     */
    private void refreshTriggerTableView() {
        triggerTableView.getItems().clear();
        table.getTriggers().forEach(trigger -> {
            triggerTableView.getItems().add(trigger);
        });
    }

    /**
     * Each section has add, delete and refresh buttons; only the column section also has move up
     * and move down. The refresh buttons reload from the model without touching it.
     */
    private void addButtonsListeners() {
        moveColumnUpButton.setOnAction(event -> {
            moveColumn(MoveDirection.UP);
        });

        moveColumnDownButton.setOnAction(event -> {
            moveColumn(MoveDirection.DOWN);
        });

        addColumnButton.setOnAction(event -> {
            promptAddColumn();
        });

        deleteColumnButton.setOnAction(event -> {
            promptDeleteColumn();
        });

        refreshColumnButton.setOnAction(event -> {
            refreshColumnTableView();
        });

        addIndexButton.setOnAction(event -> {
            promptAddIndex();
        });

        deleteIndexButton.setOnAction(event -> {
            promptDeleteIndex();
        });

        refreshIndexButton.setOnAction(event -> {
            refreshIndexTableView();
        });

        addForeignKeyButton.setOnAction(event -> {
            promptAddForeignKey();
        });

        deleteForeignKeyButton.setOnAction(event -> {
            promptDeleteForeignKey();
        });

        refreshForeignKeyButton.setOnAction(event -> {
            refreshForeignKeyTableView();
        });

        addTriggerButton.setOnAction(event -> {
            promptAddTrigger();
        });

        deleteTriggerButton.setOnAction(event -> {
            promptDeleteTrigger();
        });

        refreshTriggerButton.setOnAction(event -> {
            refreshTriggerTableView();
        });
    }
    
    /**
     * A double-click opens an edit dialog for the row selected at that moment. For columns,
     * indexes and foreign keys the view is reloaded once execute returns.
     */
    private void addMouseListeners() {
        columnTableView.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                Column column = columnSelectionModel.getSelectedItem();                
            	PromptUpdate<Column> promptUpdate = new PromptUpdate<>(column, DialogConfig.COLUMN);
            	promptUpdate.execute();
            	refreshColumnTableView();
            }
        });
        indexTableView.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                Index index = indexSelectionModel.getSelectedItem();                
            	PromptUpdate<Index> promptUpdate = new PromptUpdate<>(index, DialogConfig.INDEX);
            	promptUpdate.execute();
            	refreshIndexTableView();
            }
        });
        foreignKeyTableView.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                ForeignKey foreignKey = foreignKeySelectionModel.getSelectedItem();                
            	PromptUpdate<ForeignKey> promptUpdate = new PromptUpdate<>(foreignKey, DialogConfig.FOREIGN_KEY);
            	promptUpdate.execute();
            	refreshForeignKeyTableView();
            }
        });
        triggerTableView.setOnMouseClicked(event -> {
            if (event.getClickCount() == 2) {
                Trigger trigger = triggerSelectionModel.getSelectedItem();                
            	// Triggers are edited through a tab-based dialog instead of a modal prompt. The
            	// table is handed to it through setCollector.
            	TabBasedUpdate<Trigger> promptAdd = new TabBasedUpdate<>(trigger, TabConfig.TRIGGER);
            	promptAdd.setCollector(table);
            	promptAdd.execute();
            }
        });
    }

    /**
     * Moves exactly one selected column one place up or down, inside the model's column list.
     * Example with columns [a, b, c] and b selected: getColumnPos gives 1; UP passes pos > 0, so b
     * is removed, giving [a, c], and then inserted at 0, giving [b, a, c]. DOWN on c, at position
     * 2 of 3, fails pos < 2, so nothing changes.
     */
    private void moveColumn(MoveDirection moveDirection) {
        ObservableList<Column> selectedItems = columnSelectionModel.getSelectedItems();
        // With multiple selection turned on, both zero and several selected rows are possible.
        // Either case gets a warning instead of a move.
        if (selectedItems.size() != 1) {
            showOnlyOneColumnSelectedToBeMoved();
        } else {
            // This is the row's index in the view. After the refresh it is shifted by one, so the
            // moved column stays selected.
            int selectedIndex = columnSelectionModel.getSelectedIndex();
            Column selectedColumn = selectedItems.get(0);
            // The model position is looked up by column name, separately from the view index.
            int oldColumnPos = table.getColumnPos(selectedColumn.getName());
            int columnCount = table.getColumns().size();

            // The bound check stops the insert index from going below 0 or past the end. The first
            // column cannot move up and the last cannot move down.
            Predicate<Integer> positionPredicate = moveDirection == MoveDirection.UP ?
                    pos -> pos > 0 :
                    pos -> pos < columnCount - 1;

            if (positionPredicate.test(oldColumnPos)) {
                List<Column> columns = table.getColumns();
                // Nothing is inserted or refreshed unless the column was actually found and
                // removed.
                boolean removed = columns.remove(selectedColumn);
                if (removed) {
                    Function<Integer, Integer> newPositionFunction = moveDirection == MoveDirection.UP ?
                            oldPos -> oldPos - 1 :
                            oldPos -> oldPos + 1;
                    columns.add(newPositionFunction.apply(oldColumnPos), selectedColumn);
                    // The reordered list is handed back to the table so the new order is kept by
                    // the model, not only by the view; the table then lists its columns in that
                    // order instead of by name.
                    table.setUseManualSort(true);
                    table.setSortedList(columns);
                    refreshColumnTableView();
                    // The view was refilled, so the old selection is replaced by the row at the
                    // shifted index.
                    Function<Integer, Integer> selectPositionFunction = moveDirection == MoveDirection.UP ?
                            currentSelected -> currentSelected - 1 :
                            currentSelected -> currentSelected + 1;
                    columnSelectionModel.select(selectPositionFunction.apply(selectedIndex));
                }
            }
        }
    }

    /**
     * A blank Column with an empty name is linked to the table before the dialog opens. The view
     * is reloaded after execute returns.
     */
    private void promptAddColumn() {
    	Column newColumn = new Column("");
    	newColumn.setTable(table);
    	PromptAdd<Column> promptAdd = new PromptAdd<>(newColumn, DialogConfig.COLUMN);
    	promptAdd.execute();
    	refreshColumnTableView();
    }

    /**
     * Deletes every selected column through one PromptRemove dialog, or warns when nothing is
     * selected.
     */
    private void promptDeleteColumn() {
        if (!verifyRowsSelected(columnSelectionModel)) {
            showNoItemsSelectedToDelete();
        } else {
            ObservableList<Column> selectedItems = columnSelectionModel.getSelectedItems();
            // The live selection list is copied into a new List of Identifiable. That gives
            // PromptRemove the common type and a snapshot that later selection changes cannot
            // alter.
            List<Identifiable> columns = selectedItems.stream().collect(Collectors.toList());
            PromptRemove promptRemove = new PromptRemove(columns);
            promptRemove.execute();
            refreshColumnTableView();
        }
    }

    /**
     * Same add flow as columns: a blank Index with an empty name, tied to the table, goes to
     * PromptAdd, then the view is reloaded.
     */
    private void promptAddIndex() {
    	Index newIndex = new Index("", null);
    	newIndex.setTable(table);
    	PromptAdd<Index> promptAdd = new PromptAdd<>(newIndex, DialogConfig.INDEX);
    	promptAdd.execute();
    	refreshIndexTableView();
    }

    /**
     * Same delete flow as columns, using the index selection.
     */
    private void promptDeleteIndex() {
        if (!verifyRowsSelected(indexSelectionModel)) {
            showNoItemsSelectedToDelete();
        } else {
            ObservableList<Index> selectedItems = indexSelectionModel.getSelectedItems();
            List<Identifiable> indexes = selectedItems.stream().collect(Collectors.toList());
            PromptRemove promptRemove = new PromptRemove(indexes);
            promptRemove.execute();
            refreshIndexTableView();
        }
    }

    /**
     * The foreign key gets its table through the constructor and starts with an empty name before
     * the add dialog.
     */
    private void promptAddForeignKey() {
    	ForeignKey newForeignKey = new ForeignKey(table);
    	newForeignKey.setName("");
    	PromptAdd<ForeignKey> promptAdd = new PromptAdd<>(newForeignKey, DialogConfig.FOREIGN_KEY);
    	promptAdd.execute();
    	refreshForeignKeyTableView();
    }

    /**
     * Same delete flow as columns, using the foreign-key selection.
     */
    private void promptDeleteForeignKey() {
        if (!verifyRowsSelected(foreignKeySelectionModel)) {
            showNoItemsSelectedToDelete();
        } else {
            ObservableList<ForeignKey> selectedItems = foreignKeySelectionModel.getSelectedItems();
            List<Identifiable> foreignKeys = selectedItems.stream().collect(Collectors.toList());
            PromptRemove promptRemove = new PromptRemove(foreignKeys);
            promptRemove.execute();
            refreshForeignKeyTableView();
        }
    }

    /**
     * Passing null as the item makes the tab-based dialog start from no existing trigger. The
     * table is handed over through setCollector, as in the edit case.
     */
    private void promptAddTrigger() {
    	TabBasedUpdate<Trigger> promptAdd = new TabBasedUpdate<>(null, TabConfig.TRIGGER);
    	promptAdd.setCollector(table);
    	promptAdd.execute();
    }

    /**
     * Same delete flow as columns, using the trigger selection.
     */
    private void promptDeleteTrigger() {
        if (!verifyRowsSelected(triggerSelectionModel)) {
            showNoItemsSelectedToDelete();
        } else {
            ObservableList<Trigger> selectedItems = triggerSelectionModel.getSelectedItems();
            List<Identifiable> triggers = selectedItems.stream().collect(Collectors.toList());
            PromptRemove promptRemove = new PromptRemove(triggers);
            promptRemove.execute();
            refreshTriggerTableView();
        }
    }

    /**
     * Returns true when at least one row is selected. It takes the raw type so one helper serves
     * all four sections.
     */
    private boolean verifyRowsSelected(TableViewSelectionModel selectionModel) {
        return !selectionModel.getSelectedItems().isEmpty();
    }

    private void showNoItemsSelectedToDelete() {
        FxAlertUtils.showWarning("Invalid Selection", "No items selected to delete");
    }

    private void showOnlyOneColumnSelectedToBeMoved() {
        FxAlertUtils.showWarning("Invalid Selection", "One and only one column should be selected to be moved");
    }


    /**
     * Turns on multiple selection in all four views so several rows can be deleted at once.
     * moveColumn separately requires exactly one selected row.
     */
    private void setSelectionModes() {
        columnSelectionModel = columnTableView.getSelectionModel();
        columnSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        
        indexSelectionModel = indexTableView.getSelectionModel();
        indexSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        
        foreignKeySelectionModel = foreignKeyTableView.getSelectionModel();
        foreignKeySelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
        
        triggerSelectionModel = triggerTableView.getSelectionModel();
        triggerSelectionModel.setSelectionMode(SelectionMode.MULTIPLE);
    }

    /**
     * Each cell created by this factory owns one ImageView, set as its graphic once and centred.
     * updateItem only swaps the image. A null image clears it, so a reused cell on an empty row
     * shows nothing.
     */
    private void setColumnImageCellFactory(TableColumn<Column, Image> columnTableColumn) {
        columnTableColumn.setCellFactory(tableColumn -> {
        	ImageView imageview = new ImageView();
        	TableCell<Column, Image> cell = new TableCell<Column, Image>() {
        		@Override
        		public void updateItem(Image image, boolean empty) {
        		    if(image != null){
        		        imageview.setImage(image);
        		    } else {
        		        imageview.setImage(null);
        		    }
        		}
        	}; 
        	cell.setGraphic(imageview);
        	cell.setAlignment(Pos.CENTER);
        	return cell;
        });
    }

    /**
     * Same image cell as setColumnImageCellFactory, typed for Trigger rows. It draws the five
     * trigger flag images.
     */
    private void setTriggerImageCellFactory(TableColumn<Trigger, Image> triggerTableColumn) {
        triggerTableColumn.setCellFactory(tableColumn -> {
        	ImageView imageview = new ImageView();
        	TableCell<Trigger, Image> cell = new TableCell<Trigger, Image>() {
        		@Override
        		public void updateItem(Image image, boolean empty) {
        		    if(image != null){
        		        imageview.setImage(image);
        		    } else {
        		        imageview.setImage(null);
        		    }
        		}
        	}; 
        	cell.setGraphic(imageview);
        	cell.setAlignment(Pos.CENTER);
        	return cell;
        });
    }
}
