package com.seltatro.coreclasses.interfaces;

import java.util.List;
import java.util.Set;

/**
 * Collection of Identifiable items grouped by class name, with each item looked up by its name
 * within that group.
 */
public interface Collector
	extends INamed
{

	// ----------------------------------------
	// Create/Add/Update/Remove methods
	// ----------------------------------------

	ITestResult add(Identifiable identObj);
	/**
	 * Returns an ITestResult so the caller can read whether the update passed, with its summary
	 * and detail.
	 */
	ITestResult updateItem(Identifiable oldObject, Identifiable newObject);
	void remove(String clazzName, String identName);
	/**
	 * Takes the old name separately so the item can be found under its previous name.
	 */
	void rename(Identifiable oldObject, String oldName, String newName);

	// ----------------------------------------
	// Find methods
	// ----------------------------------------

	/** @return Identifiable
	 *  @param String clazzName
	 *  @param String identName*/
	Identifiable get(String clazzName, String identName);

	/** @return int
	 *  @param String  clazzName*/
	int size(String clazzName);

	/** @return List
	 *  @param String  clazzName*/
	List values(String clazzName);

	/**  @return Set
	 *  @param String  clazzName*/
	Set getKeys(String clazzName);

	// ----------------------------------------
	// Misc
	// ----------------------------------------

	/** @return String
	 *  @param String clazzName*/
	String getDisplayName(String clazzName);

	/** @return String
	 *  @param String  clazzName  */
	String getDisplayPlural(String clazzName);

	/** @return ITestResult
	 *  @param String clazzName
	 *  @param String identName*/
	ITestResult checkDuplicateName(String clazzName, String identName);

	/** @return String                          */
	String getMapName();

	// ----------------------------------------
	// Constants
	// ----------------------------------------

	String DISPLAY_NAME_PATH = "display.name.";

	String DISPLAY_PLURAL_PATH = "display.plural.";
}
