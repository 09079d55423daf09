/*
 * Builds the tree branch that lists a diagram's note glyphs, and also a standalone remove menu
 * item for one note. createFolder makes a single folder item through ItemBuilderUtils, whose add
 * action is a PromptAdd over a fresh empty NoteGlyph, then appends one leaf per existing glyph.
 * Each leaf carries two commands, edit text then remove, with the edit command as its double-click
 * default. getRemoveItem and the leaves share getRemoveCommand, so both remove a note through a
 * single-element RemoveMany.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.core.command.PromptUpdateNoteTextFactory;
import com.obdadex.core.command.RemoveMany;
import com.obdadex.db.EntityType;
import com.obdadex.fx.diagram.DiagramLookup;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;

public class NoteItemBuilder{
    private static final DialogConfig DIALOG_CONFIG = DialogConfig.NOTE;
    private static final EntityType ENTITY_TYPE = EntityType.NOTE;
    private static final String FOLDER_TEXT = "Notes";

    /**
     * Builds the note folder tree item. This is to be used for listing all notes of a diagram.
     * @param diagram Diagram to work from
     * @return Tree item, which is a sub-tree containing note leaf tree items.
     */
    public static TreeItem<MenuItemData> createFolder(Diagram diagram){
        // The glyph behind the add prompt is created here, once per folder build, not when the
        // user picks Add.
        PromptAdd<NoteGlyph> promptAdd = getPromptAddCommand(diagram);
        List<NoteGlyph> noteGlyphs = diagram.getDiagramCollector().getNoteGlyphs();
        // The count is passed as a supplier over the list captured here, not as a fixed number.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, diagram.getName(), () -> noteGlyphs.size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        noteGlyphs.stream().map(NoteItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    public static PromptAdd<NoteGlyph> getPromptAddCommand(Diagram diagram){
        // When no add point is found, the new glyph gets a null origin rather than a default
        // position.
        Point origin = DiagramLookup.getGlyphAddPoint(diagram).orElse(null);
        NoteGlyph newNoteGlyph = new NoteGlyph(diagram, "", origin);
        return new PromptAdd<>(newNoteGlyph, DIALOG_CONFIG);
    }

    private static TreeItem<MenuItemData> createLeaf(NoteGlyph noteGlyph){
        List<Command> commands = new ArrayList<>();
        commands.add(PromptUpdateNoteTextFactory.buildCommand(noteGlyph));
        commands.add(getRemoveCommand(noteGlyph));

        MenuItemData data = new MenuItemData();
        // The note's partial text is shown, while its name is stored as the dot-note;
        // commands.get(0) makes the text editor the double-click default.
        data.setDisplayText(noteGlyph.getPartialText()).setCommands(commands).setDotNote(noteGlyph.getName()).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }

    public static MenuItem getRemoveItem(NoteGlyph noteGlyph){
        MenuItem item = new MenuItem("Remove");
        // Each click builds a new RemoveMany and runs it through the shared CommandChain instance.
        item.setOnAction(event -> CommandChain.getInstance().execute(getRemoveCommand(noteGlyph)));
        return item;
    }

    private static RemoveMany getRemoveCommand(NoteGlyph noteGlyph){
        return RemoveMany.Builder.newInstance(Collections.singletonList(noteGlyph)).build();
    }
}
