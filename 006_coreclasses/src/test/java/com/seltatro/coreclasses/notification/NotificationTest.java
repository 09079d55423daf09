/*
 * Tests BasicObservable and UpdateChain. The first test has an observer remove itself while
 * notifications are being delivered. The second checks that a chain can be searched by object
 * identity, by the simple name of an interface, and by the simple name of a class, including
 * supertypes.
 */
package com.seltatro.coreclasses.notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;

/**
 * The change notifications that keep views in step with the model.
 */
public class NotificationTest {
    @Test
    public void observersMayLeaveDuringANotification() {
        BasicObservable observable = new BasicObservable();
        List<String> seen = new ArrayList<>();
        // An anonymous class rather than a lambda, so that this refers to the observer itself when
        // it removes itself.
        IObserver once = new IObserver() {
            public void update(UpdateChain chain) {
                seen.add("once");
                observable.removeObserver(this);
            }
        };
        observable.addObserver(once);
        observable.addObserver(chain -> seen.add("always"));

        // "once" removes itself during this first call, and "always" must still be reached in the
        // same pass.
        observable.notifyObservers(new UpdateChain("x"));
        observable.notifyObservers(new UpdateChain("y"));
        // Observers are called in the order they were added; the second notification reaches only
        // "always".
        assertThat(seen, is(Arrays.asList("once", "always", "always")));
        assertThat(observable.getObserverCount(), is(1));
    }

    @Test
    public void chainIsSearchedByIdentityInterfaceAndClassName() {
        // new String makes an instance distinct from any equal string, so identity and equality
        // can be told apart.
        String source = new String("source");
        ArrayList<String> relay = new ArrayList<>();
        UpdateChain chain = new UpdateChain(source);
        chain.add(relay);

        assertThat(chain.hasInstance(source), is(true));
        // An equal string that is a different instance is not found, so hasInstance compares by
        // identity.
        assertThat(chain.hasInstance(new String("source")), is(false));
        // ArrayList gets Collection only through List, so super-interfaces are searched too.
        assertThat(chain.hasInteface("Collection"), is(true));
        assertThat(chain.hasInteface("Observer"), is(false));
        // AbstractList is a superclass of ArrayList and LinkedList is not, so class names are
        // matched along the superclass chain.
        assertThat(chain.hasClassName("AbstractList"), is(true));
        assertThat(chain.hasClassName("LinkedList"), is(false));
        assertThat(chain.getChangeObjects().get(0), is((Object) source));
    }
}
