package com.seltatro.obdadex.db;

import com.seltatro.coreclasses.db.DbDataResult;
import com.seltatro.obdadex.jdbc.JdbcConfig;

import java.util.List;
import java.util.Map;

/**
 * This interface controls data being served to a table.
 */
public interface IDbTableCtrl
{
    /**
     * Gets the row Data to display in the table.
     *
     * @return The row Data.
     */
    public DbDataResult getTableData();

    /**
     * Gets domain values that this column is constrained to.
     * Will use available metadata, drilling down to Domain values
     * if necessary.
     * @param propName The field or name to get Data for.
     * @return List of domain values.
     */
    public List getDomainValues(String propName);

    /**
     * Gets Map of column Comparators.
     *
     * @return The Map of column Comparators.
     */
    public Map getColumnComparators();

    /**
     * Sets the Db for this.
     * This can be called repeatedly if need be.
     * @param config The Jdbc Config.
     */
    public void setConfig(JdbcConfig config);
}
