package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.Settable;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.SetProperty;
import com.seltatro.coregui.dialog.ParentFrameSvr;

import javax.swing.Action;
import javax.swing.JPanel;

/**
      Command to prompt DataEditor with editors' datapanel
      as edit dialog and create a setProperty command within
      this prompt.
      <p>
      To get this command working, we need a DataEditor (JPanel)
      and a Settable. As well as this, a commandchain must
      be set so that this command can be undone.
*/
public final class PromptSetProperty extends Command {
   private Settable settable_;
   private DataEditor dataEditor_;
   private Identifiable oldIdf_;
   private String name_;

   /**
         @param settable implementor of Settable that will be fed the DataObject
         of DataEditor.

         @param idf the old idf for settable.

         @param dataFactory DataEditor object, which should be a JPanel,
         but returns DataObject when dataFactory.getDataObject() is called.
   */
   public PromptSetProperty(Settable settable, Identifiable idf, DataEditor dataFactory) {
      // Delegates with the default STATE_DO state.
      this(settable, idf, dataFactory, getStateDo());
   }

   /**
         @param settable implementor of Settable that will be fed the DataObject
         of DataEditor.

         @param idf the old idf for settable.

         @param dataFactory DataEditor object, which should be a JPanel,
         but returns DataObject when dataFactory.getDataObject() is called.

         @param state STATE_DO or STATE_UNDO
   */
   public PromptSetProperty(Settable settable, Identifiable idf, DataEditor dataFactory, int state) {
      settable_ = settable;
      oldIdf_ = idf;
      dataEditor_ = dataFactory;
      // Throws on a null idf, since its name is read here.
      name_ = "Set " + oldIdf_.getName();
      setState(state);
      setProps();
   }

   public Command duplicate() {
      // Built with the three-argument constructor, so a custom name set with setName is not
      // carried over.
      PromptSetProperty cmd = new PromptSetProperty(settable_, oldIdf_, dataEditor_);
      cloneCommon(cmd);
      return cmd;
   }

   protected void undo() {
   }

/**
      Set the name of this command.
*/
   public void setName(String name) {
      name_ = name;
      setProps();
   }

   protected void execute() {
      if (dataEditor_ instanceof JPanel) {
         EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(),
                                         true, (JPanel)dataEditor_, dataEditor_.getPreferredBounds(),
                                         dataEditor_.getTitle());
         dlg.setVisible(true);
         if (dlg.getOkHit()) {
            Command cmd = new SetProperty(settable_, oldIdf_, dataEditor_.getDataObject());
            // Gives this prompt's chain to the SetProperty, then puts the prompt on a throwaway
            // chain so only the property change is recorded for undo.
            cmd.setCommandChain(getCommandChain());
            CommandChain ownChain = new CommandChain("dummyChain");
            setCommandChain(ownChain);
            cmd.actionPerformed(null);
         }
      }
      else {
         // Non-panel editors are only reported; no dialog is shown.
         System.out.println("ERROR: DataEditor must be a JPanel for PromptSetProperty: " + name_ + " to work.");
      }
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
   }
}
