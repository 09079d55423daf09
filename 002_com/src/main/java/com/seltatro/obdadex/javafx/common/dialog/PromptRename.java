/*
 * Command that shows the single-field dialog filled with the object's current name. Unless the
 * user cancels, it runs a RenameIdentifiable through the CommandChain with the collector, the
 * object, the shown name and the entered name.
 */
package com.seltatro.obdadex.javafx.common.dialog;

import com.obdadex.core.command.RenameIdentifiable;
import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;

import javafx.scene.control.ButtonType;

public class PromptRename extends Command {

    private final Collector collector;
    private final Identifiable identifiable;
    private final String oldName;
    private final SingleFieldDialogConfig singleFieldDialogConfig;
    private final String name;

    public PromptRename(Collector collector,
            Identifiable identifiable,
            SingleFieldDialogConfig singleFieldDialogConfig) {

        this.collector = collector;
        this.identifiable = identifiable;
        // The name at construction. Execute reads the name current when it runs, so the
        // command records the same name that the dialog shows.
        this.oldName = identifiable.getName();
        // Fixed label; setProps puts getDoPrefix() in front of it.
        this.name = "Rename";
        this.singleFieldDialogConfig = singleFieldDialogConfig;
        setProps();
    }

    @Override
    public void execute() {
        String currentName = identifiable.getName();
        DialogResult<String> result = DialogUtils.showSingleFieldModal(getClass(), singleFieldDialogConfig,
                currentName);

        // Any button other than Cancel counts as acceptance, and the entered text is passed on as
        // it stands.
        if (result.getButtonTypeClicked() != ButtonType.CANCEL){
            String newName = result.getNewValue();

            // currentName serves as the old name, e.g. renaming "A" to "B" builds the command with
            // "A" and "B".
            Command command = RenameIdentifiable.Builder.newInstance(collector, identifiable, currentName, newName)
                .build();

            CommandChain.getInstance().execute(command);
        }
    }

    @Override
    protected final void setProps() {
        String display = getDoPrefix() + name;
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
    }
}
