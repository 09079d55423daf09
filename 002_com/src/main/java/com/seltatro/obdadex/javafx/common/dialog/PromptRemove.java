/*
 * Command that asks for confirmation, then removes all given items in one RemoveMany through the
 * CommandChain. An exception from running the command is shown as a warning and not thrown on.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.RemoveMany;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;

import java.util.List;

public class PromptRemove extends Command {

    private final List<Identifiable> identifiables;
    private String confirmation;

    public PromptRemove(List<Identifiable> identifiables) {
        this.identifiables = identifiables;
        setProps();
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public void execute() {
        // A null confirmation falls back to the generic question. The text goes in the alert
        // header, and the content text is null.
        String message = confirmation != null ? confirmation : "Delete selected items?";
        boolean confirmed = FxAlertUtils.showConfirmation(FxAlertUtils.CONFIRM_REMOVE_TITLE, message, null);

        if (confirmed) {
            RemoveMany command = RemoveMany.Builder.newInstance(identifiables)
                .build();

            try {
                CommandChain.getInstance().execute(command);
            }
            catch (Exception ex) {
                FxAlertUtils.showWarning(ex);
            }
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + "Delete";
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
    }
}
