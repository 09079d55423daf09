/*
 * Holds what one explorer tree node needs: its label, entity type, dotted path, context menu
 * items, commands, default command and an optional step. Builders fill it through chained setters,
 * each of which returns this. equals and hashCode depend only on the label, the entity type and
 * the dot note. The same three values are used for the serializable form and the drag form.
 */
package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.system.DragObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.control.MenuItem;

public class MenuItemData {
    private String displayText; // the text displayed in the explorer
    private EntityType entityType;
    private String dotNote; // the database designation with dots separating each level
    private List<MenuItem> menuItems = new ArrayList<>(); // treeitem may have a context menu
    /**
     * Starts as an empty list. Folders with no add command keep it, and setCommands replaces the
     * reference with the list it is given.
     */
    private List<Command> commands = new ArrayList<>();
    private Command defaultCommand;
    private IStep step;

    public String getDisplayText() {
        return displayText;
    }

    public MenuItemSerializable getSerializableData() {
        return new MenuItemSerializable(entityType, dotNote, displayText);
    }

    public DragObject getDragObject() {
        return new DragObject(entityType, dotNote, displayText);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. With all three null, the result is
        // 5*89*89*89 = 3524845.
        int hash = 5;
        hash = 89 * hash + Objects.hashCode(this.displayText);
        hash = 89 * hash + Objects.hashCode(this.entityType);
        hash = 89 * hash + Objects.hashCode(this.dotNote);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final MenuItemData other = (MenuItemData) obj;
        // Commands, menu items, the default command and the step are left out of the comparison.
        // Because a folder's label includes its count, the same folder with a different count is
        // not equal.
        if (!Objects.equals(this.displayText, other.displayText)) {
            return false;
        }
        if (!Objects.equals(this.dotNote, other.dotNote)) {
            return false;
        }
        if (this.entityType != other.entityType) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "MenuItemData{"
            + " entityType="
                + entityType
                + ", displayText="
                + displayText
                + ", dotNote="
                + dotNote
                + ", step="
                + (step != null ? step.getName() : "null")
                + ", hash="
                + hashCode()
                + "}";
    }

    public MenuItemData setDisplayText(String displayText) {
        this.displayText = displayText;
        return this;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public MenuItemData setEntityType(EntityType entityType) {
        this.entityType = entityType;
        return this;
    }

    public String getPath() {
        // The entity type must be set. For example, COLUMN with dot note "a.b.c" gives
        // "COLUMN:a.b.c".
        return entityType.name() + ":" + dotNote;
    }

    public String getDotNote() {
        return dotNote;
    }

    public MenuItemData setDotNote(String dotNote) {
        this.dotNote = dotNote;
        return this;
    }

    public List<MenuItem> getMenuItems() {
        // Returns the live list, so callers can add context menu items to it directly.
        return menuItems;
    }

    public MenuItemData setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
        return this;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public MenuItemData setCommands(List<Command> commands) {
        this.commands = commands;
        return this;
    }

    public Command getDefaultCommand() {
        return defaultCommand;
    }

    public MenuItemData setDefaultCommand(Command defaultCommand) {
        this.defaultCommand = defaultCommand;
        return this;
    }

    public IStep getStep() {
        return step;
    }

    public MenuItemData setStep(IStep step) {
        this.step = step;
        return this;
    }
}
