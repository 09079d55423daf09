/*
 * Deprecated command for editing an existing Collector item through a DataEditor. It stores the
 * old item, the editor, an optional RenameManager and its own command chain, and labels itself
 * "Edit". Its dialog title comes from the collector's display name for the old item's map.
 * getSubCmd offers the editor's update sub-command when the editor implements IHasPromptSubCmds.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.rename.RenameManager;

import javafx.scene.input.KeyCode;

@Deprecated
public final class PromptCollectionUpdate extends Command {
    private Collector collector_;
    private DataEditor dataEditor_;
    private Identifiable oldIdf_;
    private String name_;
    private String dlgTitle_;
    private CommandChain cmdChain_ = null;
    private RenameManager renameMgr_ = null;

    public PromptCollectionUpdate(Collector collector, Identifiable oldIdf, DataEditor dataEditor) {
        this(collector, oldIdf, dataEditor, getStateDo());
    }

    public PromptCollectionUpdate(Collector collector, Identifiable oldIdf, DataEditor dataEditor,
            int state) {
        collector_ = collector;
        oldIdf_ = oldIdf;
        dataEditor_ = dataEditor;
        name_ = "Edit";
        // oldIdf must be non-null, because its map name is read here to build the title.
        dlgTitle_ = "Edit " + collector.getDisplayName(oldIdf_.getMapName());

        setState(state);
        setProps();
    }

    public void setRenameMgr(RenameManager renameMgr) {
        renameMgr_ = renameMgr;
    }

    @Override
    public void setCommandChain(CommandChain chain) {
        // Overrides the inherited setter and keeps the chain only in this class's own field,
        // without calling super.
        cmdChain_ = chain;
    }

    @Override
    public Command duplicate() {
        Command cmdNew = new PromptCollectionUpdate(collector_, oldIdf_, dataEditor_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    @Override
    public void execute() {

    }

    private Command getSubCmd() {
        if (dataEditor_ instanceof IHasPromptSubCmds) {
            Command subCmd = ((IHasPromptSubCmds) dataEditor_).getUpdateSubCmd();
            // A null sub-command from the editor is treated the same as having none.
            if (subCmd != null) {
                return subCmd;
            }
        }
        return null;
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + name_;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
        // Unlike the other prompt commands, the mnemonic is stored as the key's name string rather
        // than as the KeyCode itself.
        putValue(Command.MNEMONIC_KEY, KeyCode.E.getName());
    }

    @Override
    protected void undo() {

    }
}
