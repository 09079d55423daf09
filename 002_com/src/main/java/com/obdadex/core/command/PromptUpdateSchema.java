/*
 * A command that opens the schema edit dialog on an existing schema and, unless it is cancelled,
 * runs UpdateSchema through the shared CommandChain. UpdateSchema receives both that schema and
 * the dialog's result. Here the returned schema is only passed on to carry the edited values, and
 * the prompt itself changes nothing.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;

import javafx.scene.control.ButtonType;

public class PromptUpdateSchema extends Command {

    private final Schema schema;

    public PromptUpdateSchema(Schema schema) {
        super();
        this.schema = schema;
        this.setProps();
    }

    @Override
    public void execute() {
        /**
         * GUI stuff is handled here
         */
        final DialogResult<Schema> response = DialogUtils.showModal(this.getClass(), DialogConfig.SCHEMA, this.schema,
                DialogPurpose.UPDATE);

        // Only CANCEL stops the update; every other button proceeds.
        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            final Schema dataTransferSchema = response.getNewValue();
            final UpdateSchema command = new UpdateSchema(this.schema, dataTransferSchema);
            CommandChain.getInstance().execute(command);
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Edit";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }
}
