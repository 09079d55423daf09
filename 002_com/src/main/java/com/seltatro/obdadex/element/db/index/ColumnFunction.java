package com.seltatro.obdadex.element.db.index;

/**
 * An index column function e.g lower(col_name) .. It does not have a full table context.
 * 
 */
public final class ColumnFunction
implements IIndexColumn
{
    /**
     * Holds the raw function text, such as lower(col_name). It is never parsed or checked against
     * table columns.
     */
    public String ddlText;
    

    public ColumnFunction(String ddlText)
    {
        this.ddlText = ddlText;
    }
    
    
    /**
     * Set the function string without parsing.
     * @param ddlText 
     */
    public void setDdlText(String ddlText)
    {
        this.ddlText = ddlText;
    }

    
    @Override
    public String getInIndexDdl()
    {
        return this.ddlText;
    }


    @Override
    public String toString()
    {
        return this.getInIndexDdl();
    }


    /**
     * Returns the same text as getInIndexDdl, so the custom text and the DDL always agree.
     */
    @Override
    public String getCustomText()
    {
        return this.ddlText;
    }        
}
