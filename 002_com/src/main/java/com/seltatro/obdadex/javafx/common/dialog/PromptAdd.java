/*
 * Command that opens the ADD dialog for a new object. Unless the user cancels, it sends an
 * AddIdentifiable, carrying the optional post-process callback, through the shared CommandChain.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.AddIdentifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Identifiable;

import javafx.scene.control.ButtonType;

public class PromptAdd<T> extends Command {

    private final T newLoadIdentifiable;
    private final DialogConfig dialogConfig;
    private final Runnable postProcess;
    private final String name;

    public PromptAdd(T newLoadIdentifiable, DialogConfig dialogConfig) {
        this(newLoadIdentifiable, dialogConfig, null);
    }

    public PromptAdd(T newLoadIdentifiable, DialogConfig dialogConfig, Runnable postProcess) {
        this.newLoadIdentifiable = newLoadIdentifiable;
        this.dialogConfig = dialogConfig;
        this.postProcess = postProcess;
        // When the value is Identifiable, the label names its type: "Add " plus the display class
        // name. Otherwise the label is just "Add". setProps then puts getDoPrefix() in front.
        name = newLoadIdentifiable instanceof Identifiable ? "Add " +
            ((Identifiable) newLoadIdentifiable).getDisplayClzNm() : "Add";
        setProps();
    }

    @Override
    public void execute() {
        DialogResult<T> response = DialogUtils.showModal(getClass(), dialogConfig,  newLoadIdentifiable,
            DialogPurpose.ADD);

        if (response.getButtonTypeClicked() != ButtonType.CANCEL) {
            // Any button other than Cancel counts as acceptance. The value is cast to Identifiable
            // here, so a T that is not Identifiable fails with ClassCastException at this point.
            Identifiable newIdentifiable = (Identifiable) response.getNewValue();

            AddIdentifiable command = AddIdentifiable.Builder.newInstance(newIdentifiable)
                .build();
            // postProcess is null when the two-argument constructor was used.
            command.setPostProcess(postProcess);

            CommandChain.getInstance().execute(command);
        }
    }

    @Override
    protected final void setProps() {
        String display = getDoPrefix() + name;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
    }
}
