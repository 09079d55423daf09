package com.seltatro.obdadex.element.naming;

/**
 * All named classes are derived from the name interface
 * Allows COMMON functionality for things that aren't objects..e.g a table name
 */
public interface INamed {
    /**
     * Name used to identify the item.
     */
    String getName();

    void setName(String name);
}
