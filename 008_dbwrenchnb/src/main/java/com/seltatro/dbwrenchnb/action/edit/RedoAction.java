/*
 * A single shared Redo action that observes the current command chain and enables itself only
 * while the chain has a command to redo; running it asks the chain to redo.
 */
package com.seltatro.dbwrenchnb.action.edit;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.CommandChain;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Redoes the last command of the command chain; enabled only while the chain has one to redo.
 */
public class RedoAction extends AbstractAction implements IObserver {
   private static RedoAction instance__ = new RedoAction();
   private CommandChain cmdChain_ = null;

   private RedoAction() {
      putValue(NAME, "Redo");
      putValue(SMALL_ICON, Icons.REDO);
      // Disabled until a chain is set.
      setEnabled(false);
   }

   public static RedoAction getInstance() {
      return instance__;
   }

   public void setCmdChain(CommandChain cmdChain) {
      // Stops observing the previous chain before observing the new one, so the old chain's
      // updates no longer toggle the action; the new chain must not be null.
      if (cmdChain_ != null) {
         cmdChain_.removeObserver(this);
      }
      cmdChain_ = cmdChain;
      cmdChain_.addObserver(this);
      // Refreshes the enabled state at once instead of waiting for the new chain's next
      // notification.
      update(null);
   }

   public void actionPerformed(ActionEvent e) {
      if (cmdChain_ != null) {
         cmdChain_.execRedo();
      }
   }

   public void update(UpdateChain chain) {
      // The notification's content is ignored; the chain's redo command is read again each time.
      setEnabled(cmdChain_ != null && cmdChain_.getRedoCommand() != null);
   }
}
