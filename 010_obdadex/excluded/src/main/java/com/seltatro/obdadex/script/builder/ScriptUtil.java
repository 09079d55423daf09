/*
 * Static helpers shared by the script builders. `addNotNullStep` adds a step only when it is
 * non-null. `getItemScripts` compares one item class between an old and a new collector by name
 * key and splits the resulting steps into a remove script and an add script.
 */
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

public final class ScriptUtil {
    public static void addNotNullStep(IScript mainScript, IStep step) {
        if (step != null) {
            mainScript.add(step);
        }
    }

    /**
     * Items only in the new collector produce add steps and items only in the old one produce
     * remove steps. Changed items are dropped and recreated across both scripts. When
     * `isTableRemoved` is set, the old side counts as empty.
     */
    public static Map getItemScripts(Collector oldColl, Collector newColl, IScriptBuilder scriptBldr,
            boolean isTableRemoved, String paramItmClzNm, boolean forceLowerCaseItemName) {
        String pluralItmClzNm = newColl.getDisplayPlural(paramItmClzNm);
        String dbName = newColl.getName();

        String ofDbLabel = " " + ResMgr.getRes("for") + ": " + dbName;
        String removeLabel = ResMgr.getRes("remove.label") + " " + pluralItmClzNm + ofDbLabel;
        IScript removeItmScript = new BasicScript("Remove " + pluralItmClzNm, removeLabel);
        String addLabel = ResMgr.getRes("add.label") + " " + pluralItmClzNm + ofDbLabel;
        IScript addItmScript = new BasicScript("Add " + pluralItmClzNm, addLabel);

        Collection newCollNameIdfs = StrHelper.checkLowerCaseSet(forceLowerCaseItemName,
                newColl.getKeys(paramItmClzNm));
        Collection oldCollNameIdfs = isTableRemoved ? new ArrayList()
                : StrHelper.checkLowerCaseSet(forceLowerCaseItemName, oldColl.getKeys(paramItmClzNm));

        // The `TreeSet` gives a sorted, de-duplicated union, so a name present on both sides is
        // visited once and the steps come out in name order.
        Collection allNamesIdfs = new TreeSet(oldCollNameIdfs);
        allNamesIdfs.addAll(newCollNameIdfs);

        Iterator it = allNamesIdfs.iterator();
        while (it.hasNext()) {
            String itmNameIdfs = (String) it.next();
            Identifiable oldItm = oldCollNameIdfs.contains(itmNameIdfs) ? oldColl.get(paramItmClzNm,
                    itmNameIdfs) : null;

            Identifiable newItm = newCollNameIdfs.contains(itmNameIdfs) ? newColl.get(paramItmClzNm,
                    itmNameIdfs) : null;

            if (oldItm == null) {
                IStep step = scriptBldr.getStep(oldItm, newItm);
                addNotNullStep(addItmScript, step);
            }

            else if (newItm == null) {
                IStep step = scriptBldr.getStep(oldItm, newItm);
                addNotNullStep(removeItmScript, step);
            } else if (scriptBldr.needsUpdate(oldItm, newItm)) {
                // A changed item gets a drop step in the remove script and a create step in the
                // add script.
                IStep step = null;
                step = scriptBldr.getStep(oldItm, null);
                addNotNullStep(removeItmScript, step);
                step = scriptBldr.getStep(null, newItm);
                addNotNullStep(addItmScript, step);
            }
        }

        // Only non-empty scripts go into the map, keyed "Remove Script" and "Add Script", so
        // callers get an empty map when nothing differs.
        Map itmScripts = new HashMap();
        if (removeItmScript.hasSubSteps()) {
            itmScripts.put("Remove Script", removeItmScript);
        }
        if (addItmScript.hasSubSteps()) {
            itmScripts.put("Add Script", addItmScript);
        }
        return itmScripts;
    }
}
