/*
 * JavaFX vertical-box panel whose constructor runs buildPanel and then setNames, both with empty
 * bodies.
 */
package com.seltatro.obdadex.option;

import javafx.scene.layout.VBox;

public class RestartReqPanel extends VBox {
    public RestartReqPanel() {
        buildPanel();
        setNames();
    }
    
    private void buildPanel() {
    }
    
    private void setNames() {
    }
} // RestartReqPanel
