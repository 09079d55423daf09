/*
 * Defines a command bound to one table, with the label "Show Table Data" and the action name "View
 * Table Data". execute treats the do and redo states alike, passing both to doForward. duplicate
 * builds a fresh instance for the same table.
 */
package com.seltatro.obdadex.fx.command.table;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;

public class ShowTableDataTC extends Command{
             /**
              * Implementation of the command to show a table's data.
             */
              public ShowTableDataTC(final Table table){
                     init(table);
                      // init already ends with buildObject, so construction builds the label and
                      // properties twice.
                      buildObject();
             }



             private void init(final Table table){
                      this.table = table;
                     buildObject();
             }


             private void buildObject(){
                     cmdName_ = "Show Table Data";
                     setProps();
             }



              @Override
             public void execute(){
                     // Do and redo share one path, so the first run and a replay behave the same;
                     // any other state does nothing.
                     if(getState() == getStateDo())doForward();
                     else if(getState() == getStateRedo())doForward();
             }



             public void doForward(){
             }


             private void showNew(){
             }



             @Override
            protected void undo(){
           }


             @Override
           public Command duplicate(){
                     final Command cmdNew = new ShowTableDataTC(table);
                     cloneCommon(cmdNew);
                     return cmdNew;
             }

              @Override
              protected void setProps(){
                      // Only the name and the two descriptions are set here; no icon or mnemonic
                      // key is published.
                      final String display = getDoPrefix() + cmdName_;
                      putValue(NAME, "View Table Data");
                       putValue(SHORT_DESCRIPTION, display);
                       putValue(LONG_DESCRIPTION, display);
              }


             //members
             private Table table;
             private String cmdName_;



}
