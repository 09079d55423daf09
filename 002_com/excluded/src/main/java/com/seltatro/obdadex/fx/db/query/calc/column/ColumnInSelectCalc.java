package com.seltatro.obdadex.fx.db.query.calc.column;

import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.fx.db.query.objects.query.QueryColumn;
import com.seltatro.obdadex.fx.db.query.objects.select.ISelectLineObj;

import java.util.List;

/**
 * Checks if a column is in the SELECT clause.
 */
public final class ColumnInSelectCalc {

    /**
     * Checks if the given column is in the SELECT clause of its query.
     * @param queryColumn column to check
     * @return true if column is in select clause
     */
    public boolean isColumnInSelect(QueryColumn queryColumn){

        // Stays false when the query has no select lines or none of them is a QueryColumn.
        boolean isInSelect = false; // will be false if no selectobjects or no querycolumns are in the select

        DbQuery query = queryColumn.getQueryTable().getQuery();

        List<ISelectLineObj> selectLineObjs = query.getSelectLinesObjsMgr().getSelectLineObjs();

        // Only QueryColumn entries are compared; other select line kinds are skipped. Matching
        // uses equals, so it depends on how QueryColumn defines equality.
        for (ISelectLineObj selectLineObj : selectLineObjs)
            if (selectLineObj instanceof QueryColumn) {
                QueryColumn queryColumnOut = (QueryColumn) selectLineObj;
                if (queryColumn.equals(queryColumnOut))
                   return true;
            }

        return isInSelect;
    }


}
