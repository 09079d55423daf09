package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.coreclasses.script.IScriptBuilder;
import com.seltatro.util.ResMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The Script Utility class.
 */
public final class ScriptUtil
{
	/**
	 * Adds the Step to the Script if it isn't null.
	 * @param script the script.
	 * @param step the step.
	 */
	public static void addNotNullStep(IScript script, IStep step)
	{
		if(step != null)
		{
			script.add(step);
		}
	}

	/**
	 * This method returns the remove and add scripts that are needed to reconcile the oldColl items with the newColl items.
	 * It is designed for Procedures and Views, but should work for any item that is contained in a second level iMap inside the Collector.
	 * The structure is Collector implementation could have sub-Collectors and mapNm is the sub-Collector to work with.
	 * The scripts returned are either empty or have one or two scripts in a map.
	 * If there was at least one remove operation, then there would be a map with Key: 'Remove Script' & a value: removeScript.
	 * If there was at least one add operation, then there would be a map with Key: 'Add Script' & a value: AddScript.
	 * If nothing was done, then an empty map is returned.
	 * @param oldColl the old collection item (i.e. Schema, Database, ...).
	 * @param newColl the new collection item.
	 * @param scriptBldr the construct/script builder.
	 * @param parentRebuilt true if the parent object is completely rebuilt, not just updated.
	 * For example, Table objects usually have their internal objects (columns, indexes, ...) updated individually.
	 * But if the table gets completely rebuilt then no need to create scripts for updating its sub-objects.
	 * So in this case, the old sub-objects will be ignored and only new sub-objects are looked at.
	 * @param mapNm the second level map name that the new items are stored in and the old items are looked for.
	 * @param caseSens the switch for case sensitive.
	 * @return the Scripts Remove & Add in a Map. (KeyName and Value as described above).
	 */
	@SuppressWarnings("unchecked")
	public static Map getItemScripts(Collector oldColl, Collector newColl, IScriptBuilder scriptBldr, boolean parentRebuilt, String mapNm, boolean caseSens)
	{
		String itemPluralNm = newColl.getDisplayPlural(mapNm);
		String collNm = newColl.getName();
		String forStr = " " + ResMgr.getRes("for") + ": " + collNm;
		String remCmm = ResMgr.getRes("remove.label") + " " + itemPluralNm + forStr;
		IScript remScript = new BasicScript("Remove " + itemPluralNm, remCmm);
		String addCmm = ResMgr.getRes("add.label") + " " + itemPluralNm + forStr;
		IScript addScript = new BasicScript("Add " + itemPluralNm, addCmm);
		Collection newNames = StrHelper.checkLowerCaseSet(caseSens, newColl.getKeys(mapNm));
		Collection oldNames;
		if(parentRebuilt)
		{
			// With the parent rebuilt, every name counts as new, so only add steps come out of
			// this method.
			oldNames = new ArrayList(); // As this is empty, only add scripts (for the new items) will originate from this method.
		}
		else // Old names are compared too, so remove and update scripts can also result.
		{
			oldNames = StrHelper.checkLowerCaseSet(caseSens, oldColl.getKeys(mapNm));
		}
		// A TreeSet removes duplicate names and sorts them, so steps come out in name order; a
		// name that differs only by case counts twice when the compare is case-sensitive.
		Collection allNames = new TreeSet(oldNames);
		allNames.addAll(newNames);
		Iterator it = allNames.iterator();
		while(it.hasNext())
		{
			String name = (String)it.next();
			// Names may have been lower-cased when case-insensitive, so lookups depend on the
			// collector resolving keys in that form.
			Identifiable oldIdf = oldNames.contains(name) ? oldColl.get(mapNm, name) : null;
			Identifiable newIdf = newNames.contains(name) ? newColl.get(mapNm, name) : null;

			if(oldIdf == null)
			{
				// Add
				ScriptUtil.addNotNullStep(addScript, scriptBldr.getStep(oldIdf, newIdf));
			}
			else if(newIdf == null)
			{
				// Remove
				ScriptUtil.addNotNullStep(remScript, scriptBldr.getStep(oldIdf, newIdf));
			}
			else
			{
				// Update
				if(scriptBldr.needsUpdate(oldIdf, newIdf))
				{
					ScriptUtil.addNotNullStep(remScript, scriptBldr.getStep(oldIdf, null));
					ScriptUtil.addNotNullStep(addScript, scriptBldr.getStep(null, newIdf));
				}
			}
		}
		// A script is only put into the map when it has steps, so callers must test for each key.
		// With no changes the map is empty.
		Map scriptMap = new HashMap();
		if(remScript.hasSubSteps())
		{
			scriptMap.put("Remove Script", remScript);
		}
		if(addScript.hasSubSteps())
		{
			scriptMap.put("Add Script", addScript);
		}
		return scriptMap;
	}
}
