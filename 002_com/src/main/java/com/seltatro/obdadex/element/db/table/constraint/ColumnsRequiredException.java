/*
 * Checked exception whose message is always the fixed text that a column is required.
 */
package com.seltatro.obdadex.element.db.table.constraint;

public final class ColumnsRequiredException
extends Exception
{
    @Override
    public String getMessage()
    {
        return "A column is required";
    }
}
