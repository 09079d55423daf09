package com.seltatro.obdadex.script.builder;

import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.coreclasses.interfaces.IScript;
import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicScript;
import com.seltatro.obdadex.util.ResMgr;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Common/helper functions for the Script Builders.
 */
public final class ScriptUtil {
	
	/**
	 * Add only if not null.
	 * @param script
	 * @param step
	 */
	public static void addNotNullStep(IScript script, IStep step) {
		if (step != null) {
			script.add(step);
		}
	}
	
	public static void addIfNotNull(List aList, Object obj) {
		if (obj != null) {
			aList.add(obj);
		}
	}

	/**
	 * Sets the comment on the first Step of the list, if there is one.
	 * @param steps
	 * @param stepsCmm
	 */
	static void addCmmToFirst(List<IStep> steps, String stepsCmm) {
		if (!steps.isEmpty()) { 
			IStep firstStep = steps.get(0);
			if (firstStep != null) {
				firstStep.setComment(stepsCmm);
			}
		}
	}
	
	/**
	 * If there is an optional step that needs to be added
	 * and it's not null, then return them as a IScript
	 * @return
	 */
	public static IStep getAsScriptIfNeeded(IStep reqStep, IStep optionalStep, String cmdNm) {
		
		if (optionalStep != null) {
			
			IScript script = new BasicScript(cmdNm);
			// Line feeds are left out only when two steps are combined, so that CREATE and comment
			// are emitted together.
			reqStep.setOmitLineFeed(true);
			optionalStep.setOmitLineFeed(true);
			
			ScriptUtil.addNotNullStep(script, reqStep);
			ScriptUtil.addNotNullStep(script, optionalStep);
			
			return script;
		} 
		
		return reqStep;
	}

	/**
	 * Builds the "Remove Script" and "Add Script" for the items of a map in the old and new collectors.
	 * <br> Items only in the new collector are added, items only in the old one are removed and
	 * <br> items that need an update are removed and re-added.
	 * <p>
	 * If parentRebuilt is true, all new items are added.
	 * @param oldColl
	 * @param newColl
	 * @param scriptBldr
	 * @return
	 */
	@Deprecated
	public static Map getItemScripts(Collector oldColl, Collector newColl, IScriptBuilder scriptBldr, 
			boolean parentRebuilt, String mapNm, boolean caseSens) {
		
		String itemPluralNm = newColl.getDisplayPlural(mapNm);
		newColl.getName();
		
		String remCmm = ResMgr.getCommonValue("remove.label") + " " + itemPluralNm;
		IScript remScript = new BasicScript("Remove " + itemPluralNm, remCmm);
		
		String addCmm = ResMgr.getCommonValue("add.label") + " " + itemPluralNm;
		IScript addScript = new BasicScript("Add " + itemPluralNm, addCmm);
		
		//the names of the items in the new collector
		Collection newNames = StrHelper.checkLowerCaseSet(caseSens, newColl.getKeys(mapNm));
		//the names of the currently existing items in the db
		Collection oldNames;
		if (parentRebuilt) {
			// An empty old set makes every new name look absent, so all items are re-created when
			// the parent was rebuilt.
			oldNames = new ArrayList(); //will cause all to be created
		} else {
			// When not case-sensitive, names are lowered so that "Foo" and "foo" match. The
			// lowered name must still be found by the collectors' get.
			oldNames = StrHelper.checkLowerCaseSet(caseSens, oldColl.getKeys(mapNm));
		}
		
		//all the names from both collectors
		Collection allNames = new TreeSet(oldNames);
		allNames.addAll(newNames);
		
		Iterator it = allNames.iterator();
		while (it.hasNext()) {
			String name = (String)it.next();
			
			Identifiable oldIdf = (oldNames.contains(name)) ? oldColl.get(mapNm, name) : null;
			Identifiable newIdf = (newNames.contains(name)) ? newColl.get(mapNm, name) : null;
			
			//if not in oldColl but in newColl, then built scripts reflect an addition
			if (oldIdf == null) {
				
				IStep addStep = scriptBldr.getStep(oldIdf, newIdf);
				addNotNullStep(addScript, addStep);
			//if in oldColl but not in newColl, then it was removed
			} else if (newIdf == null) {
				
				IStep remStep = scriptBldr.getStep(oldIdf, newIdf);
				addNotNullStep(remScript, remStep);
			//in both collections, the builder determines if it has been modified
			} else {

				// A change is never altered in place: the old item is removed and the new one
				// added, in the separate remove and add scripts.
				if (scriptBldr.needsUpdate(oldIdf, newIdf)) {

					//call remove on the old one
					IStep step = scriptBldr.getStep(oldIdf, null);
					addNotNullStep(remScript, step);

					//call add on the new one
					step = scriptBldr.getStep(null, newIdf);
					addNotNullStep(addScript, step);
				}
			}
		}
		// Keys appear only for non-empty scripts, so an empty map means nothing changed.
		Map scriptMap = new HashMap();
		if (remScript.hasSubSteps()) {
			scriptMap.put("Remove Script", remScript);
		}
		if (addScript.hasSubSteps()) {
			scriptMap.put("Add Script", addScript);
		}
		return scriptMap;
	}
}
