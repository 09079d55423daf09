package com.seltatro.obdadex.editor.completion;

import com.obdadex.db.EntityType;
import com.obdadex.editor.core.CodeCompletion;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.system.DatabaseLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the names of the open database's objects that start with the word being typed, case
 * ignored. After a dot the names are those inside the object named before it: a schema's tables,
 * views, procedures and sequences, or a table's columns.
 */
public final class EntityCompletionItemBldr {

    /** Empty when no database is open. A null word matches every name. */
    public List<CodeCompletion> getCodeCompletions(final String currentWord, final String currentPhrase) {
        // Filled in order, and a name already added is skipped, so the first kind to offer a name
        // keeps it.
        final List<CodeCompletion> completions = new ArrayList<>();
        final Database db = DatabaseLookup.getDatabase();
        if (db == null) {
            return completions;
        }
        // A null word becomes "", which every name starts with; names are lowered in addItems, so
        // matching ignores case.
        final String wordLc = currentWord == null ? "" : currentWord.toLowerCase();

        // With no dot, every kind in the whole database is offered, schemas first; a table named
        // like a schema then appears once, as a schema.
        if (currentPhrase == null || !currentPhrase.contains(".")) {
            addItems(completions, db.getSchemas(), EntityType.SCHEMA, wordLc);
            addItems(completions, db.getAllTables(), EntityType.TABLE, wordLc);
            addItems(completions, db.getAllViews(), EntityType.VIEW, wordLc);
            addItems(completions, db.getAllProcs(), EntityType.PROCEDURE, wordLc);
            addItems(completions, db.getAllSeqs(), EntityType.SEQUENCE, wordLc);
            addItems(completions, db.getAllColumns(), EntityType.COLUMN, wordLc);
            addItems(completions, db.getAllIndexes(), EntityType.INDEX, wordLc);
            addItems(completions, db.getAllTriggers(), EntityType.TRIGGER, wordLc);
            addItems(completions, db.getAllForeignKeys(), EntityType.FOREIGN_KEY, wordLc);
            return completions;
        }

        // "company.pat" gives the qualifier "company"; "company.patient.na" gives "patient".
        final String[] parts = currentPhrase.substring(0, currentPhrase.lastIndexOf('.')).split("\\.");
        // split drops trailing empty strings, so "..x" leaves no parts and the qualifier is "",
        // which only a blank name matches.
        final String qualifier = parts.length > 0 ? parts[parts.length - 1] : "";
        // Set only when two or more names come before the last dot; it narrows the table lookup
        // for columns, not the schema lookup above it.
        final String schemaNm = parts.length > 1 ? parts[parts.length - 2] : null;
        for (Schema schema : db.getSchemas()) {
            if (schema.getName().equalsIgnoreCase(qualifier)) {
                addItems(completions, schema.getTables(), EntityType.TABLE, wordLc);
                addItems(completions, schema.getViews(), EntityType.VIEW, wordLc);
                addItems(completions, schema.getProcs(), EntityType.PROCEDURE, wordLc);
                addItems(completions, schema.getSequences(), EntityType.SEQUENCE, wordLc);
            }
            // With no schema name, the columns of every same-named table in every schema are
            // offered.
            if (schemaNm == null || schema.getName().equalsIgnoreCase(schemaNm)) {
                for (Table table : schema.getTables()) {
                    if (table.getName().equalsIgnoreCase(qualifier)) {
                        addItems(completions, table.getColumns(), EntityType.COLUMN, wordLc);
                    }
                }
            }
        }
        return completions;
    }

    /**
     * Adds the names that start with the word; a name already offered is not added again.
     */
    private static void addItems(final List<CodeCompletion> completions, final List<? extends INamed> items,
            final EntityType entityType, final String wordLc) {
        for (INamed item : items) {
            final String name = item.getName();
            // The duplicate test is by exact, case-sensitive name across all kinds, and scans the
            // whole list for each item.
            if (name.toLowerCase().startsWith(wordLc)
                    && completions.stream().noneMatch(completion -> completion.getWord().equals(name))) {
                completions.add(CodeCompletion.Builder.newInstance(name, entityType).build());
            }
        }
    }
}
