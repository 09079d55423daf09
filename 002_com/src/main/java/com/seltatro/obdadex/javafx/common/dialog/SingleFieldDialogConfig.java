package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.util.ClassType;

/**
 * Settings for a dialog that edits one value: title object, sizes, purpose, field type and whether
 * a text area is used.
 */
public enum SingleFieldDialogConfig {
	/**
	 * Arguments are object name, dialog width, field width, purpose, field type and long-text
	 * flag.
	 */
	COLUMN_LENGTH("Length", 320, 70, DialogPurpose.UPDATE, ClassType.INTEGER, false),
	COLUMN_SCALE("Scale", 320, 70, DialogPurpose.UPDATE, ClassType.INTEGER, false),
	TABLE_NAME("Table", 320, 70, DialogPurpose.RENAME, ClassType.STRING, false),
	SCHEMA_NAME("Schema", 320, 70, DialogPurpose.RENAME, ClassType.STRING, false),
	/**
	 * The only long-text entry, so it is the only one that gets LONG_TEXT_HEIGHT of 250 instead of
	 * 70.
	 */
	NOTE_UPDATE("Note", 450, 70, DialogPurpose.UPDATE, ClassType.STRING, true),
	ZONE_NAME("Zone", 320, 70, DialogPurpose.UPDATE, ClassType.STRING, false),
	STANDARD_LICENSE_KEY("Standard License Key", 360, 70, DialogPurpose.UPDATE, ClassType.STRING, false),
	UPGRADE_LICENSE_KEY("Upgrade License Key", 360, 70, DialogPurpose.UPDATE, ClassType.STRING, false),
	/**
	 * Only this entry supplies a label; all others leave it null, so callers of getLabel must
	 * handle null.
	 */
	DATABASE_NAME("Database", 320, 70, DialogPurpose.ADD, ClassType.STRING, false, "Database Name"),
	ZOOM_PRESET("Zoom Preset", 320, 70, DialogPurpose.ADD, ClassType.INTEGER, false);
	private final String objectName;
	private final DialogPurpose dialogPurpose;
	private final ClassType classType;
	private final double dialogWidth;
	private final double fieldWidth;
	private final boolean isLongText;
	private final String label;

	/**
	 * The numeric field width of 70 used by every entry matches this height only by value; the two
	 * are independent.
	 */
	public static final int STANDARD_HEIGHT = 70;
	public static final int LONG_TEXT_HEIGHT = 250;

	/**
	 *
	 * @param objectName The object name
	 * @param dialogWidth The width of the dialog to display
	 * @param fieldWidth The width of the text field
	 * @param dialogPurpose The purpose/action
	 * @param classType The field type
	 * @param isLongText True if the field should be a text area
	 */
	private SingleFieldDialogConfig(String objectName, double dialogWidth, double fieldWidth, DialogPurpose dialogPurpose, ClassType classType, boolean isLongText) {
		this.objectName = objectName;
		this.dialogWidth = dialogWidth;
		this.fieldWidth = fieldWidth;
		this.dialogPurpose = dialogPurpose;
		this.classType = classType;
		this.isLongText = isLongText;
		// Null means no label was given.
		this.label = null;
	}

	/**
	 *
	 * @param objectName The object name
	 * @param dialogWidth The width of the dialog to display
	 * @param fieldWidth The width of the text field
	 * @param dialogPurpose The purpose/action
	 * @param classType The field type
	 * @param isLongText True if the field should be a text area
	 * @param label The label to display
	 */
	private SingleFieldDialogConfig(String objectName, double dialogWidth, double fieldWidth,
									DialogPurpose dialogPurpose, ClassType classType, boolean isLongText, String label) {
		this.objectName = objectName;
		this.dialogWidth = dialogWidth;
		this.fieldWidth = fieldWidth;
		this.dialogPurpose = dialogPurpose;
		this.classType = classType;
		this.isLongText = isLongText;
		this.label = label;
	}

	/**
	 * Get the object name
	 * @return The object name
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Get the dialog width
	 * @return The dialog width
	 */
	public double getDialogWidth() {
		return dialogWidth;
	}

	/**
	 * Get the field width
	 * @return the field width
	 */
	public double getFieldWidth() {
		return fieldWidth;
	}

	/**
	 * Get the class type
	 * @return the class type
	 */
	public ClassType getClassType() {
		return classType;
	}

	/**
	 * Get the dialog purpose
	 * @return The dialog purpose
	 */
	public DialogPurpose getDialogPurpose() {
		return dialogPurpose;
	}

	/**
	 * Get if field is long text
	 * @return True if field is long text
	 */
	public boolean isLongText() {
		return isLongText;
	}

	/**
	 * Get the height of the dialog
	 * @return The height of the dialog
	 */
	public int getHeight() {
		// Height is derived from isLongText rather than stored, so the two can never disagree.
		return isLongText ? LONG_TEXT_HEIGHT : STANDARD_HEIGHT;
	}

	/**
	 * Get the label to display
	 * @return The label to display
	 */
	public String getLabel() {
		return label;
	}
}
