/*
 * Holds string constants for two CSS style class names and one inline grey-text style.
 */
package com.seltatro.obdadex.javafx.utils;

public class CssName{
    public static final String HBOX_ROW = "hboxrow";
    public static final String PANEL_HEADER = "panelHeader";
    public static final String GRAY_TEXT = "-fx-text-fill: gray;";
}
