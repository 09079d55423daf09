/*
 * Builds the "Zones" folder for a diagram's zone glyphs. It also offers a standalone "Remove" menu
 * item for a single zone. Each leaf shows the glyph's text, and its dot note holds the glyph's
 * name. A leaf's default command is a rename prompt from PromptUpdateZoneNameFactory, and its
 * second command is a RemoveMany. getRemoveItem and createLeaf get their remove command from the
 * same getRemoveCommand helper, so removing from the tree and from a menu goes through the same
 * command type.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.core.command.PromptUpdateZoneNameFactory;
import com.obdadex.core.command.RemoveMany;
import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.PromptAdd;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;

public class ZoneItemBuilder {
    private static final DialogConfig DIALOG_CONFIG = DialogConfig.ZONE;
    private static final EntityType ENTITY_TYPE = EntityType.ZONE;
    private static final String FOLDER_TEXT = "Zones";

    public static TreeItem<MenuItemData> createFolder(Diagram diagram) {
        Point point = null;
        // The template zone for the add prompt has empty text and no position.
        ZoneGlyph newZoneGlyph = new ZoneGlyph(diagram, "", point);
        PromptAdd<ZoneGlyph> promptAdd = new PromptAdd<>(newZoneGlyph, DIALOG_CONFIG);
        List<ZoneGlyph> zoneGlyphs = diagram.getDiagramCollector().getZoneGlyphs();
        // The folder is labelled with the diagram's name, where the table and schema builders use
        // a dot note.
        TreeItem<MenuItemData>  folderItem = ItemBuilderUtils.createFolderItem(FOLDER_TEXT, diagram.getName(), () -> zoneGlyphs.size(), promptAdd);
        ItemBuilderUtils.applyExpandedBehaviour(folderItem);
        zoneGlyphs.stream().map(ZoneItemBuilder::createLeaf).forEach(leaf -> folderItem.getChildren().add(leaf));
        return folderItem;
    }

    private static TreeItem<MenuItemData> createLeaf(ZoneGlyph zoneGlyph) {

        List<Command> commands = new ArrayList<>();
        // The rename command comes first, so it becomes the default command below.
        commands.add(PromptUpdateZoneNameFactory.buildCommand(zoneGlyph));

        commands.add(getRemoveCommand(zoneGlyph));
        MenuItemData data = new MenuItemData();
        // The display text and the dot note come from different glyph properties: the visible text
        // and the glyph's name.
        data.setDisplayText(zoneGlyph.getText())
                .setCommands(commands)
                .setDotNote(zoneGlyph.getName())
                .setDefaultCommand(commands.get(0))
                .setEntityType(ENTITY_TYPE);
        return new TreeItem<>(data);
    }

    public static MenuItem getRemoveItem(ZoneGlyph zoneGlyph) {
        MenuItem item = new MenuItem("Remove");
        // A new RemoveMany is built when the item is clicked, not when the menu is built. It is
        // then run through the CommandChain singleton rather than executed directly.
        item.setOnAction(event -> CommandChain.getInstance().execute(getRemoveCommand(zoneGlyph)));
        return item;
    }

    private static RemoveMany getRemoveCommand(ZoneGlyph zoneGlyph) {
        return RemoveMany.Builder.newInstance(Collections.singletonList(zoneGlyph)).build();
    }
}
