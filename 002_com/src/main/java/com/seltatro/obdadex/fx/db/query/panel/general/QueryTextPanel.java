package com.seltatro.obdadex.fx.db.query.panel.general;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class QueryTextPanel {
}
