/*
 * Offers a combo box of the rectangle fills known to the shared RectangleFillFactory and reports
 * which fill is selected. The constructor builds the box from the factory's collection, selects
 * the fill it was given, and then adds the box to the panel. loadOptMgrSettings can later replace
 * that choice with the fill the factory reads from the option manager.
 */
package com.seltatro.obdadex.fx.diagram.props;

import com.seltatro.obdadex.diagram.table.RectangleFillFactory;
import com.seltatro.obdadex.sketch.glyph.rect.fill.IRectangleFill;

import java.util.Collection;
import java.util.Vector;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.SelectionModel;
import javafx.scene.layout.VBox;

/*
 * panel that allows users to choose rectangle fill options
 * 
 */
@Deprecated
public final class RectangleFillOptionPanel extends VBox {
	
	// *******************************************************************
	// * VARIABLES
	// *******************************************************************
	
	private RectangleFillFactory rectangleFillFactory
	                             = RectangleFillFactory.getInstance();
	private ComboBox cboFillOptions;
	/**
	 * Cached from the combo box in createComboBox and used by every selection call, so it is null
	 * until that method has run.
	 */
	private SelectionModel model;
	private IRectangleFill fill;

	// *******************************************************************
	// * CONSTRUCTORS
	// *******************************************************************
	
	public RectangleFillOptionPanel(IRectangleFill fill) {
		this.fill = fill;
		createComponents();
		layoutComponents();
		setCosmetics();
	}
	
	// *******************************************************************
	// * PUBLIC
	// *******************************************************************
	
	public IRectangleFill getRectangleFill() {
		// Returns the combo's selected item cast to IRectangleFill. This is the constructor's fill
		// unless the user or loadOptMgrSettings has changed it since.
		return (IRectangleFill) model.getSelectedItem();
	}
	
	public void loadOptMgrSettings() {
		IRectangleFill optionRectangleFill
		    = rectangleFillFactory.getOptionMgrRectangleFill();
		// A null from the factory leaves the current selection as it was.
		if (optionRectangleFill != null) {
			model.select(optionRectangleFill);
		}
	}

	// *******************************************************************
	// * PRIVATE
	// *******************************************************************
	
	private void createComboBox() {
		Collection<IRectangleFill> fills =
			rectangleFillFactory.getRectangleFills();
		// The factory's collection is copied into a Vector, which becomes the list backing the
		// combo's observable items.
		Vector fillsVector = new Vector(fills);
		cboFillOptions = new ComboBox(FXCollections.observableList(fillsVector));
		model = cboFillOptions.getSelectionModel();
		// loadData selects through model, so it must run only after model is assigned just above.
		loadData();
	}
	
	private void loadData() {
		model.select(fill);
	}
	
	private void layoutComponents() {
		getChildren().add(cboFillOptions);
	}
	
	private void setCosmetics() {
 
	}
	
	private void createComponents() {
		createComboBox();
	}
}
