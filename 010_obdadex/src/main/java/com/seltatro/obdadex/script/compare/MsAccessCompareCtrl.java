/*
 * Compares foreign keys for this controller by passing the base comparison a rebuilt pair whose
 * design side is the getDupNoCmm copy of the design key; all other comparisons are inherited from
 * BasicDbmsCompareCtrl unchanged.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.script.converter.MsAccessDataTypeConverter;

public class MsAccessCompareCtrl extends BasicDbmsCompareCtrl {
    /* Fields. */
    private MsAccessDataTypeConverter converter_ =
            new MsAccessDataTypeConverter ();
        
    public MsAccessCompareCtrl (JdbcConfig aConfig) {
        super (aConfig, true);
    }
    
    /* (non-Javadoc)
     * @see com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl#isFkEquiv(com
     * .seltatro.coreclasses.element.IIdfPair, com.seltatro.coreclasses.element.ICollPair)
     */
    @Override
    public CompareResult isFkEquiv (IIdfPair pair, ICollPair svrColl) {
        ForeignKey svrForeignKey = (ForeignKey) pair.getSvrIdf ();
        
        ForeignKey designForeignKey = (ForeignKey) pair.getDesignIdf ();
        // The design key is replaced by its getDupNoCmm result before comparing, while the server
        // key is used as is.
        designForeignKey = designForeignKey.getDupNoCmm ();
        
        IIdfPair newPair = new BasicIdfPair (svrForeignKey, designForeignKey, "");
        
        // The base method receives the rebuilt pair, not the caller's original pair.
        return super.isFkEquiv (newPair, svrColl);
    }
}
