package com.obdadex.core.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Table;

/**
 * A command to append a designated column to a primary key.
 * If the primary key does not yet exist, it will be formed and the column added.
 * If the primary key does already exist, and the column already exists in the pk, it will be removed.
 * Otherwise, the command will append the column to the pk.
 * The command will also rename the pk.
 */
public class SetPrimaryKey extends Command {

    private final Table table;
    private final Column column;
    private final PrimaryKey oldPrimaryKey;
    private final String name;

    public SetPrimaryKey(Table table, Column column) {
        // The primary key is captured at construction, not at execute, so undo restores the key as
        // it was when the command was made.
        this(table, column, table.getPrimaryKeyOpt().orElse(null));
    }

    private SetPrimaryKey(Table table, Column column, PrimaryKey oldPrimaryKey) {
        this.table = table;
        this.column = column;
        this.oldPrimaryKey = oldPrimaryKey;
        this.name = "Primary key on " + table.getDotNote();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        // The builder reads the table's current key when execute runs, so repeated execution
        // toggles the column again.
        UpdatePrimaryKeyBuilder updatePrimaryKeyBuilder = new UpdatePrimaryKeyBuilder(table, column);
        PrimaryKey newPk = updatePrimaryKeyBuilder.buildNewPrimaryKey();
        // A null key is passed when the last column is removed.
        table.setPrimaryKey(newPk);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void undo() {
        // Restores the captured key, which may be null when the table had none.
        table.setPrimaryKey(oldPrimaryKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SetPrimaryKey duplicate() {
        // The private constructor lets the copy keep the original old key instead of reading the
        // table's current one.
        SetPrimaryKey duplicate = new SetPrimaryKey(table, column, oldPrimaryKey);
        cloneCommon(duplicate);
        return duplicate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setProps() {
        String display = getDoPrefix() + name;
        putValue(Command.NAME, display);
        putValue(Command.SHORT_DESCRIPTION, display);
        putValue(Command.LONG_DESCRIPTION, display);
    }

}
