/*
 * Supplies a title, tooltip text and a JavaFX image for display.
 */
package com.seltatro.obdadex.element.ui;

import javafx.scene.image.Image;

public interface ITitled {

    String getTitle();
    String getToolTip();
    Image getImage();
}
