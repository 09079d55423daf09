package com.obdadex.db;

/**
 * Used to indicate the SQL operation for
 * the SQL listed in the editor.
 */
public enum SqlOperation {
    /**
     * The description is used in the edit form's headers, for example "Insert 'x' Data" and
     * "Insert History".
     */
    SELECT("Select"),
    INSERT("Insert"),
    UPDATE("Update"),
    DELETE("Delete"),
    DROP("Drop"),
    UNKNOWN("Unknown");

    private final String description;

    SqlOperation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
