package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.text.TextInputPanel;
import com.seltatro.util.ResMgr;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
      Prompt user for a name, and then set an objects
      name to that, if it has changed and is not a
      duplicate within the collector.
*/
public final class PromptRenameIdf extends Command {
   private Collector collector_;
   private Identifiable idf_;  // object to rename
   private String oldName_, newName_;
   private String name_; // name of command
   private CommandChain cmdChain_;
   private RenameMgr renameMgr_ = null;

/**
      @param collector -- Collector that item resides in
      @param idf -- Identifiable to rename
      @param oldName -- Identifiable's old name
      @param cmdChain -- CommandChain in Collector
*/
   public PromptRenameIdf(Collector collector, Identifiable idf, String oldName, CommandChain cmdChain) {
      // Delegates with the default STATE_DO state.
      this(collector, idf, oldName, cmdChain, getStateDo());
   }

/**
      @param collector -- Collector that item resides in
      @param idf -- Identifiable to rename
      @param oldName -- Identifiable's old name
      @param cmdChain -- CommandChain in Collector
      @param state -- STATE_DO or STATE_UNDO
*/
   public PromptRenameIdf(Collector collector, Identifiable idf, String oldName, CommandChain cmdChain, int state) {
      collector_ = collector;
      idf_ = idf;
      oldName_ = oldName;
      cmdChain_ = cmdChain;
      name_ = ResMgr.getRes("rename.label");
      setState(state);
      setProps();
   }

   public void setRenameMgr(RenameMgr renameMgr) {
      renameMgr_ = renameMgr;
   }

   public Command duplicate() {
      // The rename manager is passed to the copy.
      PromptRenameIdf copy = new PromptRenameIdf(collector_, idf_, oldName_, cmdChain_, getState());
      copy.setRenameMgr(renameMgr_);
      cloneCommon(copy);
      return copy;
   }

   protected void undo() {
      // do nothing
   }

   protected void execute() {
      TextInputPanel panel = new TextInputPanel(ResMgr.getRes("rename.prompt"), oldName_);
      EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(),
                                      true, panel, panel.getPreferredBounds(), ResMgr.getRes("rename.label"));
      dlg.setVisible(true);
      newName_ = panel.getText();
      // Pressing OK with the name unchanged skips both the duplicate check and the rename.
      if (dlg.getOkHit() && newName_.equals(oldName_) == false) {
         // The duplicate check runs before any change, so a clashing name leaves the collector
         // untouched and shows the failure instead.
         ITestResult result = collector_.checkDuplicateName(idf_.getMapName(), newName_);
         if (result.getPassed()) {
            RenameIdf rename = new RenameIdf(collector_, idf_, oldName_, newName_, cmdChain_);
            rename.setRenameMgr(renameMgr_);
            // The same chain goes to the RenameIdf constructor and to setCommandChain, so the
            // rename is recorded on the collector's chain.
            rename.setCommandChain(cmdChain_);
            rename.actionPerformed(null);
         }
         else {
            GuiMessageHelper.showInputErrMsg(null, result);
         }
      }
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
   }
}
