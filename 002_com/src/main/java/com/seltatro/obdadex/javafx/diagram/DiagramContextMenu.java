/*
 * Builds the right-click menu for a diagram canvas and rebuilds its items each time it is about to
 * show. The controller's hovered glyph decides the content. With nothing under the mouse, the menu
 * offers add, clipboard and properties actions. Over a glyph, it offers actions for that glyph's
 * type, or a single bulk remove when several glyphs are selected. Actions run either through the
 * CommandChain singleton or by calling actionPerformed on prompt and clipboard commands directly.
 * The static remove command is also used by the key handler.
 */
package com.seltatro.obdadex.javafx.diagram;

import com.obdadex.core.command.PromptAddTableToDiagram;
import com.obdadex.core.command.PromptDiagramUpdate;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.prompt.PromptSetColor;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.root.item.ForeignKeyItemBuilder;
import com.seltatro.obdadex.javafx.root.item.NoteItemBuilder;
import com.seltatro.obdadex.javafx.root.item.TableItemBuilder;
import com.seltatro.obdadex.javafx.root.item.ZoneItemBuilder;
import com.seltatro.obdadex.sketch.command.RemoveGlyphs;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.SelectionManager;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;
import com.seltatro.obdadex.sketch.j2d.EnhancedShape;
import com.seltatro.obdadex.sketch.support.clipboard.CopyGlyphs;
import com.seltatro.obdadex.sketch.support.clipboard.CutGlyphs;
import com.seltatro.obdadex.sketch.support.clipboard.GlyphClipboard;
import com.seltatro.obdadex.sketch.support.clipboard.PasteGlyphs;
import com.seltatro.obdadex.sql.show.EShowSqlType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.KeyCombination;
import javafx.stage.WindowEvent;

public class DiagramContextMenu extends ContextMenu {

	/**
	 * The diagram and selection manager are read once from the controller in the constructor, so
	 * the controller must already hold its diagram when this menu is built.
	 */
	private final DiagramController diagramController;
	private final Diagram diagram;
	private final SelectionManager selectionMgr;

	public DiagramContextMenu(DiagramController aDiagramController) {
		diagramController = aDiagramController;
		diagram = aDiagramController.getDiagram();
		selectionMgr = diagram.getSelectionMgr();
		// Items depend on the hover target, the selection and the clipboard at that moment, so
		// they are rebuilt on every showing rather than once here.
		setOnShowing((WindowEvent we) -> {
			handleShowing();
		});
		// A lone separator is the initial content; the showing handler discards it before adding
		// real items.
		getItems().addAll(new MenuItem[] { new SeparatorMenuItem() });
	}

	private void handleShowing() {
		getItems().clear();
		// Example: right-clicking empty canvas leaves the Optional empty, so the diagram-level
		// items are added instead of glyph items.
		diagramController.getMouseIsOver().ifPresentOrElse(this::addGlyphItems, this::addDiagramItems);
	}

	private void addGlyphItems(Glyph glyph) {

		// More than one selected glyph overrides the hovered glyph's type: the menu then holds
		// only the bulk remove item, whatever glyph is hovered.
		if (selectionMgr.getSelectedGlyphs(false).size() > 1) {
			getItems().addAll(Collections.singletonList(getRemoveManyItem(diagramController)));
			return;
		}

		// Each case casts the glyph to the class that matches its type tag, so the tag and the
		// concrete class must agree or the cast throws ClassCastException.
		switch (glyph.getGlyphType()) {
			case TABLE:
				TableGlyph tableGlyph = (TableGlyph) glyph;
				Table table = tableGlyph.getTable();
				getItems().addAll(new MenuItem[] {
						TableItemBuilder.getUpdateItem(table),
						TableItemBuilder.getViewDetailsItem(table),
						TableItemBuilder.getSortColumnsItem(table),
						getSetColorItem(tableGlyph),
						new SeparatorMenuItem(),
						TableItemBuilder.getViewTableDataItem(table),
						new SeparatorMenuItem(),
						TableItemBuilder.getAddColumnItem(table),
						TableItemBuilder.getAddIndexItem(table),
						TableItemBuilder.getAddForeignKeyItem(table),
						new SeparatorMenuItem(),
						TableItemBuilder.getTableSqlItem(table, EShowSqlType.CREATE),
						TableItemBuilder.getTableSqlItem(table, EShowSqlType.UPDATE),
						TableItemBuilder.getTableSqlItem(table, EShowSqlType.INSERT),
						TableItemBuilder.getTableSqlItem(table, EShowSqlType.DELETE),
						new SeparatorMenuItem(),
						getCopyItem(),
						getCutItem(),
						getPasteItem(),
						new SeparatorMenuItem(),
						TableItemBuilder.getRemoveItem(table) });
				break;
			case NOTE:
				getItems().addAll(new MenuItem[] {
						getCopyItem(),
						getCutItem(),
						getPasteItem(),
						new SeparatorMenuItem(),
						NoteItemBuilder.getRemoveItem((NoteGlyph)glyph) });
				break;
			case ZONE:
				getItems().addAll(new MenuItem[] {
						getCopyItem(),
						getCutItem(),
						getPasteItem(),
						new SeparatorMenuItem(),
						ZoneItemBuilder.getRemoveItem((ZoneGlyph)glyph) });
				break;
			case FOREIGN_KEY:
				ForeignKey fk = ((ForeignKeyGlyph)glyph).getForeignKey();
				getItems().addAll(new MenuItem[] {
						ForeignKeyItemBuilder.getUpdateItem(fk),
						ForeignKeyItemBuilder.getRemoveItem(fk) });
				break;
			// Glyph types without a case get only a separator, so the menu has no actions but is
			// not empty.
			default:
				getItems().addAll(new MenuItem[] { new SeparatorMenuItem() });
				break;
		}
	}

