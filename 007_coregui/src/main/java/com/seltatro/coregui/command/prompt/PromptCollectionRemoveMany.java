package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.idf.RemoveManyFromCollector;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.LogUtil;

import java.util.List;

import javax.swing.Action;

/**
 *
 * This command provides the UI to remove many items from a Collector.
 * After the user confirms, it starts the execution of a RemoveManyFromCollector,
 * which provides the undo.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(collectionPromptRemoveManyCommand);
 *
 */
public final class PromptCollectionRemoveMany extends Command {

    private Command removeManyCommand_ = null;
    private Collector collector_;
    private List identifiables_;
    private String name_;
    private String mapName_;

    public PromptCollectionRemoveMany(final Collector collector_,
                                      final String mapName_,
                                      final List identifiables) {
        this(collector_, mapName_, identifiables, getStateDo());
    }

    public PromptCollectionRemoveMany(final Collector collector_,
                                      final String mapName_,
                                      final List identifiables_,
                                      final int state) {
        super();
        this.collector_ = collector_;
        this.mapName_ = mapName_;
        this.identifiables_ = identifiables_;
        name_ = "Prompt Remove Many: " + this.mapName_;
        setState(state);
        setProps();
    }

    public Command duplicate() {
        Command cmd = new PromptCollectionRemoveMany(collector_, mapName_, identifiables_);
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Prompt the user to confirm removing all the items from the collector.
     */
    protected void execute() {
        // An empty list is only logged, which also keeps the get(0) below from failing.
        if (identifiables_.size() == 0) {
            LogUtil.logErr("PromptCollectionRemoveMany: No Identifiables.");
            return;
        }
        String confirmMsg = GuiMessageHelper.getDeleteConfirmPluralMsg(collector_.getDisplayPlural(mapName_), identifiables_.size());
        ConfirmRemoveUtil confirmRemoveUtil =
                new ConfirmRemoveUtil((Identifiable)identifiables_.get(0));

        if (confirmRemoveUtil.checkConfirmed(confirmMsg)) {
            removeManyCommand_ = new RemoveManyFromCollector(collector_, mapName_, identifiables_);
            // The remove command takes over this prompt's chain and the prompt gets a throwaway
            // one, so only the removal is undoable.
            removeManyCommand_.setCommandChain(getCommandChain());
            setCommandChain(new CommandChain("dummyChain"));
            removeManyCommand_.actionPerformed(null);
        }
    }

    /**
     * Sets the props fields: name, desc, icon, etc.
     */
    protected void setProps() {

        String fullName = getDoPrefix() + name_;
        putValue(NAME, fullName);
        putValue(SHORT_DESCRIPTION, fullName);
        putValue(LONG_DESCRIPTION, fullName);
        putValue(Action.SMALL_ICON, Icons.MINUS);
    }

    /**
     * Nothing to undo, RemoveManyFromCollector does that.
     */
    protected void undo() {
    }

}
