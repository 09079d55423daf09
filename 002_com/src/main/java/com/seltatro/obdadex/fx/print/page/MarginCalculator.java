/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.seltatro.obdadex.fx.print.page;

public class MarginCalculator {
}
