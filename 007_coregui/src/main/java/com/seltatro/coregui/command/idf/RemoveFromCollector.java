/*
 * Removes one item, named by map name and item name, from a collector and can put it back. The
 * item object is looked up once when the command is built and kept, so undo can add that same
 * object back after execute has taken it out by name. Removal failures are shown to the user as a
 * general error message rather than thrown to the caller.
 */
package com.seltatro.coregui.command.idf;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.helper.GuiMessageHelper;

/**
 *
 * This command removes a Identifiable from its Collector and provides an undo for this action.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(removeCommand);
 *
 */
public final class RemoveFromCollector extends Command {

    private Collector collector_;
    /**
     * The item captured before removal; undo re-adds this exact object, and its name builds the
     * label.
     */
    private Identifiable idf_;
    private String name_;
    private String mapName_;
    /**
     * The name passed in by the caller and used as the removal key.
     */
    private String identifiableName_;


    public RemoveFromCollector(final Collector collector_,
                               final String mapName_,
                               final String name_) {
        this(collector_, mapName_, name_, getStateDo());
    }

    public RemoveFromCollector(final Collector collector_,
                               final String mapName_,
                               final String name_,
                               final int state) {
        super();
        this.buildObject(collector_, mapName_, name_, state);
    }

    /**
     * Used by duplicate: supplying the held item lets buildObject skip the collector lookup, so
     * the copy does not need the item to still be in the collector.
     */
    protected RemoveFromCollector(final Collector collector_,
                                  final String mapName_,
                                  final String name_,
                                  final Identifiable idf_,
                                  final int state) {
        super();
        this.idf_ = idf_;
        this.buildObject(collector_, mapName_, name_, state);
    }


    private void buildObject(final Collector collector_,
                             final String mapName_,
                             final String name_,
                             final int state) {
        this.collector_ = collector_;
        this.mapName_ = mapName_;
        identifiableName_ = name_;
        // Without a supplied item, the named item must be in the collector when the command is
        // built, since its name is read on the next line for the label.
        if (this.idf_ == null) {
            this.idf_ = this.collector_.get(this.mapName_, identifiableName_);
        }
        this.name_ = "Remove " + this.idf_.getName();
        setState(state);
        setProps();
    }

    public Command duplicate() {
        Command cmd = new RemoveFromCollector(collector_, mapName_, identifiableName_, idf_, getStateDo());
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Remove from collector.
     */
    protected void execute() {
        try {
            // Removes by key, not by reference, so whatever the collector holds under this map and
            // name is what goes.
            collector_.remove(mapName_, identifiableName_);
        } catch (Exception e) {
            GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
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
     * Add the removed item back into the collector.
     */
    protected void undo() {
        // Re-adds the object captured at construction, the same one whose name built the label.
        collector_.add(idf_);
    }
}
