/*
 * A JavaFX VBox that fills the DataEditor role in name only: each of its six data methods (data
 * object, collector, validation, title, sync flag, preferred bounds) throws
 * UnsupportedOperationException. Any caller that reaches one of them fails at run time, while the
 * node itself can still be placed in a scene.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class DummyJavaFxDataEditor extends VBox implements DataEditor {

    @Override
    public Identifiable getDataObject() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Collector getCollector() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ITestResult validateData() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getTitle() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setSyncOnEdit(boolean sync) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Rectangle getPreferredBounds() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * This override defers to the inherited VBox behaviour, so it is the one DataEditor-facing
     * method here that returns normally.
     */
    @Override
    public Node getStyleableNode(){
        return super.getStyleableNode();
    }
    
}
