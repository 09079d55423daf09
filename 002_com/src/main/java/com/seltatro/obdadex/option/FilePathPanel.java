/*
 * JavaFX VBox panel that is built from a Collector and reports its own title, tooltip, bounds and
 * image. Title and tooltip are empty strings.
 */
package com.seltatro.obdadex.option;

import com.seltatro.obdadex.dataentry.ISized;
import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.ui.IErgonomicPanel;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;

import javafx.scene.image.Image;
import javafx.scene.layout.VBox;

public final class FilePathPanel extends VBox implements ISized, IErgonomicPanel {

    private ITableDriver filePathdriver_;
    /**
     * Kept from the constructor argument.
     */
    private Collector user_;

    public FilePathPanel(final Collector user) {
        super();
        user_ = user;
        // Runs after the VBox constructor, so the panel exists before any children are added.
        buildPanel();
    }

    private void buildPanel() {

    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getToolTip() {
        return "";
    }

    @Override
    public Rectangle getPreferredBounds() {
        // Returns a new Rectangle with the same fixed numbers on every call.
        return new Rectangle(200, 200, 200, 250);
    }

    @Override
    public Image getImage() {
        // Callers get an UnsupportedOperationException instead of an image.
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
