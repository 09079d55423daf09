/*
 * Opens a dialog around a data editor panel and, when the user confirms, adds the editor's data
 * object to a collector. It does this through an AddToCollector command, grouped with an extra
 * command when the editor supplies one. The add command is bound to the shared chain from
 * CommandChainMgr, while this prompt command is moved to a separate dummy chain before the add
 * runs. The dialog can call addAndAddAnother for repeated adds when the editor implements
 * IMultipleAddPanel. When the dialog is shown, focus goes into the editor if the editor supports
 * it.
 */
package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IMultipleAddCtrl;
import com.seltatro.coreclasses.dataEntry.IMultipleAddPanel;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.CommandChainMgr;
import com.seltatro.coregui.command.GroupCommand;
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dialog.IParentDlgUser;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.util.LogUtil;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;

public final class PromptCollectionAdd extends Command implements ComponentListener, IMultipleAddCtrl
{
    /**
     * Target of the add; addToCollector replaces it with the editor's own collector whenever the
     * editor returns one.
     */
    private Collector collector_;
    private DataEditor dataEditor_;  // the panel with data that we're gonna ask for
    private String mapName_;
    private String name_;
    /**
     * Rebuilt on every add, so after addAndAddAnother it holds only the most recent add command.
     */
    private Command addCommand_ = null;


    /**
     *
     * @param dataEditor - DataEditor instance that gathers the data
     */
    public PromptCollectionAdd(Collector collector, String mapName, DataEditor dataEditor) {
        this(collector, mapName, dataEditor, Command.getStateDo());
    }


    /**
     *
     * @param dataEditor - DataEditor instance that gathers the data
     */
    public PromptCollectionAdd(Collector collector, String mapName, DataEditor dataEditor, int state) {
        collector_ = collector;
        dataEditor_ = dataEditor;
        mapName_ = mapName;
        // Built from the collector's display name for mapName_; it is used for the action text and
        // in the error log.
        name_ = "Add " + collector_.getDisplayName(mapName_);
        // setProps runs last because the action text it sets is built from name_, which must
        // already be filled in.
        this.setState(state);
        setProps();
    }


    /**
     * Builds the add command from the editor's current data object and runs it immediately; shared
     * by the OK path in execute and by addAndAddAnother.
     */
    private void addToCollector() {
        // it is possible the user replaced the collector in the editor
        Collector panelColl = dataEditor_.getCollector();
        if (panelColl != null)
            collector_ = panelColl;
        // do the add - create a command for it so we can undo and redo it later
        AddToCollector addCmd = new AddToCollector(collector_, dataEditor_.getDataObject());
        // With a sub-command, the add and the sub-command run as one GroupCommand whose name joins
        // both action names, e.g. "Add X" and "Sub Y" give "Add X, Sub Y".
        Command subCmd = getSubCmd();
        if (subCmd != null) {
            List cmds = new ArrayList();
            cmds.add(addCmd);
            cmds.add(subCmd);
            String cmdNm = addCmd.getValue(Action.NAME) + ", " +
                    subCmd.getValue(Action.NAME);
            addCommand_ = new GroupCommand(cmds, cmdNm);
        }
        else {
            addCommand_ = addCmd;
        }

        // The add command is the one bound to the shared command chain.
        addCommand_.setCommandChain(CommandChainMgr.getCmdChain());

        // fire the append operation without placing it on the command chain
        setCommandChain(new CommandChain("dummyChain"));
        addCommand_.actionPerformed(null);
    }


    /**
     * Gives the editor's add sub-command when the editor implements IHasPromptSubCmds, and null
     * otherwise or when the editor returns null.
     */
    private Command getSubCmd() {
        Command subCmd = null;
        if (dataEditor_ instanceof IHasPromptSubCmds) {
            subCmd = ((IHasPromptSubCmds)dataEditor_).getAddSubCmd();
            if (subCmd != null)
                return subCmd;
        }
        return subCmd;
    }


    public Command duplicate() {
        // The copy shares the same collector, map name and editor instance, and starts in the
        // Command.getStateDo() state from the three-argument constructor before cloneCommon runs.
        Command cmdNew = new PromptCollectionAdd(collector_, mapName_, dataEditor_);
        cloneCommon(cmdNew);
        return cmdNew;
    }


    protected void execute() {
        // Only a JPanel editor can be shown; any other editor is logged as an error and nothing is
        // added.
        if (dataEditor_ instanceof JPanel) {
            String title = dataEditor_.getTitle();
            EditDialog dlg = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, (JPanel)dataEditor_,
                                            dataEditor_.getPreferredBounds(), title);
            // Editors that need their hosting dialog receive it before the dialog is shown.
            if (dataEditor_ instanceof IParentDlgUser) {
                ((IParentDlgUser)dataEditor_).setParentDialog(dlg);
            }
            // Registers this command so that componentShown can move focus into the editor.
            dlg.addComponentListener(this);
            dlg.setIsAddPanel(true);
            // Only IMultipleAddPanel editors get this command as their multiple-add controller,
            // which is how addAndAddAnother gets called.
            if (dataEditor_ instanceof IMultipleAddPanel) {
                dlg.setMultipleAddCtrl(this);
            }
            dlg.setVisible(true);

            // getOkHit is read right after setVisible returns, and addToCollector runs only when
            // OK was hit.
            if (dlg.getOkHit())
                addToCollector();
        }
        else {
            LogUtil.logErr("ERROR: DataEditor must be a JPanel for PromptCollectionAdd: " + name_ + " to work.");
        }
    }


    protected void setProps() {
        String display = getDoPrefix() + name_;
        this.putValue(NAME, display);
        this.putValue(SHORT_DESCRIPTION, display);
        this.putValue(LONG_DESCRIPTION, display);
        this.putValue(SMALL_ICON, Icons.ADD);
        // Binds the A key as the action's mnemonic.
        this.putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
    }


    protected void undo() {
    }


    public void componentHidden(ComponentEvent componentEvent) {}
    public void componentMoved(ComponentEvent componentEvent) {}
    public void componentResized(ComponentEvent componentEvent) {}
    /**
     * Each time the dialog appears, focus moves to an IFocusable editor so the user can type at
     * once.
     */
    public void componentShown(ComponentEvent componentEvent) {
        if (dataEditor_ instanceof IFocusable) {
            ((IFocusable)dataEditor_).transferFocus();
        }
    }

    /**
     * Adds the current entry by the same path as OK, then calls resetUI so the editor is ready for
     * the next entry; other editors only log an error.
     */
    public void addAndAddAnother() {
        if (dataEditor_ instanceof IMultipleAddPanel) {
            addToCollector();
            ((IMultipleAddPanel)dataEditor_).resetUI();
        }
        else {
            LogUtil.logErr("PromptCollectionAdd.err: attempting to add multiple items to a non IMultipleAddPanel");
        }
    }

}
