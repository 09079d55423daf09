package com.seltatro.obdadex.element.db;

import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.object.DiagramCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Looks up foreign keys of one database across its schemas, tables and diagrams, and rewrites them
 * when a column is renamed.
 */
public class ForeignKeyUtil
{
   private Database db_;
   private static final String fkClz_ =
      ForeignKey.getClassName();

   public ForeignKeyUtil(Database db)
   {
      db_ = db;
   }

   /**
    * Flattens every schema's tables into one list of their foreign keys; the result is a new list,
    * empty when there are no schemas or no keys.
    */
   public List<ForeignKey> getAllForeignKeys()
   {
      return db_.getSchemas()
         .stream()
         .map(schema -> schema.getTables())
         .flatMap(Collection::stream)
         .map(table -> table.getForeignKeys())
         .flatMap(Collection::stream)
         .collect(Collectors.toList());
   }

   /**
    * Only tables drawn in the diagram are scanned, so keys of tables left out of the diagram are
    * not returned.
    */
   public static List<ForeignKey> getAllForeignKeysInDiagram(DiagramCollector diagramCollector)
   {
      return diagramCollector.getTableGlyphs()
         .stream()
         .map(TableGlyph::getTable)
         .map(Table::getForeignKeys)
         .flatMap(Collection::stream)
         .collect(Collectors.toList());
   }

   /**
    * Keeps a key only when its parent table is also drawn, so each returned dot note names a key
    * whose two ends are both in the diagram.
    */
   public static List<String> getAllForeignKeyDotNotesInDiagram(DiagramCollector diagramCollector){
      return diagramCollector.getTableGlyphs()
         .stream()
         .map(TableGlyph::getTable)
         .map(Table::getForeignKeys)
         .flatMap(Collection::stream)
         .filter(foreignKey -> hasParentTable(diagramCollector, foreignKey))
         .map(ForeignKey::getDotNote)
         .collect(Collectors.toList());
   }

   private static boolean hasParentTable(DiagramCollector diagramCollector, ForeignKey foreignKey){
      // Tables are looked up by dot note, so the parent table's dot note must match the key the
      // collector stores it under.
      return diagramCollector.getTableGlyph(foreignKey.getParentTable().getDotNote()) != null;
   }

   /**
    * Expects "schema.table.key", e.g. "s.orders.fk_cust" gives parts s, orders, fk_cust; fewer
    * than three parts throws ArrayIndexOutOfBoundsException.
    */
   public ForeignKey getFkFromDotNote(String dotNote)
   {
      String[] parts = dotNote.split("\\.");
      Schema schema = db_.getSchema(parts[0]);
      Table table = schema.getTable(parts[1]);
      ForeignKey fk = table.getForeignKey(parts[2]);

      return fk;
   }

   /*
    * Return relations that a table is a part of.
    *
    */
   public List<ForeignKey> getAllRelationsForTable(Table table)
   {
      // Keys where the table is the child come first, then keys where it is the parent; a
      // self-referencing key shows up twice.
      List<ForeignKey> fks = new ArrayList<ForeignKey>();
      fks.addAll(getFksForTable(table, ForeignKey.CHILD_ID));
      fks.addAll(getFksForTable(table, ForeignKey.PARENT_ID));
      return fks;
   }

   /*
    * Return foreign keys whose child table (relation 1) or
    * parent table (any other relation) is the given table.
    */
   public List<ForeignKey> getFksForTable(Table table,
      int relation)
   {
      List<ForeignKey> tableFks = new ArrayList<ForeignKey>();
      String tblNm = table.getName();
      String schNm = table.getSchema().getName();

      // Scans every key in the database, so each call costs one pass over all foreign keys.
      List<ForeignKey> fks = db_.getAllForeignKeys();
      Iterator it = fks.iterator();

      while (it.hasNext()) {
         ForeignKey fk = (ForeignKey)(it.next());
         Table testTbl = (relation == ForeignKey.CHILD_ID)
            ? fk.getChildTable()
            : fk.getParentTable();

         // Table and schema names are compared ignoring case, so "Orders" in "S" matches "orders"
         // in "s".
         if ((tblNm.equalsIgnoreCase(testTbl.getName())) &&
            (schNm.equalsIgnoreCase(testTbl.getSchema().getName()))) {
            tableFks.add(fk);
         }
      }

      return tableFks;
   }

