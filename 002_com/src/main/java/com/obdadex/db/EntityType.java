/*
 * Pairs each kind of tree element with an image key and a name string, which is mostly the value
 * of the matching element class's getClassName(). The constants are built once and their fields
 * never change afterwards. Callers read a constant's icon with getImageKey, its name with
 * getMapName, and whether it can be dragged with isDraggable.
 */
package com.obdadex.db;

import com.obdadex.coregui.image.ImageKey;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.glyph.NoteGlyph;
import com.seltatro.obdadex.sketch.glyph.ZoneGlyph;

/**
 * Entity types are used to identify an elements type.
 * They are used to apply the appropriate image icon to 
 * elements displayed in tree nodes.
 */
public enum EntityType {
    COLUMN(ImageKey.COLUMN, Column.getClassName()),
    CUSTOM_TYPE(ImageKey.CUSTOM_TYPE, CustomType.getClassName()),
    DATABASE(ImageKey.DATABASE, Database.getClassName()),
    DIAGRAM(ImageKey.DIAGRAM, Diagram.getClassName()),
    /**
     * FOLDER, FUNCTION and KEYWORD pass null as their map name, so getMapName returns null for
     * them and callers must allow for that.
     */
    FOLDER(ImageKey.FOLDER_YELLOW, null),
    FOREIGN_KEY(ImageKey.FOREIGN_KEY, ForeignKey.getClassName()),
    /**
     * FUNCTION reuses the stored procedure image, so it shows the same icon as PROCEDURE but has
     * no map name.
     */
    FUNCTION(ImageKey.STORED_PROCEDURE, null),
    INDEX(ImageKey.INDEX, Index.getClassName()),
    KEYWORD(ImageKey.SUCCESS, null),
    NOTE(ImageKey.NOTE, NoteGlyph.getClassName()),
    PRIMARY_KEY(ImageKey.PRIMARY_KEY, PrimaryKey.getClassName()),
    PROCEDURE(ImageKey.STORED_PROCEDURE, Proc.getClassName()),
    SCHEMA(ImageKey.SCHEMA, Schema.getClassName()),
    SEQUENCE(ImageKey.SEQUENCE, Sequence.getClassName()),
    /**
     * SCRIPT and STEP use literal names instead of a getClassName() call.
     */
    SCRIPT(ImageKey.SCRIPT, "Script"),
    STEP(ImageKey.STEP, "Step"),
    TABLE(ImageKey.TABLE, Table.getClassName()),
    TRIGGER(ImageKey.TRIGGER, Trigger.getClassName()),
    VIEW(ImageKey.VIEW, View.getClassName()),
    UNIQUE_CONSTRAINT(ImageKey.UNIQUE_CONSTRAINT, UniqueConstraint.getClassName()),
    ZONE(ImageKey.ZONE, ZoneGlyph.getClassName());

    private final ImageKey imageKey;
    /**
     * Holds either a getClassName() value or a literal, or null for constants with no element
     * class.
     */
    private final String mapName;

    EntityType(ImageKey imageKey, String mapName) {
        this.imageKey = imageKey;
        this.mapName = mapName;
    }

    public ImageKey getImageKey() {
        return this.imageKey;
    }

    /**
     * Returns true if this element can be dragged and dropped
     * @return true if can be dragged-dropped.
     */
    public boolean isDraggable() {
        // Identity comparison is enough for enum constants; TABLE is the only draggable constant
        // and every other one returns false.
        return this == EntityType.TABLE;
    }

    /**
     * May return null, as for FOLDER, FUNCTION and KEYWORD.
     */
    public String getMapName() {
        return mapName;
    }
}
