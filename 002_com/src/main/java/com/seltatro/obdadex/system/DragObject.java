/*
 * Value holder for one dragged item, with three final fields set once by the constructor: an
 * entity type, the dotNote string and the display text; DragLookup keeps lists of these.
 */
package com.seltatro.obdadex.system;

import com.obdadex.db.EntityType;

public class DragObject
{
    private final EntityType entityType;
    private final String dotNote;
    private final String displayText;

    public DragObject(EntityType entityType, String dotNote, String displayText)
    {
        this.entityType = entityType;
        this.dotNote = dotNote;
        this.displayText = displayText;
    }

    public EntityType getEntityType()
    {
        return entityType;
    }

    public String getDotNote()
    {
        return dotNote;
    }

    public String getDisplayText()
    {
        return displayText;
    }
}
