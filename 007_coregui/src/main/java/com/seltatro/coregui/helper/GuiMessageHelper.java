/*
 * Shows the application's standard message, confirmation and file dialogs and builds the text for
 * delete confirmations. Message and yes/no dialogs are anchored either to a given text field,
 * which then gets focus back with its text selected so the user can retype, or, when the field is
 * null, to the shared parent frame from getDefaultParent. promptForSaveFile chains showFileDialog
 * and showYesNoMsg, and the delete confirmations build their text through
 * getDeleteConfirmationMsg. Errors while showing a dialog are logged or printed, and the method
 * falls back to a negative or cancel answer.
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
import javax.swing.table.TableColumnModel;

/**
 * This class provides user interface 'guidlines' for aplications.
 *
 */
public class GuiMessageHelper {

    //********************** STATIC VARIBLES ****************************************
    public static final int OPEN_DIALOG = 1;
    /**
     * OPEN_DIALOG and SAVE_DIALOG are the only dialog types that showFileDialog accepts.
     */
    public static final int SAVE_DIALOG = 2;
    public static final String YES_STR = "Yes";
    public static final String NO_STR = "No";
    /**
     * These reuse the JOptionPane answer codes, so they compare directly with dialog results;
     * NO_ID also indexes "No" in the options array of showYesNoMsgDefaultNo.
     */
    public static final int YES_ID = JOptionPane.YES_OPTION;
    public static final int NO_ID = JOptionPane.NO_OPTION;

