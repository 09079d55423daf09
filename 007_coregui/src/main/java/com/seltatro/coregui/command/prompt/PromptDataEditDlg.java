package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dialog.DataEditDlg;
import com.seltatro.coregui.dialog.ParentFrameSvr;

import javax.swing.Action;
import javax.swing.JPanel;

/**
      Command to prompt DataEditor within a dialog.
      It may be simpler to just instantiate and
      use the DataEditDlg within code, but this
      is still an option. Be aware that if the
      supplied DataPanel is not instance of IDataEditPanel,
      an error message will be printed.
*/
public final class PromptDataEditDlg extends Command {
   private JPanel dataEditPanel_;
   private String name_; // name of command

/**
      @param dataEditPanel a JPanel that implements IDataEditPanel.
*/
   public PromptDataEditDlg(JPanel dataEditPanel) {
      dataEditPanel_ = dataEditPanel;
      // Only reports the problem; the command is still built and will still show the panel.
      if (! (dataEditPanel_ instanceof IDataEditPanel)) {
         System.out.println("PromptDataEditDlg error: dataEditPane must be instance of IDataEditPanel");
      }
      // With no setName call yet, name_ is null and the action text ends in the literal "null".
      setProps();
   }

/**
      Set the name of this prompt command, used
      for action and tool tip text.
*/
   public void setName(String name) {
      name_ = name;
      // Rebuilds the action properties so the new name reaches menus and tool tips.
      setProps();
   }

   public String getName() {
      return name_;
   }

   public Command duplicate() {
      // The copy has a null name until setName is called on it.
      PromptDataEditDlg cmd = new PromptDataEditDlg(dataEditPanel_);
      cloneCommon(cmd);
      return cmd;
   }

   protected void undo() {
      // do nothing
   }

   protected void execute() {
      DataEditDlg dlg = new DataEditDlg(dataEditPanel_, ParentFrameSvr.instance().getParentFrame());
      dlg.setVisible(true);
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
   }
}
