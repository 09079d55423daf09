/*
 * Holds a fixed set of diagrams keyed by name and passes observer calls on to a BasicObservable it
 * owns. Diagrams are loaded once in the constructor, and later calls only read them.
 * notifyObservers adds this server to the update chain before handing the chain on, so observers
 * find it in the chain.
 */
package com.seltatro.obdadex.sketch.core;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.element.geo.Dimension;
import com.seltatro.obdadex.element.geo.Rectangle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicDiagramSvr implements IDiagramSrv {

    /**
     * Keyed by diagram name. When two diagrams share a name, only the later one in the list stays.
     */
    private final Map<String, Diagram> diagrams_ = new HashMap<>();
    private final BasicObservable observable_ = new BasicObservable();

    public BasicDiagramSvr(List diagrams) {
        // The raw list is cast unchecked, so an element that is not a Diagram throws
        // ClassCastException here.
        for (Diagram diagram : ((List<Diagram>) diagrams)) {
            diagrams_.put(diagram.getName(), diagram);
        }
    }

    /** The largest width and the largest height of the diagrams' bounds; 0 by 0 when empty. */
    public Dimension getMaxSize() {
        // Width and height are taken apart, so the result may match no single diagram: bounds of
        // 100x40 and 60x80 give 100x80.
        int maxHeight = 0;
        int maxWidth = 0;
        for (Diagram diagram : diagrams_.values()) {
            Rectangle rect = diagram.getBounds();
            maxHeight = Math.max(maxHeight, rect.getHeight());
            maxWidth = Math.max(maxWidth, rect.getWidth());
        }
        return new Dimension(maxWidth, maxHeight);
    }

    public Diagram getDiagram(String name) {
        return diagrams_.get(name);
    }

    public List getDiagrams() {
        // A new list is made on each call, in HashMap order, so changing it leaves the map as it
        // is.
        return new ArrayList<Diagram>(diagrams_.values());
    }

    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    public void addObserver(IObserver oObserver) {
        observable_.addObserver(oObserver);
    }

    public void notifyObservers(UpdateChain updateChain) {
        // A null chain is replaced by a fresh one, so the add below never meets null.
        if (updateChain == null) {
            updateChain = new UpdateChain();
        }
        updateChain.add(this);
        observable_.notifyObservers(updateChain);
    }

    public void removeObserver(IObserver oObserver) {
        observable_.removeObserver(oObserver);
    }
}
