package com.seltatro.coreclasses.notification;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Default implementation of the IObservable interface.
 */
public class BasicObservable implements IObservable {
    /**
     * Constructor.
     */
    public BasicObservable()
    {
        // Vector is synchronized on each call, but iteration in the getters is not protected.
        observers_ = new Vector();
    }

    /**
     * Sets the super description.
     * @param superdesc Description of the super of this object.
     */
    public void setSuperDesc(final String superdesc)
    {
        superDesc_ = superdesc;
    }

    /**
     * Returns a discription of the super of this object.
     * @return Description of the super of this object.
     */
    public String getSuperDesc()
    {
        return superDesc_;
    }

    /**
     * Gets a list of the current observers.
     * @return List of observers.
     */
    public List getObservers()
    {
        // Gives a copy, so callers can modify it without changing the registered observers.
        return new ArrayList(observers_);
    }

    /**
     * Gets a concatenated string of the descriptions of observers of this obervable.
     * @return String of observer descriptions.
     */
    public String getObserverDescs()
    {
        StringBuffer sb = new StringBuffer();
        for(Object observer : observers_)
        {
            sb.append(getObserverDesc(observer)).append("; ");
        }
        return sb.toString();
    }

    /**
     * Gets a description of the specified observer, using its map name and its name if available.
     * @param observer Observer to describe
     * @return Observer discription
     */
    private String getObserverDesc(final Object observer)
    {
        String mapnm = "";

        // Objects that are not Identifiable get an empty map name, so the text then starts with ":
        // ".
        if(observer instanceof Identifiable)
        {
            final Identifiable id = (Identifiable) observer;
            mapnm = id.getMapName();
        }

        String observername;

        if(observer instanceof INamed)
        {
            INamed named = (INamed) observer;
            observername = named.getName();
        }
        else
        {
            observername = observer.toString();
        }

        return mapnm + ": " + observername;
    }


    /**
     * Return a string representation of this object.
     *
     * @return a string representation of the object.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("Observer: ");
        for(Object observer : observers_)
        {
            sb.append(observer.toString()).append(", ");
        }
        return sb.toString();
    }

    /**
     * Adds the observer.
     * @param observer  Observer to receive notifications.
     */
    public void addObserver(final IObserver observer)
    {
        // Duplicates are not checked; an observer added twice receives each update twice.
        observers_.add(observer);
    }

     /**
     * Removes an observer.
     * @param observer Observer to remove.
     */
    public void removeObserver(final IObserver observer)
    {
        // Takes out only the first match, using equals.
        observers_.remove(observer);
    }

    /**
     * Removes all observers.
     */
    public void removeAllObservers()
    {
        observers_.clear();
    }

    /**
     * Notifies all observers of this object of change.
     *
     * @param chain The update chain to be notified.
     */
    public void notifyObservers(final UpdateChain chain)
    {
        // Iterates over a copy so that an observer can add or remove observers in update without a
        // ConcurrentModificationException; changes made this way take effect only from the next
        // notification.
        Iterator observers = new ArrayList(observers_).iterator();
        while(observers.hasNext())
        {
            IObserver obs = (IObserver) observers.next();
            obs.update(chain);
        }
    }

    public int getObserverCount()
    {
        return observers_.size();
    }

    //------------------------------------------------------------------------------
    // Attributes...
    //------------------------------------------------------------------------------
    // Collection of registered observers.
   private List observers_;

  // An description for the superior object of this observable.
   private String superDesc_ = "";

}
