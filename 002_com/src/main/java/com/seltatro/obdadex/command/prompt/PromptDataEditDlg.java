/*
 * Wraps a JavaFX node that edits data. Running the command refreshes the node when it implements
 * IRefreshable. Its label comes from a name set after construction.
 */
package com.seltatro.obdadex.command.prompt;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.obdadex.element.ui.IRefreshable;

import javafx.scene.Node;

public final class PromptDataEditDlg extends Command {
    private Node dataEditPanel_;
    private String name_;

    public PromptDataEditDlg(Node dataEditPanel) {
        dataEditPanel_ = dataEditPanel;

        // A node that is not an IDataEditPanel is only reported on standard output; the command is
        // still built.
        if (!(dataEditPanel_ instanceof IDataEditPanel)) {
            System.out.println(
                    "PromptDataEditDlg error: dataEditPane must be instance of IDataEditPanel");
        }

        // name_ is still null here, so the first label is the getDoPrefix text followed by "null"
        // until setName is called.
        setProps();
    }

    public void setName(String name) {
        name_ = name;
        setProps();
    }

    /**
     * Returns the raw name without the getDoPrefix text that the label carries.
     */
    public String getName() {
        return name_;
    }

    @Override
    public Command duplicate() {
        Command cmdNew = new PromptDataEditDlg(dataEditPanel_);
        cloneCommon(cmdNew);

        return cmdNew;
    }

    @Override
    public void execute() {
        if (dataEditPanel_ instanceof IRefreshable) {
            ((IRefreshable) dataEditPanel_).refresh();
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + name_;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    @Override
    protected void undo() {

    }
}
