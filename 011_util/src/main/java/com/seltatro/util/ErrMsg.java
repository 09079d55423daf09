/*
 * Supplies error titles and messages in two forms: getters that read localized text from the
 * shared Common bundle through FileHelper, and constants holding fixed English text.
 */
package com.seltatro.util;

public final class ErrMsg
{
	private ErrMsg()
	{
	}
	
	public static String getTitleIoError()
	{
		return FileHelper.getResourceStringCommon("err.title.io");
	}
	
	public static String getTitleInvalidSelection()
	{
		return FileHelper.getResourceStringCommon("err.title.invalid.selection");
	}
	
	public static String getMsgNoTableRowSelected()
	{
		return FileHelper.getResourceStringCommon("err.msg.table.row.not.selected");
	}
	
	/**
	 * When appendTxt is non-null it is joined after the bundle text with ": ", so "x" yields
	 * "<message>: x"; null leaves the bundle text unchanged.
	 */
	public static String getMsgSaveError(String appendTxt)
	{
		StringBuffer sb = new StringBuffer(FileHelper.getResourceStringCommon("err.msg.file.save"));
		if (appendTxt != null) sb.append(": " + appendTxt);
		return sb.toString();
	}
	
	public static final String UNKNOWN_EXCEPTION = "Unknown Exception.";
	public static final String INT_REQUIRED = "Value must be an integer.";
	public static final String OUT_OF_RANGE = "Out of Range.";
	
	public static final String ERR_MSG_ERR = "Error building the error message.";
	
	public static final String TITLE_INVALID_SEL = "Invalid Selection";
	
	public static final String MSG_NO_TABLE_ROW_SEL = "At least 1 table row must be selected.";
	
	public static final String LISTENER_NOT_SET = "No listeners have been added.";
	
	public static final String EXCEPTION_NOT_THROWN = "Exception Not Thrown.";
	
	/**
	 * Returns fixed text; unlike the other getters it does not read the resource bundle.
	 */
	public static String getTitleGeneralAppErr()
	{
		return "Application Error";
	}
}
