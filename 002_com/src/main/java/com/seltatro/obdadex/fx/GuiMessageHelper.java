package com.seltatro.obdadex.fx;

import com.seltatro.obdadex.element.test.ITestResult;
import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.Validator;

import java.io.File;
import java.util.Optional;

/** A class consisting of various methods to display helpful (Non-Table) specific dialog prompts to convey information to the user. */
public class GuiMessageHelper {
	public static final int OPEN_DIALOG = 1;
	public static final int SAVE_DIALOG = 2;

	public static final String YES_STR = "Yes";
	public static final String NO_STR = "No";
	public static final int YES_ID = 0;
	public static final int NO_ID = 1;

	public static Optional<String> doNothing(){
		return Optional.of("Easy");
	}

	public static void showWarningMsg(Object parentTextField, String title, String msg) {
	}

	/**
	 *
	 * @param result test result which failed.
	 */
	public static void showInputErrMsg(Object parentTextField, ITestResult result){
		// The parent field is not passed on; the title and message come from the result's summary
		// and detail.
		showInputErrMsg(null, result.getSummary(), result.getDetail());
	}

	public static void showInputErrMsg(Object parentTextField, String title, String msg){
	}

	public static void showGeneralAppErrMsg(Object parentTextField, String msg){
	}

	public static Object getDefaultParent(){
		return null;
	}

	public static void showOptionPaneMsg(Object parentTextField, String title, String msg, int optionPaneType){
	}

	/**
	 * No dialog is shown yet; always returns null.
	 *
	 * @param folder        Default folder path to show.
	 * @param dialogType OPEN_DIALOG, or SAVE_DIALOG.
	 */
	public static File showFileDialog(File folder, int dialogType) throws IllegalArgumentException {

		return null;

	}

	/** No dialog is shown yet; always returns null. */
	public static File promptForFileNB(File defaultFile) {
		return null;
	}

	/** No dialog is shown yet; always returns false. */
	public static boolean showYesNoMsg(Object parentTextField, String title, String msg) {

		return false;
	}

	/** No dialog is shown yet; always returns false. */
	public static boolean showYesNoMsgDefaultNo(Object parentTextField, String title, String msg) {

		return false;
	}


	/** No dialog is shown yet; always returns 0. */
	public static int showYesNoCancelMsg(Object parentTextField, String title, String msg) {

		return 0;
	}

	/**
	 * Prompt the user for a file to save to.
	 *
	 * @param defaultFile A File object used to select a directory and file name
	 * by default.
	 *
	 * @return A File object representing the file the user has chosen, if the
	 * selected file already exists then the user will be prompted again to
	 * confirm whether to overwrite the file. If the user chooses not to overwrite
	 * then the method returns null.
	 */
	public static File promptForSaveFile(File defaultFile) {

		File destFile = null;

		// Because showFileDialog returns null, this method currently always returns null.
		File promptFile = showFileDialog(defaultFile, GuiMessageHelper.SAVE_DIALOG);

		if (promptFile != null) {
			destFile = promptFile;

			// An existing file is kept as the destination only if the user confirms; a "No" gives
			// back null.
			if (promptFile.exists()) {

				String warnTitle = FileHelper.getRes("file.over.write.warn.title");
				String warnMsg = FileHelper.getRes("file.over.write.warn.msg") + promptFile.getName();
				boolean yesHit = showYesNoMsg(null, warnTitle, warnMsg);
				if (yesHit) {
					destFile = promptFile;
				} else {
					destFile = null;
				}
			}
		}
		return destFile;
	}

	public static String getDeleteConfirmPluralMsg(String displayPlural, int count){

		String outputStr = null;
		// Builds the resource prefix, then the count, then the lowercased plural with a question
		// mark, for example prefix + "3 tables?".
		outputStr = FileHelper.getResource("msg.confirm.delete.plural") + count + " "
				+ displayPlural.toLowerCase() + "?";
		return outputStr;
	}



	public static String getTableConfirmationMsg(Object jtable, String className, String objectColumnName) {
		return "Error building the error message.";
	}

	public static boolean confirmObjectDeleteMsgBox(int itemCount, String className, String firstObjectName){
		String msg = getDeleteConfirmationMsg(itemCount, className, firstObjectName);
		return showYesNoMsg(null, "Confirm Remove", msg);
	}

	public static String getDeleteConfirmationMsg(int itemCount, String className, String firstObjectName) {
		String msg = "Error building the error message.";
		// A count above 1 uses the plural message; 1, 0 or a negative count all use the
		// single-object form with the first name.
		if (itemCount > 1) {
			msg = Validator.confirmRemoveMsg(className, itemCount);
		} else {
			msg = Validator.confirmRemoveMsg(className, firstObjectName);
		}
		return msg;
	}

	/**
	 *  Validate that the user has selected at least one item in a table.
	 */
	public static boolean confirmASelection(int count, String className){
		boolean isValid = false;
		// A count of zero or below shows an error and returns false.
		if (count > 0){
			isValid = true;
		}else{
			isValid = false;
			showInputErrMsg(null, "Invalid Selection", "A " + className + " must be selected.");
		}

		return isValid;

	}
}
