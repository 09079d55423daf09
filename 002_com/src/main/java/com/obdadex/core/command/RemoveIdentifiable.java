package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;

/**
 * Command to remove the identifiable
 *
 */
public class RemoveIdentifiable extends Command {

    private final Collector collector;
    private final Identifiable identifiable;
    private final String name;

    /**
     * Constructs a new {@code RemoveIdentifiable} command to remove the identifiable specified
     * from its collector.
     * @param builder used to configure the command with the required fields
     */
    public RemoveIdentifiable(Builder builder) {
        identifiable = builder.identifiable;
        // The collector is captured now, so undo re-adds the identifiable to the same collector
        // even if its own link changes later.
        collector = identifiable.getCollector();
        // The label uses the name at construction time, so a later rename does not change it.
        name = "Remove " + identifiable.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // Removal is by map name and name, so the identifiable must still carry the name it was
        // stored under.
        collector.remove(identifiable.getMapName(), identifiable.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undo() {
        collector.add(identifiable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setProps() {
        String display = getDoPrefix() + name;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    @Override
    public Command duplicate() {
        // Rebuilt from the builder, so the copy takes its collector and label from the
        // identifiable's state when duplicated.
        RemoveIdentifiable duplicate = RemoveIdentifiable.Builder.newInstance(identifiable).build();
        cloneCommon(duplicate);
        return duplicate;
    }

    /**
     * Builder used to build a RemoveIdentifiable command.
     * This should be used to remove a table, column, index, etc.
     */
    public static final class Builder {

        private Identifiable identifiable;

        public static Builder newInstance(Identifiable identifiable) {
            Builder builder = new Builder();
            builder.identifiable = identifiable;
            return builder;
        }

        public RemoveIdentifiable build() {
            return new RemoveIdentifiable(this);
        }

    }

}
