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
import com.seltatro.coregui.command.idf.AddToCollector;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dialog.IParentDlgUser;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.util.LogUtil;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 *
 * This command provides the UI to add an item to a Collector.
 * This class extends AbstractAction so can be used directly by Swing components,
 * for example: myButton.addActionListener(collectionPromptAddCommand);
 *
 */
public final class PromptCollectionAdd extends Command implements ComponentListener,
                                                            IMultipleAddCtrl {

    /**
     * Holds the last add command built, one per item added.
     */
    private Command addCommand_ = null;
    private Collector collector_;
    private DataEditor dataEditor_;
    private String name_;
    private String mapName_;

    public PromptCollectionAdd(final Collector collector,
                               final String mapName,
                               final DataEditor dataEditor) {
        this(collector, mapName, dataEditor, getStateDo());
    }

    public PromptCollectionAdd(final Collector collector,
                               final String mapName,
                               final DataEditor dataEditor,
                               final int state) {
        super();
        this.collector_ = collector;
        this.dataEditor_ = dataEditor;
        this.mapName_ = mapName;
        name_ = "Add " + collector_.getDisplayName(mapName_);
        setState(state);
        setProps();
    }

    /**
     * After the user has filled in all of the required UI fields
     * and the UI is validated, the add to collector command can be executed.
     */
    private void addToCollector() {
        // The editor may name a different collector; otherwise the one given at construction is
        // kept.
        Collector collector = dataEditor_.getCollector();
        if (collector != null) {
            collector_ = collector;
        }
        addCommand_ = new AddToCollector(collector_, dataEditor_.getDataObject());
        addCommand_.setCommandChain(CommandChainMgr.getInstance().getCommandChain());
        // The real add goes on the shared chain while this prompt gets a throwaway chain, so undo
        // history holds only the add and not the prompt.
        setCommandChain(new CommandChain("dummyChain"));
        addCommand_.actionPerformed(null);
    }

    public Command duplicate() {
        Command cmd = new PromptCollectionAdd(collector_, mapName_, dataEditor_);
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Add to collector.
     */
    protected void execute() {
        // The editor is shown as a panel inside a modal dialog, so it must be a JPanel; otherwise
        // only an error is logged.
        if (dataEditor_ instanceof JPanel) {
            String title = dataEditor_.getTitle();
            EditDialog editDlg = new EditDialog(
                    ParentFrameSvr.instance().getParentFrame(),
                    true,
                    (JPanel) dataEditor_,
                    dataEditor_.getPreferredBounds(),
                    title);
            if (dataEditor_ instanceof IParentDlgUser) {
                ((IParentDlgUser) dataEditor_).setParentDialog(editDlg);
            }
            // Listening lets componentShown pass focus into the editor when the dialog opens.
            editDlg.addComponentListener(this);
            editDlg.setIsAddPanel(true);
            if (dataEditor_ instanceof IMultipleAddPanel) {
                // Only multiple-add panels get this as controller, which makes addAndAddAnother
                // reachable from the dialog.
                editDlg.setMultipleAddCtrl(this);
            }
            // The dialog is modal, so this call blocks until the user closes it.
            editDlg.setVisible(true);
            // Nothing is added when the user cancels.
            if (editDlg.getOkHit()) {
                addToCollector();
            }
        } else {
            LogUtil.logErr("ERROR: DataEditor must be a JPanel for PromptCollectionAdd: " + name_ + " to work.");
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
        putValue(Action.SMALL_ICON, Icons.ADD);
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
    }

    /**
     * Nothing to undo, AddToCollector does that.
     */
    protected void undo() {
    }

    /**
     * Invoked when the component has been made invisible.
     */
    public void componentHidden(ComponentEvent evt) {
    }

    /**
     * Invoked when the component's position changes.
     */
    public void componentMoved(ComponentEvent evt) {
    }

    /**
     * Invoked when the component's size changes.
     */
    public void componentResized(ComponentEvent evt) {
    }

    /**
     * Invoked when the component has been made visible.
     */
    public void componentShown(ComponentEvent evt) {
        // Focus moves into the editor once the dialog is visible.
        if (dataEditor_ instanceof IFocusable) {
            ((IFocusable) dataEditor_).transferFocus();
        }
    }

    /**
     * Adds the current item and resets the UI for another one.
     */
    public void addAndAddAnother() {
        if (dataEditor_ instanceof IMultipleAddPanel) {
            // Each call adds the current item as its own undoable command, then clears the form
            // for the next item.
            addToCollector();
           ((IMultipleAddPanel) dataEditor_).resetUI();
        } else {
            LogUtil.logErr("PromptCollectionAdd.err: attempting to add multiple items to a non IMultipleAddPanel");
        }
    }
}
