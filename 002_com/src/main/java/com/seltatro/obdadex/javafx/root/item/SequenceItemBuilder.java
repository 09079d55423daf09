/*
 * Builds the tree branch listing a schema's sequences. The folder's add action is a PromptAdd over
 * a fresh Sequence with an empty name, already linked to the schema. Each leaf gets a dialog-based
 * update and a remove prompt, and the update is its double-click default.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class SequenceItemBuilder{
    private static final DialogConfig DIALOG_CONFIG = DialogConfig.SEQUENCE;
    private static final EntityType ENTITY_TYPE = EntityType.SEQUENCE;
    private static final String FOLDER_TEXT = "Sequences";

    /**
     * Builds the sequence folder tree item. This is to be used for listing all sequences of a schema.
     * @param schema Schema to work from
     * @return Tree item, which is a sub-tree containing sequence leaf tree items.
     */
    public static TreeItem<MenuItemData> createFolder(Schema schema){
        Sequence newSequence = new Sequence("");
        // The new sequence is linked to its schema before the prompt is built; there is one such
        // object per folder build, not one per Add click.
        newSequence.setSchema(schema);
        PromptAdd<Sequence> promptAdd = new PromptAdd<>(newSequence, DIALOG_CONFIG);
        List<Sequence> sequences = schema.getSequences();
        // The folder is keyed by the schema's dot-note, and its count comes from a supplier over
        // the captured sequence list.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, schema.getDotNote(), () -> sequences.size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        sequences.stream().map(SequenceItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(Sequence sequence){
        List<Command> commands = new ArrayList<>();
        commands.add(new PromptUpdate(sequence, DIALOG_CONFIG));
        commands.add(new PromptRemove(Collections.singletonList(sequence)));
        MenuItemData data = new MenuItemData();
        // commands.get(0) is the update prompt, so a double-click edits the sequence; no dot-note
        // is set on sequence leaves.
        data.setDisplayText(sequence.getName()).setCommands(commands).setDefaultCommand(commands.get(0)).setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }
}
