package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;

import javafx.scene.control.ButtonType;

/**
 * A command to prompt the user to change the state of a {@code Table}.
 * <br>
 * This specific command uses a dialog and is intended to prompt the user whenever the {@code Table} is updated.
 */
public class PromptUpdateTable extends Command {

    private final Table table;

    /**
     * Constructs a new {@code PromptUpdateTable} command to update the provided {@code Table}
     * @param table A {@code Table} to update.
     */
    public PromptUpdateTable(Table table) {
        this.table = table;
        // Props are set here because the display name is fixed at construction.
        setProps();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The dialog edits a detached copy; the real table is only changed through the UpdateTable
        // command, so the change reaches the command chain and can be undone.
        DialogResult<Table> response =
                DialogUtils.showModal(getClass(), DialogConfig.TABLE_UPDATE, table, DialogPurpose.UPDATE);

        // Any button other than CANCEL applies the change, including a window close that does not
        // report CANCEL.
        if(response.getButtonTypeClicked() != ButtonType.CANCEL) {
            Table dataTransferTable = response.getNewValue();
            UpdateTable command = new UpdateTable(table, dataTransferTable);
            // Running through CommandChain rather than calling execute directly keeps the update
            // on the undo history.
            CommandChain.getInstance().execute(command);
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + "Update";
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

}
