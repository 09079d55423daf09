/*
 * Declares an empty public class with no fields or methods.
 */
package com.seltatro.obdadex.javafx.db;

public class ColumnSortController {
}
