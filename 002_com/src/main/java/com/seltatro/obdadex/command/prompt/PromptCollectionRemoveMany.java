/*
 * Removes a batch of items from a Collector after one confirmation for the whole list. execute
 * refuses an empty list with a log message. Otherwise it builds a plural message from the map's
 * display plural and the list size. ConfirmRemoveUtil then decides whether to prompt, using only
 * the first item's IConfirmRemove setting. On a yes, RemoveManyFromCollector runs on the full
 * list.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.idf.RemoveManyFromCollector;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.util.LogUtil;

import java.util.List;

public final class PromptCollectionRemoveMany extends Command {
    private Collector collector_;
    /**
     * Raw list whose elements must be Identifiable, since the first one is cast when execute runs;
     * a null list throws in execute.
     */
    private List identifiables_;
    private String mapName_;
    private Command removeManyCommand_ = null;
    private String name_;

    public PromptCollectionRemoveMany(Collector collector, String mapName, List identifiables) {
        this(collector, mapName, identifiables, getStateDo());

    }

    public PromptCollectionRemoveMany(Collector collector, String mapName, List identifiables,
            int state) {
        collector_ = collector;
        mapName_ = mapName;
        identifiables_ = identifiables;
        name_ = "Prompt Remove Many: " + mapName_;

        setState(state);
        setProps();
    }

    @Override
    public Command duplicate() {
        // The copy shares the same list instance, so changes made to it show in both commands.
        Command cmdNew = new PromptCollectionRemoveMany(collector_, mapName_, identifiables_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    @Override
    public void execute() {
        if (identifiables_.size() == 0) {
            LogUtil.logErr("PromptCollectionRemoveMany: No Identifiables.");
            return;
        }

        String msg = GuiMessageHelper.getDeleteConfirmPluralMsg(
                collector_.getDisplayPlural(mapName_), identifiables_.size());
        ConfirmRemoveUtil confirmRemoveUtil = new ConfirmRemoveUtil(
                (Identifiable) identifiables_.get(0));

        boolean response = confirmRemoveUtil.checkConfirmed(msg);
        if (response) {
            removeManyCommand_ = new RemoveManyFromCollector(collector_, identifiables_);
            // Unlike the single remove, this removal runs without a command chain being set on it
            // first.
            removeManyCommand_.actionPerformed();
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + name_;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
        putValue(Command.SMALL_ICON, Icons.MINUS);
    }

    @Override
    protected void undo() {

    }
}
