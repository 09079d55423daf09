package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;

/**
 * Shows the Identifiables of one class of a Collector and gives the editor for one of them.
 */
public interface IIdentifiableCtrl
{
    /**
     * The class whose Identifiables are shown, as a name text.
     */
    String getIdfClassName();

    String getDisplayName();

    /**
     * The plural of getDisplayName, for headings over several objects.
     */
    String getDisplayPlural();

    Collector getCollector();

    /** @param idf the object to edit, or null for a new one */
    DataEditor getDataEditor(Identifiable idf);
}
