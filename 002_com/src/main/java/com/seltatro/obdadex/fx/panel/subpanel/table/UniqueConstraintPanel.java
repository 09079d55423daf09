/*
 * Declares an empty final class with no fields or methods.
 */
package com.seltatro.obdadex.fx.panel.subpanel.table;

public final class UniqueConstraintPanel {
}