	private void addDiagramItems() {
		getItems().addAll(new MenuItem[] {
			getAddTableItem(),
			getAddNoteItem(),
			getAddZoneItem(),
			new SeparatorMenuItem(),
			getCopyItem(),
			getCutItem(),
			getPasteItem(),
			new SeparatorMenuItem(),
			getPropertiesItem() });
	}

	/**
	 * Reads the selection when called, not when the menu was built, and wraps it with the diagram
	 * collector into one RemoveGlyphs command; the key handler's backspace path uses it too.
	 */
	public static Command getRemoveManyCommand(DiagramController aDiagramController) {
		List<Glyph> selectedGlyphs = aDiagramController.getSelectionManager().getSelectedGlyphs(false);
		return new RemoveGlyphs(aDiagramController.getDiagramCollector(), selectedGlyphs);
	}

	private MenuItem getRemoveManyItem(DiagramController aDiagramController) {
		MenuItem item = new MenuItem("Remove Glyphs");
		item.setOnAction(event -> {
			// Runs on the same CommandChain singleton that the drop and color commands use.
			getCommandChain().execute(getRemoveManyCommand(aDiagramController));
		});

		return item;
	}

	private MenuItem getAddTableItem() {
		MenuItem item = new MenuItem("Add Table");
		item.setOnAction(event -> {
			promptAddTable(diagram);
		});

		return item;
	}
	
	/**
	 * Static, so the add-table prompt can be started for any diagram without a menu instance.
	 */
	public static void promptAddTable(Diagram aDiagram) {
		PromptAddTableToDiagram command = new PromptAddTableToDiagram(aDiagram);
		command.actionPerformed();
	}

	private MenuItem getAddNoteItem() {
		MenuItem item = new MenuItem("Add Note");
		item.setOnAction(event -> {

			// The new note starts with empty text at the point the mouse handler reports as the
			// unzoomed event point, and is handed to PromptAdd rather than placed on the diagram
			// here.
			NoteGlyph newNoteGlyph = new NoteGlyph(diagram, "", diagramController.getUnZoomedEventPoint());
			
			PromptAdd<NoteGlyph> command = new PromptAdd<>(newNoteGlyph, DialogConfig.NOTE);
			command.actionPerformed();
		});

		return item;
	}

	private MenuItem getAddZoneItem() {
		MenuItem item = new MenuItem("Add Zone");
		item.setOnAction(event -> {

			// Same flow as Add Note, with a zone glyph and the zone dialog configuration.
			ZoneGlyph newZoneGlyph = new ZoneGlyph(diagram, "", diagramController.getUnZoomedEventPoint());
			
			PromptAdd<ZoneGlyph> command = new PromptAdd<>(newZoneGlyph, DialogConfig.ZONE);
			command.actionPerformed();
		});

		return item;
	}

	private MenuItem getPropertiesItem() {
		MenuItem item = new MenuItem("Properties");
		item.setOnAction(event -> {
			PromptDiagramUpdate command = new PromptDiagramUpdate(diagram);
			command.actionPerformed();
		});

		return item;
	}

	/**
	 * Static and typed on EnhancedShape, so any shape can get this item, not only a table glyph;
	 * the table case passes its TableGlyph.
	 */
	public static MenuItem getSetColorItem(EnhancedShape enhancedShape) {

		MenuItem item = new MenuItem("Set Color");
		item.setOnAction(event -> {
			List<EnhancedShape> shapes = Collections.singletonList(enhancedShape);
			// The single shape is wrapped in a list because the prompt's constructor takes a list
			// of shapes.
			PromptSetColor command =  new PromptSetColor(shapes, "MainBox", new ArrayList<>(), getCommandChain());
			command.actionPerformed();
		});

		return item;
	}

	private static CommandChain getCommandChain() {
		return CommandChain.getInstance();
	}

	private MenuItem getPasteItem() {
		MenuItem item = new MenuItem("Paste Glyphs");
		item.setOnAction(event -> {
			new PasteGlyphs().actionPerformed();
		});
		// In JavaFX the shortcut modifier maps to Ctrl or Command depending on the platform.
		item.setAccelerator(KeyCombination.keyCombination("shortcut+V"));
		// The enabled state is fixed when the item is built: a clipboard glyph count of zero
		// disables paste until the menu is rebuilt on its next showing.
		item.setDisable(GlyphClipboard.getInstance().getGlyphCount() == 0);

		return item;
	}

	private MenuItem getCopyItem() {
		MenuItem item = new MenuItem("Copy Gyphs");
		item.setOnAction(event -> {
			new CopyGlyphs().actionPerformed();
		});
		item.setAccelerator(KeyCombination.keyCombination("shortcut+C"));
		// Disabled when nothing is selected at build time; the cut item uses the same test.
		item.setDisable(!hasSelectedGlyphs());

		return item;
	}

	private MenuItem getCutItem() {
		MenuItem item = new MenuItem("Cut Glyphs");
		item.setOnAction(event -> {
			new CutGlyphs().actionPerformed();
		});
		item.setAccelerator(KeyCombination.keyCombination("shortcut+X"));
		item.setDisable(!hasSelectedGlyphs());

		return item;
	}

	/**
	 * Uses getSelecteds rather than getSelectedGlyphs, so the enable test and the bulk-remove test
	 * read the selection through different methods.
	 */
	private boolean hasSelectedGlyphs() {
		return !selectionMgr.getSelecteds(false).isEmpty();
	}

}
