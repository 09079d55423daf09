package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.object.CustomType;
import com.seltatro.obdadex.option.OptionMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data type lookups: the basic types of BasicTypesSvr, then the custom types of a database's
 * schemas. Lookups without a database use the one given to setDb. An instance tells which types
 * are enabled: each through a boolean option whose key is the type id as a string.
 */
public final class DataTypeSvr {

    /**
     * Static, so setDb from any caller changes the lookups of all instances; the two models'
     * databases are kept apart and both are searched.
     */
    private static Database db__;
    private static com.seltatro.obdadex.object.Database objDb__;
    /** Custom types made known by checkAddType, by id. */
    private static final Map<Integer, CustomType> addedTypes__ = new HashMap<>();

    /**
     * Only one of the two is set, by the constructor used; isEnabled prefers optMgr_.
     */
    private IOptionMgr optMgr_;
    private OptionMgr fxOptMgr_;

    public DataTypeSvr(final IOptionMgr optMgrIn) {
        optMgr_ = optMgrIn;
    }

    public DataTypeSvr(final OptionMgr optMgrIn) {
        fxOptMgr_ = optMgrIn;
    }

    public static void setDb(final Database db) {
        db__ = db;
    }

    public static void setDb(final com.seltatro.obdadex.object.Database db) {
        objDb__ = db;
    }

    /** A basic type, else a custom type of the setDb database with this id, else null. */
    public static IDataType getDataType(final int id) {
        final BasicTypesSvr basicSvr = BasicTypesSvr.instance();
        // Basic ids are checked first, so a custom type with a basic type's id is never found
        // here.
        if (basicSvr.getDesc(id) != null) {
            return basicSvr.getType(id);
        }
        if (db__ != null) {
            for (CustomType type : db__.getAllCustomTypes()) {
                if (type.getId() == id) {
                    return type;
                }
            }
        }
        if (objDb__ != null) {
            for (CustomType type : objDb__.getAllCustomTypes()) {
                if (type.getId() == id) {
                    return type;
                }
            }
        }
        // Null when no setDb database holds the id and checkAddType never recorded it.
        return addedTypes__.get(id);
    }

    /** A basic type, else a custom type of the setDb database with this name, else null. */
    public static IDataType getDataType(final String nm) {
        final IDataType type = getDataType(db__, null, nm);
        // The Swing model database is searched only when the JavaFX one gives nothing.
        return type != null || objDb__ == null ? type : getDataType(objDb__, null, nm);
    }

    /**
     * Makes the custom type resolvable by getDataType(int), for a copy built from its id: db
     * becomes the lookup database, and a type it does not hold is remembered here.
     */
    public static void checkAddType(final com.seltatro.obdadex.object.Database db, final CustomType type) {
        if (db != null) {
            // This replaces the Swing model lookup database for every later call.
            setDb(db);
        }
        // A type whose id already resolves, even to another type, is not stored.
        if (getDataType(type.getId()) == null) {
            addedTypes__.put(type.getId(), type);
        }
    }

