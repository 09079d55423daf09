/*
 * Walks a Database's schemas and tables to gather foreign keys, look one up by dotted name, filter
 * them by the table on their parent or child side, and carry a column rename into every affected
 * key. getAllFks is the base scan, and getFksForTable repeats it in full on each call.
 * updateColumnNameInFks uses getFksForTable for both sides, then writes each replacement back
 * through the keys' child tables.
 */
package com.seltatro.obdadex.element;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FkUtil {


  /////  PROPERTIES  ////

  private Database db_;

  private static final String fkClz_ = ForeignKey.getClassName();


  /////  CONSTRUCTOR

  public FkUtil(Database db) {
    db_ = db;
  }



  // PUBLIC CORE

  public List getAllFks() {

    List list = new ArrayList();
    List schemas = db_.values( Schema.getClassName() );
    Iterator iter = schemas.iterator();
    while (iter.hasNext())  {
      Schema aSchema = (Schema)iter.next();
      List tables = aSchema.values( Table.getClassName() );
      Iterator iter2 = tables.iterator();
      while (iter2.hasNext())  {
        Table aTable = (Table)iter2.next();
        List fks4table = aTable.values(fkClz_);
        list.addAll( fks4table );
      }
    }

    return list;
  }



  public ForeignKey getFkFromDotNote(String dotNote) {
    // The name is expected as schema.table.key and is split on every dot. Fewer than three parts
    // fails with an index error, and a dot inside a name shifts the parts.
    String[] ary      = dotNote.split("\\.");
    Schema   schema   = db_.getSchema(ary[0]);
    Table    table    = schema.getTable(ary[1]);
    return table.getForeignKey(ary[2]);
  }



  public List getFksForTable(Table table, int chdPar) {

		List       tableFks   = new ArrayList();
		String     tableName  = table.getName();
		String     schemaName = table.getSchema().getName();
		List       allFks     = getAllFks();
		Iterator it         = allFks.iterator();
		while ( it.hasNext() ) {
			ForeignKey fk = (ForeignKey)it.next();
			// CHILD_ID tests each key's child table, and any other value tests its parent table. A
			// key matches when both the table name and the schema name agree ignoring case, so
			// sales.Orders matches SALES.orders.
			Table tableToCheck = (chdPar == ForeignKey.CHILD_ID) ? fk.getChdTbl() : fk.getParTbl();
			if ( tableName.equalsIgnoreCase(tableToCheck.getName()) ) {
				String schemaNameToCheck = tableToCheck.getSchema().getName();
				if ( schemaName.equalsIgnoreCase(schemaNameToCheck) ) {
					tableFks.add(fk);
				}
			}
		}
    return tableFks;
  }


  public boolean getIsUsedInFk(Table aTable) {
    // Keys held by the table itself answer first; the full parent-side scan over all schemas runs
    // only when the table holds none.
    boolean ret = aTable.size(fkClz_) > 0;
    if (ret) return ret;

    List fksForTable = getFksForTable(aTable, ForeignKey.PARENT_ID);
    int fk4tableCnt = fksForTable.size();
    ret = fk4tableCnt > 0 ;
    return ret;
  }


  public void updateColumnNameInFks(Table tbl, String oldName, String newName) {

    // The three lists are parallel: index i holds a changed key's name, its current instance and
    // its replacement.
    List           allChgNames = new ArrayList();
    List           oldList     = new ArrayList();
    List           newList     = new ArrayList();

    // check fks where table is par or chd
    // 0 check in fks where tbl is parent
    List fksWhereTableIsPar = getFksForTable(tbl, ForeignKey.PARENT_ID);
    Iterator fkIter = fksWhereTableIsPar.iterator();
    while (fkIter.hasNext() ) {
      ForeignKey fk       = (ForeignKey)fkIter.next();
      // A null result leaves this key out of the update.
      ForeignKey updatedFk = fk.getUpdatedColumnNameInstance(ForeignKey.PARENT_ID, oldName, newName);
      if (updatedFk != null) {
        String name = fk.getName();
        allChgNames.add(name);
        // Kept by position, so two keys of the same name in different tables each keep their pair.
        oldList.add(fk);
        newList.add(updatedFk);
      }
    }

    // 1 check in fks where tbl is child
    List fksWhereTableIsChd = getFksForTable(tbl,ForeignKey.CHILD_ID);
    fkIter = fksWhereTableIsChd.iterator();
    while (fkIter.hasNext() ) {
      ForeignKey fk       = (ForeignKey)fkIter.next();
      // a self-referencing key already renamed as parent is renamed further as child.
      int        idx      = oldList.indexOf(fk);
      ForeignKey baseFk   = (idx >= 0) ? (ForeignKey)newList.get(idx) : fk;
      ForeignKey updatedFk = baseFk.getUpdatedColumnNameInstance(ForeignKey.CHILD_ID, oldName, newName);
      // When the key was already changed as parent, its replacement is overwritten in place, so
      // one entry carries both renames. For example, a self-referencing key with column a renamed
      // to b ends with b on both sides.
      if (updatedFk != null && idx >= 0) {
        newList.set(idx, updatedFk);
      }
      else if (updatedFk != null) {
        String name = fk.getName();
        allChgNames.add(name);
        oldList.add(fk);
        newList.add(updatedFk);
      }
    }

    // loop thru all name that are being changed
    for (int i = 0; i < allChgNames.size(); i++) {
      ForeignKey    oldFk = (ForeignKey)oldList.get(i);
      ForeignKey    newFk = (ForeignKey)newList.get(i);
      // The two instances are compared by their child table's dotted name. If it is unchanged, the
      // key is replaced inside that table; otherwise it is removed there by its old name and added
      // to the new child table.
      Table         tbl_1 = oldFk.getChdTbl();
      Table         tbl_2 = newFk.getChdTbl();
      String        nm1   = tbl_1.getDotNote();
      String        nm2   = tbl_2.getDotNote();
      if (nm1.equalsIgnoreCase(nm2)) {
        tbl_1.updateItem(oldFk, newFk);
      }
      else {
        tbl_1.remove(fkClz_, oldFk.getName() );
        tbl_2.add(newFk);
      }

    }
  }

}
