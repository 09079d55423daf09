/*
 * VBox subclass whose buildPanel sets up listeners, then lays out controls, then applies
 * cosmetics.
 */
package com.seltatro.obdadex.option;

import javafx.scene.layout.VBox;

public final class OptionEditPanel extends VBox {

    private void buildPanel() {
        createListeners();
        layoutControls();
        setCosmetics();
    }

    private void layoutControls() {

	}

    private void setCosmetics() {
		
	}

	private void createListeners() {
		
	}


}
