/*
 * Defines the contract for reverse-engineering a live database into a Database model, along with
 * the string keys that implementations send to observers while they work. Implementations report
 * progress through IStatus and IObservable: STATUS_ keys name the phase being worked on, and
 * MILESTONE_ keys mark single items added, ignored, or in error. reverseEngineer and revEngForSync
 * return the built model, getDbmsVersion returns the server version, and getWasError exposes an
 * error flag.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IStatus;

public interface IMetaDataCtrl extends IStatus, IObservable
{
	/**
	 * These are literal SQL keywords shared with implementations; their values are exact clause
	 * text, unlike the dotted keys below.
	 */
	String WITH_OIDS = "WITH OIDS";
	String WITHOUT_OIDS = "WITHOUT OIDS";
	String INHERITS = "INHERITS";	

	/**
	 * Phase keys, passed for example as notifyObserversDisp(STATUS_ADDING_VIEWS) when a stage
	 * begins; the values are dotted keys, not display text.
	 */
	String STATUS_NOT_STARTED = "engineer.reverse.status.not.started.desc";
	
	String STATUS_STARTED = "engineer.reverse.status.started";

	String STATUS_COMPLETED = "engineer.reverse.status.completed";

	String STATUS_FAILED = "engineer.reverse.status.failed";

	String STATUS_ADDING_SCHEMAS = "engineer.reverse.status.schemas";

	String STATUS_ADDING_TABLES = "engineer.reverse.status.tables";

	String STATUS_ADDING_FKS = "engineer.reverse.status.fks";

	String STATUS_ADDING_INDEXES = "engineer.reverse.status.index";

	String STATUS_ADDING_TRIGGERS = "engineer.reverse.status.triggers";

	String STATUS_ADDING_PROCS = "engineer.reverse.status.procs";
	
	String STATUS_ADDING_VIEWS = "engineer.reverse.status.views";

	String STATUS_ADDING_SEQS = "engineer.reverse.status.seqs";
	

	/**
	 * Per-item event keys; MySqlMetaDataCtrl sends MILESTONE_ERR with the exception message as a
	 * second argument and MILESTONE_VIEW_ADDED with the view name.
	 */
	String MILESTONE_NONE = "engineer.reverse.milestone.none";

	String MILESTONE_STARTED = "engineer.reverse.milestone.started";

	String MILESTONE_DB_CREATED = "engineer.reverse.milestone.db.created";

	String MILESTONE_DB_COMPLETED = "engineer.reverse.milestone.db.completed";

	String MILESTONE_SCHEMA_ADDED = "engineer.reverse.milestone.schema.added";

	String MILESTONE_TABLE_ADDED = "engineer.reverse.milestone.table.added";

	String MILESTONE_PK_SET = "engineer.reverse.milestone.pk.set";

	String MILESTONE_INDEX_ADDED = "engineer.reverse.milestone.index.added";

	String MILESTONE_UC_ADDED = "engineer.reverse.milestone.uc.added";

	String MILESTONE_FK_ADDED = "engineer.reverse.milestone.fk.added";

	String MILESTONE_TRIGGER_ADDED = "engineer.reverse.milestone.trigger.added";
	
	String MILESTONE_VIEW_ADDED = "engineer.reverse.milestone.view.added";

	String MILESTONE_PROC_ADDED = "engineer.reverse.milestone.proc.added";

	String MILESTONE_SEQ_ADDED = "engineer.reverse.milestone.seq.added";

	String MILESTONE_TYPE_ADDED = "engineer.reverse.milestone.type.added";

	String MILESTONE_SCHEMAS_IGNORED = "engineer.reverse.milestone.schemas.ignored";

	String MILESTONE_ERR = "engineer.reverse.milestone.err";

	String MILESTONE_WARN = "engineer.reverse.milestone.warn";

	
	Database reverseEngineer() throws Exception;
	
	Database revEngForSync() throws Exception;
	
	Version getDbmsVersion() throws Exception;
	
	boolean getWasError();
}
