package com.seltatro.obdadex.fx.db.query.bldr.select.clause;

import com.seltatro.obdadex.fx.db.query.objects.query.DbQuery;
import com.seltatro.obdadex.fx.db.query.objects.select.ISelectLineObj;
import com.seltatro.obdadex.fx.db.query.objects.select.SelectLineObjsMgr;

/**
 * Build the SELECT clause of a sql query statement.
 *
 */
public final class SelectClauseBldr  {


    /**
     * Set on each buildSelectClause call, so one instance must not build two queries at once.
     */
    private SelectLineObjsMgr selectLineObjsMgr;


    /**
     * Build the SELECT clause
     * @param query  query statement
     * @return the SELECT clause
     */
    public String buildSelectClause(DbQuery query) {
         selectLineObjsMgr= query.getSelectLinesObjsMgr();

        StringBuilder sb = new StringBuilder();
        sb.append( "SELECT");
        sb.append( getSelectLines());
        return sb.toString();
    }


    private String getSelectLines() {
        // No select lines means every column is selected, giving "SELECT *".
        if(selectLineObjsMgr.getSelectLineObjs().isEmpty())
            return getSelectAllStr(); //each line has own CR
        else
            return getSelectObjLines(); //each line afterwards have their own CR
    }

    private String getSelectAllStr() {
        return " *\n";
    }

    private String getSelectObjLines() {

        StringBuilder sb = new StringBuilder();

        for(ISelectLineObj selectLineObj :   selectLineObjsMgr.getSelectLineObjs()){

            // The first line gets only a newline; later ones get a comma first, so two columns
            // give "SELECT\n\tt.a,\n\tt.b\n".
            if(sb.length()>0)
                sb.append( ",\n");
            else
                sb.append( "\n");

            sb.append( "\t");
            sb.append( selectLineObj.getSelectLine());
        }

        // Closing newline so the next clause starts on its own line, matching the "*" form.
        sb.append( "\n");

        return sb.toString();

    }


}
