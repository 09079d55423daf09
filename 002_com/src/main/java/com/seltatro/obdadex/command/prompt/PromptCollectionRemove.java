/*
 * Removes one named item from a Collector map after asking the user to confirm. execute builds a
 * single-item delete message and lets ConfirmRemoveUtil decide whether to prompt. On a yes, or
 * when no prompt is needed, it runs a RemoveFromCollector on this command's chain. Any exception
 * from the removal is shown in an input error dialog instead of propagating to the caller.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.idf.RemoveFromCollector;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.util.ResMgr;

import javafx.scene.input.KeyCode;

public final class PromptCollectionRemove extends Command {
    private Collector collector_;
    private String identifiableName_;
    private String mapName_;
    private Command removeCommand_ = null;
    private String name_;

    public PromptCollectionRemove(Collector collector, String mapName, String identifiableName) {
        this(collector, mapName, identifiableName, getStateDo());
    }

    public PromptCollectionRemove(Collector collector, Identifiable identifiable) {
        // The map and name are copied from the item at construction, so later changes to the
        // item's name are not followed.
        this(collector, identifiable.getMapName(), identifiable.getName(), getStateDo());
    }

    public PromptCollectionRemove(Collector collector, String mapName, String identifiableName,
                                  int state) {
        collector_ = collector;
        mapName_ = mapName;
        identifiableName_ = identifiableName;
        name_ = "Remove";

        // Every instance starts on the shared CommandChain, and the remove command it creates
        // inherits whatever chain this command holds at execute time.
        setCommandChain(CommandChain.getInstance());
        setState(state);
        setProps();
    }

    public void hideIcon(boolean hideIcon) {
        // Passing false leaves the current icon as it is; this method cannot restore an icon once
        // it has been hidden.
        if (hideIcon) {
            putValue(Command.SMALL_ICON, null);
        }
    }

    @Override
    public Command duplicate() {
        Command cmdNew = new PromptCollectionRemove(collector_, mapName_, identifiableName_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    @Override
    public void execute() {
        // A count of 1 is passed because exactly one item is removed.
        String msg = GuiMessageHelper.getDeleteConfirmationMsg(1, mapName_, identifiableName_);
        ConfirmRemoveUtil confirmRemoveUtil = new ConfirmRemoveUtil(collector_, mapName_,
                identifiableName_);

        boolean response = confirmRemoveUtil.checkConfirmed(msg);
        if (response) {
            removeCommand_ = new RemoveFromCollector(collector_, mapName_, identifiableName_);
            removeCommand_.setCommandChain(getCommandChain());
            try {
                removeCommand_.actionPerformed();
            }
            catch (Exception e) {
                String title = ResMgr.getCommonValue("command.invalid.label");
                GuiMessageHelper.showInputErrMsg(null, title, e.getMessage());
            }
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + name_;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
        putValue(Command.SMALL_ICON, Icons.MINUS);
        putValue(Command.MNEMONIC_KEY, KeyCode.R);
    }

    @Override
    protected void undo() {

    }
}
