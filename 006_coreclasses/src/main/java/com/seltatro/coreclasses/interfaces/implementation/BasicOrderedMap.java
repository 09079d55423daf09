/*
 * Stores ISortable elements by name in a TreeMap, while each element's own sort order fixes the
 * order in which values() returns them. add gives an element with a negative sort order the next
 * index. addAtStart shifts every existing element up by one and puts the new one at 0, and remove
 * renumbers the elements after the removed one. Elements added this way therefore hold sort orders
 * 0 to size-1.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.IOrderedMap;
import com.seltatro.coreclasses.interfaces.ISortable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

// ****************************************************
// BasicOrderedMap
// ****************************************************
public final class BasicOrderedMap implements IOrderedMap {

    private TreeMap map = new TreeMap();

    @Override
    public ISortable get(String name) {
        return (ISortable)map.get(name);
    }

    @Override
    public Set keySet() {
        return map.keySet();
    }

    @Override
    public int size() {
        return map.size();
    }

    public void add(ISortable element) {
        // E.g. with two elements stored, a BasicSortable still at its default of -1 gets 2; a
        // non-negative order is kept as given.
        if (element.getSortOrder() < 0) {
            element.setSortOrder(map.size());
        }
        // A name already present is replaced without any renumbering.
        map.put(element.getName(), element);
    }

    public void addAtStart(ISortable element) {
        List list = this.values();
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            ISortable bSorta = (ISortable)itr.next();
            int sortOrder = bSorta.getSortOrder() + 1;
            bSorta.setSortOrder(sortOrder);
        }
        // The shift above frees 0, and add keeps it because it is not negative.
        element.setSortOrder(0);
        this.add(element);
    }

    public void updateItem(ISortable before, ISortable after) {
    }

    // Remove element from set. Resets all other elements sort order so that it matches their index (order) in set.
    public void remove(String elementName) {
        // An unknown name makes get return null, so the next line throws NullPointerException.
        ISortable element = this.get(elementName);
        int initialSortOrder = element.getSortOrder();
        map.remove(elementName);
        List list = this.values();
        // E.g. orders 0,1,2,3 with the item at 1 removed leave 0,2,3; the loop runs from index 1
        // to size 3 and sets them to 0,1,2.
        for (int xii=initialSortOrder; xii<this.size(); ++xii) {
            ISortable bSorta = (ISortable)list.get(xii);
            bSorta.setSortOrder(xii);
        }
    }

    public List values() {
        List list = new ArrayList(map.values());
        // Collections.sort is stable, so elements with equal sort orders keep their TreeMap name
        // order.
        Collections.sort(list);  // This sorts based on sort order.
        return list;
    }
}
