package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * A server object and the design object it is compared with; either may be null.
 */
public interface IIdfPair
{
    /**
     * Either this or getDesignIdf may be null, so check getHasNull before using both.
     */
    Identifiable getSvrIdf();

    Identifiable getDesignIdf();

    /**
     * @param caseSensitive whether names that differ only in case count as a rename
     */
    boolean getWasRenamed(boolean caseSensitive);

    boolean getWasTransferred();

    /** @return true when one of the pair is null */
    boolean getHasNull();

    String getClz();

    String getName();

    String getDisplayClzNm();

    String getDisplayClzPlural();
}
