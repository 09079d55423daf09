package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.ISortable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;

import org.w3c.dom.Element;

/**
 * A name paired with an int sort order; objects are compared by order only, not by name.
 */
public final class BasicSortable implements ISortable, IXmlable {
    private int sortOrder_;
    private String name_;

    public BasicSortable() {
        // -1 marks an order not yet set, so BasicOrderedMap.add puts the element at the end.
        this(null, -1);
    }

    public BasicSortable(String name, int sortIndex) {
        name_ = name;
        this.setSortOrder(sortIndex);
    }

    /*
    comparator method for sorts such as TreeSet & Collections.sort().
     */
    public int compareTo(Object obj) {
        // Throws ClassCastException if obj is not an ISortable; equal orders compare as 0 even
        // when the names differ.
        ISortable sortablea = (ISortable)obj;
        int sort2 = sortablea.getSortOrder();
        int ret = 0;
        if (getSortOrder()==sort2) ret = 0;
        else if (getSortOrder()<sort2) ret = -1;
        else ret = 1;  // sortOrder>sortablea.getSortOrder()
        return ret;
    }


    /*
    xml methods
     */
    public Element asXmlElement() {
        return null;
    }


    /*
    display methods
     */
    public String getDisplayClzNm() {return getMapName();}
    public String getDisplayClzPlural() {return getDisplayClzNm() + "s";}

    public String getMapName() {
        // The default name includes the sort order, so an unnamed sortable's name changes when its
        // order changes.
        String name = "BasicSortable: " + sortOrder_;
        return name;
    }

    /*
    name of this sortable object.
    default is getMapName(), converse is not true.
    unless overriden, getMapName() will match getName()
     */
    public String getName() {
        String ret = name_;
        // A null name falls back to the map name, so getName never returns null.
        if (ret == null) ret = getMapName();
        return ret;
    }

    /*
    name setter, to override getName() value
     */
    public void setName(String name) {
        name_ = name;
    }

    /*
    sort order methods
     */
    public int getSortOrder() {
        return sortOrder_;
    }

    public void setSortOrder(int sortOrder) {
        sortOrder_ = sortOrder;
    }
}
