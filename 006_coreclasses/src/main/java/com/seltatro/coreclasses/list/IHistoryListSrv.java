package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.notification.IObservable;

import java.util.List;

/**
 * Keeps lists of recent items, one for each id, and notifies its observers when one is added.
 */
public interface IHistoryListSrv extends IObservable
{
    void addItem(int id, Object item);

    /**
     * The list kept for the id that addItem was given.
     */
    List getList(int id);
}
