/*
 * Makes a JComboBox that also acts as a sortable, XML-exportable item. Ordering, the name and XML
 * output are all delegated to a BasicSortable built from the constructor's name and sort order.
 */
package com.seltatro.coregui.list;

import com.seltatro.coreclasses.interfaces.ISortable;
import com.seltatro.coreclasses.interfaces.implementation.BasicSortable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

import javax.swing.JComboBox;

import org.w3c.dom.Element;

@SuppressWarnings(value= { "unchecked" } )
public final class SortableCombo extends JComboBox implements ISortable, IXmlable {

    private BasicSortable sortable_;

    public SortableCombo(String name, int sortOrder) {
        super();
        this.setSortable(name, sortOrder);
    }

    public SortableCombo(String name, int sortOrder, Object[] items) {
        super(items);
        this.setSortable(name, sortOrder);
    }

    private void setSortable(String name, int sortOrder) {
        sortable_ = new BasicSortable(name, sortOrder);
    }

    public Element asXmlElement() {
        return sortable_.asXmlElement();
    }

    public int compareTo(Object o) {
        return sortable_.compareTo(o);
    }

    public String getMapName() {
        return "SortableCombo";
    }

    // Returns the sortable's name, so the name set with Component.setName is not what this method
    // reports.
    @Override
    public String getName() {
        return sortable_.getName();
    }

    public int getSortOrder() {
        return sortable_.getSortOrder();
    }

    public void setSortOrder(int sortOrder) {
        sortable_.setSortOrder(sortOrder);
    }

    public String getDisplayClzNm() { return this.getMapName(); }
    // Appends "s" to the display name, giving "SortableCombos".
    public String getDisplayClzPlural() {return this.getDisplayClzNm() + "s";}
}
