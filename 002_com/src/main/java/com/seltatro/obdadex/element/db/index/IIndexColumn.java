package com.seltatro.obdadex.element.db.index;

import com.seltatro.obdadex.text.ICustomText;

/**
 * Either a column or a column function e.g ` lower( first_name) `
 * 
 */
public interface IIndexColumn extends ICustomText
{
    /**
     * Returns the text this entry contributes inside an index definition.
     */
    public String getInIndexDdl();
}
