/**
 * The module's packages are opened to javafx.fxml and javafx.base for reflection, but the test
 * sources sit in com.obdadex.core.command, which this descriptor neither exports nor opens.
 */
module com.seltatro.obdadex {
    requires javafx.controls;
    requires javafx.fxml;
    requires javafx.graphics;
    requires javafx.graphicsEmpty;
    requires javafx.swing;
    requires java.base;
    requires java.xml;
    requires java.sql;
    requires guava;
    requires flowless;
    requires org.fxmisc.richtext;
    requires org.slf4j;
    requires ch.qos.logback.classic;
    requires ch.qos.logback.core;
    requires undofx;
    requires wellbehavedfx;
    requires reactfx;


    exports com.seltatro.obdadex.javafx.root;
    exports com.seltatro.obdadex.javafx.db;
    exports com.seltatro.obdadex.javafx.common;
    exports com.seltatro.obdadex.javafx.diagram;
    exports com.obdadex.fx.prefs;
    exports com.obdadex.fx.prefs.namingconventions;
    exports com.obdadex.fx.common;
    exports com.obdadex.editor.fx;
    exports com.obdadex.fx.db;
    exports com.seltatro.obdadex.ui.text;
    exports com.seltatro.obdadex.dataentry;
    exports com.seltatro.obdadex.jdbc.db;
    exports com.seltatro.obdadex.element.db;

    exports com.obdadex.db;
    exports com.obdadex.fx.root;
    // FXMLLoader reaches controllers and @FXML fields by reflection. Removing an opens line makes
    // loading that package's FXML fail at runtime.
    opens com.seltatro.obdadex.javafx.root to javafx.fxml;
    opens com.seltatro.obdadex.javafx.db to javafx.fxml;
    opens com.seltatro.obdadex.javafx.common to javafx.fxml;
    opens com.seltatro.obdadex.javafx.diagram to javafx.fxml;
    opens com.obdadex.fx.prefs to javafx.fxml;
    opens com.obdadex.fx.prefs.namingconventions to javafx.fxml;
    opens com.obdadex.fx.common to javafx.fxml;
    opens com.obdadex.editor.fx to javafx.fxml;
    opens com.obdadex.fx.db to javafx.fxml;
    // These model packages are opened only to javafx.base, so its reflective property lookup can
    // read their getters. They are not opened to javafx.fxml.
    opens com.seltatro.obdadex.ui.text to javafx.base;
    opens com.seltatro.obdadex.dataentry to javafx.base;
    opens com.seltatro.obdadex.jdbc.db to javafx.base;
    opens com.seltatro.obdadex.element.db to javafx.base;

    // The com.obdadex packages are exported and opened in pairs, like the seltatro ones above.
    // Dropping either half breaks compile-time use or FXML injection.
    opens com.obdadex.db to javafx.fxml;
    opens com.obdadex.fx.root to javafx.fxml;
}
