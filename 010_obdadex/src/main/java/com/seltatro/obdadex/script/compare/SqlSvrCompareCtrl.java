/*
 * Adds a clustered-flag check to the inherited index comparison. The base result is computed
 * first, and its mismatch text is carried over when it failed. The clustered-flag comparison is
 * then appended, and a new result is built from the combined details.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.script.converter.MsSqlServerDataTypeConverter;

/**
 * Compares objects in a Microsoft SQL Server database.
 */
public class SqlSvrCompareCtrl extends BasicDbmsCompareCtrl {
    /* Fields. */
    private MsSqlServerDataTypeConverter converter_ = 
                                new MsSqlServerDataTypeConverter ();
    
    public SqlSvrCompareCtrl (JdbcConfig aConfig) {
        super (aConfig, true);
    }

    /* (non-Javadoc)
     * @see com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl#isIndexEquiv(com.seltatro.
     * coreclasses.element.IIdfPair, com.seltatro.coreclasses.element.ICollPair)
     */
    @Override
    public CompareResult isIndexEquiv (IIdfPair pair, ICollPair svrColl) {
        CompareResult result = super.isIndexEquiv (pair, svrColl);
        
        Index svrIndex = (Index) pair.getSvrIdf ();

        Index designIndex = (Index) pair.getDesignIdf ();

        // A passed base result starts an empty buffer, so detail text from a passing base
        // comparison is not carried into the new result.
        StringBuffer details = (result.getPassed () == true) ? new StringBuffer () : 
                               new StringBuffer (result.getDetail ());

        compare (details, IDbmsCompareCtrl.IDX_CLUSTER, svrIndex.getClusteredFlag (), 
                              designIndex.getClusteredFlag ());
        
        // The base result is not returned directly; the combined buffer given to buildResult
        // determines what is returned.
        return buildResult (pair, svrColl, details);
    }

}
