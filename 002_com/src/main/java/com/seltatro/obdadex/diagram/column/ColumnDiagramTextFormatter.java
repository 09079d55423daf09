package com.seltatro.obdadex.diagram.column;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.Validator;

/**
 * The detail texts shown after a column's data type in a table glyph. A detail the column does not
 * have gives an empty text.
 */
public class ColumnDiagramTextFormatter {

    /**
     * Must be set before any getter is called, because every getter reads it directly.
     */
    private Column column;

    public void setColumn(final Column column) {
        this.column = column;
    }

    /** "[]" for an array column. */
    public String getArrayText() {
        return column.getIsArray() ? "[]" : "";
    }

    /**
     * Returned as the column gives it, with no brackets added.
     */
    public String getSignedText() {
        return column.getSignedStr();
    }

    /** For example "(AutoNum)". */
    public String getAutoNumberText() {
        // The abbreviation comes from the app resources, so its text follows the resource values.
        return column.getAutoNumber() ? "(" + ResMgr.getAppResourceValue("auto.number.abbr") + ")" : "";
    }

    /** For example "[Def: 0]". */
    public String getDefaultText() {
        return Validator.isStringValid(column.getDefault())
                ? "[" + ResMgr.getAppResourceValue("default.abbr") + ": " + column.getDefault() + "]" : "";
    }

    /** For example "(the customer's id)". */
    public String getCommentText() {
        return Validator.isStringValid(column.getComment()) ? "(" + column.getComment() + ")" : "";
    }
}
