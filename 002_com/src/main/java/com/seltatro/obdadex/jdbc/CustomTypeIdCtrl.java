package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.object.CustomType;

import java.util.List;

/**
 * Hands out the ids of new custom types. Ids start at FIRST_ID, above every basic type id, and
 * never repeat: each id is above every custom type of the database and above the last id given,
 * so types made before they are added to a schema still get ids of their own.
 */
public final class CustomTypeIdCtrl {

    public static final int FIRST_ID = 5000;

    private static final CustomTypeIdCtrl instance__ = new CustomTypeIdCtrl();

    /**
     * One below FIRST_ID, so a database without custom types gets 5000 first.
     */
    private int lastId_ = FIRST_ID - 1;

    private CustomTypeIdCtrl() {
    }

    public static CustomTypeIdCtrl instance() {
        return instance__;
    }

    /**
     * Synchronized so two threads never get the same id.
     */
    public synchronized int getNextId(final Database db) {
        return getNextId(db == null ? null : db.getAllCustomTypes());
    }

    /** As getNextId(Database), for the Swing model. */
    public synchronized int getNextId(final com.seltatro.obdadex.object.Database db) {
        return getNextId(db == null ? null : db.getAllCustomTypes());
    }

    private int getNextId(final List<CustomType> types) {
        // E.g. last id 5003 and a type 5010 in db give 5011.
        int maxId = lastId_;
        if (types != null) {
            for (CustomType type : types) {
                maxId = Math.max(maxId, type.getId());
            }
        }
        // Never lowered, so ids of removed types are not handed out again.
        lastId_ = maxId + 1;
        return lastId_;
    }

    /** The new type is not added to a schema: the caller adds it. */
    public CustomType createCustomType(final Database db, final String nm, final String notes) {
        // Takes an id even if the type is later discarded.
        return new CustomType(getNextId(db), nm, notes);
    }

    /** As createCustomType(Database, String, String), for the Swing model. */
    public CustomType createCustomType(final com.seltatro.obdadex.object.Database db, final String nm,
            final String notes) {
        return new CustomType(getNextId(db), nm, notes);
    }
}
