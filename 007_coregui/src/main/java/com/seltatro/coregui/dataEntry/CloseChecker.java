package com.seltatro.coregui.dataEntry;

import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.ResMgr;

import javax.swing.JOptionPane;

/**
 * This class checks to see if the underlying object is dirty and that a Yes, No, Cancel
 * dialog needs to be shown.
 * The results can be filtered on by querying the doSave property or the allowClose property. If it is
 * allowed to close, then the allowClose message is true else it is false.
 */
public class CloseChecker
{
   private boolean isDirty_ = false;
   private String objNm_ = null; //object name, explicitly set for better messages
   private boolean doSave_ = false; //whether to do the save
   private boolean allowClose_ = false;

   /**
    * This constructs the object. If the underlying object is dirty, doCheck displays a Yes, No and Cancel
    * menu. The results of Yes, No and Cancel user actions can be determined by the DoSave and Allow close properties.
    * 
    * @param isDirty True if this object is dirty.
    */
   public CloseChecker(boolean isDirty, String objNm)
   {
      isDirty_ = isDirty;
      objNm_ = objNm;
   }

   /**
    * @return True if the underlying object is dirty and the user wishes to save.
    */
   public boolean getDoSave(){ return doSave_; }

   /**
    * Allow close if user did not hit cancel.
    */
   public boolean getAllowClose(){ return allowClose_; }

   /**
    * Checks whether the container is allowed to close.
    */ 
   public void doCheck()
   {
      // Reset on every call, so a dialog that is dismissed without Yes, No or Cancel (any other
      // return value) still leaves the close allowed.
      allowClose_ = true;

      // A clean object shows no dialog at all: doSave stays false and close is allowed.
      if(isDirty_)
      {
         int nRes = GuiMessageHelper.showYesNoCancelMsg(null, ResMgr.getRes("editor.save.changes.title"),
               ResMgr.getRes("editor.doc.modified.msg") + this.objNm_ + "\n" +
                     ResMgr.getRes("editor.save.changes.prompt"));
         switch(nRes)
         {
            case JOptionPane.YES_OPTION:
               // doSave_ is never reset to false, so a second doCheck answered with No keeps a
               // true from an earlier Yes.
               doSave_ = true;
               break;
            case JOptionPane.NO_OPTION:
               //do nothing
               break;
            case JOptionPane.CANCEL_OPTION:
               // Only Cancel blocks the close; No closes without saving.
               allowClose_ = false; //user hit cancel.
               break;
         }
      }//isDirty
   }
}
