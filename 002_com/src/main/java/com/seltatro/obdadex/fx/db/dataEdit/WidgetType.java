package com.seltatro.obdadex.fx.db.dataEdit;

/**
 * Kinds of edit widget DbValueWidgetGroup picks for a column value.
 */
public enum WidgetType {

    COMBO_BOX,
    CHECK_BOX,
    DATE_FIELD,
    FLOAT_FIELD,
    INT_FIELD,
    TEXT_AREA,
    TEXT_FIELD

}
