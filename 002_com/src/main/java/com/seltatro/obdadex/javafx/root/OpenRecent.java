/*
 * Package-private hook that receives the JavaFX menu of recently opened files.
 */
package com.seltatro.obdadex.javafx.root;

import javafx.scene.control.Menu;

public class OpenRecent {

    void populateRecent(Menu openRecentMenu) {
    }
}
