package com.seltatro.coregui.dialog;

import com.seltatro.coregui.helper.GuiHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.RootPaneContainer;

/**
 * A cancel action that closes a parent container.
 */
public final class CancelAction extends AbstractAction
{
   private RootPaneContainer parent_;


   /**
    * Constructor.
    * 
    * @param parent - Must be either a JDialog or JInternalFrame.
    */
   public CancelAction(RootPaneContainer parent)
   {
      checkValues(parent);
      parent_ = parent;
   }

   /**
    * Checks the values for JDialog and JInternalFrame
    */
   private void checkValues(RootPaneContainer parent)
   {
      // Check for value and class type.
      if(parent instanceof JDialog || parent instanceof JInternalFrame){
         // ok
      }
      else{
         // Only prints a warning; a wrong type still gets stored and used on close.
         System.out.println("CancelAction.parent must be either JDialog or JInternalFrame.");
      }
   }

   /*******************************************************************************************/
   public void actionPerformed(ActionEvent e)
   {
      closeparent();
   }

   /**
    * Close the parent container.
    */
   private void closeparent()
   {
      // A null parent makes the action do nothing.
      if(parent_ != null){ GuiHelper.closeParent(parent_); }
   }
}
