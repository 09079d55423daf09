package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.Rename;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.text.TextInputPanel;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.ResMgr;

import javax.swing.Action;

/**
      Prompt user for a name, and then set an objects
      name to that, if it has changed.
*/
public final class PromptRename extends Command {
   private INamed named_;  // object to rename
   private String oldName_, newName_;
   private String name_; // name of command

/**
      @param itemToRename object that implements INamed
      @param oldName old name of item.
*/
   public PromptRename(INamed itemToRename, String oldName) {
      // Delegates with the default STATE_DO state.
      this(itemToRename, oldName, getStateDo());
   }

/**
      @param itemToRename object that implements INamed
      @param oldName old name of item.
      @param state STATE_DO or STATE_UNDO
*/
   public PromptRename(INamed itemToRename, String oldName, int state) {
      named_ = itemToRename;
      oldName_ = oldName;
      name_ = ResMgr.getRes("rename.label");
      setState(state);
      setProps();
   }

   public Command duplicate() {
      PromptRename copy = new PromptRename(named_, oldName_, getState());
      cloneCommon(copy);
      return copy;
   }

   protected void undo() { }

   protected void execute() {
      TextInputPanel panel = new TextInputPanel(FileHelper.getRes("rename.prompt"), oldName_);
      EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(),
                                      true, panel, panel.getPreferredBounds(), FileHelper.getRes("rename.label"));
      dlg.setVisible(true);
      newName_ = panel.getText();
      // Pressing OK with the text unchanged does nothing, so no Rename enters the undo history.
      if (dlg.getOkHit() && newName_.equals(oldName_) == false) {
         Rename rename = new Rename(named_, oldName_, newName_);
         // Hands this prompt's chain to the Rename, then moves this prompt onto a throwaway chain,
         // so only the Rename is recorded where undo looks.
         rename.setCommandChain(getCommandChain());
         CommandChain ownChain = new CommandChain("ownChain");
         setCommandChain(ownChain);
         // A failing rename is logged and shown to the user instead of leaving the dialog's caller
         // with an exception.
         try {
           rename.actionPerformed(null);
         }
         catch (Exception e) {
            LogUtil.printStackTrace(e);
            GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
         }
      }
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
   }
}
