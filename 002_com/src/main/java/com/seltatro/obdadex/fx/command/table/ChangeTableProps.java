/*
 * Defines an undoable command that changes a table's name, comment and table options in one step,
 * handing the rename to a nested RenameIdf command. The public constructor records the table's
 * current comment and options as the old values. On the first execute, buildRnmCmd compares the
 * current name with the requested one and creates the rename command only when the two differ.
 * doForward runs that rename in its do state and then writes the new comment and options. undo
 * runs the rename in its undo state and then writes the old comment and options back.
 */
package com.seltatro.obdadex.fx.command.table;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.idf.RenameIdf;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import javafx.scene.input.KeyCode;

public class ChangeTableProps extends Command{
             /**
              * Implementation of the command to change a table's name, comment and table options.
             */
              public ChangeTableProps(final Table table, final String newNm, final String newCmm, final String newTblOpts){
                      // The old comment and options are read here, before any change, so undo can
                      // restore them; the rename command stays null until execute decides on it.
                      init(table, null, newNm, table.getComment(), newCmm, table.getTableOptions(), newTblOpts);
                      // init already ends with buildObject, so this call repeats the same label
                      // and properties.
                      buildObject();
             }


             private ChangeTableProps(final Table table, final RenameIdf cmdRnm, final String newNm, final String oldCmm, final String newCmm, final String oldTblOpts, final String newTblOpts){
                     init(table, cmdRnm, newNm, oldCmm, newCmm, oldTblOpts, newTblOpts);
              }


            private void init(final Table table,  final RenameIdf cmdRnm, final String newNm, final String oldCmm, final String newCmm, final String oldTblOpts, final String newTblOpts){
                      this.table = table;
                     this.cmdRnm = cmdRnm;
                     this.newNm = newNm;
                     this.oldCmm = oldCmm;
                     this.newCmm = newCmm;
                     this.oldTblOpts = oldTblOpts;
                      this.newTblOpts = newTblOpts;

                      // Every instance is attached to the CommandChain singleton.
                      final CommandChain cmdChain = CommandChain.getInstance();
                      setCommandChain(cmdChain);

                      buildObject();
              }


            /**
             * Must run while the table still has its old name, because that name is both the value
             * compared and the old name given to RenameIdf. For example, a table named t1 with
             * newNm t1 leaves cmdRnm null, and only the comment and options change. With newNm t2,
             * it builds a rename from t1 to t2 within the table's schema.
             */
            public void buildRnmCmd(){
                 final String oldNm = table.getName();
                   if(getNmChanged(oldNm)){
                        cmdRnm = new RenameIdf(table.getSchema(), table, oldNm, newNm, null);
                     // The rename manager comes from the database returned by DatabaseLookup, not
                     // from the table.
                     cmdRnm.setRenameMgr(getDb().getRenameMgr());
                  }
                 else cmdRnm = null;
             }


             private void buildObject(){
                     // The dot notation is read once here, so the label keeps the name the table
                     // had when the command was built.
                     cmdName_ = "Update Table Properties For : " + table.getDotNote();
                     setProps();
             }


              @Override
             public void execute(){
                     // Do decides the rename again from the table's current name; redo reuses the
                     // cmdRnm chosen on the first run so the same rename is replayed.
                     if(getState() == getStateDo()){
                             buildRnmCmd();
                           doForward();
                     }
                     else if(getState() == getStateRedo()) doForward();
             }



             public void doForward(){
                if(isRename()){
                        // The nested command is put back into its do state on every forward run,
                        // because undo leaves it in its undo state.
                        cmdRnm.setState(getStateDo());
                        cmdRnm.actionPerformed();
                  }
                     // Comment and options are written on every forward run, whether or not they
                     // differ from the table's current values.
                     table.setComment(newCmm);
                     table.setTableOptions(newTblOpts);
              }

              private boolean isRename(){
                      return cmdRnm != null;
              }


             @Override
                   protected void undo(){
                     // The rename is reversed first; then the comment and options captured at
                     // construction are written back.
                     if(isRename()){
                        cmdRnm.setState(getStateUndo());
                         cmdRnm.actionPerformed();
                    }
                    table.setComment(oldCmm);
                     table.setTableOptions(oldTblOpts);
             }


             @Override
           public Command duplicate(){
                     // The copy receives this same cmdRnm object rather than building its own, so
                     // both commands drive one rename command.
                     final Command cmdNew = new ChangeTableProps(table, cmdRnm, newNm, oldCmm, newCmm, oldTblOpts, newTblOpts);
                     cloneCommon(cmdNew);
                     return cmdNew;
             }

              @Override
             protected void setProps(){
                      final String display = getDoPrefix() + cmdName_;
                      putValue(NAME, "Change Table Properties");
                       putValue(SHORT_DESCRIPTION, display);
                       putValue(LONG_DESCRIPTION, display);
                       putValue(SMALL_ICON, "TABLE");
                       putValue(MNEMONIC_KEY, KeyCode.P);
              }


             private boolean getNmChanged(final String oldNm){
                     // A case-sensitive comparison, so a name that differs only in letter case
                     // counts as changed; oldNm must not be null.
                     return !(oldNm.equals(newNm));
             }

             private Database getDb(){
                     return DatabaseLookup.getDatabase();
             }



             //members
             private Table table;
             private String cmdName_;
             private RenameIdf cmdRnm;

             private String newNm;
              private String oldCmm;
             private String newCmm;

             private String oldTblOpts;
              private String newTblOpts;

}
