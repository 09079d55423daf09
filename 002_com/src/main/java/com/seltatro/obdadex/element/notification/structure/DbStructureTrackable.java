/*
 * Keeps a list of structure trackers and forwards changes to them, but only for database elements
 * of listed kinds. The constructor fills those kind names once, and notifyStructureChanged matches
 * the changed element's map name against them before handing the given database to each tracker.
 */
package com.seltatro.obdadex.element.notification.structure;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbStructureTrackable implements IStructureTrackable {

	public DbStructureTrackable() {
		super();
		// This must run in the constructor, since notifyStructureChanged calls contains on
		// classNms_ and would fail on a null list.
		initClassNms();
	}

	@Override
	public void addStructureTracker(IStructureTracker structureTracker) {
		this.structureTrackers_.add(structureTracker);

	}

	@Override
	public void removeStructureTracker(IStructureTracker structureTracker) {
		this.structureTrackers_.remove(structureTracker);

	}

	@Override
	public int getStructureTrackerCount() {
		return this.structureTrackers_.size();
	}

	/**
	 * This is a plain ArrayList, so a tracker added twice is notified twice, and remove drops only
	 * its first occurrence.
	 */
	private List structureTrackers_ = new ArrayList();
	private List classNms_;

	private void initClassNms() {
		this.classNms_ = new ArrayList();
		this.classNms_.add(Schema.getClassName());
		this.classNms_.add(Table.getClassName());
		this.classNms_.add(Column.getClassName());
		this.classNms_.add(Index.getClassName());
		this.classNms_.add(Trigger.getClassName());
		this.classNms_.add(Proc.getClassName());
		this.classNms_.add(PrimaryKey.getClassName());
		this.classNms_.add(ForeignKey.getClassName());
		this.classNms_.add(View.getClassName());
	}

	public void notifyStructureChanged(Database db, Identifiable idf) {
		final String clsNm = idf.getMapName();
		// For example, an element whose map name equals Table.getClassName() notifies every
		// tracker, while one whose map name is not in the list notifies none.
		if (classNms_.contains(clsNm)) {
			Iterator it = this.structureTrackers_.iterator();
			while (it.hasNext()) {
				IStructureTracker structureTracker = (IStructureTracker) it.next();
				structureTracker.notifyStructureChanged(db);
			}
		}
	}
}
