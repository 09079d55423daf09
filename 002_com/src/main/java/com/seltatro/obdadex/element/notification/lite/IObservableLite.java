package com.seltatro.obdadex.element.notification.lite;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

/**
 * Simple contract for the observable element of the observer pattern.
 */
public interface IObservableLite {
	/**
	 * Registers an observer to be told through notifyObservers.
	 */
	public void addObserver(IObserver observer);

	/**
	 * Passes the given update chain on to every registered observer.
	 */
	public void notifyObservers(UpdateChain chain);
}