    //********************** ACCESSOR METHODS ***************************************
    public static void showWarningMsg(JTextField txt, String title, String msg) {
        GuiMessageHelper.showOptionPaneMsg(txt,title,msg, JOptionPane.WARNING_MESSAGE);
    }
    //-------------------------------------------------------------
    public static void showInputErrMsg(JTextField txt, ITestResult tsResult) {
        // null is passed instead of the field, so this dialog sits on the default parent frame and
        // no field gets focus back.
        GuiMessageHelper.showInputErrMsg(null, tsResult.getSummary(), tsResult.getDetail());
    }
    //-------------------------------------------------------------
    public static void showInputErrMsg(JTextField txt, String title, String msg) {
        showOptionPaneMsg(txt, title, msg, JOptionPane.ERROR_MESSAGE);
    }
    //-------------------------------------------------------------
    public static void showGeneralAppErrMsg(JTextField txt, String msg) {
        showOptionPaneMsg(txt, ErrMsg.getTitleGeneralAppErr(), msg, JOptionPane.ERROR_MESSAGE);
    }
    //-------------------------------------------------------------
    public static Frame getDefaultParent() {
        return ParentFrameSvr.instance().getParentFrame();
    }
    //-------------------------------------------------------------
    public static void showOptionPaneMsg(JTextField txt,
            String title, String msg, int msgType)
    {
        try {
            if(txt != null) {
                JOptionPane.showMessageDialog(txt, msg, title, msgType);
                // Returning focus with all the text selected lets the user overwrite the rejected
                // input at once.
                txt.requestFocus();
                txt.selectAll();
            } else {
                JOptionPane.showMessageDialog(
                        GuiMessageHelper.getDefaultParent(), msg, title, msgType);
            }
        } catch (Exception exc) {
            // A failure to show the dialog is only logged, and callers are not told.
            LogUtil.logErr("GuiMsgHelper.showOptPanMsg.err: " + exc.getMessage());
        }
    }
    //-------------------------------------------------------------
    public static File showFileDialog(File absPath, int diaType)
    throws IllegalArgumentException
    {
        File fl = null;
        JFileChooser jfc = new JFileChooser();
        jfc.setCurrentDirectory(absPath);  //set current dir
        int choice;
        switch (diaType) {
            case OPEN_DIALOG:
                choice = jfc.showOpenDialog(getDefaultParent());
                break;
            case SAVE_DIALOG:
                choice = jfc.showSaveDialog(getDefaultParent());
                break;
            default:
                // Any other type is rejected before a chooser opens.
                throw new IllegalArgumentException(
                        "Persmissable values for dialogType are: \n" +
                        "\tOpen: " + OPEN_DIALOG + "\n" +
                        "\tSave: " + SAVE_DIALOG + "\n" +
                        "But supplied value was: " + diaType);
        }
        fl = jfc.getSelectedFile();
        // The chooser may still hold a selected file after cancel, so the file is returned only on
        // approval; cancel, close or error give null.
        if (choice != JFileChooser.APPROVE_OPTION) {
            fl = null;
        }
        return fl;
    }
    //-------------------------------------------------------------
    public static boolean showYesNoMsg(JTextField txt,
            String title, String msg)
    {
        int intChoice;
        boolean blnYes = false;
        try {
            if(txt != null) {
                intChoice = JOptionPane.showConfirmDialog(txt, msg, title,
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                txt.requestFocus();
                txt.selectAll();
            } else {
                intChoice = JOptionPane.showConfirmDialog(GuiMessageHelper.getDefaultParent(),
                        msg, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
            }
            switch (intChoice) {
                // Yes gives true; No, a closed dialog and an exception all leave blnYes at its
                // starting false.
                case JOptionPane.YES_OPTION:
                    blnYes = true;
                    break;
                case JOptionPane.NO_OPTION:
                    blnYes = false;
                    break;
                case JOptionPane.CLOSED_OPTION:
                    blnYes = false;
            }
            if(txt != null) {
                txt.requestFocus();
                txt.selectAll();
            }
        } catch(Exception e) {
            System.out.println("error: " + e.getMessage());
        }
        return blnYes;
    }
    //-------------------------------------------------------------
    public static boolean showYesNoMsgDefaultNo(JTextField txt,
            String title, String msg)
    {
        boolean blnAns = false;
        // This dialog always uses the default parent frame, whatever field is passed.
        Frame parFrm = GuiMessageHelper.getDefaultParent();
        Object[] options = {
            YES_STR,
            NO_STR
        };
        // showOptionDialog returns the index of the clicked option, and Yes sits at index 0, which
        // equals YES_ID; options[NO_ID] is options[1], "No", which is preselected. Closing the
        // dialog returns CLOSED_OPTION and also gives false.
        try {
            //if user answers 'no' then return false
            if ((JOptionPane.showOptionDialog(parFrm,
                    msg,title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[NO_ID])) == YES_ID) {
                blnAns = true;
            } // eif JOptionPane...
        } catch (Exception exc) {
            LogUtil.logErr("GuiMsgHelpr.showYesNoMsgDefaultNo.err:\n" +
                    exc.getMessage());
        }
        return blnAns;
    }
    //-------------------------------------------------------------
    public static int showYesNoCancelMsg(JTextField txt,
            String title, String msg)
    {
        // Starting at CANCEL_OPTION means that an exception while showing the dialog is reported
        // as cancel.
        int blnAns = JOptionPane.CANCEL_OPTION;
        try {
            int intChoice = JOptionPane.showConfirmDialog(
                    GuiMessageHelper.getDefaultParent(),
                        msg,
                        title,
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE
            );
            switch(intChoice) {
                case JOptionPane.CANCEL_OPTION:
                    blnAns = JOptionPane.CANCEL_OPTION;
                    break;
                case JOptionPane.YES_OPTION:
                    blnAns = JOptionPane.YES_OPTION;
                    break;
                case JOptionPane.NO_OPTION:
                    blnAns = JOptionPane.NO_OPTION;
                    break;
                // Any other code, such as CLOSED_OPTION when the window is closed, is returned
                // unchanged, so callers must handle it alongside yes, no and cancel.
                default:
                    blnAns = intChoice;
            }
        } catch(Exception e) {
            System.out.println(e.getMessage());
        }
        return blnAns;
    }
    //-------------------------------------------------------------
    public static File promptForSaveFile(File curDir) {
        File fl = null;
        File saveFile = GuiMessageHelper.showFileDialog(curDir,
                GuiMessageHelper.SAVE_DIALOG);
        // null from the dialog means no file was approved, and null is returned.
        if(saveFile != null) {
            fl = saveFile;
            // ask before overwriting an existing file
            if(fl.exists()) {
                String title = FileHelper.getRes("file.over.write.warn.title");
                String msg = FileHelper.getRes("file.over.write.warn.msg") +
                        saveFile.getName();
                // Answering no, closing the warning or a failing dialog all make showYesNoMsg
                // return false, so no file is returned.
                if(GuiMessageHelper.showYesNoMsg(null, title, msg)) {
                    fl = saveFile; // yes overwrite
                } else {
                    fl = null;
                } // eif showYesNoMsg(...)
            } // eif saveFile...
        } // eif saveFile != null...
        return fl;
    }
    //-------------------------------------------------------------
    //Plural
    public static String getDeleteConfirmPluralMsg(
            String objType, int numItems)
    {
        // The count and the lower-cased type follow the resource text directly; for example, 3
        // items of type "Table" end the message with "3 table?".
        return FileHelper.getResource("msg.confirm.delete.plural") +
            numItems + " " + objType.toLowerCase() + "?";
    }
    //-------------------------------------------------------------
    public static String getTableConfirmationMsg(JTable jt, String objType,
                                                 String dispID)
    {
        // Only the lowest selected row supplies the display value, read from the column whose
        // identifier is dispID, and the cell is cast to String. The selected count then picks the
        // plural or single message.
        int intRows = jt.getSelectedRowCount();
        TableColumnModel tableColumnModel = jt.getColumnModel();
        int dispColIndex = tableColumnModel.getColumnIndex(dispID);
        int intRow= jt.getSelectedRow();
        String strCurSel = (String)jt.getValueAt(intRow, dispColIndex);
        return GuiMessageHelper.getDeleteConfirmationMsg(intRows, objType, strCurSel);
    }
    //-------------------------------------------------------------
    public static boolean confirmObjectDeleteMsgBox(int numItems, String objType,
            String dispVal)
    {
        String title = "Confirm Remove";
        String msg = GuiMessageHelper.getDeleteConfirmationMsg(
                numItems, objType, dispVal);
        return GuiMessageHelper.showYesNoMsg(null, title, msg);
    }
    //-------------------------------------------------------------
    public static String getDeleteConfirmationMsg(int intRows, String objType, String dispVal) {
        String msg = "Error building the error message.";
        // More than one row gives the count-based text; one row, and also zero, gives the text
        // naming dispVal. The initial message is always replaced.
        if(intRows > 1) {
            msg = Validator.confirmRemoveMsg(objType, intRows);
        } else {
            msg = Validator.confirmRemoveMsg(objType, dispVal);
        }
        return msg;
    }
    //-------------------------------------------------------------    
    public static boolean confirmASelection(int intRows, String objType) {
        boolean isOK = false;
        // Zero or a negative count shows an input error and returns false; for example, objType
        // "Table" gives "A Table must be selected.". Any positive count returns true with no
        // dialog.
        if (intRows <= 0) {
            String title = "Invalid Selection";
            JTextField txt = null;
            String msg = "A " + objType + " must be selected.";
            GuiMessageHelper.showInputErrMsg(txt, title, msg);
        } else {
            isOK = true;
        }
        return isOK;
    }
}
