/*
 * Asks the user to confirm removing one named item from a collector, then builds and runs a
 * RemoveFromCollector for it. The command chain from the CommandChainMgr singleton, taken at
 * construction, is handed to that inner removal when it runs, so the removal carries the undo
 * while this command's own undo does nothing.
 */
package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.idf.RemoveFromCollector;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.ResMgr;

import java.awt.event.KeyEvent;

import javax.swing.Action;

/**
 *
 * This command provides the UI to remove an item from a Collector.
 * After the user confirms, it starts the execution of a RemoveFromCollector,
 * which provides the undo.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(collectionRemoveCommand);
 *
 */
public final class PromptCollectionRemove extends Command {

    private Command removeCommand_ = null;
    private Collector collector_;
    private String identifiableName_;
    private String name_;
    private String mapName_;


    public PromptCollectionRemove(final Collector collector,
                                  final String mapName,
                                  final String identifiableName) {
        this(collector, mapName, identifiableName, getStateDo());
    }

    public PromptCollectionRemove(final Collector collector,
                                  final String mapName,
                                  final String identifiableName,
                                  final int state) {
        super();
        this.collector_ = collector;
        this.mapName_ = mapName;
        this.identifiableName_ = identifiableName;

        name_ = "Remove";
        // The chain is read once here and kept, not looked up again when execute runs.
        setCommandChain(CommandChainMgr.getInstance().getCommandChain());
        setState(state);
        setProps();
    }

    public Command duplicate() {
        Command cmd = new PromptCollectionRemove(collector_, mapName_, identifiableName_);
        cloneCommon(cmd);
        return cmd;
    }

    /**
     *  Launch RemoveFromCollector.
     */
    protected void execute() {

        // The message is built for a count of 1 with this map and item name.
        String confirmMsg = GuiMessageHelper.getDeleteConfirmationMsg(1, mapName_, identifiableName_);
        ConfirmRemoveUtil confirmRemoveUtil =
                new ConfirmRemoveUtil(collector_, mapName_, identifiableName_);

        // If the item cannot be found, ConfirmRemoveUtil asks nothing and reports true, so the
        // removal is still attempted.
        if (confirmRemoveUtil.checkConfirmed(confirmMsg)) {
            removeCommand_ = new RemoveFromCollector(collector_, mapName_, identifiableName_);
            // The removal takes over this command's chain and this command moves to a separate
            // chain named dummyChain; getCommandChain must be read before it is replaced.
            removeCommand_.setCommandChain(getCommandChain());
            setCommandChain(new CommandChain("dummyChain"));
            try {
                // Exceptions thrown while the removal runs are shown as an input error under the
                // invalid-command label.
                removeCommand_.actionPerformed(null);
            } catch (Exception e) {
                GuiMessageHelper.showInputErrMsg(null, ResMgr.getRes("command.invalid.label"), e.getMessage());
            }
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
        // Minus icon, and R as the keyboard mnemonic.
        putValue(Action.SMALL_ICON, Icons.MINUS);
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
    }

    /**
     * Nothing to undo, RemoveFromCollector does that.
     */
    protected void undo() {
    }

}
