/*
 * Keeps two sorted histories of entered items, one for find and one for replace, and notifies
 * registered observers whenever an item is added. A shared instance is created eagerly and
 * returned by instance(), though the public constructor also allows separate instances. Observer
 * handling is delegated to a BasicObservable, and this service is added to each update chain
 * before it is sent.
 */
package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public final class BasicHistoryListSrv implements IHistoryListSrv
{
    private static BasicHistoryListSrv ref__ = new BasicHistoryListSrv();
    private Collection findHistory_;
    private Collection replaceHistory_;
    private BasicObservable observable_ = new BasicObservable();

    public BasicHistoryListSrv()
    {
        Comparator caseInsensitiveSort = String.CASE_INSENSITIVE_ORDER;
        
        // CASE_INSENSITIVE_ORDER drops items that differ only in case, keeping the first spelling
        // added, and non-String items throw ClassCastException when compared.
        findHistory_ = new TreeSet( caseInsensitiveSort );
        replaceHistory_ = new TreeSet( caseInsensitiveSort );
    }
    
    public static BasicHistoryListSrv instance()
    {
        return ref__;
    }
    
    // id 0 is the find history, id 1 the replace history
    public void addItem( int id, Object item )
    {
        switch( id )
        {
            // Observers are notified even when the set already held the item and nothing changed.
            case 0: findHistory_.add( item ); notifyObservers( new UpdateChain( item ) ); break;
            case 1: replaceHistory_.add( item ); notifyObservers( new UpdateChain( item ) ); break;
            default: StrHelper.throwProgExcept( "BasicHistoryListSrvp.addItem does not recognize id: " + id );
        }
    }

    public List getList( int id )
    {
        switch( id )
        {
            // Returns a sorted copy, so callers can't alter the history through it.
            case 0: return new ArrayList( findHistory_ );
            case 1: return new ArrayList( replaceHistory_ );
            default: StrHelper.throwProgExcept( "BasicHistoryListSrvp.getList does not recognize id: " + id );
        }

        // Reached only if throwProgExcept returns instead of throwing.
        return new ArrayList();
    }

    public int getObserverCount()
    {
        return observable_.getObserverCount();
    }

    public void removeAllObservers()
    {
        observable_.removeAllObservers();
    }

    public void addObserver( IObserver o )
    {
        observable_.addObserver( o );
    }

    public void notifyObservers( UpdateChain chain )
    {
        // A null chain becomes an empty one so this service can still be added to it.
        if( chain == null )
        chain = new UpdateChain();

        chain.add( this );
        observable_.notifyObservers( chain );
    }

    public void removeObserver( IObserver o )
    {
        observable_.removeObserver( o );
    }
}
