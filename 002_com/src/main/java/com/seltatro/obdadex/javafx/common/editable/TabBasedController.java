package com.seltatro.obdadex.javafx.common.editable;

import com.seltatro.obdadex.element.id.Collector;

import javafx.fxml.Initializable;

/**
 * Interface implemented by a controller for a tab that displays an editable object.
 * @param <T> the type of the edited object
 */
public interface TabBasedController<T> extends Initializable {

    /**
     * Supplies the object this tab displays and edits.
     */
    void setEditable(T editable);

    T getEditable();

    void setCollector(Collector collector);

    String getDisplayName();

    /**
     * True when the tab holds edits not yet passed to saveChanges.
     */
    boolean isDirty();

    void saveChanges();
}
