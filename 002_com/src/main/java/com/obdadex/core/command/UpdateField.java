package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;

import java.util.function.Consumer;

/**
 * A command to change the value of a field from an old value to a new value.
 * <br>
 * This generic command is highly flexible and can be attached to a consumer to set a new value
 * for various fields while holding on to the previous value of the field incase the commands are undone.
 * @param <T> The type of value being used.
 */
public class UpdateField<T> extends Command {

    /**
     * The consumer applies a value; execute and undo differ only in which stored value is passed.
     */
    private final Consumer<T> updateConsumer;
    private final T oldValue;
    private final T newValue;

    public UpdateField(Consumer<T> updateConsumer, T oldValue, T newValue) {
        this.updateConsumer = updateConsumer;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        updateConsumer.accept(newValue);
    }

    @Override
    protected void undo() {
        updateConsumer.accept(oldValue);
    }

    @Override
    public Command duplicate() {
        // The copy shares the same consumer and value references.
        UpdateField<T> duplicate = new UpdateField<>(updateConsumer, oldValue, newValue);
        cloneCommon(duplicate);
        return duplicate;
    }

    @Override
    protected void setProps() {
        // newValue must not be null, or toString throws here.
        String display = getDoPrefix() + "update " + newValue.toString();
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

}
