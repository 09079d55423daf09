package com.obdadex.fx.common;

import com.seltatro.obdadex.javafx.root.DbwTab;

/**
 * Implemented by controllers that need the DbwTab hosting them.
 */
public interface TabbedController {

    /**
     * Allow controllers to get the tab they are on. But must implement this interface.
     *
     * @param tab hosting a controller.
     */
    void setTab(DbwTab tab);
}
