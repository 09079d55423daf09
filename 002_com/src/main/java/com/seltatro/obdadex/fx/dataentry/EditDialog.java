/*
 * A deprecated JavaFX Stage for editing data. It can be built from a DataEditor or from a main
 * panel with bounds, a dialog title, a header title and a header description. It offers setters
 * for a multiple-add controller and an add-panel flag, and getters for the main edit panel and for
 * whether OK was hit.
 */
package com.seltatro.obdadex.fx.dataentry;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IMultipleAddCtrl;
import com.seltatro.obdadex.element.geo.Rectangle;

import javafx.scene.Node;
import javafx.stage.Stage;

@Deprecated
public class EditDialog extends Stage {

    public EditDialog(Stage parent, boolean modal, DataEditor editor) {
    }

    /**
     * Uses the one title both as the dialog title and as the header title, and passes null as the
     * header description.
     */
    public EditDialog(Stage parent, boolean modal, Node mainPanel,
                      Rectangle bounds, String title) {
        this(parent, modal, mainPanel, bounds, title, title, null);
    }


    public EditDialog(Stage parent, boolean modal, Node mainPanel,
                      Rectangle theBounds, String dlgTitle, String headerTitle,
                      String headerDesc) {
    }


    public void setMultipleAddCtrl(IMultipleAddCtrl multipleAddCtrl) {
    }

    public void setIsAddPanel(boolean isAddPanel) {
    }

    public Node getMainEditPanel() {
        return null;
    }


    public boolean getOkHit() {
        return false;
    }


    private void initComponents() {
    }

    // --- Main method for debugging ----------------------------------------------------------

    public static void main(String[] args) {
        System.out.println("Shouldn't really run this on it's own!!!!");
    }


}
