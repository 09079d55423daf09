/*
 * Removes a batch of identifiables from one collector as a single undoable command, taking both
 * that collector and the display text from the first element of the list. execute removes each
 * element by its map name and name, and undo adds each one back in list order. The Builder passes
 * the list reference straight to the constructor, so this command and its duplicates share the
 * same list.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;

import java.util.List;

/**
 * Command to remove a list of identifiables specified.
 * The collector used is generated from the first element of the list provided.
 *
 */
public class RemoveMany extends Command {

    /**
     * Not final so that setCollectorIfNull can fill it on a duplicate. Every element is removed
     * from and restored to this one collector, whatever collector the later elements report.
     */
    private Collector collector;
    private final List<Identifiable> identifiables;
    private final String name;

    public RemoveMany(Builder builder) {
        identifiables = builder.identifiables;
        // The list must hold at least one element, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        Identifiable firstIdentifiable = identifiables.get(0);
        this.collector = firstIdentifiable.getCollector();
        this.name = "Remove " + firstIdentifiable.getDisplayClzPlural();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        identifiables.forEach(identifiable -> collector.remove(identifiable.getMapName(), identifiable.getName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undo() {
        identifiables.forEach(identifiable -> collector.add(identifiable));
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

    /**
     * {@inheritDoc}
     */
    @Override
    public Command duplicate() {
        RemoveMany duplicate = Builder.newInstance(identifiables).build();
        duplicate.setCollectorIfNull(collector);
        cloneCommon(duplicate);
        return duplicate;
    }

    /**
     * Has an effect only when the constructor's lookup on the first element returned null. In that
     * case the duplicate uses the original command's collector.
     */
    private void setCollectorIfNull(Collector collector) {
        if(this.collector == null) {
            this.collector = collector;
        }
    }

    /**
     * Builder used to build the command.
     */
    public static final class Builder {

        private List<Identifiable> identifiables;

        public static Builder newInstance(List<Identifiable> identifiables) {
            Builder builder = new Builder();
            builder.identifiables = identifiables;
            return builder;
        }

        public RemoveMany build() {
            return new RemoveMany(this);
        }

    }

}
