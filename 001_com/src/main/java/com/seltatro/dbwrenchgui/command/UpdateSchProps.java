/*
 * Undoable command that switches a schema's comment between two values the caller supplies:
 * execute writes the new comment and undo writes the old one back.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.object.Schema;

import javax.swing.Action;

public class UpdateSchProps extends Command {
    private Schema schema_;
    private String oldCmm_;
    private String newCmm_;
    private String cmdName_;

    public UpdateSchProps(Schema schema, String oldCmm, String newCmm) {

        schema_ = schema;
        oldCmm_ = oldCmm;
        newCmm_ = newCmm;

        buildObject();
    }

    private void buildObject() {
        // The schema must be non-null, since its name is read here for the action label while the
        // command is being built.
        cmdName_ = "Update Schema Props: " + schema_.getName();
        setProps();
    }

    protected void execute() {
        schema_.setComment(newCmm_);
    }

    protected void undo() {
        schema_.setComment(oldCmm_);
    }

    public Command duplicate() {
        Command cmd = new UpdateSchProps(schema_, oldCmm_, newCmm_);
        cloneCommon(cmd);
        return cmd;
    }

    protected void setProps() {
        String short_desc = getDoPrefix() + cmdName_;
        String long_desc = getDoPrefix() + cmdName_;

        putValue(Action.NAME, short_desc);
        putValue(Action.SHORT_DESCRIPTION, short_desc);
        putValue(Action.LONG_DESCRIPTION, long_desc);
    }

}
