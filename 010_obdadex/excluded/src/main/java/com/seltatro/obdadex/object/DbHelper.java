/*
 * Static checks shared by the model classes: guards that throw IllegalArgumentException for an
 * out-of-range Vector index or an empty string, and lookups that tell whether a column appears in
 * a table's primary key, in its indexes, or in any foreign key touching the table. The lookups
 * match by column name only and read the table and database without changing them.
 */
package com.seltatro.obdadex.object;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Static utility methods that many ObdaDex models may need.
 */

public final class DbHelper {

    /**
     * Throws if the index is outside the bounds of the Vector.
     */
    public static void checkVectorIndex(Vector vec, int itemId) throws IllegalArgumentException {
        // Valid indexes run from 0 to size minus one, so for a Vector of size 3 an index of -1
        // fails here and an index of 3 fails the next check.
        if (itemId < 0 )
            throw new IllegalArgumentException("The index must be a positive number.");
        if (itemId >= vec.size()) {
            String msg = "For this array the index must be less than " + vec.size() +
                " but " + itemId + " was supplied.";
            throw new IllegalArgumentException(msg);
        }
    }

    public static void isStringEmpty(String str, String errDisplayStr)
        throws IllegalArgumentException {
        // Only a zero-length string fails; a string of spaces passes.
        if (str.length() <= 0)
            throw new IllegalArgumentException(getErrMsgEmptyString(errDisplayStr));
    }

    public static String getErrMsgEmptyString(String errDisplayStr) {
        return "The " + errDisplayStr + " can not be an empty string.";
    }

    public static boolean isColumnInPk(Table table, Column column) {
        boolean isInPk = false;
        String colNm = column.getName();
        PrimaryKey pk = table.getPrimaryKey();
        if (pk != null && pk.getKeyColumnNames().contains(colNm))
            isInPk = true;
        return isInPk;
    }

    public static boolean isColumnInIndexes(Table table, Column column) {
        boolean isInIndexes = false;
        String colNm = column.getName();
        List idxColNms = new ArrayList();
        // Gathers the column names of every Index the table holds, then tests membership once.
        for (Index idx : ( List<Index> )table.values(Index.getClassName()))
            idxColNms.addAll(idx.getColumns());
        if (idxColNms.contains(colNm))
            isInIndexes = true;
        return isInIndexes;
    }

    public static boolean isColumnInFks(Database db, Table table, Column column) {
        String columnName = column.getName();
        String tableDotNt = table.getDotNote();
        List fkColNames = new ArrayList();
        boolean isInFks = false;
        FkUtil fkUtil = db.getFkUtil();
        // The loop stops as soon as the name is found. Names build up across keys: a key where the
        // table is the child adds its child columns, one where it is the parent adds its parent
        // columns, and a self-referencing key adds both.
        for ( Iterator i = fkUtil.getAllFks().iterator(); !isInFks && i.hasNext(); ) {
            ForeignKey fk = (ForeignKey)i.next();
            String chdTbl = fk.getChdTbl().getDotNote();
            String parTbl = fk.getParTbl().getDotNote();
            if (chdTbl.equals(tableDotNt))
                fkColNames.addAll(fk.getChildColumns());
            if (parTbl.equals(tableDotNt))
                fkColNames.addAll(fk.getParentColumns());
            if (fkColNames.contains(columnName))
                isInFks = true;
        }
        return isInFks;
    }

}
