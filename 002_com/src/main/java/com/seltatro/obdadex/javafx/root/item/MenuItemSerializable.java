package com.seltatro.obdadex.javafx.root.item;

import com.obdadex.db.EntityType;

import java.io.Serializable;

/**
 * Lightweight serializable form of a {@link MenuItemData}, holding the entity type, dot-note and display text that identify it.
 */
public class MenuItemSerializable implements Serializable{
    /**
     * Fixed version id so serialized forms stay readable as long as the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private final EntityType entityType;
    private final String dotNote, displayText;

    /**
     * Package-private so only builders in this package create instances; all three values are
     * stored as given, including null.
     */
    MenuItemSerializable(EntityType entityType, String dotNote, String displayText){
        this.entityType = entityType;
        this.dotNote = dotNote;
        this.displayText = displayText;
    }

    public EntityType getEntityType(){
        return this.entityType;
    }

    public String getDotNote(){
        return this.dotNote;
    }

    public String getDisplayText(){
        return this.displayText;
    }

}
