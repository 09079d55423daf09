package com.seltatro.coreclasses.notification;

/**
 * An object that notifies its registered observers of its changes.
 */
public interface IObservable {
    void addObserver(IObserver observer);

    void removeObserver(IObserver observer);

    void removeAllObservers();

    /**
     * The number of observers added and not yet removed.
     */
    int getObserverCount();

    /**
     * Notifies all observers of this object of change.
     * @param chain The update chain to be notified.
     */
    void notifyObservers(UpdateChain chain);
}
