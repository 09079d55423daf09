package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.UpdateInCollector;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.IParentDlgUser;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.util.LogUtil;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

/**
      Command to prompt DataEditor with editors' datapanel
      as edit dialog and add editor data object to
      collector as an update command.
      <p>
      When the user confirms the edit dialog, an UpdateInCollector
      command is run on the command chain, so that undo's
      issued on that chain undo the update.
      <p>
      To get this command working, we need a parent frame (ParentFrameSvr),
      a DataEditor (JPanel), a Collector, and a CommandChainMgr whose
      active chain is used if no command chain has been set.

*/
public final class PromptCollectionUpdate extends Command {
   private Collector collector_;
   private DataEditor dataEditor_;
   private Identifiable oldIdf_;
   private String name_, dlgTitle_;
   /**
    * Resolved once per instance, so a parent frame set on ParentFrameSvr after construction is not
    * used by the IDataEditPanel branch.
    */
   private Frame parentFrame_ = ParentFrameSvr.instance().getParentFrame();
   private CommandChain cmdChain_ = null;
   private RenameMgr renameMgr_ = null;

   /**
         @param collector the Collector that stores the DataObject updated by
         this UpdateInCollector.

         @param idf the old idf for collector.

         @param dataFactory DataEditor object, which should be a JPanel,
         but returns DataObject when dataFactory.getDataObject() is called.
   */
   public PromptCollectionUpdate(Collector collector, Identifiable idf, DataEditor dataFactory) {
      // Delegates with the default STATE_DO state.
      this(collector, idf, dataFactory, getStateDo());
   }

   /**
         @param collector the Collector that stores the DataObject updated by
         this UpdateInCollector.

         @param idf the old idf for collector.

         @param dataFactory DataEditor object, which should be a JPanel,
         but returns DataObject when dataFactory.getDataObject() is called.

         @param state STATE_DO or STATE_UNDO
   */
   public PromptCollectionUpdate(Collector collector, Identifiable idf, DataEditor dataFactory, int state) {
      collector_ = collector;
      oldIdf_ = idf;
      dataEditor_ = dataFactory;
      name_ = "Edit";
      // Throws on a null collector or idf, since both are dereferenced here to build the dialog
      // title.
      dlgTitle_ = "Edit " + collector.getDisplayName(oldIdf_.getMapName());
      setState(state);
      setProps();
   }

   public void setRenameMgr(RenameMgr renameMgr) {
      renameMgr_ = renameMgr;
   }

   public void setCommandChain(CommandChain chain) {
      cmdChain_ = chain;
   }

   public Command duplicate() {
      // Built with the three-argument constructor, so the copy starts from the default state and
      // the rename manager and command chain set on this instance are not carried over;
      // cloneCommon copies whatever the base class shares.
      PromptCollectionUpdate cmd = new PromptCollectionUpdate(collector_, oldIdf_, dataEditor_);
      cloneCommon(cmd);
      return cmd;
   }

   protected void undo() {
   }

   /**
         If _dataEditor implements IDataEditPanel, then just make a plain
         modal dialog with the DataEdit. Otherwise use an EditDialog
         with Ok and Cancel buttons.
   */
   protected void execute() {
      // Both dialog kinds embed the editor as a JPanel, so any other DataEditor only logs an error
      // and does nothing.
      if (dataEditor_ instanceof JPanel) {
         if (dataEditor_ instanceof IDataEditPanel) {
            // This branch never reads the edited data or runs an UpdateInCollector, so nothing is
            // added to the undo chain.
            new CloseDialog(parentFrame_, true, (JPanel)dataEditor_, false).setVisible(true);
         }
         else {
            EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(),
                                            true, (JPanel)dataEditor_, dataEditor_.getPreferredBounds(), dlgTitle_);
            if (dataEditor_ instanceof IParentDlgUser) {
               ((IParentDlgUser)dataEditor_).setParentDialog(dlg);
            }
            dlg.setVisible(true);
            if (dlg.getOkHit() == true) {
               // Falls back to the manager's active chain only on the first confirmed edit; the
               // chain found then is kept for later runs of this instance.
               if (cmdChain_ == null) {
                  cmdChain_ = CommandChainMgr.getInstance().getCommandChain();
               }
               // An editor that reports its own collector overrides the one given to the
               // constructor, and that override is kept for later runs.
               Collector testCol = dataEditor_.getCollector();
               if (testCol != null) {
                  collector_ = testCol;
               }
               Identifiable dataObject = dataEditor_.getDataObject();
               UpdateInCollector cmd = new UpdateInCollector(collector_, oldIdf_, dataObject);
               cmd.setCommandChain(cmdChain_);
               cmd.setRenameMgr(renameMgr_);
               // The update runs as its own command on cmdChain_, so undoing on that chain reverts
               // the update; this prompt's own undo is empty.
               cmd.actionPerformed(null);
            }
         }
      }
      else {
         LogUtil.logErr("ERROR: DataEditor must be a JPanel for PromptCollectionUpdate: " + name_ + " to work.");
      }
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
      putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
   }
}
