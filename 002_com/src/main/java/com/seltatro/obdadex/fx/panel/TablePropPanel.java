/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.seltatro.obdadex.fx.panel;

public class TablePropPanel {

}
