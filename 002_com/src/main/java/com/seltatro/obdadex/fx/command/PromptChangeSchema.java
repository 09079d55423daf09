/*
 * Prepares a change-schema action for a selection by keeping only the entries that are ISchemaObj.
 * checkOk reports whether the action may proceed: the database must have several schemas and at
 * least one selected entry must be directly in a schema. The label is fixed text with mnemonic C.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.dataentry.DataEntryResult;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.input.KeyCode;

public class PromptChangeSchema extends Command {
	private Database db_;
	private List schObjs_;
	private CommandChain cmdChain_ = null;
	private String cmdName_;

	/**
	 * The list is filtered into a new list here, so later changes to the caller's list are not
	 * seen.
	 */
	public PromptChangeSchema(Database db, List idfs) {
		db_ = db;
		setSchemaObjs(idfs);
		buildObject();
	}

	private void setSchemaObjs(List idfs) {
		schObjs_ = new ArrayList();
		Iterator it = idfs.iterator();
		while( it.hasNext() ) {
			// Every element must be an Identifiable or this cast throws. For example, three
			// entries of which one is an ISchemaObj leave a one-item list.
			Identifiable idf = (Identifiable)it.next();
			if( idf instanceof ISchemaObj ) {
				schObjs_.add(idf);
			}
		}
	}
	
	private void buildObject() {
		cmdName_ = "Prompt Change Schema";
		setProps();
	}

	/**
	 * Ensure that two or more schemas are defined and that some of the
	 * selected objects are directly contained by schemas.
	 */
	public ITestResult checkOk() {
		// The result starts as passing. The schema-count check returns at once, so the
		// empty-selection message appears only when several schemas exist.
		ITestResult rslt = new DataEntryResult(true);

               if( !db_.getHasManySchemas() ) {
                     rslt = new DataEntryResult(false, "Can Not Change Schema", "Can not change schema if only one schema is defined \nin the database.");
                     return rslt;
               }

               if( schObjs_.isEmpty() ) {
                     rslt = new DataEntryResult(false, "No Schema Items", "None of the selected are directly contained by schemas.");
               }

               return rslt;
        }

        public void execute() {

        }

        protected void undo() {

        }

	public Command duplicate() {
		// The list passed on is already filtered, and filtering it again keeps the same items.
		Command cmdNew = new PromptChangeSchema(db_, schObjs_);
                cloneCommon(cmdNew);
                return cmdNew;
        }

        protected void setProps() {
        	// The label is the literal text, without the do prefix that the other commands put in
        	// front.
        	String display = "Change Schema";
                putValue(NAME, display);
                putValue(SHORT_DESCRIPTION, display);
                putValue(LONG_DESCRIPTION, display);
                putValue(MNEMONIC_KEY, KeyCode.C);
        }
}
