package com.seltatro.obdadex.fx.db.query.objects.query;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.fx.db.query.objects.select.SelectLineObjsMgr;

/**
 * A query of a database, kept by name in the database's query map.
 */
public class DbQuery implements Identifiable {

    /**
     * Not final, because the name can be changed through setName.
     */
    private String name;
    private final SelectLineObjsMgr selectLineObjsMgr = new SelectLineObjsMgr();

    public DbQuery(String name) {
        this.name = name;
    }

    public static String getClassName() {
        return "DbQuery";
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** The select lines of the query, in SELECT clause order. */
    public SelectLineObjsMgr getSelectLinesObjsMgr() {
        return selectLineObjsMgr;
    }

    @Override
    public String getMapName() {
        // Every query has the same map name: the class name.
        return DbQuery.getClassName();
    }

    @Override
    public String getDisplayClzNm() {
        return getMapName();
    }

    @Override
    public String getDisplayClzPlural() {
        // The plural just adds "s", which gives "DbQuerys".
        return getDisplayClzNm() + "s";
    }
}
