/*
 * Adds the object being edited in a DataEditor to a Collector map, built for repeated "add
 * another" entry. addAndAddAnother first runs an AddToCollector command on the shared
 * CommandChain. It then runs any add sub-command the editor supplies, and finally resets the
 * editor panel for the next entry. It requires the editor to be an IMultipleAddPanel and only logs
 * an error otherwise.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.command.idf.AddToCollector;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IMultipleAddCtrl;
import com.seltatro.coreclasses.dataEntry.IMultipleAddPanel;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.images.Icons;
import com.seltatro.obdadex.util.LogUtil;

import javafx.scene.input.KeyCode;

public final class PromptCollectionAdd extends Command implements IMultipleAddCtrl {
    private Collector collector_;
    private String mapName_;
    private Command addCommand_ = null;
    private DataEditor dataEditor_;
    private String name_;

    public PromptCollectionAdd(Collector collector, String mapName, DataEditor dataEditor) {
        this(collector, mapName, dataEditor, getStateDo());
    }

    public PromptCollectionAdd(Collector collector, String mapName, DataEditor dataEditor,
            int state) {
        collector_ = collector;
        dataEditor_ = dataEditor;
        mapName_ = mapName;
        // The label uses the map's display name from the collector given here, even if a later add
        // switches to the panel's collector.
        name_ = "Add " + collector_.getDisplayName(mapName_);

        setState(state);
        setProps();
    }

    @Override
    public Command duplicate() {
        // The copy is built with getStateDo() rather than the state this instance was created
        // with.
        Command cmdNew = new PromptCollectionAdd(collector_, mapName_, dataEditor_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    @Override
    public void execute() {

    }

    private void addToCollector() {
        // The panel's collector replaces the stored one only when it is the obdadex Collector
        // type, so the item goes where the panel keeps its data. Any other collector
        // implementation leaves the original in place, and the swap persists for later adds.
        com.seltatro.coreclasses.interfaces.Collector panelColl = dataEditor_.getCollector();
        if (panelColl instanceof Collector) {
            collector_ = (Collector) panelColl; // panel could have a different collector
        }

        AddToCollector addCmd = new AddToCollector(collector_, dataEditor_.getDataObject());
        // The sub-command is fetched before the add runs but executed only after it.
        Command subCmd = getSubCmd();
        addCommand_ = addCmd;

        addCommand_.setCommandChain(CommandChain.getInstance());
        addCommand_.actionPerformed();
        // When a sub-command exists, it runs after the add command.
        if (subCmd != null) {
            subCmd.setCommandChain(CommandChain.getInstance());
            subCmd.actionPerformed();
        }
    }

    private Command getSubCmd() {
        if (dataEditor_ instanceof IHasPromptSubCmds) {
            Command subCmd = ((IHasPromptSubCmds) dataEditor_).getAddSubCmd();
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
        putValue(Command.SMALL_ICON, Icons.ADD);
        putValue(Command.MNEMONIC_KEY, KeyCode.A);
    }

    @Override
    protected void undo() {

    }

    @Override
    public void addAndAddAnother() {
        if (dataEditor_ instanceof IMultipleAddPanel) {
            // The add happens before resetUI, so the data object passed to AddToCollector is read
            // from the panel before it is reset.
            addToCollector();
            ((IMultipleAddPanel) dataEditor_).resetUI();
        }
        else {
            LogUtil.logErr("PromptCollectionAdd.err: attempting to add multiple items to a non IMultipleAddPanel");
        }
    }
}
