package com.seltatro.obdadex.script.misc;

import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.builder.IndexScriptBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***************************************************************
 * Finds foreign keys depending on indices that will be updated.
 **************************************************************/
public class MySQL_DependentFkCtrl {

  /**
   * Returns the foreign keys whose columns are covered by updated indices
   */
	public static List<ForeignKey> getIndexDependentFks(
    JdbcConfig  config,
    Database    oldDb,
    Database    newDb,
    Table       oldTable,
    Table       newTable) {

    List<String> indexedColNms = new ArrayList<>();

    //-Gather all columns which has changed kinds of indices
    IndexScriptBuilder indexScrBldr =
                               new IndexScriptBuilder(oldTable, config);
    for(Index index : oldTable.getIndexes()) {
      boolean indexUpdated = isIndexUpdated(index, indexScrBldr, newTable);
      if(indexUpdated)
        indexedColNms.addAll(index.getColumns());
    }

    //-Check all foreign keys which has 'heavily' updated indices
    //-FK's in the parent
    Set<ForeignKey> dependentFks = new HashSet<>();
    // A foreign key counts as dependent when any one of its columns appears in an updated index.
    for(ForeignKey fk : oldTable.getFks()) {
      //-Must hit the index before its fk
      List<String> fkColNms = fk.getChildColumns();

      // getChildColumns returns a copy, so retainAll leaves the foreign key's own columns alone.
      fkColNms.retainAll(indexedColNms);
      if(!fkColNms.isEmpty())
        dependentFks.add(fk);
    }

    //-FK's in the child
    List childFksOfTable = oldDb.getFkUtil().getFksForTable(
                                              oldTable,
                                              0);
    for(int i = 0; i < childFksOfTable.size(); i++){
      ForeignKey fk = (ForeignKey)childFksOfTable.get(i);

      //-Must hit the index before its fk
      List<String> fkColNms = new ArrayList<>(fk.getParentColumns());
      fkColNms.retainAll(indexedColNms);
      if(!fkColNms.isEmpty())
        dependentFks.add(fk);
    }

    // The set removes foreign keys found by both loops; the order of the result is not defined.
    return new ArrayList<ForeignKey>(dependentFks);
  }

  /**
   * Returns whether the index needs an update in the new table
   */
  private static boolean isIndexUpdated(
    Index isAtIndex,
    IndexScriptBuilder scrBuilder,
    Table newTable) {

    String indexNm = isAtIndex.getName();
    boolean hasIndex = newTable.contains(Index.getClassName(), indexNm);
    // An index dropped in the new table is passed as null, so needsUpdate decides whether a
    // removal counts as an update.
    Index newIndex = hasIndex ? newTable.getIndex(indexNm) : null; 

    boolean indexModified = scrBuilder.needsUpdate(isAtIndex, newIndex);

    return indexModified;
  }
}
