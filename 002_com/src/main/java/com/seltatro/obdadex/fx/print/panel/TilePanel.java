/*
 * Declares a public class with an empty body and no members.
 */
package com.seltatro.obdadex.fx.print.panel;

public class TilePanel {
}
