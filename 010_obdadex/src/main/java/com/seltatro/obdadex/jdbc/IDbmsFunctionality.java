package com.seltatro.obdadex.jdbc;

import com.seltatro.obdadex.object.Column;

/**
 * Feature and dialect queries a database product must answer for script generation.
 */
public interface IDbmsFunctionality{

    // Dbms features supported?
    boolean supportsTrigger();
    boolean supportsTransaction();
    boolean supportsForeignKey();
    boolean supportsView();
    boolean supportsStoredProcedure();
    boolean supportsUseDatabase();
    boolean supportsClusteredIndex();

    boolean supportsMixedCase();
    boolean supportsMixedCaseTableName();
    boolean supportsMixedCasePkName();
    boolean supportsSchemas();

    /**
     * seed and incr may be ignored by products without configurable auto numbering.
     */
    String getAutoNumberSql(Column dcl, int seed, int incr);
 
    // limit this select to one record sql
    String getLimitOneSql(String tblName);

    // get id of the dbms
    int getDbmsId();
}
