/*
 * Declares a store of Identifiables split into maps, one per map name, each keyed by item name.
 * Add, update and duplicate checks work within one map, and every find method takes the map name
 * first. The display methods turn a map name into words for messages.
 */
package com.seltatro.obdadex.element.id;

import com.seltatro.coreclasses.interfaces.INamed;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.element.test.ITestResult;

import java.util.List;
import java.util.Set;

/**
 * Holds Identifiables in named maps, one map per kind of item, keyed by item name.
 */
public interface Collector
	extends INamed
{
	// ----------------------------------------
	// Create/Add/Update/Remove methods
	// ----------------------------------------
	ITestResult add(Identifiable identObj);

	/**
	 * Replaces oldObject with newObject in its map, returning a failed result instead of storing
	 * when the duplicate check does not pass.
	 */
	ITestResult updateItem(Identifiable oldObject, Identifiable newObject);

	void remove(String clazzName, String identName);

	void rename(Identifiable oldObject, String oldName, String newName);

	// ----------------------------------------
	// Find methods
	// ----------------------------------------
	Identifiable get(String clazzName, String identName);

	int size(String clazzName);

	List values(String clazzName);

	Set getKeys(String clazzName);

	boolean contains(String clazzName, String identName);

	// ----------------------------------------
	// Misc
	// ----------------------------------------
	String getDisplayName(String clazzName);

	String getDisplayPlural(String clazzName);

	ITestResult checkDuplicateName(String clazzName, String identName);

	String getMapName();

	// ----------------------------------------
	// Constants
	// ----------------------------------------
	String DISPLAY_NAME_PATH = "display.name.";

	String DISPLAY_PLURAL_PATH = "display.plural.";
}