   public boolean getIsUsedInFk(Table table)
   {
      // Check if exist in foreign key as child table.
      int fkCount = table.size(fkClz_);
      // A nonzero count of foreign keys held by the table means it is a child in some relation, so
      // the scan over parent relations is skipped.
      if (fkCount > 0) {
         return true;
      }
      List parRelations = getFksForTable(table, ForeignKey.PARENT_ID);
      if (parRelations.size() > 0) {
         return true;
      }
      return false;
   }

   public void updateColumnNameInFks(Table table, String oldColumnName, String newColumnName)
   {
      // Changed keys are stored by position, so two affected keys with the same name each keep
      // their own pair in the lists.
      List changedFkNameList = new ArrayList<String>();
      List changedOldFks = new ArrayList<ForeignKey>();
      List changedNewFks = new ArrayList<ForeignKey>();

      // find parent foreign keys in the table model that are affected.
      List<ForeignKey> parentFks = getFksForTable(table, ForeignKey.PARENT_ID);
      // loop through the parent foreign keys, and update the foreign key in the model.
      for (Iterator itParent = parentFks.iterator();
           itParent.hasNext();) {
         ForeignKey fk = (ForeignKey)(itParent.next());
         // copy for renamed key.
         ForeignKey newFk = fk.getUpdatedColumnNameInstance(
            0, oldColumnName, newColumnName);
         // A null copy means the rename does not touch this key, so it is left alone.
         if (newFk != null) {
            String fkName = fk.getName();
            changedFkNameList.add(fkName);
            changedOldFks.add(fk);
            changedNewFks.add(newFk);
         }
      }

      // find child foreign keys in the table model that are affected.
      List<ForeignKey> childFks = getFksForTable(table, ForeignKey.CHILD_ID);
      // loop through the child foreign keys, and update the foreign key in the model.
      for (Iterator itChild = childFks.iterator();
           itChild.hasNext();) {
         ForeignKey fk = (ForeignKey)(itChild.next());
         // a self-referencing key already renamed on its parent side is renamed further.
         int changedIdx = indexOfSame(changedOldFks, fk);
         ForeignKey baseFk = (changedIdx >= 0) ? (ForeignKey)(changedNewFks.get(changedIdx)) : fk;
         // copy for renamed key.
         ForeignKey newFk = baseFk.getUpdatedColumnNameInstance(
            1, oldColumnName, newColumnName);
         if (newFk != null && changedIdx >= 0) {
            changedNewFks.set(changedIdx, newFk);
         } else if (newFk != null) {
            String fkName = fk.getName();
            changedFkNameList.add(fkName);
            changedOldFks.add(fk);
            changedNewFks.add(newFk);
         }
      }

      // Keys are replaced only after both scans are done, so the lists being walked are not
      // changed while they are walked.
      for (int i = 0; i < changedFkNameList.size(); i++) {
         ForeignKey oldFk = ((ForeignKey)(changedOldFks.get(i)));
         ForeignKey newFk = ((ForeignKey)(changedNewFks.get(i)));

         // key into diagram.
         // update diagram reference of key with
         // updated column key name.
         db_
            .getDiagrams()
            .stream()
            .map(Diagram::getLinks)
            .flatMap(Collection::stream)
            .filter(glyph -> glyph instanceof ForeignKeyGlyph)
            .forEach(foreignKeyGlyph -> {
               // Relies on ForeignKey.equals; every diagram link holding the old key is pointed at
               // the new one.
               if (foreignKeyGlyph.getForeignKey().equals(oldFk)) {
                  foreignKeyGlyph.setForeignKey(newFk);
               }
            });

         // key into table model.
         Table oldChdTbl = oldFk.getChildTable();
         Table newChdTbl = newFk.getChildTable();
         // updating table in fk.
         if (oldChdTbl.getDotNote().equalsIgnoreCase(newChdTbl.getDotNote())) {
            oldChdTbl.updateItem(oldFk, newFk);
         } else { // updated fk is now in new child table.
            oldChdTbl.remove(fkClz_, oldFk.getName());
            newChdTbl.add(newFk);
         }
      }
   }

   private static int indexOfSame(List fks, ForeignKey fk)
   {
      for (int i = 0; i < fks.size(); i++) {
         if (fks.get(i) == fk) {
            return i;
         }
      }
      return -1;
   }
}
