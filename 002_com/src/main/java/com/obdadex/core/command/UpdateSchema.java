/*
 * Applies the name and comment carried by a detached schema to a live schema as one undoable
 * command. execute compares the captured old values with the transfer object's values. For each
 * value that differs, it builds and runs either a RenameIdentifiable against the database
 * collector or an UpdateField on the comment. undo builds the mirror-image commands. The
 * sub-commands are run directly rather than through CommandChain, and the reverse is done by fresh
 * commands.
 */
package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Schema;

public class UpdateSchema extends Command {

    private final Schema schema;
    private final Schema dataTransferSchema;
    /**
     * Not final, because duplicate overwrites the value the new instance read from the schema.
     */
    private String oldName;
    private String oldComment;

    public UpdateSchema(Schema schema, Schema dataTransferSchema) {
        this.schema = schema;
        this.dataTransferSchema = dataTransferSchema;
        this.oldName = schema.getName();
        this.oldComment = schema.getComment();
        // Called here so the label uses the schema name from before any rename.
        setProps();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {

        String newName = dataTransferSchema.getName();

        if(!oldName.equals(newName)) {
            // The database is passed as the collector that holds the schema.
            RenameIdentifiable rename = RenameIdentifiable.Builder.newInstance(schema.getDatabase(), schema, oldName, newName).build();
            rename.execute();
        }

        String newComment = dataTransferSchema.getComment();

        if(!oldComment.equals(newComment)) {
            UpdateField<String> updateComment = new UpdateField<>(schema::setComment, oldComment, newComment);
            updateComment.execute();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command duplicate() {
        UpdateSchema duplicate = new UpdateSchema(schema, dataTransferSchema);
        // By this point execute may already have renamed the schema, so the new constructor has
        // read the new name as the old one. Restoring the captured values lets the duplicate's
        // undo reverse the rename.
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
        String newName = dataTransferSchema.getName();

        // Uses the same test as execute, so a rename is reversed only if one was applied.
        if(!oldName.equals(newName)) {
            RenameIdentifiable rename = RenameIdentifiable.Builder.newInstance(schema.getDatabase(), schema, newName, oldName).build();
            rename.execute();
        }

        String newComment = dataTransferSchema.getComment();

        if(!oldComment.equals(newComment)) {
            UpdateField<String> updateComment = new UpdateField<>(schema::setComment, newComment, oldComment);
            updateComment.execute();
        }
    }

    @Override
    protected void setProps() {
        String display = getDoPrefix() + "update " + schema.getName();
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
