/*
 * Static helpers for Swing dialogs: messages, yes/no and yes/no/cancel questions, open and save
 * file choosers, and delete-confirmation text. When a JTextField parent is passed to
 * showOptionPaneMsg or showYesNoMsg, the dialog is anchored to it, and afterwards the field is
 * refocused with its text selected so the user can correct it. Without a parent, those methods use
 * the frame from ParentFrameSvr. Dialog exceptions are caught and logged or printed, and the
 * method falls back to false or CANCEL_OPTION. Confirmation text comes from Validator and from
 * resource lookups through FileHelper.
 */
package com.seltatro.coregui.helper;

import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.util.ErrMsg;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/*
    Set up Methods used accross the application..
*/
public class GuiMessageHelper
{

    /**
     * Accepted dialogType values for showFileDialog; any other value throws before a chooser is
     * shown.
     */
    public static final int OPEN_DIALOG = 1;
    public static final int SAVE_DIALOG = 2;
    public static final String YES_STR = "Yes";
    public static final String NO_STR = "No";
    /**
     * Button indexes into the YES_STR/NO_STR options array, matching the index returned by
     * showOptionDialog.
     */
    public static final int YES_ID = 0;
    public static final int NO_ID = 1;



    public static void showWarningMsg(JTextField parent, String title, String msg) {
        showOptionPaneMsg(parent, title, msg, JOptionPane.WARNING_MESSAGE);
    }


    public static void showInputErrMsg(JTextField parent, ITestResult result) {
        showInputErrMsg(null, result.getSummary(), result.getDetail());
    }


    public static void showInputErrMsg(JTextField parent, String title, String msg) {
        showOptionPaneMsg(parent, title, msg, JOptionPane.ERROR_MESSAGE);
    }


    public static void showGeneralAppErrMsg(JTextField parent, String msg) {
        showOptionPaneMsg(parent, ErrMsg.getTitleGeneralAppErr(), msg, JOptionPane.ERROR_MESSAGE);
    }


    public static Frame getDefaultParent()
    {
        Frame parentFrame = ParentFrameSvr.instance().getParentFrame();
        return parentFrame;
    }


    /**
     * Any exception from showing the dialog is logged and swallowed, so callers never see it.
     */
    public static void showOptionPaneMsg(JTextField parent, String title, String msg, int optionPaneType) {
        try {
            if (parent != null)  {
                JOptionPane.showMessageDialog(parent, msg, title, optionPaneType);
                // Returns focus to the field after the dialog closes and selects its text so a
                // retype replaces the bad input.
                parent.requestFocus();
                parent.selectAll();
            }
            else  {
                JOptionPane.showMessageDialog(getDefaultParent(), msg, title, optionPaneType);
            }
        }
        catch (Exception e) {
            LogUtil.logErr("GuiMsgHelper.showOptPanMsg.err: " + e.getMessage());
        }
    }



    /*
        Returns null when the user does not approve the dialog, e.g. selects cancel.
     */
    public static File showFileDialog(File folder, int dialogType) throws IllegalArgumentException
    {
        // Opens in the given folder; an unknown dialogType throws IllegalArgumentException listing
        // the allowed values.
        JFileChooser chooser;
        chooser = new JFileChooser();

        chooser.setCurrentDirectory(folder);
        int state;
        switch(dialogType)
        {
            case OPEN_DIALOG:
                state = chooser.showOpenDialog(getDefaultParent());
            break;

            case SAVE_DIALOG:
                state = chooser.showSaveDialog(getDefaultParent());
            break;

            default:
                throw new IllegalArgumentException("Persmissable values for dialogType are: \n\tOpen: " + OPEN_DIALOG + "\n\tSave: " + SAVE_DIALOG + "\nBut supplied value was: " + dialogType);
        }

        // The selected file is read in every case but kept only on APPROVE_OPTION, so cancel or
        // close gives null even if a file was highlighted.
        File file = chooser.getSelectedFile();
        if (state != JFileChooser.APPROVE_OPTION)
        {
            file = null;
        }

        return file;
    }

    /**
     * returns true for yes, false for no.
     *
     * @param title String
     * @param msg String
     * @return boolean
     */

