/*
 * A deprecated command tied to one schema, labelled with the do prefix plus "Edit" and mnemonic E.
 * cmdName_ holds "Update Schema: " followed by the schema name, while the label built in setProps
 * uses the fixed word.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;

import javafx.scene.input.KeyCode;

/**
 * Command for a schema edit prompt; execution is not implemented.
 */
@Deprecated
public class PromptSchemaUpdate extends Command {
    private Database db_;
    private Schema schema_;
    private String cmdName_;

    /**
     * schema must be non-null, because both the database and the name are read from it.
     */
    public PromptSchemaUpdate(Schema schema) {
        db_ = schema.getDatabase();
        schema_ = schema;
        buildObject();
    }

    private void buildObject() {
        cmdName_ = "Update Schema: " + schema_.getName();
        setProps();
    }

    public void execute() {
    }

    protected void undo() {

    }

    public Command duplicate() {
        // The copy is rebuilt from the schema, so the database and name are read again at that
        // moment, and cloneCommon then carries over the shared state.
        Command cmdNew = new PromptSchemaUpdate(schema_);
        cloneCommon(cmdNew);
        return cmdNew;
    }

    protected void setProps() {
        String prefix = getDoPrefix();
        String display = prefix + "Edit";
        putValue(NAME, display);
        putValue(SHORT_DESCRIPTION, display);
        putValue(LONG_DESCRIPTION, display);
        putValue(MNEMONIC_KEY, KeyCode.E);
    }
}
