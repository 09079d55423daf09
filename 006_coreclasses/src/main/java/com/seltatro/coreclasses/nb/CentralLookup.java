package com.seltatro.coreclasses.nb;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;

import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Application-wide lookup whose content can be changed and which notifies observers on each change.
 */
public class CentralLookup extends AbstractLookup implements IObservable {
    public CentralLookup(InstanceContent ic) {
        // The same InstanceContent must back both the lookup and _ic; otherwise add and remove
        // would change content that this lookup never shows.
        super(ic);
        _ic = ic;
    }
        private InstanceContent _ic = null;
        /**
         * A shared instance created when the class loads; getDefault always returns it.
         */
        private static CentralLookup _default = new CentralLookup();


        public CentralLookup() {
            this(new InstanceContent());
        }

        /**
         * Adds an object to the central lookup.
         *
         * @param inst The instance to add to the lookup.
         */
        public void add(Object inst) {
            _ic.add(inst);
            // Observers are notified after the content has changed, so a lookup made during update
            // already sees the new state.
            notifyObservers(new UpdateChain(inst));
        }

        public void remove(Object inst) {
            _ic.remove(inst);
            notifyObservers(new UpdateChain(inst));
        }

        public static CentralLookup getDefault() {
            return _default;
        }

        /**
         * Adds an object to the central lookup, removing a prior instance of the same class if one exists.
         *
         * @param inst The instance to add to the lookup.
         */
        public void addOrReplace(Object inst) {
            // Replaces by the instance's exact runtime class; a null inst throws here.
            addOrReplace(inst,inst.getClass());
        }

        /**
         * Adds an object to central lookup, and if a prior object of "clazz" exists, it removes that instance
         * from the lookup.  This is useful for storing stuff like the "current selection".
         *
         * @param inst The instance to add to the lookup.
         * @param clazz the class for finding an already existing key in the lookup
          */
        public void addOrReplace(Object inst, Class clazz) {
            // The template matches subtypes of clazz as well, so an instance of a subclass already
            // present can be the one removed.
            Lookup.Item<Object> item =  lookupItem(new Lookup.Template(clazz));
            Object old = null;
            if(item != null) {
                old = item.getInstance();
            }
            if(old != null) {
                // The removal and the add each notify observers, so a replacement produces two
                // notifications.
                remove(old);
            }
            add(inst);
        }
        private IObservable observable_ = new BasicObservable();

        /**
         * Adds an observer that will get the data from this model when this model is changed.  The UpdateChain will
         * contain this source model as the last in the chain.
         * @param observer The oberserver to attach to this model.
         */
        public void addObserver(IObserver observer) {observable_.addObserver(observer);}

        public int getObserverCount() {return observable_.getObserverCount(); }

        /**
         * Removes all observers.
         */
        public void removeAllObservers() { observable_.removeAllObservers(); }

        /**
         * Removes a single Observer.
         * @param observer The observer to remove from this model.
         */
        public void removeObserver(IObserver observer) { observable_.removeObserver(observer);  }

        /**
         * Notifies all observers of an update.  Note that add() and
         * remove() automatically notify observers so you don't have to.
         * @param chain The update for the observers to process; this lookup is appended to the end of the chain.
         */
        public void notifyObservers(UpdateChain chain) {
            // Modifies the caller's chain, so passing the same chain in again appends this lookup
            // a second time.
            chain.add(this);
            observable_.notifyObservers(chain);
        }
}
