package com.seltatro.coreclasses.notification;

/**
 * Receives the notifications of the IObservable objects it is added to.
 */
public interface IObserver {
    /**
     * Called by the observed object when it has changed.
     * @param chain The objects of the notification, the source of the change first.
     */
    void update(UpdateChain chain);
}
