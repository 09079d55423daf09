/*
 * Resource paths, each starting with a slash so that they resolve from the classpath root; App
 * adds CSS_PATH and SQL_HIGHLIGHT_CSS_PATH to the main scene and CSS_PATH to the license dialog.
 */
package com.seltatro.obdadex.javafx.root;

public class JavaFxConstants {

    public static final String CSS_PATH = "/css/style.css";

    public static final String EDITOR_CSS_PATH = "/css/java-keywords.css";

    public static final String SQL_HIGHLIGHT_CSS_PATH = "/css/sql-highlight.css";

    public static final String JAVA_FX_FOLDER = "/com/seltatro/obdadex/javafx/";

    public static final String JAVA_FX_PREFERENCES_FOLDER = "/com/seltatro/obdadex/javafx/preferences/";

    public static final String JAVA_FX_ROOT_FOLDER = "/com/seltatro/obdadex/javafx/root/";
}
