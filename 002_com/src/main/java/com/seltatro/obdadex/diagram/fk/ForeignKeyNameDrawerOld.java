package com.seltatro.obdadex.diagram.fk;

/**
 * The earlier drawer of foreign key names, replaced by the JavaFX ForeignKeyNameDrawer; a
 * highlighter may still be handed one, and keeps it without using it.
 */
@Deprecated
public class ForeignKeyNameDrawerOld {
}
