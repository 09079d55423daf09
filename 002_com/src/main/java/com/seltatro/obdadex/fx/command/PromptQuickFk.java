/*
 * Holds the user, database, diagram and child table for a quick foreign-key action. It is labelled
 * with DISPLAY, the FK_ADD icon and mnemonic Q.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;

import javafx.scene.input.KeyCode;

public class PromptQuickFk extends Command {
     private DbUser user_ = null;
     private final Database db_;
     private final Diagram diagram_;
     private final Table chdTbl_;
     private CommandChain cmdChain_ = null;
     /**
      * This one constant supplies the name and both descriptions set in setProps.
      */
     public static final String DISPLAY = "Add Quick Foreign Key";

     public PromptQuickFk(DbUser user, Database db, Diagram diagram, Table chdTbl) {
          user_ = user;
          db_ = db;
          diagram_ = diagram;
          chdTbl_ = chdTbl;
          buildCmd();
     }

     private void buildCmd() {
          // setProps reads no fields, so it can run whatever values were passed in.
          setProps();
     }

    public void execute() {

    }

    protected void undo() {

    }

    public Command duplicate() {
        // The copy is rebuilt from the same four references, and cloneCommon then carries over the
        // shared command state.
        Command cmdNew = new PromptQuickFk(user_, db_, diagram_, chdTbl_);
        cloneCommon(cmdNew);
        return cmdNew;
    }

    protected void setProps() {
         String display = DISPLAY;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
        putValue(SMALL_ICON, "FK_ADD");
        putValue(MNEMONIC_KEY, KeyCode.Q);
    }
}
