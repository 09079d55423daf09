/*
 * Defines a command bound to one table. Its action name is "Prompt Table Properties", and its
 * descriptions come from a label that contains the table's dot notation. execute sends the do
 * state to showDlg and the redo state to doForward.
 */
package com.seltatro.obdadex.fx.command.table;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;

public class PromptTableRenameCmd extends Command{


             public PromptTableRenameCmd(final Table table){
                     init(table);
                      // init already calls buildObject, so the label and properties are built
                      // twice during construction.
                      buildObject();
             }


             private void init(final Table table){
                     this.table = table;
                      buildObject();
            }

            private void buildObject(){
                    // The label reads the table's dot notation once, at construction.
                    cmdName_ = "Update Table Properties For : " + table.getDotNote();
                    setProps();
             }



              @Override
             public void execute(){
                     // States other than do and redo take no action.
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
                     final Command cmdNew = new PromptTableProps(table);
                     cloneCommon(cmdNew);
                     return cmdNew;
             }

              @Override
              protected void setProps(){
                      final String display = getDoPrefix() + cmdName_;
                      putValue(NAME, "Prompt Table Properties");
                       putValue(SHORT_DESCRIPTION, display);
                       putValue(LONG_DESCRIPTION, display);
                       putValue(SMALL_ICON, "TABLE");
              }


             //members
             private Table table;
             private String cmdName_;



}
