/*
 * Declares an empty deprecated class with no members or behaviour.
 */
package com.seltatro.obdadex.fx.diagram.clickAction;

@Deprecated
public class ColumnClickActionCtrl {
}
