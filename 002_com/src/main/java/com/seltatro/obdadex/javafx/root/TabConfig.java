/*
 * Lists the tab kinds the main window can show, each paired with its title text and the FXML
 * resource path that goes with it.
 */
package com.seltatro.obdadex.javafx.root;

public enum TabConfig {
    APPLICATION_LOG("Application Log", "db/ApplicatioLogPanel.fxml"),
    DATABASE_COMPARE("Database Compare", "db/DatabaseComparePanel.fxml"),
    DATABASE_CONNECTIONS("Database Connections", "db/ConnectionsPanel.fxml"),
    DATABASE_DOCUMENTATION("Database Documentation", "db/DatabaseDocumentationPanel.fxml"),
    DATA_EDITOR("Data Editor", "db/DataEditPanel.fxml"),
    DIAGRAM("Diagram", "diagram/Diagram.fxml"),
    FORWARD_ENGINEER("Forward Engineer", "db/ForwardEngineerPanel.fxml"),
    LICENSE("Licensing", "common/LicensePanel.fxml"),
    PREFERENCES("Preferences", "preferences/PreferencesPanel.fxml"),
    PROCEDURE("Procedure", "db/ProcedurePanel.fxml"),
    REVERSE_ENGINEER("Reverse Engineer", "db/ReverseEngineerPanel.fxml"),
    SQL_EDITOR("SQL Editor", "db/SqlEditor.fxml"),
    TABLE_DATA("Table Data", "db/TableDataPanel.fxml"),
    TABLE_DETAILS("Table Details", "db/TableDetailsPanel.fxml"),
    VALUE_COMPARE("Value Compare", "db/ValueComparePanel.fxml"),
    TRIGGER("Trigger", "db/TriggerPanel.fxml"),
    /**
     * The trailing comma after the last constant is legal Java; the semicolon then ends the
     * constant list so the fields can follow.
     */
    VIEW("View", "db/ViewPanel.fxml"),;

    private final String title;
    /**
     * Each path names a folder and an .fxml file, for example db/SqlEditor.fxml for the SQL editor
     * tab.
     */
    private final String resourceSubPath;

    private TabConfig(String title, String resourceSubPath) {
        this.title = title;
        this.resourceSubPath = resourceSubPath;
    }

    public String getTitle() {
        return title;
    }

    public String getResourceSubPath() {
        return resourceSubPath;
    }
}
