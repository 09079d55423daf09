/*
 * Turns a change to an identifiable object, table, schema or diagram into an UpdateChain rooted at
 * that object, and passes it to the database, to the observers of the affected tables and to the
 * diagrams that show them. The one Database given at construction provides both the update target
 * and the list of diagrams to scan. Two flags gate the work: enabled_ makes every change method
 * return without doing anything, while dbEnabled_ only suppresses the db_.update call. updateDb
 * bypasses enabled_ and uses a chain with no source.
 */
package com.seltatro.obdadex.notification;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;

import java.util.Iterator;
import java.util.List;

/**
 * Passes change notifications on to the database, tables and diagrams via update chains.
 */
public class NotifyMgr {
   private Database db_;
   /**
    * Master switch checked first by idfChanged, tableChanged, schemaRenamed and
    * diagramPropChanged; updateDb does not read it.
    */
   private boolean enabled_= true;
   /**
    * Gates only db_.update; table observers and diagrams are still notified when this is false.
    */
   private boolean dbEnabled_ = true; // take action on Db itself
   
   public NotifyMgr(Database db) { 
      db_ = db;
   }

   public void setEnabled(boolean b) { enabled_ = b; }
   public boolean getEnabled() { return enabled_; }
   public void setDbEnabled(boolean b) { dbEnabled_ = b; }
   public boolean getDbEnabled() { return dbEnabled_; }
   
   // idf notification
   
   public void idfChanged(Identifiable idf) {
      if (!getEnabled()) return;
      UpdateChain chain = new UpdateChain(idf); 
      if (dbEnabled_) db_.update(chain);
   }
   
   public void updateDb() {
      // The chain has a null source because no particular object changed, and it is sent even
      // while enabled_ is false.
      UpdateChain chain = new UpdateChain(null); 
      if (dbEnabled_) db_.update(chain);
   }
   
   // table notification
   
   public void tableChanged(Table tbl) {
      if (!getEnabled()) return;
      
      UpdateChain chain = new UpdateChain(tbl); 
      
      // Taken before any notification so that every diagram in the loop below looks up the glyph
      // under the same key.
      String tblDotNote = tbl.getDotNote();

      // Order is table observers, then the database, then only those diagrams that hold a glyph
      // keyed by the table's dot note; other diagrams are skipped.
      tbl.notifyObservers(chain);

      if (dbEnabled_) db_.update(chain);

      List diagrams = db_.getDiagrams();
      Diagram diagram;
      for (Iterator iterator = diagrams.iterator(); iterator.hasNext();) {
         diagram = (Diagram)iterator.next();
         // check if glyph exists
         if (diagram.getGlyph(tblDotNote) != null) diagram.update(chain);
      }
   }
   
   /** Ripples a schema name change to table glyphs and tables. */
   public void schemaRenamed(Schema schema) {
      if (!getEnabled()) return;

      UpdateChain chain = new UpdateChain(schema); 

      if (dbEnabled_) db_.update(chain);

      boolean found;
      Diagram diagram;
      for (Iterator dIter = db_.getDiagrams().iterator(); dIter.hasNext();) {
         diagram = (Diagram)dIter.next();
         
         found = false;
         // Only diagrams whose verbosity shows schema names can display the old name, so others
         // are skipped entirely.
         if (((DbVerbosity)diagram.getRenderConfig().getVerbosityConfig())
                 .getShowFlag(DbVerbosity.getKeySchemaName())) {
            // The scan stops at the first table glyph whose table belongs to this schema, so each
            // matching diagram is updated once.
            for (Iterator glyphIter = diagram.getGlyphs().iterator(); glyphIter.hasNext() 
                  && !found;) {
               Object glyph = glyphIter.next();
               if (glyph instanceof DbTableGlyph) { 
                  found = ((DbTableGlyph)glyph).getTable().getSchema().equals(schema);
               }
            }
            if (found) diagram.update(chain);
         }
      }
      
      // Every table in the schema is notified, whether or not any diagram shows it, after the
      // database and diagrams.
      List tables = schema.values(Table.getClassName());
      Table tbl;
      for (Iterator tblIter = tables.iterator(); tblIter.hasNext();) {
         tbl = (Table) tblIter.next();
         tbl.notifyObservers(chain);
      }
   }
   
   // diagram notification
   
   public void diagramPropChanged(com.seltatro.sketch.core.Diagram diagram) {
      if (!getEnabled()) return;
      
      // The database is not notified here; each drawn table's observers get the chain before the
      // diagram itself updates.
      UpdateChain chain = new UpdateChain(diagram);
      
      Object glyph;
      for (Iterator glyIter = diagram.getGlyphs().iterator(); glyIter.hasNext();) {
         glyph = glyIter.next();
         if (glyph instanceof DbTableGlyph) { 
            ((DbTableGlyph)glyph).getTable().notifyObservers(chain);
         }
      }
      
      diagram.update(chain);
   }
}
