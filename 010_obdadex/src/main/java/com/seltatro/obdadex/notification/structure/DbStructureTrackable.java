package com.seltatro.obdadex.notification.structure;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.structure.IStructureTrackable;
import com.seltatro.coreclasses.notification.structure.IStructureTracker;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles notification of Db structure changes - ie when objects have a structure affecting change.
 * This is so that structure trackers know when to redraw their resource trees. 
 * 
 * @see IStructureTracker
 */
public class DbStructureTrackable implements IStructureTrackable {
   /**
    * Trackers are notified in the order they were added; adding the same tracker twice means it is
    * notified twice.
    */
   private List structureTrackers_ = new ArrayList();
   
   private List classNms_;
   
   public DbStructureTrackable() {
      initClassNms();
   }
   
   // structure tracking
   
   public void addStructureTracker(IStructureTracker structureTracker) {
      structureTrackers_.add(structureTracker);
   }
   
   public void removeStructureTracker(IStructureTracker structureTracker) {
      structureTrackers_.remove(structureTracker);
   }

   public int getStructureTrackerCount() {
      return structureTrackers_.size();
   }
   
   /**
    * Only changes to objects whose map name is in this list reach the trackers; a new structural
    * type must be added here or its changes are silently dropped.
    */
   private void initClassNms() {
      classNms_ = new ArrayList();
      classNms_.add(Schema.getClassName());
      classNms_.add(Table.getClassName());
      classNms_.add(Column.getClassName());
      classNms_.add(Index.getClassName());
      classNms_.add(Trigger.getClassName());
      classNms_.add(Proc.getClassName());
      classNms_.add(PrimaryKey.getClassName());
      classNms_.add(ForeignKey.getClassName());
      classNms_.add(View.getClassName());
   }
   
   /** 
    * Sends notifications to structure trackers registered with the object's {@link #structureTrackers_}. 
    * @param db The database associated with object that changed structurally.
    * @param idf The Identifiable object that changed structurally. */
   public void notifyStructureChanged(Database db, Identifiable idf) {
      // The check uses the map name, not the Java class, so an object counts by the name it
      // reports.
      String mapNm = idf.getMapName();
      if (classNms_.contains(mapNm)) {
         IStructureTracker structTracker;
         for (Iterator sIter = structureTrackers_.iterator(); sIter.hasNext();) {
            structTracker = (IStructureTracker)sIter.next();
            // Each tracker gets only the database, not the changed object, so it has to rebuild
            // its whole tree.
            structTracker.notifyStructureChanged(db);
         }
      }
   }
}
