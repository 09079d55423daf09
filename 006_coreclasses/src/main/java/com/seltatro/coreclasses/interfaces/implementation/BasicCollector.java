/*
 * Keeps named Identifiable objects in a two-level map: an outer map from map name to an inner map
 * whose item names are compared case-insensitively. add, updateItem, rename and remove change an
 * inner map, mark the collector dirty through an optional IDirtyTracker, and then send a
 * notification. add and updateItem send theirs through notifyIdfChanged, while rename, remove and
 * setName call the observers directly. Every notification goes out as an UpdateChain to which the
 * collector adds itself. A map name must be registered before it is used, or getInnerMap throws.
 * The static helpers run the same duplicate-name checks against any Collector, so an add or edit
 * can be validated before it is applied.
 */
package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.NamedComparator;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class BasicCollector implements Collector, IObservable {
    private IDirtyTracker dirtyTracker_ = null;
    public void setDirtyTracker(IDirtyTracker dirtyTracker) {dirtyTracker_ = dirtyTracker;}
    /**
     * Passes the tracker this collector itself, whatever hint is given, and does nothing until
     * setDirtyTracker has supplied a tracker.
     */
    public void notifyDirty(Object hint) {if(dirtyTracker_ != null) dirtyTracker_.notifyDirty(this);}
    private void notifyDirty() {notifyDirty(null);}
    /**
     * Optional router for item-change notices; while it is null, add and updateItem notify this
     * collector's own observers instead.
     */
    private INotifyMgr notifyMgr_ = null;
    public void setNotifyMgr(INotifyMgr notifyMgr) {notifyMgr_ = notifyMgr;}
    /** Goes through the notify manager when one is set, else to this collector's observers. */
    private void notifyIdfChanged(Identifiable idf) {
        if (notifyMgr_ != null) notifyMgr_.idfChanged(this, idf);
        else notifyObservers(new UpdateChain(idf));
    }

    /*
    Private class variables
    */
    private Map outerMap_ = new TreeMap();
    /**
     * Holds the observer list that the observer methods at the end of the class forward to.
     */
    private BasicObservable observable_ = new com.seltatro.coreclasses.notification.BasicObservable();

    /* =============================================================================
 XML help functions
*/
    public void setOuterMap(TreeMap outerMap) {outerMap_ = outerMap;}

    /**
     * Registers one inner map under BasicIdentifiable.getClassName(), so BasicIdentifiable items
     * can be added with no further setup; a later setOuterMap call replaces the whole outer map,
     * including this entry.
     */
    public BasicCollector(String name) {
        this.name_ = name;
        String key = BasicIdentifiable.getClassName();
        // CASE_INSENSITIVE_ORDER makes "Login" and "login" the same key, which the duplicate
        // checks and lookups below depend on.
        TreeMap innerMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        outerMap_.put(key, innerMap);
    }


    /**
     * Throws instead of returning null and lists the registered names, e.g. asking for "Foo" when
     * only BasicIdentifiable exists gives "Valid map names are: [BasicIdentifiable]."; outer keys
     * use natural String order, so map names are case-sensitive.
     */
    public Map getInnerMap(String mapName) throws IllegalArgumentException {
        Map innerMap = (Map)outerMap_.get(mapName);
        if (innerMap == null) {
            String msg = "Could not find mapName: " + mapName + ".\n"
                    + "Valid map names are: " + outerMap_.keySet().toString() + ".";
            throw new IllegalArgumentException (msg);
        }
        return (Map)outerMap_.get(mapName);
    }

    /**
     * Replaces any existing inner map of that name with an empty one, dropping its items.
     */
    public void addInnerMap(String mapName) {
        outerMap_.put(mapName, new TreeMap(String.CASE_INSENSITIVE_ORDER));
    }

    /**
    use for debugging
     */
    public static String printOutInnerMap() {
        Map innerMap = new TreeMap();
        String pagestr = "33";
        StringBuffer buff = new StringBuffer();
        buff.append("***** InnerMap: " + pagestr + " *******" + "\n");
        Set keys = innerMap.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            Object obj = innerMap.get(key);
            String line = key + "\t\t\t" + obj.toString();
            buff.append(line + "\n");
        }
        buff.append("***** InnerMap: " + pagestr + " - END *******" + "\n");
        System.out.println(buff.toString());
        return buff.toString();
    }

    /* Adds an Identifiable to its inner map after validating the name.
    Returns the failed check, or a passed result on success.
    */
    public ITestResult add(Identifiable idf) {
        // An empty name fails first; a null name throws NullPointerException inside
        // checkIdfNameValid instead of returning a result.
        ITestResult validResult = checkIdfNameValid(idf);
        if (validResult.getPassed() == false) {
            return validResult;
        }
        // The duplicate check is case-insensitive, so adding "LOGIN" when "Login" exists returns
        // the failed result and leaves the map unchanged; an unknown map name throws here, outside
        // the try below.
        ITestResult result = checkDuplicateName(idf.getMapName(), idf.getName());
        if (result.getPassed() == false) {
            return result;
        }
        // Any exception in this block, including one raised by the tracker or an observer after
        // the put, is turned into a failed DataEntryResult, and the item stays in the map.
        try {
            getInnerMap(idf.getMapName()).put(idf.getName(), idf);
            notifyDirty();
            notifyIdfChanged(idf);
        }
        catch (Exception excp) {
            String msg = "BasicCollector.add() idfName: " + idf.getName() + ", err:" + excp.getMessage();
            result = new DataEntryResult(false, msg);
        }
        return result;
    }

    /**
     * An unknown map name throws; a missing item name is ignored by TreeMap.remove, but the dirty
     * and observer notifications are still sent.
     */
    public void remove(String mapName, String idfName) {
        this.getInnerMap(mapName).remove(idfName);
        notifyDirty();
        // A null chain makes notifyObservers build a new UpdateChain, to which only this collector
        // is added.
        notifyObservers(null);
    }

    public Identifiable get(String mapName, String idfName) {
        // The lookup is case-insensitive, so get(map, "login") returns an item stored as "Login".
        if (this.getInnerMap(mapName).containsKey(idfName) == true) {
            return (Identifiable)this.getInnerMap(mapName).get(idfName);
        }
        String initMsg = ResMgr.getRes("err.msg.identifiable.not.found");
        String msg = initMsg + "\n"
                + "Identifiable: " + idfName + "\n"
                + "MapName:      " + mapName + "\n"
                + "Database:     " + getName();
        // A missing item raises IllegalArgumentException rather than returning null; the message
        // joins the resource text with the item, map and collector names.
        throw new IllegalArgumentException(msg);
    }

    /**
     * oldName must be the key the item is stored under, because the entry is removed by oldName
     * and put again under idf's new name; the notice goes straight to the observers, not through
     * notifyMgr_.
     */
    public void rename(Identifiable idf, String oldName, String newName) {
        String mapName = idf.getMapName();
        Map map = getInnerMap(mapName);
        map.remove(oldName);
        idf.setName(newName);
        map.put(idf.getName(),idf);
        notifyDirty();
        UpdateChain chain = new UpdateChain(idf);
        notifyObservers(chain);
    }

    public Set getKeys(String mapName) {
        // Returns the TreeMap's live key view, so later adds and removes show through it, whereas
        // values() returns a copy.
        return this.getInnerMap(mapName).keySet();
    }

    public int size(String mapName) {return this.getInnerMap(mapName).size();}

    public List values(String mapName) {
        Collection coll = this.getInnerMap(mapName).values();
        // A copy in case-insensitive name order, so callers can sort or change it without
        // affecting the collector.
        List al = new ArrayList(coll);
        return al;
    }

    public static void sortByNames(List list) {
        Collections.sort(list, new NamedComparator());
    }

    public String getDisplayName(String mapName) {
        return mapName;
    }

    /**
     * Appends "s" to the map name, e.g. "BasicIdentifiable" becomes "BasicIdentifiables".
     */
    public String getDisplayPlural(String mapName) {return mapName + "s";}

    public static final String EXISTS_ALREADY = "exists already";

    public ITestResult checkIdfNameValid(Identifiable idf) {
        DataEntryResult result = new DataEntryResult(true);
        // For map BasicIdentifiable the message reads "A BasicIdentifiable name must be
        // specified."
        if (idf.getName().length() == 0) {
            String plural = getDisplayName(idf.getMapName());
            String msg = "A " + plural + " name must be specified.";
            result = new DataEntryResult(false, "Invalid Name", msg);
        }
        return result;
    }

    public ITestResult checkDuplicateNameDisp(Map map, String mapName, String itemName) {
        DataEntryResult result = new DataEntryResult(true);
        // The given map's own comparator decides whether a key matches; for an inner map the
        // message reads e.g. "A basicidentifiable named 'Login' exists already."
        if (map.containsKey(itemName)) {
            String plural = getDisplayName(mapName).toLowerCase();
            String msg = "A " + plural + " named '" + itemName + "' " + EXISTS_ALREADY + ".";
            result = new DataEntryResult(false, ResMgr.getRes("duplicate.name.title"), msg);
        }
        return result;
    }

    public ITestResult checkDuplicateName(String mapName, String itemName) {
        return checkDuplicateNameDisp(this.getInnerMap(mapName), mapName, itemName);
    }

    /* ******************************************************************* *
       Static methods
    */
    public static ITestResult checkNotDuplicateAdd(Collector collector, Identifiable oldI, Identifiable newI) {
        ITestResult result = new DataEntryResult(true);
        // Only a brand-new item, with no old one, is checked; when oldI exists the result passes.
        if (oldI==null) {
            result = collector.checkDuplicateName(newI.getMapName(), newI.getName());
        }
        return result;
    }

    public static ITestResult checkNotDuplicateUpdate(Collector collector, Identifiable oldI, Identifiable newI) {
        ITestResult result = new DataEntryResult(true);
        // If either side or its name is null, no check runs and the result passes.
        String oldName = (oldI != null) ? oldI.getName() : null;
        String newName = (newI != null) ? newI.getName() : null;
        if (oldName != null && newName != null) {
            // Names equal ignoring case keep the item's own key, so "Login" to "LOGIN" passes
            // unchecked, while "Login" to "Logout" is checked against the map.
            if (oldName.equalsIgnoreCase(newName) == false) {
                // User wants to change name to something new. Check for duplicate name.
                result = collector.checkDuplicateName(newI.getMapName(), newName);
            }
        }
        return result;
    }

    /**
     * Wraps verifyNoDupsNoException and turns a failure into an IllegalArgumentException carrying
     * the result's detail text.
     */
    public static void verifyNoDups(Collector collector, Identifiable oldI, Identifiable newI) throws Exception {
        ITestResult result = verifyNoDupsNoException(collector, oldI, newI);
        if (result.getPassed() == false) {
            throw new IllegalArgumentException (result.getDetail());
        }
    }

    public static ITestResult verifyNoDupsNoException(Collector collector, Identifiable oldI, Identifiable newI) {
        ITestResult result;
        if (oldI==null) {
            // User wants to add new. Check for duplicate name.
            result = checkNotDuplicateAdd(collector, oldI, newI);
        }
        else {
            // User is editing existing. Check for duplicate name different from itself.
            result = checkNotDuplicateUpdate(collector, oldI, newI);
        }
        return result;
    }

    /**
     * Replaces idf with copy in idf's inner map after the duplicate check; when copy.equals(idf),
     * the map and dirty updates are skipped but the change notice is still sent.
     */
    public ITestResult updateItem(Identifiable idf, Identifiable copy) {
        DataEntryResult retResult = new DataEntryResult(true);
        if (copy.equals(idf)==false) {
            ITestResult dupResult = checkNotDuplicateUpdate(this, idf, copy);
            if (dupResult.getPassed() == false) {
                return dupResult;
            }
            Map map = getInnerMap(idf.getMapName());
            // The put comes before the remove: if the names differ only in case, the
            // case-insensitive TreeMap keeps the old key and swaps in copy as its value, so
            // removing idf.getName() would delete copy, and the check below skips the remove.
            map.put(copy.getName(), copy);
            if (idf.getName().equalsIgnoreCase( copy.getName() ) == false) {
                map.remove(idf.getName());
            }
            notifyDirty();
        }
        notifyIdfChanged(copy);
        return retResult;
    }

    public String getName() {
        return name_;
    }

    public void setName(String name) {
        name_ = name;
        // Observers are told about the rename, but the dirty tracker is not.
        notifyObservers(null);
    }

    public String getMapName() {
        return "BasicCollector";
    }

    /* ***********************************************************
       Observer methods
    */
    public int getObserverCount() {return observable_.getObserverCount();}
    public void addObserver(IObserver observer) {observable_.addObserver(observer);}
    public void notifyObservers(UpdateChain chain) {
        // Each notice has this collector added to its chain, after any item the caller put in it.
        if (chain==null) chain = new UpdateChain();
        chain.add(this);
        observable_.notifyObservers(chain);
    }
    public void removeObserver(IObserver observer) {observable_.removeObserver(observer);}
    public void removeAllObservers() {observable_.removeAllObservers();}

    /**
     * Holds "unknown" only until the constructor assigns the given name.
     */
    private String name_ = "unknown";

}
