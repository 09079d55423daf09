/*
 * Gives the vertical and horizontal scroll bars passed to the constructor the same unit increment
 * of 10. The constructor only stores the bars; the increment is applied when initScrollBars is
 * called.
 */
package com.seltatro.obdadex.fx.diagram.scroll;

import javafx.scene.control.ScrollBar;

/**
 * controls the initialization of both the horizontal and vertical scroll
 * bars of a diagram.
 * 
 */
public final class DiagramScrollBarInitCtrl {

	// ***********************************************************************
	// * CONSTANTS
	// ***********************************************************************
	
	private static final int SCROLL_BAR_UNIT_INCREMENT = 10;
	
	// ***********************************************************************
	// * VARIABLES
	// ***********************************************************************

    private ScrollBar vbar;
    private ScrollBar hbar;
    
	// ***********************************************************************
	// * CONSTRUCTORS
	// ***********************************************************************

    public DiagramScrollBarInitCtrl(ScrollBar vbar, ScrollBar hbar) {
        // Both bars must be non-null by the time initScrollBars runs, because setScrollIncrements
        // calls a method on each.
        this.vbar = vbar;
        this.hbar = hbar;
    }
    
	// ***********************************************************************
	// * PUBLIC
	// ***********************************************************************

    public void initScrollBars() {
		setScrollIncrements();
    }
    
	// ***********************************************************************
	// * PRIVATE
	// ***********************************************************************

	private void setScrollIncrements() {
        // The unit increment is how far the bar's value moves per arrow step, here 10 in the bar's
        // own value units, on both axes.
        vbar.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
        hbar.setUnitIncrement(SCROLL_BAR_UNIT_INCREMENT);
	}	
}
