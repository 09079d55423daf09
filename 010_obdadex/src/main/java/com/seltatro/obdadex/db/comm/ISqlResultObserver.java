package com.seltatro.obdadex.db.comm;

import com.seltatro.coreclasses.db.SqlResult;

/**
 * Observers of this interface are notified when sql results are returned. (such as a UI results panel)
 */
public interface ISqlResultObserver {

    /**
     * Called for a single result when it is returned
     *
     * @param sqlResult SqlResult to insert
     * @param index     index of result if preserving order is important
     */
    public void updateResult(SqlResult sqlResult, int index);

    /**
     * Called when all results have returned
     */
    public void updateGeneral();

}
