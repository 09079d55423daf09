package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.object.CustomType;

/**
 * Hands out the ids of new custom types. Ids start at FIRST_ID, above every basic type id, and
 * never repeat: each id is above every custom type of the database and above the last id given,
 * so types made before they are added to a schema still get ids of their own.
 */
public final class CustomTypeIdCtrl {

    public static final int FIRST_ID = 5000;

    private static final CustomTypeIdCtrl instance__ = new CustomTypeIdCtrl();

    private int lastId_ = FIRST_ID - 1;

    private CustomTypeIdCtrl() {
    }

    public static CustomTypeIdCtrl instance() {
        return instance__;
    }

    public synchronized int getNextId(final Database db) {
        int maxId = lastId_;
        if (db != null) {
            for (CustomType type : db.getAllCustomTypes()) {
                maxId = Math.max(maxId, type.getId());
            }
        }
        lastId_ = maxId + 1;
        return lastId_;
    }

    /** The new type is not added to a schema: the caller adds it. */
    public CustomType createCustomType(final Database db, final String nm, final String notes) {
        return new CustomType(getNextId(db), nm, notes);
    }
}
