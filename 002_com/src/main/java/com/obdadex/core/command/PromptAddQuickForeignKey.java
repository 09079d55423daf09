/*
 * A command that shows a modal quick foreign key dialog seeded with the child table and, unless it
 * is cancelled, runs AddFkFromPk on the shared CommandChain. The prompt makes no model change
 * itself. The foreign key comes from the inner command, which receives the database, the child
 * table and the table returned by the dialog.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.command.AddFkFromPk;
import com.seltatro.obdadex.javafx.common.dialog.DialogConfig;
import com.seltatro.obdadex.javafx.common.dialog.DialogPurpose;
import com.seltatro.obdadex.javafx.common.dialog.DialogResult;
import com.seltatro.obdadex.javafx.common.dialog.DialogUtils;
import com.seltatro.obdadex.system.DatabaseLookup;

import javafx.scene.control.ButtonType;

public class PromptAddQuickForeignKey extends Command {
    private final Table childTable;

    public PromptAddQuickForeignKey(Table childTable) {
        super();
        this.childTable = childTable;
    }

    @Override
    public void execute() {
        /*
         * GUI stuff is handled here
         */
        final DialogResult<Table> response = DialogUtils.showModal(this.getClass(), DialogConfig.QUICK_FOREIGN_KEY,
                this.childTable, DialogPurpose.ADD);

        // Only CANCEL stops the add; every other button proceeds with the dialog's returned table.
        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            // The same chain instance is both passed into AddFkFromPk and used to execute it.
            final AddFkFromPk innerCommand = new AddFkFromPk(DatabaseLookup.getDatabase(), this.childTable,
                    response.getNewValue(), CommandChain.getInstance());
            CommandChain.getInstance().execute(innerCommand);
        }
    }

    @Override
    protected void setProps() {
        String display = this.getDoPrefix() + "Add Foreign Key";
        this.putValue(Command.NAME, display);
        this.putValue(Command.SHORT_DESCRIPTION, display);
        this.putValue(Command.LONG_DESCRIPTION, display);
    }
}
