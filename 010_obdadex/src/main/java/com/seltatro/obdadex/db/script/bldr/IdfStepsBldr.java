package com.seltatro.obdadex.db.script.bldr;

import com.seltatro.coreclasses.interfaces.IStep;
import com.seltatro.obdadex.db.script.IScriptBuilder;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.element.id.Identifiable;
import com.seltatro.obdadex.util.StrHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * Builds the remove and add steps for the items of one type (map name) held by a
 * parent collector, comparing the old parent with the new one.
 * A changed item is removed and added again; if the parent was rebuilt, all new
 * items are added.
 */
public class IdfStepsBldr
{
	private final IScriptBuilder scriptBldr_;
	private final String mapNm_;
	/**
	 * When false, names are lower-cased before they are compared.
	 */
	private final boolean caseSens_;

	private final List<IStep> removeSteps_ = new ArrayList<>();
	private final List<IStep> addSteps_ = new ArrayList<>();

	public IdfStepsBldr(IScriptBuilder scriptBldr, String mapNm, boolean caseSens)
	{
		this.scriptBldr_ = scriptBldr;
		this.mapNm_ = mapNm;
		this.caseSens_ = caseSens;
	}

	/**
	 * Rebuilds the remove and add steps.
	 * @param oldColl the parent as it is now, or null if it does not exist yet
	 * @param newColl the parent as it should be
	 * @param parentRebuilt if true, all new items are added
	 */
	public void refreshSteps(Collector oldColl, Collector newColl, boolean parentRebuilt)
	{
		// Each call replaces the steps of the call before.
		this.removeSteps_.clear();
		this.addSteps_.clear();

		Collection<String> newNames = StrHelper.checkLowerCaseSet(this.caseSens_, newColl.getKeys(this.mapNm_));
		// With a rebuilt or missing old parent nothing counts as old. Every new item is added,
		// nothing is removed, and oldColl is never read.
		Collection<String> oldNames = (parentRebuilt || oldColl == null)
				? new ArrayList<>()
				: StrHelper.checkLowerCaseSet(this.caseSens_, oldColl.getKeys(this.mapNm_));

		// The TreeSet merges the two name sets and builds the steps in name order.
		Collection<String> allNames = new TreeSet<>(oldNames);
		allNames.addAll(newNames);

		for (String name : allNames)
		{
			// Names may be lower-cased here, so the collector's get must find items by that form.
			Identifiable oldIdf = oldNames.contains(name) ? (Identifiable) oldColl.get(this.mapNm_, name) : null;
			Identifiable newIdf = newNames.contains(name) ? (Identifiable) newColl.get(this.mapNm_, name) : null;

			if (oldIdf == null)
			{
				addNotNull(this.addSteps_, this.scriptBldr_.getStep(null, newIdf));
			}
			else if (newIdf == null)
			{
				addNotNull(this.removeSteps_, this.scriptBldr_.getStep(oldIdf, null));
			}
			else if (this.scriptBldr_.needsUpdate(oldIdf, newIdf))
			{
				// A changed item gets a remove step for the old item and an add step for the new
				// one.
				addNotNull(this.removeSteps_, this.scriptBldr_.getStep(oldIdf, null));
				addNotNull(this.addSteps_, this.scriptBldr_.getStep(null, newIdf));
			}
		}
	}

	public List<IStep> getRemoveSteps()
	{
		// Live lists, cleared by the next refreshSteps.
		return this.removeSteps_;
	}

	public List<IStep> getAddSteps()
	{
		return this.addSteps_;
	}

	private static void addNotNull(List<IStep> steps, IStep step)
	{
		// The script builder may give no step. Null is dropped.
		if (step != null)
		{
			steps.add(step);
		}
	}
}
