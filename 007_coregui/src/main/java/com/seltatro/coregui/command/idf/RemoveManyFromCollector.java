package com.seltatro.coregui.command.idf;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.helper.GuiMessageHelper;

import java.util.List;

/**
 *
 * This command removes multiple Identifiable items from its Collector and provides an undo for this action.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(removeManyCommand);
 *
 */
public final class RemoveManyFromCollector extends Command {

    private Collector collector_;
    /**
     * Raw list; every element must be an Identifiable or execute and undo throw
     * ClassCastException.
     */
    private List identifiables_;
    private String name_;
    private String mapName_;

    public RemoveManyFromCollector(final Collector collector_,
                                   final String mapName_,
                                   final List identifiables_) {
        this(collector_, mapName_, identifiables_, getStateDo());
    }

    public RemoveManyFromCollector(final Collector collector_,
                                   final String mapName_,
                                   final List identifiables_,
                                   final int state) {
        super();
        this.collector_ = collector_;
        this.mapName_ = mapName_;
        this.identifiables_ = identifiables_;
        name_ = "Remove Many: " + this.mapName_;
        setState(state);
        setProps();
    }

    public Command duplicate() {
        Command cmd = new RemoveManyFromCollector(collector_, mapName_, identifiables_, getStateDo());
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Remove from collector.
     */
    protected void execute() {

        // Each item is removed on its own, so one failure shows a message and the loop carries on
        // with the rest.
        for (Object identifiable : identifiables_) {
            Identifiable idf = (Identifiable) identifiable;
            try {
                collector_.remove(mapName_, idf.getName());
            } catch (Exception e) {
                GuiMessageHelper.showInputErrMsg(null, "Remove Failed", e.getMessage());
            }

        }
    }

    /**
     * Sets the props fields: name, desc, etc.
     */
    protected void setProps() {

        String fullName = getDoPrefix() + name_;
        putValue(NAME, fullName);
        putValue(SHORT_DESCRIPTION, fullName);
        putValue(LONG_DESCRIPTION, fullName);
    }

    /**
     * Add the removed items back into the collector.
     */
    protected void undo() {
        // Undo re-adds every item in the list, including any whose removal failed during execute.
        for (Object identifiable : identifiables_) {
            collector_.add((Identifiable) identifiable);
        }
    }
}
