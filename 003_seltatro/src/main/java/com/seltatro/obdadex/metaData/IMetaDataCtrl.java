/*
 * Declares the controller that reverse engineers a connected database into a Database model, with
 * version lookup and an error flag, combining status reporting with observer notification. Its
 * string constants are the keys sent to observers: STATUS_ values name the phases of a run, and
 * MILESTONE_ values name single events within a run.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IStatus;
import com.seltatro.obdadex.object.Database;

public interface IMetaDataCtrl extends IStatus, IObservable
{

	public final String WITH_OIDS = "WITH OIDS";
	public final String WITHOUT_OIDS = "WITHOUT OIDS";
    public final String INHERITS = "INHERITS";

	/**
	 * Status keys cover the start, the end, failure, and one phase per kind of object read, from
	 * schemas through sequences.
	 */
	public final String STATUS_NOT_STARTED = "engineer.reverse.status.not.started.desc";
	public final String STATUS_STARTED = "engineer.reverse.status.started";
	public final String STATUS_COMPLETED = "engineer.reverse.status.completed";
	public final String STATUS_FAILED = "engineer.reverse.status.failed";
	public final String STATUS_ADDING_SCHEMAS = "engineer.reverse.status.schemas";
	public final String STATUS_ADDING_TABLES = "engineer.reverse.status.tables";
	public final String STATUS_ADDING_FKS = "engineer.reverse.status.fks";
	public final String STATUS_ADDING_INDEXES = "engineer.reverse.status.index";
	public final String STATUS_ADDING_TRIGGERS = "engineer.reverse.status.triggers";
	public final String STATUS_ADDING_PROCS = "engineer.reverse.status.procs";
	public final String STATUS_ADDING_VIEWS = "engineer.reverse.status.views";
	public final String STATUS_ADDING_SEQS = "engineer.reverse.status.seqs";

	/**
	 * Milestone keys mark single events; DbwrItemBldr sends MILESTONE_NONE, MILESTONE_ERR,
	 * MILESTONE_INDEX_ADDED and MILESTONE_FK_ADDED using the same strings.
	 */
	public final String MILESTONE_NONE = "engineer.reverse.milestone.none";
	public static final String MILESTONE_STARTED = "engineer.reverse.milestone.started";
	public final String MILESTONE_DB_CREATED = "engineer.reverse.milestone.db.created";
	public final String MILESTONE_DB_COMPLETED = "engineer.reverse.milestone.db.completed";
	public final String MILESTONE_SCHEMA_ADDED = "engineer.reverse.milestone.schema.added";
	public final String MILESTONE_TABLE_ADDED = "engineer.reverse.milestone.table.added";
	public final String MILESTONE_PK_SET = "engineer.reverse.milestone.pk.set";
	public final String MILESTONE_INDEX_ADDED = "engineer.reverse.milestone.index.added";
	public final String MILESTONE_FK_ADDED = "engineer.reverse.milestone.fk.added";
	public final String MILESTONE_TRIGGER_ADDED = "engineer.reverse.milestone.trigger.added";
	public final String MILESTONE_VIEW_ADDED = "engineer.reverse.milestone.view.added";
	public final String MILESTONE_PROC_ADDED = "engineer.reverse.milestone.proc.added";
	public final String MILESTONE_SEQ_ADDED = "engineer.reverse.milestone.seq.added";
	public final String MILESTONE_TYPE_ADDED = "engineer.reverse.milestone.type.added";
	public final String MILESTONE_ERR = "engineer.reverse.milestone.err";


	// Reverse engineers the connected database into a Database model.
	public Database reverseEngineer() throws Exception;

	public Database revEngForSync() throws Exception;

	public Version getDbmsVersion() throws Exception;

	public boolean getWasError();


}
