/*
 * A single shared Swing action that undoes through whichever CommandChain was last set and
 * observes that chain, so its enabled state follows whether an undo command exists. Until
 * setCmdChain is called it stays disabled, and clicks do nothing.
 */
package com.seltatro.dbwrenchnb.action.edit;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last command of the command chain; enabled only while the chain has one to undo.
 */
public class UndoAction extends AbstractAction implements IObserver {
   private static UndoAction instance__ = new UndoAction();
   private CommandChain cmdChain_ = null;

   private UndoAction() {
      putValue(NAME, "Undo");
      putValue(SMALL_ICON, Icons.UNDO);
      setEnabled(false);
   }

   public static UndoAction getInstance() {
      return instance__;
   }

   public void setCmdChain(CommandChain cmdChain) {
      // Detaching from the old chain stops a replaced chain's notifications from toggling this
      // action.
      if (cmdChain_ != null) {
         cmdChain_.removeObserver(this);
      }
      cmdChain_ = cmdChain;
      // The new chain must be non-null, since it is registered without a check.
      cmdChain_.addObserver(this);
      // Syncs the enabled state at once rather than waiting for the chain's next notification;
      // update ignores its argument, so null is fine.
      update(null);
   }

   public void actionPerformed(ActionEvent e) {
      if (cmdChain_ != null) {
         cmdChain_.execUndo();
      }
   }

   public void update(UpdateChain chain) {
      setEnabled(cmdChain_ != null && cmdChain_.getUndoCommand() != null);
   }
}
