package com.seltatro.obdadex.fx.panel.subpanel;

/**
 * This is the definition of an interface that provides the ability for
 * an observer to track changes in the underlying data type format of a column.
 */

public interface IDataTypeChangeListener {


    /**
     * Message issued when a data type change has occurred for
     * a column.
     */
    void notifyDataTypeChanged();
}
