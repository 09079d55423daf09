/*
 * Declares a final class with no members, so it holds no state.
 */
package com.seltatro.obdadex.fx.panel;

public final class ColumnSortPanel {
}
