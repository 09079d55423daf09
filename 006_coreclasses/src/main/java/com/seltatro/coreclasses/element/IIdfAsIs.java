package com.seltatro.coreclasses.element;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * An editor that gives the object it edits as it stands, without the changes not yet saved.
 */
public interface IIdfAsIs
{
    /**
     * The object without the edits not yet saved.
     */
    Identifiable getIdfAsIs();

    Collector getCollector();
}
