package com.seltatro.obdadex.object;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Contains utility methods for use with database obdadex objects.
 */

public final class DbHelper {

    /**
     * Throws rather than returning a flag. Valid indexes run from 0 to size-1, so a vector of size
     * 3 accepts 0, 1 and 2 and rejects 3 with a message naming both numbers.
     */
    public static void checkVectorIndex(Vector args, int index) throws IllegalArgumentException {
        if(index < 0) {
            throw new IllegalArgumentException("The index must be a positive number.");
        }

        if(index >= args.size()) {
            throw new IllegalArgumentException("For this array the index must be less than " +
                args.size() + " but " + index + " was supplied.");
        }
    }

    /**
     * Throws only when the length is zero, so a string of blanks passes. A null string fails with
     * a NullPointerException from length(), not this message.
     */
    public static void isStringEmpty(String evaluatedString, String errMsgVariablePortion) throws IllegalArgumentException {
        if(evaluatedString.length() <= 0) {
            throw new IllegalArgumentException(getErrMsgEmptyString(errMsgVariablePortion));
        }
    }

    public static String getErrMsgEmptyString(String variablePortion) {
        // With "foreign key name" this gives "The foreign key name can not be an empty string."
        return "The " + variablePortion +
            " can not be an empty string.";
    }

    /**
     * Determines if a column is utilized by the table's primary key.
     * @param table
     * @param column   Column in the table parameter that is to be checked.
     * @return   true is the column is in the pk.
     */
    public static boolean isColumnInPk(Table table, Column column) {
        boolean isUsed = false;
        String colName = column.getName();
        PrimaryKey pk = table.getPrimaryKey();

        // A table without a primary key never reports any column as used.
        if(pk != null) {
            List pkColNames = pk.getKeyColumnNames();
            if(pkColNames.contains(colName)) {
                isUsed = true;
            }
        }

        return isUsed;
    }

    public static boolean isColumnInIndexes(Table table, Column column) {
        boolean isUsed = false;
        String colName = column.getName();

        List idxColNames = new ArrayList();
        // Gathers the column names of every index first and checks once, so a table with no
        // indexes gives false.
        Iterator it = table.values(Index.getClassName()).iterator();
        while(it.hasNext()) {
            Index idx = (Index) it.next();
            idxColNames.addAll(idx.getColumns());
        }

        if(idxColNames.contains(colName)) {
            isUsed = true;
        }


        return isUsed;
    }

    public static boolean isColumnInFks(Database db, Table tbl, Column column) {
        // Get the targeted column names.
        String colName = column.getName();
        String tblDotNote = tbl.getDotNote();
        List fkColNames = new ArrayList();

        boolean found = false;
        Iterator it = db.getFkUtil().getAllFks().iterator();
        // Stops at the first match. The collected names build up across keys, so a match stays
        // found. A self-referencing key adds both its child and parent columns.
        while(!found && it.hasNext()) {
            ForeignKey fk = (ForeignKey) it.next();
            String chdTblDotNote = fk.getChdTbl().getDotNote();
            String parTblDotNote = fk.getParTbl().getDotNote();
            if(chdTblDotNote.equals(tblDotNote)) {
                fkColNames.addAll(fk.getChildColumns());
            }
            if(parTblDotNote.equals(tblDotNote)) {
                fkColNames.addAll(fk.getParentColumns());
            }
            if(fkColNames.contains(colName)) {
                found = true;
            }
        }

        return found;
    }

    /**
     * Returns true if the unique setting of one column differs from the other.
     * @param oldCol
     * @param newCol
     * @return true if the unique settings differ.
     */
    public static boolean isUniqueChanged(Column oldCol, Column newCol) {
        // Compares only the unique flags; any other difference between the columns is ignored.
        boolean oldUnique = oldCol.getUnique();
        boolean newUnique = newCol.getUnique();
        boolean areSame = oldUnique == newUnique;
        return !areSame;
    }

}
