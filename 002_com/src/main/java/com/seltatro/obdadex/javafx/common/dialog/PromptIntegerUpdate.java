/*
 * Asks for one integer in the single-field dialog, starting from the value oldValueSupplier gives.
 * If the user accepts, it writes the number through updateConsumer. It then records an
 * UpdateIdentifiable built from the current and new column objects.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.UpdateIdentifiable;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.id.Identifiable;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.scene.control.ButtonType;

public class PromptIntegerUpdate {

    /**
     * Both are stored as Identifiable, although the constructor accepts only Column.
     */
    private final Identifiable currentIdentifiable;
    private final Identifiable newIdentifiable;
    private final Supplier<Integer> oldValueSupplier;
    private final Consumer<Integer> updateConsumer;
    private final SingleFieldDialogConfig singleFieldDialogConfig;

    public PromptIntegerUpdate(
            Column currentIdentifiable, Column newIdentifiable,
            Supplier<Integer> oldValueSupplier,
            Consumer<Integer> updateConsumer,
            SingleFieldDialogConfig singleFieldDialogConfig) {

        this.currentIdentifiable = currentIdentifiable;
        this.newIdentifiable = newIdentifiable;
        this.oldValueSupplier = oldValueSupplier;
        this.updateConsumer = updateConsumer;
        this.singleFieldDialogConfig = singleFieldDialogConfig;
    }

    public void execute() {
        final DialogResult<Integer> result = DialogUtils.showSingleFieldModal(getClass(), singleFieldDialogConfig,
            oldValueSupplier.get());

        if (result.getButtonTypeClicked() != ButtonType.CANCEL) {
            // The consumer runs before the update command is built. Unlike the other prompts, this
            // one runs the command itself with actionPerformed and then passes it to
            // CommandChain.processCommand, not to execute.
            updateConsumer.accept(result.getNewValue());

            final UpdateIdentifiable command = UpdateIdentifiable.Builder.newInstance(currentIdentifiable, newIdentifiable)
                .build();
            command.actionPerformed();
            CommandChain.getInstance().processCommand(command);
        }
    }
}
