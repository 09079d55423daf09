/*
 * Moves a list of objects out of their current schemas into one target schema as an undoable
 * command. execute passes each object to transferObj with database notifications held off, then
 * turns them back on and calls updateDb once. transferObj records each object's old schema in a
 * map, removes the object from that schema and adds it to the target. undo reuses transferObj to
 * send each object back to its recorded schema.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Quick move into another schema.
 */
public class ChangeSchema extends Command
{
	/** Objects moved to the new schema. */
	private List idfs_;

	/** Previous schema of each moved object, for undo. */
	private Map oldSchemas_;

	private Schema newSchema_;

	private Database db_;

	private String cmdName_;

	private NotifyMgr notifyMgr_;

	/**
	 * The database and its notify manager are taken from the new schema, so newSchema must not be
	 * null.
	 */
	public ChangeSchema(Schema newSchema, List idfs)
	{
		super();

		oldSchemas_ = new HashMap();
		newSchema_ = newSchema;
		db_ = newSchema_.getDb();
		notifyMgr_ = db_.getNotifyMgr();
		idfs_ = idfs;

		buildObject();
	}

	private void setOldSchemas(Map oldSchemas )
	{
		oldSchemas_ = oldSchemas;
	}

	private void buildObject()
	{
		cmdName_ = "Change Schema";
		setProps();
	}

	protected void execute()
	{
		notifyMgr_.setDbEnabled( false );
		for ( Iterator iter = idfs_.iterator(); iter.hasNext(); )
		{
			transferObj(
			( Identifiable ) iter.next(),
 			newSchema_ );
		}
		notifyMgr_.setDbEnabled( true );
		notifyMgr_.updateDb();
	}

	protected void undo()
	{
		Identifiable idf;

		for ( Iterator iter = idfs_.iterator(); iter.hasNext(); )
		{
			idf = ( Identifiable ) iter.next();
			// Objects that are not schema objects have no map entry, but transferObj returns for
			// them before the null schema is used.
			transferObj( idf, (Schema ) oldSchemas_.get( idf ) );
		}
	}

	private void transferObj( Identifiable idf, Schema newSchema )
	{
		if (!(idf instanceof ISchemaObj))
		{
			return;
		}

		ISchemaObj iso = (ISchemaObj) idf;
		Schema oldSchema = iso.getSchema();

		boolean isTable;

		// The old schema is recorded only on a forward run, so an undo does not overwrite the
		// entry it is restoring from.
		if ( getState() != getStateUndo()  )
		{
			oldSchemas_.put( idf, oldSchema );
		}

		//for tables, need to bypass remove vetoability.
		isTable = idf instanceof Table;
		if ( isTable ) oldSchema.setTableRenameInProgress(true);
		//this CAN BE any identifiable, OR SchemaObj
		oldSchema.remove(idf.getMapName(), idf.getName());
		if (isTable) oldSchema.setTableRenameInProgress(false);
		oldSchema.notifyObservers(new UpdateChain());

		newSchema.add( idf );
	}

	public Command duplicate()
	{
		ChangeSchema cmd = new ChangeSchema( newSchema_, idfs_ );
		// The copy shares the map of old schemas, so undoing the copy restores the schemas this
		// command recorded.
		cmd.setOldSchemas( oldSchemas_ );
		cloneCommon( cmd );
		return cmd;
	}

	protected void setProps()
	{
		String cmdName = getDoPrefix() + cmdName_;
		putValue( Action.NAME, cmdName );
		putValue( Action.SHORT_DESCRIPTION, cmdName );
		putValue( Action.LONG_DESCRIPTION, cmdName );
	}
}
