/*
 * Defines a deprecated command that holds a table, an optional rename command, and old and new
 * strings for the comment and table options. The public constructor captures the table's current
 * comment and options as the old values and uses empty strings as the new values. execute sends
 * the do state to showDlg and the redo state to doForward. duplicate rebuilds the command from
 * every stored value.
 */
package com.seltatro.obdadex.fx.command.table;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.idf.RenameIdf;
import com.seltatro.obdadex.element.db.Table;

@Deprecated
public final class PromptTableDetailsOld extends Command{
             /**
              * Implementation of the command to change table properties only.  *
             */
              public PromptTableDetailsOld(final Table table){
                      // The new comment and options start as empty strings rather than null, and
                      // the rename slot starts null.
                      init(table, null, table.getComment(), "", table.getTableOptions(), "");
                      // init already ends with buildObject, so the label and properties are built
                      // twice here.
                      buildObject();
             }


             private PromptTableDetailsOld(final Table table, final RenameIdf cmdRnm, final String oldCmm, final String newCmm, final String oldTblOpts, final String newTblOpts){
                    init(table, cmdRnm, oldCmm, newCmm, oldTblOpts, newTblOpts);
            }

            private void init(final Table table,  final RenameIdf cmdRnm, final String oldCmm, final String newCmm, final String oldTblOpts, final String newTblOpts){
                   this.table = table;
                    this.cmdRnm = cmdRnm;
                     this.oldCmm = oldCmm;
                    this.newCmm = newCmm;
                     this.oldTblOpts = oldTblOpts;
                     this.newTblOpts = newTblOpts;

                     buildObject();
             }


             private void buildObject(){
                     // The label embeds the table's dot notation as it is at construction.
                     cmdName_ = "Update Table Properties For : " + table.getDotNote();
                     setProps();
             }



              @Override
             public void execute(){
                     // States other than do and redo fall through with no action.
                     if(getState() == getStateDo())showDlg();
                     else if(getState() == getStateRedo()) doForward();
             }


             private void showDlg(){
             }

             public void doForward(){
             }



             @Override
            protected void undo(){
            }


             @Override
           public Command duplicate(){
                     // Passes the stored values instead of rereading the table, so the copy keeps
                     // the original old comment and options even if the table has changed since.
                     final Command cmdNew = new PromptTableDetailsOld(table, cmdRnm, oldCmm, newCmm, oldTblOpts, newTblOpts);
                     cloneCommon(cmdNew);
                     return cmdNew;
             }

              @Override
              protected void setProps(){
                      final String display = getDoPrefix() + cmdName_;
                      // The action name is fixed, and only the descriptions carry the per-table
                      // label.
                      putValue(NAME, "Table Details");
                       putValue(SHORT_DESCRIPTION, display);
                       putValue(LONG_DESCRIPTION, display);
                       putValue(SMALL_ICON, "TABLE");
              }


             //members
            private Table table;
             private String cmdName_;
             private RenameIdf cmdRnm;
             private String oldCmm;
             private String newCmm;
             private String oldTblOpts;
              private String newTblOpts;


}
