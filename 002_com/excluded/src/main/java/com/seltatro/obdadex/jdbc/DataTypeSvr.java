package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.object.CustomType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data type lookups: the basic types of BasicTypesSvr, then the custom types of a database's
 * schemas. Lookups without a database use the one given to setDb.
 */
public final class DataTypeSvr {

    private static Database db__;

    private DataTypeSvr() {
    }

    public static void setDb(final Database db) {
        db__ = db;
    }

    /** A basic type, else a custom type of the setDb database with this id, else null. */
    public static IDataType getDataType(final int id) {
        final BasicTypesSvr basicSvr = BasicTypesSvr.instance();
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
        return null;
    }

    /** A basic type, else a custom type of the setDb database with this name, else null. */
    public static IDataType getDataType(final String nm) {
        return getDataType(db__, null, nm);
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
        final DataType basic = basicSvr.getType(dtNm);
        if (basic != null) {
            return basic;
        }
        if (db == null) {
            return null;
        }
        String nm = StrHelper.removeDblQuotes(dtNm);
        if (nm.contains(".")) {
            final String[] strs = StrHelper.splitDotNote(nm);
            final Schema dtSch = db.getSchema(strs[0]);
            return dtSch == null ? null : findCustomType(dtSch, strs[1]);
        }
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

    private static CustomType findCustomType(final Schema sch, final String nm) {
        for (CustomType type : sch.getCustomTypes()) {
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

    /** The basic types followed by the custom types of db, each group sorted. */
    public static List<IDataType> getAllTypes(final Database db) {
        final List<IDataType> types = new ArrayList<>();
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
        for (Table tbl : db.getAllTables()) {
            for (Column col : tbl.getColumns()) {
                final IDataType type = col.getDataType();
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
        return CustomTypeIdCtrl.instance().getNextId(db);
    }

    /**
     * Passes when a column of db uses the type. With listAll false only the first column is
     * named, followed by ", ..." when there are more.
     */
    public static ITestResult getIsDataTypeUsed(final Database db, final IDataType dt, final boolean listAll) {
        final int maxNames = 2;
        final String typeName = dt.getName();
        final StringBuilder buf = new StringBuilder("Data Type '" + typeName + "' is used in: ");
        ITestResult result = new DataEntryResult(false, "Data Type Not Used", typeName + " is not used in db.");
        final int typeId = dt.getId();
        int colCount = 0;
        boolean limitReached = false;
        for (Table tab : db.getAllTables()) {
            if (limitReached) {
                break;
            }
            for (Column col : tab.getColumns()) {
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
            result = new DataEntryResult(true, "Data Type Is Used", StrHelper.truncateString(buf.toString(), 450));
        }
        return result;
    }
}
