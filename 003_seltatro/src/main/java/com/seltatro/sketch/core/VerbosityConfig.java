package com.seltatro.sketch.core;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A map of show keys to on/off flags, such as Type or Length, that decides which details are
 * drawn. Observers are told after every flag change.
 */
public class VerbosityConfig implements IObservable, Identifiable {
	// key is showKey (Type/length/precision etc
	public VerbosityConfig() {
		this(null);
	}

	/**
	 * A null map starts empty. A non-null map is kept as given, not copied, so later changes by
	 * the caller affect this config.
	 */
	public VerbosityConfig(TreeMap keyMap) {
		if(keyMap == null) {
			keyMap = new TreeMap();
		}
		showFlags_ = keyMap;
		observable_ = new BasicObservable();
	}

	/**
	 * Replaces any earlier value for the key, then notifies observers with a fresh chain.
	 */
	public void setShowFlag(String showKey, boolean show) {
		showFlags_.put(showKey, new Boolean(show));
		notifyObservers(null);
	}

	public TreeMap getShowFlagsMap() {
		// returns a copy of this map.
		return new TreeMap(showFlags_);
	}

	/**
	 * A key that was never set is logged and read as false.
	 */
	public boolean getShowFlag(String showKey) {
		Object showValue = showFlags_.get(showKey);
		if(showValue != null) {
			return ((Boolean) showValue).booleanValue();
		} else {
			LogUtil.logErr("VbCfg.Could not find key: " + showKey);
			return false;
		}
	}

	// get all show keys / keys in treeMap
	public ArrayList getShowKeys() {
		// Keys come back in TreeMap order, which is sorted.
		return new ArrayList(showFlags_.keySet());
	}

	// FIELDS

	private BasicObservable observable_;

	private TreeMap showFlags_;

	public static String getClassName() {
		return "VerbosityConfig";
	}

	public String getMapName() {
		return getClassName();
	}

	// returns a copy with cloned flags
	public VerbosityConfig duplicate() {
		return new VerbosityConfig(cloneFlags());
	}

	// Identifiable iface impl
	// getClassName and getMapName equal each other.

	public String getName() {
		return getClassName();
	}

	public String getDisplayClzNm() {
		return getMapName();
	}

	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	// creates a copy of the flag map with new Boolean values.
	protected TreeMap cloneFlags() {
		TreeMap ret = new TreeMap();
		for(Iterator it = showFlags_.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			// is always boolean
			ret.put(key, new Boolean(((Boolean) showFlags_.get(key)).booleanValue()));
		}
		return ret;
	}

	public void setName(String nm) {
		StrHelper.throwProgExcept("VerbosityConfig.setName() not implemented.");
	}

	// Identifiable iface ends

	// Observable iface implementation.
	// pass every call to our referenced observable.

	public int getObserverCount() {
		return observable_.getObserverCount();
	}
	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver newObserver) {
		observable_.addObserver(newObserver);
	}

	// nullArg is interpreted as empty, so new object should be
	// given to notifyObservers.
	public void notifyObservers(UpdateChain arg) {
		if(arg == null) {
			arg = new UpdateChain();
		}
		arg.add(this);
		observable_.notifyObservers(arg);
	}

	public void removeObserver(IObserver leaver) {
		observable_.removeObserver(leaver);
	}

}
