/*
 * Declares a public class that holds no state or behavior.
 */
package com.seltatro.obdadex.fx.print.ctrl;

public class PrintDiagramCtrl {
}