    /**
     * A basic type by its description (case ignored), else a custom type: first of sch, then of any
     * schema of db. A "schema.type" name looks only in that schema. Null if none matches.
     */
    public static IDataType getDataType(final Database db, final Schema sch, final String dtNm) {
        if (dtNm == null) {
            return null;
        }
        final BasicTypesSvr basicSvr = BasicTypesSvr.instance();
        // Basic types win, so a custom type named like a basic type cannot be found by name.
        final DataType basic = basicSvr.getType(dtNm);
        if (basic != null) {
            return basic;
        }
        if (db == null) {
            return null;
        }
        // Quotes are removed only for the custom lookup; the basic lookup above got the name as
        // given.
        String nm = StrHelper.removeDblQuotes(dtNm);
        if (nm.contains(".")) {
            final String[] strs = StrHelper.splitDotNote(nm);
            // E.g. "sales.money" looks only in schema sales; an unknown schema gives null without
            // searching the others.
            final Schema dtSch = db.getSchema(strs[0]);
            return dtSch == null ? null : findCustomType(dtSch, strs[1]);
        }
        // The given schema comes first, so its type wins over a same-named one elsewhere; then the
        // first match in db's schema order.
        if (sch != null) {
            final CustomType type = findCustomType(sch, nm);
            if (type != null) {
                return type;
            }
        }
        for (Schema schema : db.getSchemas()) {
            final CustomType type = findCustomType(schema, nm);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    /** As getDataType(Database, Schema, String), for the Swing model. */
    public static IDataType getDataType(final com.seltatro.obdadex.object.Database db,
            final com.seltatro.obdadex.object.Schema sch, final String dtNm) {
        if (dtNm == null) {
            return null;
        }
        final DataType basic = BasicTypesSvr.instance().getType(dtNm);
        if (basic != null) {
            return basic;
        }
        if (db == null) {
            return null;
        }
        String nm = StrHelper.removeDblQuotes(dtNm);
        if (nm.contains(".")) {
            final String[] strs = StrHelper.splitDotNote(nm);
            // The schema must exist before getSchema is asked for it; otherwise null.
            return db.contains(com.seltatro.obdadex.object.Schema.getClassName(), strs[0])
                    ? findCustomType(db.getSchema(strs[0]), strs[1]) : null;
        }
        if (sch != null && findCustomType(sch, nm) != null) {
            return findCustomType(sch, nm);
        }
        for (com.seltatro.obdadex.object.Schema schema : db.getSchemas()) {
            if (findCustomType(schema, nm) != null) {
                return findCustomType(schema, nm);
            }
        }
        return null;
    }

    /** The schema's custom type of this name (case ignored), else null. */
    private static CustomType findCustomType(final com.seltatro.obdadex.object.Schema sch, final String nm) {
        return sch.contains(CustomType.getClassName(), nm) ? sch.getCustomType(nm) : null;
    }

    private static CustomType findCustomType(final Schema sch, final String nm) {
        for (CustomType type : sch.getCustomTypes()) {
            // Names compare case-insensitively, so "Money" and "MONEY" are the same type; the
            // first in schema order wins.
            if (type.getName().equalsIgnoreCase(nm)) {
                return type;
            }
        }
        return null;
    }

    /** Whether the name is a basic type or a custom type of db. */
    public static boolean contains(final Database db, final String dtNm) {
        return getDataType(db, null, dtNm) != null;
    }

    public static boolean contains(final com.seltatro.obdadex.object.Database db, final String dtNm) {
        return getDataType(db, null, dtNm) != null;
    }

    /** The basic types whose option is on, in label order. */
    public List getEnabledTypes() {
        final List res = new ArrayList();
        for (Object type : DataType.getList()) {
            if (isEnabled((DataType) type)) {
                res.add(type);
            }
        }
        return res;
    }

    private boolean isEnabled(final DataType dt) {
        // The option key is the id in decimal, e.g. "12" for id 12.
        final String idStr = Integer.toString(dt.getId());
        return optMgr_ != null ? optMgr_.getBoolValue(idStr) : fxOptMgr_.getBoolValue(idStr);
    }

    /**
     * Only disabled types are checked, and each one found in a column of db gets its option set to
     * true.
     */
    public com.seltatro.coreclasses.interfaces.ITestResult autoEnableDbType(
            final com.seltatro.obdadex.object.Database db) {
        // Types already enabled are skipped; the result passes only if at least one type was
        // switched on.
        boolean atLeastOne = false;
        final StringBuilder testBuf = new StringBuilder("Auto-enabled ");
        for (Object type : DataType.getList()) {
            final DataType dt = (DataType) type;
            if (!isEnabled(dt)) {
                // Passing false stops the search at the second match, so the detail stays short.
                final com.seltatro.coreclasses.interfaces.ITestResult usedResult = getIsDataTypeUsed(db, dt, false);
                if (usedResult.getPassed()) {
                    final String idStr = Integer.toString(dt.getId());
                    if (optMgr_ != null) {
                        optMgr_.setBoolValue(idStr, true);
                    } else {
                        fxOptMgr_.setBoolValue(idStr, true);
                    }
                    // Each enabled type adds its usage detail on a new line.
                    testBuf.append("\n" + usedResult.getDetail());
                    atLeastOne = true;
                }
            }
        }
        if (atLeastOne) {
            return new com.seltatro.coreclasses.dataEntry.DataEntryResult(true, "Auto-Enabled Data Types",
                    testBuf.toString());
        }
        final String s = "Did Not Auto-Enable Data Types";
        // The same text serves as title and detail.
        return new com.seltatro.coreclasses.dataEntry.DataEntryResult(false, s, s);
    }

    /** The enabled basic types followed by the custom types of db, as offered for a column. */
    public List<IDataType> getVisibleDataTypes(final Database db) {
        // Custom types are always offered; only basic types are filtered by their options.
        final List<IDataType> types = new ArrayList<>(getEnabledTypes());
        if (db != null) {
            final List<IDataType> customTypes = new ArrayList<>(db.getAllCustomTypes());
            // Custom types in their natural order, after the basic types whatever their names.
            Collections.sort(customTypes);
            types.addAll(customTypes);
        }
        return types;
    }

    /** The basic types followed by the custom types of db, each group sorted. */
    public static List<IDataType> getAllTypes(final Database db) {
        final List<IDataType> types = new ArrayList<>();
        // All basic types, enabled or not, in the order BasicTypesSvr lists them.
        for (Object type : BasicTypesSvr.instance().getList()) {
            types.add((IDataType) type);
        }
        if (db != null) {
            final List<IDataType> customTypes = new ArrayList<>(db.getAllCustomTypes());
            Collections.sort(customTypes);
            types.addAll(customTypes);
        }
        return types;
    }

    /** The types that the columns of db use, each once, sorted. */
    public static List<IDataType> getUsedDataTypes(final Database db) {
        final List<IDataType> used = new ArrayList<>();
        // db must not be null here, unlike in getVisibleDataTypes and getAllTypes.
        for (Table tbl : db.getAllTables()) {
            for (Column col : tbl.getColumns()) {
                final IDataType type = col.getDataType();
                // Types are told apart by id, so two objects with one id are listed once, the
                // first met.
                if (type != null && !containsId(used, type.getId())) {
                    used.add(type);
                }
            }
        }
        Collections.sort(used);
        return used;
    }

    private static boolean containsId(final List<IDataType> types, final int id) {
        for (IDataType type : types) {
            if (type.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public static int getCustomTypeNextId(final Database db) {
        // Advances the shared counter: two calls give different ids even if db is unchanged.
        return CustomTypeIdCtrl.instance().getNextId(db);
    }

    /**
     * Passes when a column of db uses the type. With listAll false only the first column is
     * named, followed by ", ..." when there are more.
     */
    public static ITestResult getIsDataTypeUsed(final Database db, final IDataType dt, final boolean listAll) {
        // With listAll false the second match ends the search: one column is named, then ", ..."
        // follows, e.g. three using columns yield one name.
        final int maxNames = 2;
        final String typeName = dt.getName();
        final StringBuilder buf = new StringBuilder("Data Type '" + typeName + "' is used in: ");
        // Stays the failing result unless some column uses the type.
        ITestResult result = new DataEntryResult(false, "Data Type Not Used", typeName + " is not used in db.");
        final int typeId = dt.getId();
        int colCount = 0;
        boolean limitReached = false;
        for (Table tab : db.getAllTables()) {
            // The break below leaves only the column loop; this leaves the table loop too.
            if (limitReached) {
                break;
            }
            for (Column col : tab.getColumns()) {
                if (col.getDataType() != null && typeId == col.getDataType().getId()) {
                    colCount++;
                    // With listAll true the limit is never reached and every using column is
                    // named.
                    limitReached = (!listAll) && (colCount >= maxNames);
                    if (limitReached) {
                        buf.append(", ...");
                        break;
                    }
                    buf.append("\n    " + db.getName() + "." + tab.getSchema().getName() + "."
                            + tab.getName() + "." + col.getName());
                }
            }
        }
        if (colCount > 0) {
            // The detail is passed through truncateString with a limit of 450.
            result = new DataEntryResult(true, "Data Type Is Used", StrHelper.truncateString(buf.toString(), 450));
        }
        return result;
    }

    /** As getIsDataTypeUsed(Database, IDataType, boolean), for the Swing model. */
    public static com.seltatro.coreclasses.interfaces.ITestResult getIsDataTypeUsed(
            final com.seltatro.obdadex.object.Database db, final IDataType dt, final boolean listAll) {
        final int maxNames = 2;
        final String typeName = dt.getName();
        final StringBuilder buf = new StringBuilder("Data Type '" + typeName + "' is used in: ");
        com.seltatro.coreclasses.interfaces.ITestResult result =
                new com.seltatro.coreclasses.dataEntry.DataEntryResult(false, "Data Type Not Used",
                        typeName + " is not used in db.");
        final int typeId = dt.getId();
        int colCount = 0;
        boolean limitReached = false;
        for (com.seltatro.obdadex.object.Table tab : db.getAllTablesGen()) {
            // Same two-level break as the JavaFX version above.
            if (limitReached) {
                break;
            }
            for (com.seltatro.obdadex.object.Column col : tab.getColumns()) {
                if (col.getDataType() != null && typeId == col.getDataType().getId()) {
                    colCount++;
                    limitReached = (!listAll) && (colCount >= maxNames);
                    if (limitReached) {
                        buf.append(", ...");
                        break;
                    }
                    buf.append("\n    " + db.getName() + "." + tab.getSchema().getName() + "."
                            + tab.getName() + "." + col.getName());
                }
            }
        }
        if (colCount > 0) {
            result = new com.seltatro.coreclasses.dataEntry.DataEntryResult(true, "Data Type Is Used",
                    StrHelper.truncateString(buf.toString(), 450));
        }
        return result;
    }
}
