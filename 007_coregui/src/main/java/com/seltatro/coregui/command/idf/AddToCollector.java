package com.seltatro.coregui.command.idf;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.FileHelper;

/**
 *
 * This command adds an Identifiable item to its Collector and provides an undo for this action.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(collectionAddCommand);
 *
 */
public final class AddToCollector extends Command {

    private Collector collector_;
    private Identifiable idf_;
    private String name_;
    private boolean added_;

    public AddToCollector(final Collector collector,
                          final Identifiable idf) {
        // The state defaults to the do state, so the command runs forward when first performed.
        this(collector, idf, getStateDo());
    }

    public AddToCollector(final Collector collector,
                          final Identifiable idf,
                          final int state) {
        super();
        collector_ = collector;
        idf_ = idf;
        name_ = FileHelper.getResource("add.label") + " " + idf_.getName();
        setState(state);
        setProps();
    }

    public Command duplicate() {
        AddToCollector cmd = new AddToCollector(collector_, idf_);
        cmd.added_ = added_;
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Add to collector.
     */
    protected void execute() {
        // The collector validates the item; a failed test result is shown to the user and nothing
        // is thrown, so the command still completes.
        ITestResult testResult = collector_.add(idf_);
        added_ = testResult.getPassed();
        if (!testResult.getPassed()) {
            GuiMessageHelper.showInputErrMsg(null, testResult);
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
     * Remove the added item from the collector.
     */
    protected void undo() {
        // Undo removes by map name and item name rather than by reference, so it relies on the
        // item keeping the name it was added under. A refused add put nothing in to remove.
        if (added_) {
            collector_.remove(idf_.getMapName(), idf_.getName());
        }
    }
}
