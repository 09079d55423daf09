package com.seltatro.obdadex.element.db.fk;

import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Table;

/**
 * Finds a Fk of the assumed Fk table that references the assumed Pk table.
 *
 */
public final class TableFkFinder
{
    /**
     * If several keys point at the same parent table, the last one in getFks order is returned.
     * Returns null when none match.
     */
    public ForeignKey findFk(Table assumedPkTable, Table assumedFkTable)
    {
        ForeignKey foundFk = null;
        
        for (ForeignKey fk : assumedFkTable.getFks())
        {
            Table parTbl = fk.getParTbl();
            
            // Tables are matched with equals, not by name.
            if (parTbl.equals(assumedPkTable))
            {
                foundFk = fk;
            }
        }
        
        return foundFk;
    }
}
