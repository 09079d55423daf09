package com.obdadex.fx.common;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * A named entry of a check box list; the list cell binds its check box to selectedProperty.
 */
public class CheckListItem {
    private final String name;
    /**
     * Every item starts unchecked.
     */
    private final BooleanProperty selected = new SimpleBooleanProperty(false);

    public CheckListItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public boolean isSelected() {
        return selected.get();
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    @Override
    public String toString() {
        // The name is returned so a list without a cell factory shows it.
        return name;
    }
}
