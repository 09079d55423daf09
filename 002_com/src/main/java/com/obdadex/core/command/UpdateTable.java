/*
 * Applies the name and comment from a detached table to a live table as one undoable command. When
 * the name changed, execute renames the table through RenameIdentifiable, with the table's schema
 * as the collector. When the comment differs, it sets the comment through UpdateField. undo
 * repeats the same tests and runs the reversed commands. The sub-commands are executed directly
 * rather than through CommandChain.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Table;

import java.util.Objects;

public class UpdateTable extends Command {

    private final Table table;
    private final Table dataTransferTable;
    private String oldName;
    /**
     * Not final, so that duplicate can restore the values captured before any execute.
     */
    private String oldComment;

    public UpdateTable(Table table, Table dataTransferTable) {
        this.table = table;
        this.dataTransferTable = dataTransferTable;
        this.oldName = table.getName();
        this.oldComment = table.getComment();
        // Run in the constructor so the label shows the table's name from before any rename.
        setProps();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        String newName = dataTransferTable.getName();

        if(!oldName.equals(newName)) {
            RenameIdentifiable rename = RenameIdentifiable.Builder.newInstance(table.getSchema(), table, oldName, newName).build();
            rename.execute();
        }

        String newComment = dataTransferTable.getComment();

        // Either comment may be null; a null comment on only one side counts as a change.
        if(!Objects.equals(oldComment, newComment)) {
            UpdateField<String> updateComment = new UpdateField<>(table::setComment, oldComment, newComment);
            updateComment.execute();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command duplicate() {
        UpdateTable duplicate = new UpdateTable(table, dataTransferTable);
        // For example, after execute renames orders to order_hdr, a fresh UpdateTable reads
        // order_hdr as oldName and would see no change. setOldName puts orders back, so the
        // duplicate can undo the rename.
        duplicate.setOldName(oldName);
        duplicate.setOldComment(oldComment);
        cloneCommon(duplicate);
        return duplicate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undo() {
        String newName = dataTransferTable.getName();

        // Uses the same tests as execute, so undo reverses only the steps that execute applied, as
        // long as the transfer table's values have not changed in between.
        if(!oldName.equals(newName)) {
            RenameIdentifiable rename = RenameIdentifiable.Builder.newInstance(table.getSchema(), table, newName, oldName).build();
            rename.execute();
        }

        String newComment = dataTransferTable.getComment();

        if(!Objects.equals(oldComment, newComment)) {
            UpdateField<String> updateComment = new UpdateField<>(table::setComment, newComment, oldComment);
            updateComment.execute();
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + "update " + table.getName();
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

    /**
     * Sets the old name.
     * @param oldName The old name to set.
     */
    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    /**
     * Sets the old comment.
     * @param oldComment The old comment to set.
     */
    public void setOldComment(String oldComment) {
        this.oldComment = oldComment;
    }

}
