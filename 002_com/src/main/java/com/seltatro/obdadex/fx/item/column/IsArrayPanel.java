package com.seltatro.obdadex.fx.item.column;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

/**
 * The IsArrayPanel.java provides a check-box to determine whether
 * a column data object is an array type of data. eg, numeric
 * 100 vs numeric [].
 *
 */
public class IsArrayPanel extends VBox {

	private CheckBox chkIsArray = new CheckBox("Is Array");

	/**
	 * The box is ticked before init() runs, so the requested state is in place before any layout
	 * or styling happens.
	 */
	public IsArrayPanel(boolean isArray) {
		chkIsArray.setSelected(isArray);
		init();
	}

	/**
	 * Reads the live check-box state, so it reflects user clicks as well as calls to setIsArray.
	 */
	public boolean getIsArray() {
		return chkIsArray.isSelected();
	}

	public void setIsArray(boolean is) {
		chkIsArray.setSelected(is);
	}

	private void init() {
		setupGui();
	}

	private void setupGui() {
		layoutComponents();
		setCosmetics();
	}

	private void layoutComponents() {
	}

	private void setCosmetics() {
		//- no action here.
	}

}
