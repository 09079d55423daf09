/*
 * A command that asks the user to confirm removing a table and, if confirmed, runs RemoveTableCmd
 * through the shared CommandChain. The database for RemoveTableCmd is reached through the table's
 * schema. Any exception thrown while the chain executes is shown as a warning instead of
 * propagating.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.idf.RemoveTableCmd;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.javafx.common.dialog.FxAlertUtils;

public class PromptRemoveTable extends Command {

    private final Table table;

    public PromptRemoveTable(Table table) {
        this.table = table;
        this.setProps();
    }

    @Override
    public void execute() {
        String message = "Removing a table will remove related foreign keys and diagram table glyphs. \nContinue?";
        boolean confirmed = FxAlertUtils.showConfirmation("Confirm Delete", message, null);

        // Nothing is removed unless the confirmation returns true.
        if (confirmed) {
            Command command = new RemoveTableCmd(this.table.getSchema().getDatabase(), this.table);
            try {
                CommandChain.getInstance().execute(command);
            } catch (Exception ex) {
                FxAlertUtils.showWarning(ex);
            }
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Remove";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }

}
