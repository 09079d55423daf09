/*
 * Declares an empty public class with no fields or methods.
 */
package com.seltatro.obdadex.mouse;

public class TableMouseCtrl {
}
