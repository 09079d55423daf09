/*
 * Declares the contract for a metadata controller that can be observed, reports status and reverse
 * engineers a connected database into a Database. Its string constants are keys for status and
 * milestone messages, plus three SQL table-option keywords.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IStatus;
import com.seltatro.obdadex.object.Database;

public interface IMetaDataCtrl extends IStatus, IObservable {
	/**
	 * WITH_OIDS, WITHOUT_OIDS and INHERITS hold SQL text, not message keys like the constants
	 * below.
	 */
	public static final String WITH_OIDS = "WITH OIDS";
	public static final String WITHOUT_OIDS = "WITHOUT OIDS";
	public static final String INHERITS = "INHERITS";
	public static final String STATUS_NOT_STARTED =
			"engineer.reverse.status.not.started.desc";
	
	//STATUS VARIABLES:
	public static final String STATUS_STARTED = "engineer.reverse.status.started";
	public static final String STATUS_COMPLETED =
			"engineer.reverse.status.completed";
	public static final String STATUS_FAILED = "engineer.reverse.status.failed";
	public static final String STATUS_ADDING_SCHEMAS =
			"engineer.reverse.status.schemas";
	public static final String STATUS_ADDING_TABLES =
			"engineer.reverse.status.tables";
	public static final String STATUS_ADDING_FKS = "engineer.reverse.status.fks";
	
	public static final String STATUS_ADDING_INDEXES =
			"engineer.reverse.status.index";
	public static final String STATUS_ADDING_TRIGGERS =
			"engineer.reverse.status.triggers";
	public static final String STATUS_ADDING_PROCS =
			"engineer.reverse.status.procs";
	public static final String STATUS_ADDING_VIEWS =
			"engineer.reverse.status.views";
	public static final String STATUS_ADDING_SEQS =
			"engineer.reverse.status.seqs";
	
	//MILESTONE VARIABLES:
	public static final String MILESTONE_NONE = "engineer.reverse.milestone.none";
	public static final String MILESTONE_STARTED =
			"engineer.reverse.milestone.started";
	public static final String MILESTONE_DB_CREATED =
			"engineer.reverse.milestone.db.created";
	public static final String MILESTONE_DB_COMPLETED =
			"engineer.reverse.milestone.db.completed";
	
	public static final String MILESTONE_SCHEMA_ADDED =
			"engineer.reverse.milestone.schema.added";
	public static final String MILESTONE_TABLE_ADDED =
			"engineer.reverse.milestone.table.added";
	public static final String MILESTONE_PK_SET =
			"engineer.reverse.milestone.pk.set";
	//PROGRESS DISPLAY MILESTONE CODES:
	public static final String MILESTONE_INDEX_ADDED = 
		"engineer.reverse.milestone.index.added";
	/**
	 * These progress milestone codes, and MILESTONE_NONE, hold the same strings as the matching
	 * constants in DbwrItemBldr.
	 */
	public static final String MILESTONE_FK_ADDED = 
		"engineer.reverse.milestone.fk.added";
	public static final String MILESTONE_TRIGGER_ADDED = 
		"engineer.reverse.milestone.trigger.added";
	public static final String MILESTONE_VIEW_ADDED = 
		"engineer.reverse.milestone.view.added";
	public static final String MILESTONE_PROC_ADDED = 
		"engineer.reverse.milestone.proc.added";
	public static final String MILESTONE_SEQ_ADDED = 
		"engineer.reverse.milestone.seq.added";
	
	/**
	 * DbwrItemBldr has no matching code; it reports failures with MILESTONE_NONE.
	 */
	public static final String MILESTONE_ERR = 
			"engineer.reverse.milestone.err";	
	
	/**
	 * Both reverse-engineering methods return a Database and may throw any Exception, so callers
	 * must handle failure.
	 */
	public Database reverseEngineer() throws Exception;
	
	public Database revEngForSync() throws Exception;
	
	public Version getDbmsVersion() throws Exception;
		
	public boolean getWasError();
}
