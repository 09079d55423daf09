/*
 * A vertical panel with a check box that holds the click-actions flag, and below it a wrapped
 * three-row text area describing the feature. The constructor sets the box from its argument
 * before building the layout. The getter and setter both work on that same check box, so the box
 * is the only store for the flag.
 */
package com.seltatro.obdadex.fx.diagram.props;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;

/**
 * Panel for enabling or disabling click actions in a diagram.
 */
public final class ClickActionsEditPanel extends VBox {
	
	// *************************************************************************
	// * VARIABLES                                                             *
	// *************************************************************************
	
	private CheckBox chkEnabled = new CheckBox("Click Actions Enabled");
	private final String TITLE = "Click Actions";
	private TextArea txtDesc = new TextArea("Click Actions allow database " + 
			"entities to be edited by clicking on them in the diagram.");
	
	// *************************************************************************
	// * CONSTRUCTORS                                                          *
	// *************************************************************************
	
	public ClickActionsEditPanel(boolean clickActionsEnabled) {
		// The check box already exists here because field initialisers run before the constructor
		// body, so the flag can be set before init() lays out the panel.
		this.setClickActionsEnabled(clickActionsEnabled);
		init();
	}
	
	// *************************************************************************
	// * ACCESSORS                                                             *
	// *************************************************************************
	
	/**
	 * Set to clickActionsEnabled
	 */
	public void setClickActionsEnabled(boolean clickActionsEnabled) {
		// Writing straight into the check box means the panel and the flag cannot drift apart.
		chkEnabled.setSelected(clickActionsEnabled);
	}
	
	/**
	 * @return true if click actions are enabled. False otherwise.
	 */
	public boolean getClickActionsEnabled() {
		// Reads the live check box, so a user's click changes the result with no listener needed.
		return chkEnabled.isSelected();
	}
	
	// *************************************************************************
	// * INITIALIZATION                                                        *
	// *************************************************************************
	
	private void init() {
		setupGui();
	}
	
	private void setupGui() {
		// Children are added first and styled afterwards, so the background copy in setCosmetics
		// acts on components already placed in the panel.
		layoutComponents();
		setCosmetics();
	}
	
	private void layoutComponents() {
		// The checkbox and the description are added to the panel.
		getChildren().addAll(chkEnabled, txtDesc);
	}
	
	private void setCosmetics() {
		// Copies the check box's current background onto the description area, so both share one
		// look.
		txtDesc.setBackground(chkEnabled.getBackground());
		// Sets a preferred height of three text rows; with wrapping on, longer text wraps onto
		// further lines instead of running sideways.
		txtDesc.setPrefRowCount(3);
		txtDesc.setWrapText(true);
	}
}
