/*
 * Moves each selected schema object into newSchema_ and records its previous schema in
 * oldSchemas_, so undo can move it back. Every move goes through transferObj: remove from the
 * source schema, notify that schema's observers, then add to the target. Entries that are not
 * ISchemaObj are skipped.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ISchemaObj;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.notification.NotifyMgr;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChangeSchema extends Command {
	private Database db_;
	private NotifyMgr notifyMgr_;
	private Schema newSchema_;
	private List idfs_;
	private String cmdName_;
	private Map oldSchemas_ = new HashMap();

	/**
	 * newSchema must be non-null, because its database and notify manager are read at once. The
	 * list is kept by reference.
	 */
	public ChangeSchema(Schema newSchema, List idfs) {
		newSchema_ = newSchema;
		db_ = newSchema_.getDatabase();
		notifyMgr_ = db_.getNotifyMgr();
		idfs_ = idfs;
		buildObject();
	}

	private void setOldSchemas(Map oldSchemas) {
		oldSchemas_ = oldSchemas;
	}
	
	private void buildObject() {
		cmdName_ = "Change Schema";
		setProps();
	}

	@Override
	public void execute() {
		// Database notifications stay off while the objects move; updateDb then sends a single
		// update once all moves are done.
		notifyMgr_.setDbEnabled(false);

		Iterator it = idfs_.iterator();
		while( it.hasNext() ) {
			Identifiable idf = (Identifiable)it.next();
			transferObj(idf, newSchema_);
		}

		notifyMgr_.setDbEnabled(true);
		notifyMgr_.updateDb();
	}

	@Override
	protected void undo() {
		Iterator it = idfs_.iterator();
		while( it.hasNext() ) {
			Identifiable idf = (Identifiable)it.next();
			// An entry that is not an ISchemaObj has no recorded schema, so this yields null.
			// transferObj returns before using it.
			Schema previousSch = (Schema)oldSchemas_.get(idf);
			transferObj(idf, previousSch);
		}
	}

	private void transferObj(Identifiable idf, Schema toSchema) {
		if( !(idf instanceof ISchemaObj) ) {
			return;
		}

		ISchemaObj schObj = (ISchemaObj)idf;
		Schema fromSchema = schObj.getSchema();
		// Recording is skipped during undo, so the map keeps each object's schema from before
		// execute rather than the schema it is leaving.
		if (getState() != getStateUndo()) {
			oldSchemas_.put(idf, fromSchema);
		}

		boolean isTbl = idf instanceof Table;

		if( isTbl ) {
			// The rename-in-progress flag is raised only for tables, and is cleared right after
			// the single remove call.
			fromSchema.setTableRenameInProgress(true);
		}

		fromSchema.remove(idf.getMapName(), idf.getName());

		if( isTbl ) {
		     fromSchema.setTableRenameInProgress(false);
		}

		fromSchema.notifyObservers(new UpdateChain());
		toSchema.add(idf);
	}

	public Command duplicate() {
		ChangeSchema cmdNew = new ChangeSchema(newSchema_, idfs_);
		// The copy shares this command's map object, so schemas recorded by either command are
		// visible to both.
		cmdNew.setOldSchemas(oldSchemas_);
		cloneCommon(cmdNew);
		return cmdNew;
	}

	@Override
	protected void setProps() {
		String prefix = getDoPrefix();
		String display = prefix + cmdName_;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
	}
}
