/*
 * A single shared, fixed toolbar holding buttons for the shared undo and redo actions.
 * setCommandChain points both actions at the same chain, so they enable and act on it together.
 */
package com.seltatro.dbwrenchnb.menu;

import com.seltatro.coregui.command.CommandChain;
import com.seltatro.dbwrenchnb.action.edit.RedoAction;
import com.seltatro.dbwrenchnb.action.edit.UndoAction;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Toolbar with the undo and redo buttons of the application's command chain.
 */
public class UndoRedoToolbar extends JToolBar {
   private static UndoRedoToolbar instance__ = new UndoRedoToolbar();

   private UndoRedoToolbar() {
      super("Undo/Redo");
      setFloatable(false);
      // The buttons wrap the singleton actions, so any other control using those actions shares
      // their state.
      add(new JButton(UndoAction.getInstance()));
      add(new JButton(RedoAction.getInstance()));
   }

   public static UndoRedoToolbar getInstance() {
      return instance__;
   }

   public void setCommandChain(CommandChain cmdChain) {
      UndoAction.getInstance().setCmdChain(cmdChain);
      RedoAction.getInstance().setCmdChain(cmdChain);
   }
}
