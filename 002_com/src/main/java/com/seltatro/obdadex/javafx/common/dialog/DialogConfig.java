/*
 * Holds the fixed pane size, title noun and FXML location for each editing dialog.
 * DialogUtils.showModal loads the FXML at the sub-path, sizes the dialog pane to width by height,
 * and builds the window title from the purpose's display text plus this title.
 */
package com.seltatro.obdadex.javafx.common.dialog;

public enum DialogConfig {

    ABOUT(590d, 265d, "About", "root/About.fxml"),
    ABBREVIATION(400d, 140d, "Abbreviation", "preferences/AbbreviationPanel.fxml"),
    COLUMN(440d, 450d, "Column", "db/ColumnPanel.fxml"),
    COLUMN_TEMPLATE(470d, 415d, "Column Template", "preferences/ColumnTemplatePanel.fxml"),
    CUSTOM_TYPE(470d, 150d, "Custom Type", "db/CustomTypePanel.fxml"),
    DATA_TYPE(325d, 170d, "Data Type", "db/DataTypePanel.fxml"),
    DATABASE_CONNECTION(480d, 550d, "Database Connection", "db/ConnectionParameters.fxml"),
    DIAGRAM(450d, 520d, "Diagram", "diagram/DiagramEditPanel.fxml"),
    FOREIGN_KEY(500d, 460d, "Foreign Key", "db/ForeignKeyPanel.fxml"),
    INDEX(500d, 460d, "Index", "db/IndexPanel.fxml"),
    NOTE(300d, 200d, "Note", "diagram/NotePanel.fxml"),
    /**
     * Reuses the "Foreign Key" title, so with ADD this dialog reads "Add Foreign Key", the same as
     * FOREIGN_KEY.
     */
    QUICK_FOREIGN_KEY(300d, 110d, "Foreign Key", "db/QuickForeignKeyPanel.fxml"),
    SCHEMA(470d, 150d, "Schema", "db/SchemaPanel.fxml"),
    SEQUENCE(470d, 230d, "Sequence", "db/SequencePanel.fxml"),
    /**
     * The two table entries load the same FXML under the same title; only the height differs, 430
     * for TABLE_ADD and 175 for TABLE_UPDATE.
     */
    TABLE_ADD(450d, 430d, "Table", "db/TablePanel.fxml"),
    TABLE_UPDATE(450d, 175d, "Table", "db/TablePanel.fxml"),
    TABLE_DETAILS(450d, 520d, "Table Details", "db/TableDetailsPanel.fxml"),
    TRIGGER(470d, 430d, "Trigger", "db/TriggerPanel.fxml"),
    UNIQUE_CONSTRAINT(410d, 370d, "Unique Constraint", "db/UniqueConstraintPanel.fxml"),
    ZONE(330d, 100d, "Zone", "diagram/ZonePanel.fxml");

    /**
     * Preferred dialog-pane width and height, passed straight to setPrefSize.
     */
    private final double width;
    private final double height;
    private final String title;
    /**
     * Relative path handed to FxmlUtils.loadFxml together with the calling class; that method
     * decides how it is resolved.
     */
    private final String resourceSubPath;

    private DialogConfig(double width, double height, String title, String resourceSubPath) {
        this.width = width;
        this.height = height;
        this.title = title;
        this.resourceSubPath = resourceSubPath;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }

    public String getResourceSubPath() {
        return resourceSubPath;
    }

}