    public static boolean showYesNoMsg(JTextField parent, String title, String msg) {
        // Starts as false, so a closed dialog or an exception both answer No.
        boolean yesHit = false;

        try  {

            // parent can be null, then the default parent frame is used.
            int result ;
            if (parent != null)
            {
                result = JOptionPane.showConfirmDialog(parent, msg, title,
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
                parent.requestFocus();
                parent.selectAll();
            }
            else  {
                result = JOptionPane.showConfirmDialog(getDefaultParent(), msg, title,
                                                          JOptionPane.YES_NO_OPTION,
                                                          JOptionPane.QUESTION_MESSAGE);
            }
            switch ( result )
            {
                case JOptionPane.YES_OPTION:
                    yesHit = true;
                    break;

                case JOptionPane.NO_OPTION:
                    yesHit = false;
                    break;

                // Closing the window without choosing counts as No.
                case JOptionPane.CLOSED_OPTION:
                    yesHit = false;
                break;
            }

            if ( parent!= null ) {
                parent.requestFocus();
                parent.selectAll();
            }
        }
        catch (Exception e)  {
            // Errors go to standard output here rather than LogUtil; the answer stays false.
            System.out.println("error: " + e.getMessage());
        }
        return yesHit;
    }


    /**
     *
     * @param parent
     * @param title
     * @param msg
     * @return true for yes, false for no.
     */
    public static boolean showYesNoMsgDefaultNo(JTextField parent, String title, String msg) {
        Frame parentFrame = getDefaultParent();
        Object[] options = {YES_STR, NO_STR};
        boolean yesHit = false;
        try  {
            // Custom button labels with NO_STR as the initial value make No the default button, so
            // pressing Enter answers No.
            int response = JOptionPane.showOptionDialog(parentFrame,
                                                        msg,
                                                        title,
                                                        JOptionPane.YES_NO_OPTION,
                                                        JOptionPane.QUESTION_MESSAGE,
                                                        null, //don't use a custom Icon
                                                        options, //the titles of buttons
                                                        NO_STR); //default button title
            // Only the Yes button's index counts; closing the dialog returns
            // JOptionPane.CLOSED_OPTION (-1) and gives false.
            if ( response == YES_ID )
                yesHit = true;
        }
        catch ( Exception e) {
            LogUtil.logErr("GuiMsgHelpr.showYesNoMsgDefaultNo.err:\n" + e.getMessage());
        }
        return yesHit;
    }


    public static int showYesNoCancelMsg(JTextField parent, String title, String msg) {
        // Falls back to CANCEL_OPTION if the dialog throws; otherwise returns JOptionPane's YES,
        // NO, CANCEL or CLOSED_OPTION value unchanged.
        int option = JOptionPane.CANCEL_OPTION;
        try  {
            option = JOptionPane.showConfirmDialog(getDefaultParent(), msg, title,
                                                       JOptionPane.YES_NO_CANCEL_OPTION,
                                                       JOptionPane.QUESTION_MESSAGE);
        }
        catch (Exception e)  {
            System.out.println(e.getMessage());
        }
        return option;
    }


    /**
     * Returns the chosen save file, or null when the user cancels or declines to overwrite an
     * existing file.
     */
    public static File promptForSaveFile(File defaultFile) {
        File destFile = null;
        File promptFile = showFileDialog(defaultFile, GuiMessageHelper.SAVE_DIALOG);
        if ( promptFile!=null ) {
            destFile = promptFile;
            if ( promptFile.exists() )
            {
                String warnTitle = FileHelper.getRes("file.over.write.warn.title");
                String warnMsg = FileHelper.getRes("file.over.write.warn.msg") +
                                 promptFile.getName();
                // An existing file needs explicit confirmation, and a No or closed dialog drops
                // the choice.
                boolean yesHit = GuiMessageHelper.showYesNoMsg(null, warnTitle, warnMsg);
                if ( yesHit )
                    destFile = promptFile;
                else
                    destFile = null;
            }
        }
        return destFile;
    }


    public static String getDeleteConfirmPluralMsg(String displayPlural, int count) {
        // For example, "Items" and 3 give the resource text followed by "3 items?"; displayPlural
        // must not be null.
        return FileHelper.getResource("msg.confirm.delete.plural") + count + " " +
                                displayPlural.toLowerCase() + "?";
    }


    /**
     * Needs at least one selected row and a column with the given identifier; the name is read
     * from the first selected row and cast to String.
     */
    public static String getTableConfirmationMsg(JTable jtable, String className, String objectColumnName)
    {
        String msg = "Error building the error message.";

        int count = jtable.getSelectedRowCount();

        // I need to get the first selected item for more relevant information.
        int nameColIndex = jtable.getColumnModel().getColumnIndex(objectColumnName);

        // Get the first object of the selection ...
        String objectName = (String)jtable.getValueAt(jtable.getSelectedRow(), nameColIndex);

        // The row count decides the wording, and the first selected name is used only when exactly
        // one row is selected.
        msg = getDeleteConfirmationMsg(count, className, objectName);

        return msg;
    }



    public static boolean confirmObjectDeleteMsgBox(int itemCount, String className, String firstObjectName)
    {
        String msg = getDeleteConfirmationMsg(itemCount, className, firstObjectName);
        // True only when the user answers Yes in a "Confirm Remove" dialog.
        boolean result = GuiMessageHelper.showYesNoMsg(null, "Confirm Remove", msg);

        return result;
    }



    public static String getDeleteConfirmationMsg(int itemCount, String className, String firstObjectName)
    {
        String msg = "Error building the error message.";

        // More than one item uses the count wording, e.g. 3 gives confirmRemoveMsg(className, 3);
        // one or zero items use the first object's name.
        if (itemCount > 1)
            msg = Validator.confirmRemoveMsg(className, itemCount);
        else
            msg = Validator.confirmRemoveMsg(className, firstObjectName);

        return msg;
    }


    public static boolean confirmASelection(int count, String className)
    {
        boolean isValid = false;
        // A count of zero or less shows an error such as "A Widget must be selected." and returns
        // false.
        if (count > 0)
            isValid = true;
        else
        {
                isValid = false;
                GuiMessageHelper.showInputErrMsg(null, "Invalid Selection",
                                                 "A " + className + " must be selected.");
        }

        return isValid;
    }

}
