/*
 * JavaFX vertical box that offers the entity-relation notations from the notation factory
 * singleton in a combo box. The constructor fills the combo box and selects the notation it was
 * given, while getErNotation reads the current selection back. loadOptMgrSettings can later
 * replace that selection with the factory's option-manager notation, if the factory has one.
 */
package com.seltatro.obdadex.fx.diagram.panel;

import com.seltatro.obdadex.diagram.relation.notation.erNotation.DbwErNotationFactory;
import com.seltatro.obdadex.sketch.relation.notation.erNotation.IErNotation;

import java.util.Collection;
import java.util.Vector;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.layout.VBox;

@Deprecated
public class ErNotationSelectPanel extends VBox {
    private DbwErNotationFactory factory;
    private Label lbl;
    private ComboBox cboNotations;
    private final IErNotation notation;
    /**
     * Captured once from the combo box, so every selection made here and every read in
     * getErNotation goes through the same model.
     */
    private final SingleSelectionModel model;

    public ErNotationSelectPanel(IErNotation notation) {
        this.factory = DbwErNotationFactory.getInstance();
        this.lbl = new Label( "Entity Relation Notation");
        this.cboNotations = new ComboBox();
        this.notation = notation;
        // The model must be assigned before init runs, because createComboBox selects through it.
        this.model = cboNotations.getSelectionModel();
        this.init();
    }

    public IErNotation getErNotation() {
        // The cast is needed because the combo box is raw; the result is null when nothing is
        // selected.
        return (IErNotation)this.model.getSelectedItem();
    }

    public void loadOptMgrSettings() {
        IErNotation optionNotation = factory.getOptionMgrNotation();
        // A null option notation leaves the current selection unchanged.
        if(optionNotation != null) {
            this.model.select(optionNotation);
        }

    }

    private void createComboBox() {
        Collection<IErNotation> notations = this.factory.getNotations();
        Vector<IErNotation> vector = new Vector<>(notations);
        // Selects the notation given to the constructor; the factory's notations are copied into
        // the vector and added to the combo box first.
        this.cboNotations.getItems().addAll(vector);
        this.model.select(this.notation);
    }

    private void init() {
        this.setupGui();
    }

    /**
     * Components are created before they are laid out and styled.
     */
    private void setupGui() {
        this.createComponents();
        this.layoutComponents();
        this.setCosmetics();
    }

    private void layoutComponents() {

    }

    private void setCosmetics() {

    }

    private void createComponents() {
        this.createComboBox();
    }
}
