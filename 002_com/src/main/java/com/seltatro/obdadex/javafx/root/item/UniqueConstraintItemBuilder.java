/*
 * Builds the tree-view node for a table's unique constraints. The result is a folder item with an
 * add prompt and a live count, plus one leaf per existing constraint holding an update prompt and
 * a remove prompt. createFolder is the entry point and calls createLeaf for each constraint in the
 * table's list order. The count lambda reads the list each time it is evaluated, but the leaves
 * are built only once, so the folder must be rebuilt before it shows constraints added later.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.javafx.common.dialog.PromptRemove;
import com.seltatro.obdadex.javafx.common.dialog.PromptUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

public class UniqueConstraintItemBuilder {
    private static final String FOLDER_TEXTS = "Unique Constraints";
    private static final DialogConfig DIALOG_CONFIG = DialogConfig.UNIQUE_CONSTRAINT;
    private static final EntityType ENTITY_TYPE = EntityType.UNIQUE_CONSTRAINT;

    public static TreeItem<MenuItemData> createFolder(Table table) {
        // This blank template (empty column list, empty name, bound to this table) is what the add
        // prompt starts from.
        UniqueConstraint newUniqueConstraint = new UniqueConstraint(table, new ArrayList<>(), "");
        newUniqueConstraint.setTable(table);
        PromptAdd<UniqueConstraint> promptAdd = new PromptAdd<>(newUniqueConstraint, DIALOG_CONFIG);
        List<UniqueConstraint> indexes = table.getUniqueConstraints();
        // The count is passed as a supplier over the table's own list rather than as a number, so
        // it reflects the list's size whenever it is asked for.
        TreeItem<MenuItemData> folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXTS, table.getDotNote(), () -> indexes.size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        indexes.stream().map(UniqueConstraintItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(UniqueConstraint index) {

        List<Command> commands = new ArrayList<>();
        // The update prompt must stay first, because the default command below is taken from index
        // 0. Reordering this list would change what the default action does.
        commands.add(new PromptUpdate<>(index, DIALOG_CONFIG));
        // PromptRemove takes a list, so the single constraint is wrapped in a one-element list.
        commands.add(new PromptRemove(Collections.singletonList(index)));
        MenuItemData data = new MenuItemData();
        data.setDisplayText(index.getName())
                .setCommands(commands)
                .setDefaultCommand(commands.get(0))
                .setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }
}
