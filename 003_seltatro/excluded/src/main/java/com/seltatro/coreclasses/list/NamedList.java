package com.seltatro.coreclasses.list;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.ITestResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A generic list of named identifiable objects. Preserves the order of the list.
 */
public class NamedList{

  /**
   * List containing all items.
   */
  private List items_ = new ArrayList();

  /**
   * Default Constructor.
   */
  public NamedList(){

  } // eof constructor

  /**
   * Copy Constructor.
   * @param list Named list to copy.
   */
  public NamedList(final NamedList list){

    // A shallow copy. Both lists share the same item objects, but later changes to the order do
    // not affect each other.
    Iterator it = list.iterator();
    while (it.hasNext()){
      INamed obj = (INamed)it.next();
      items_.add(obj);
    }

  } // eof copy constructor

  /**
   * Adds item at the end of the list.
   * @param item Named object.
   */
  public void add(final INamed item){

    items_.add(item);

  }

  /**
   * Adds item at the specified index.
   * @param index Item location index.
   * @param item Named object.
   */
  public void add(final int index, final INamed item){

    items_.add(index, item);

  }

  /**
   * Add all named objects to the list.
   * @param namedObjs Named objects.
   */
  public void addAll(final List namedObjs){

    Iterator it = namedObjs.iterator();
    while (it.hasNext()){
      INamed obj = (INamed)it.next();
      items_.add(obj);
    }

  }

  /**
   * Get the index of the item position in the list.
   * @param item Item to be searched.
   */
  public int indexOf(final INamed item){

    return items_.indexOf(item);

  }

  /**
   * Move item up. Use the item name to identify.
   * @param item Object to be moved.
   * @return Test Result.
   */
  public ITestResult moveUp(final INamed item){

    ITestResult result = new DataEntryResult(true);

    // Uses equals through indexOf. An item that isn't in the list gives -1, which is not caught
    // here.
    int currentPos = indexOf(item);

    if (currentPos == 0){

      return new DataEntryResult(false, "Invalid Selection", "The first item can not be moved up any further.");

    }

    // Removal is by name, ignoring case, and it takes the first match. If an earlier item has the
    // same name, that one is removed instead, and the index no longer matches.
    remove(item.getName());
    // After the removal, the slot at currentPos - 1 is still the previous item, so inserting there
    // swaps the two. For example, [a,b,c] with c moved up becomes [a,c,b].
    add(currentPos - 1, item);

    return result;

  } // eof moveUp

  /**
   * Move idf down. Use the idf name to identify.
   * @param item Object to be moved.
   * @return Test Result.
   */
  public ITestResult moveDown(final INamed item){

    ITestResult result = new DataEntryResult(true);

    int currentPos = indexOf(item);

    // An item that isn't found gives currentPos -1, which only equals size() - 1 when the list is
    // empty.
    if (currentPos == size() - 1){

      return new DataEntryResult(false, "Invalid Selection", "The last item can not be moved down any further.");

    }

    remove(item.getName());
    // After the removal the list is one shorter, so currentPos + 1 places the item after its old
    // next neighbour. For example, [a,b,c] with a moved down becomes [b,a,c].
    add(currentPos + 1, item);

    return result;

  } // eof moveDown

  /**
   * Remove the item with the specified name.
   * @param name Named object name.
   */
  public void remove(final String name){

    int itemIndex = -1;

    // The loop stops at the first match, so only one item is removed even when several names match
    // ignoring case.
    for (int i = 0; i < size() && itemIndex < 0; i++){
      INamed item = (INamed)items_.get(i);
      String itemNm = item.getName();
      // A null name on an item throws a NullPointerException here. A null argument matches
      // nothing.
      if (itemNm.equalsIgnoreCase(name)){
        itemIndex = i;
      }
    }

    if (itemIndex >= 0){
      items_.remove(itemIndex);
    }

  } // eof remove

  /**
   * Get the item corresponding to the specified named idf.
   * @param name Idf name.
   * @return Idf item.
   */
  public INamed get(final String name){

    INamed item = null;

    Iterator it = items_.iterator();
    while (item == null && it.hasNext()){
      INamed itemCur = (INamed)it.next();
      String itemNm = itemCur.getName();
      if (itemNm.equalsIgnoreCase(name)){
        item = itemCur;
      }
    }

    return item;

  } // eof get

  /**
   * Converts the list of name idfs to a csv format.
   * @return CSV format of the ordered name idf list.
   */
  public String toString(){

    StringBuffer sb = new StringBuffer();

    Iterator it = items_.iterator();
    while (it.hasNext()){
      INamed item = (INamed)it.next();
      String itemNm = item.getName();
      // A comma goes only between names, so an empty list gives "".
      if (sb.length() > 0)
        sb.append(",");
      sb.append(itemNm);
    }

    return sb.toString();

  } // eof toString

  /**
   * Obtains the list of idf names.
   * @return Names of the idfs in the order list.
   */
  public List getNames(){

    List nms = new ArrayList();

    Iterator it = items_.iterator();
    while (it.hasNext()){
      INamed item = (INamed)it.next();
      nms.add(item.getName());
    }

    return nms;

  } // eof getNames

  /**
   * Check whether the list contains the specified name (case-insensitive).
   * @param name Name of the idf.
   * @return True if idf found in the list.
   */
  public boolean contains(final String name){

    boolean found = false;

    Iterator it = getNames().iterator();
    while (it.hasNext() && !found){
      String nmUsed = (String)it.next();
      if (nmUsed.equalsIgnoreCase(name))
        found = true;
    }

    return found;

  } // eof contains

  /**
   * Obtain the list of idfs.
   * @return a copy of the list of idfs.
   */
  public List asList(){

    // A new list is returned, so changing it does not change this list. The items inside are still
    // shared.
    List l = new ArrayList(items_);

    return l;

  } // eof asList

  /**
   * Number of elements in the list.
   * @return Number of elements in the list.
   */
  public int size(){

    return items_.size();

  } // eof size

  /**
   * Checks whether the list is empty.
   * @return True if there are no elements in the list.
   */
  public boolean isEmpty(){

    return items_.isEmpty();

  } // eof isEmpty

  /**
   * Get an iterator of the list of idfs.
   * @return an iterator of the list of idfs.
   */
  public Iterator iterator(){

    // This is the live iterator, so a remove through it changes this list.
    return items_.iterator();

  } // eof iterator
  /**
   * Returns the element at the specified position in this list.
   * @param index Position index.
   * @return Element at the specified position.
   */
  public Object get(final int index){

    return items_.get(index);

  } // eof get
} // eoc NamedList
