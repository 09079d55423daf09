package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.UpdateChain;

import java.util.ArrayList;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.Utilities;

/**
 * Static helpers for posting and finding the current Database in the central lookup.
 */
public class LookupUtil {
	
	/**
	 * Post the database onto the lookup instance. Remove other lookups first
	 * @param database the database to post on the lookup.
	 */
	public static void postDb(Database database) {
		// This removes the current database first, so the lookup holds at most one Database after
		// the add.
		Lookup.Template tpl = new Lookup.Template(Database.class);
		Database db = null;
		// remove the current database in the lookup, if one.
		CentralLookup ic = CentralLookup.getDefault();
    	Lookup.Item itm = ic.lookupItem(tpl);
    	if (itm != null) {
    		Object dbObj = itm.getInstance();
    		if (dbObj != null) {
    			db = (Database)dbObj;
    		}
    	}
    	if (db != null) {
    		// Listeners on the lookup see this removal as a separate change before the new
    		// database is added.
    		ic.remove(db);
    	}
        // Add the new database. This changes any using controller.
       ic.add(database);
	}
	
	
	/**
	 * Find the lookup instance using the Lookup for the database. Return any instance found.
	 * @return the matching instance found, else null.
	 */
	public static Database findDb() {
		Database db = null;
		Lookup.Template tpl = new Lookup.Template(Database.class);
    	// lookupItem returns only the first match, or null when there is none.
    	Lookup.Item itm = CentralLookup.getDefault().lookupItem(tpl);
    	if (itm != null) {
    		Object dbObj = itm.getInstance();
    		if (dbObj != null) {
    			db = (Database)dbObj;
    		}
    	}
    	return db;
	}
	
	/**
	 * Get the database as found in the lookup. Null if not found.
	 * @return The database in the lookup
	 */
	public static Database getLookupDb() {
		  CentralLookup cntLookup = CentralLookup.getDefault();
		  return cntLookup.lookup(Database.class);
	}
	
	
	
	/***
	 * Return true if the changes for the Database Lookup instance
	 * @param updChain The UpdateChain for the update.
	 * @return TRUE if a Database Lookup change 
	 */
	public static final boolean isDbLookupUpdate(UpdateChain updChain) {
		boolean isUpd = false;
		// A change is also treated as a database lookup change when only the lookup class name
		// appears in the chain.
		if(updChain.hasClassName(CentralLookup.class.getName()) 
				|| updChain.hasClassName(Database.class.getName())) {
			isUpd = true;
		}
		return isUpd;
    }
	
	/***
	 * Return true if the is a new pair of Databases. If no new Database, returns false.
	 * @param oldDb the original Databse.
	 * @param newDb the new Databse, can be null if no new.
	 * @return TRUE if is a new database. If no new is found, also returns false.
	 */
	public static final boolean isNewDbSet(Database oldDb, Database newDb) {
		boolean isNewDbFlg = false;

		if(newDb != null) {
			// A null new database is never "new"; a new database that is equal to the old one is
			// not new either.
			isNewDbFlg = !newDb.equals(oldDb);
		}
    	return isNewDbFlg;
	}

	/**
	 * Create a Lookup Result which returns Object of the objClass type.
	 * The listening must be done with addLookupListener().
	 * @param objCls the Class to return for the lookup.
	 * @return the Result instance for the lookup. 
	 */
	public static Lookup.Result createLookupResult(Class objCls) {
		Lookup.Template tpl1 = new Lookup.Template(objCls);
		// The result follows the global action context, not the central lookup that postDb writes
		// to.
		return Utilities.actionsGlobalContext().lookup(tpl1);
	}

	/**
	 * Get the first instance from the Result.
	 * @param lookEvt the lookup event.
	 * @return null if no instance or the first is null, else the first instance.
	 */
	public static Object getFirstInstance(LookupEvent lookEvt) {
		Object node = null;
		Lookup.Result result = (Lookup.Result)lookEvt.getSource();

		if(result.allItems().size() > 0) {
			// The instances are copied into a list because the result gives a collection, which
			// cannot be read by position.
			node = new ArrayList(result.allInstances()).get(0);
		}
		return node;
	}
}
