/*
 * Turns rows of schema, table, column and constraint name into unique constraints on the model's
 * tables. Consecutive rows with the same constraint name (ignoring case) are grouped, and each
 * group becomes one UniqueConstraint. When setJdbcMetaDataCtrl has supplied a controller, each
 * added constraint is reported to it as a milestone.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;

import java.util.ArrayList;
import java.util.List;

public class UniqueConstraintAdder {

  /**
   * Rows of one constraint must be next to each other. For example, rows (s,t,a,uc1), (s,t,b,uc1),
   * (s,t,c,uc2) give uc1 on columns a and b, and uc2 on column c.
   */
  public void addUniqueConstraints(Database db, List<String[]> strArrays) {

    Table table = null;
    List<Column> cols = new ArrayList();
    String prevUcNm = "";
    int rowCount = strArrays.size();
    int iNext = 0;

    for(String[] strArray : strArrays) {
      iNext++;
      String schNm = strArray[UC_SCH_NM_POS];
      String tblNm = strArray[UC_TBL_NM_POS];
      String colNm = strArray[UC_COL_NM_POS];
      String ucNm  = strArray[UC_NM_POS];

      Schema schema = db.getSchema(schNm);
      table = schema.getTable(tblNm);
      Column col = table.getColumn(colNm);
      // add the column to the list for this constraint.
      cols.add(col);

      // create a unique constraint for the table
      // if there has been a break
      String[] nextRow = (iNext < rowCount) ? strArrays.get(iNext) : null;
      String nextNm = (nextRow != null) ? nextRow[UC_NM_POS] : null;
      boolean doAdd = ((nextNm == null) || (nextNm.equalsIgnoreCase(ucNm) == false));
      if(doAdd) {
        addUniqueConstraint(table, cols, ucNm);
        // A new list is started rather than clearing the one just handed to the constraint.
        cols = new ArrayList();
      }
    }
  }

  public void setJdbcMetaDataCtrl(JdbcMetaDataCtrl jdbcMetaDataCtrl) {
    this.jdbcMetaDataCtrl = jdbcMetaDataCtrl;
  }

  // ********************* Constants ****************************
  public static final int UC_SCH_NM_POS = 0;
  public static final int UC_TBL_NM_POS = 1;
  public static final int UC_COL_NM_POS = 2;
  public static final int UC_NM_POS     = 3;
  public final String MILESTONE_UC_ADDED = "engineer.reverse.milestone.uc.added";

  // ******************* Privates ***************************
  private void addUniqueConstraint(Table table, List<Column> cols, String ucNm) {
    String tblNm = table.getName(); // for logging
    UniqueConstraint uc = new UniqueConstraint(table, cols, ucNm);
    table.add(uc);

    // No milestone is sent unless a controller was set. The item is reported as
    // "table.constraint".
    if(jdbcMetaDataCtrl != null) {
      jdbcMetaDataCtrl.notifyObserversDisp(MILESTONE_UC_ADDED,
        tblNm  + "." + ucNm);
    }
  }

  // *********************** Attributes ***************************
  private JdbcMetaDataCtrl jdbcMetaDataCtrl;
}
