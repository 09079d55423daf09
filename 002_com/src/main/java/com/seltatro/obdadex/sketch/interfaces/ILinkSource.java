package com.seltatro.obdadex.sketch.interfaces;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.obdadex.sketch.core.Diagram;

/**
 * defines methods required of classes that are ont he defininitive source
 * of a link structure, eg a {@link com.seltatro.obdadex.HarWrench}
 * eg crucial to make sure links updated when source changes.
 *
 * to avoid nasty nullpointers are the responsibility of the {@link ILinkSource}
 * to avoid return nulls eg
 *
 * TODO: replace {@link NamedList} return types with specific {@link com.seltatro.obdadex.collections.interfaces.IList}
 * implementation
 */
@Deprecated
public interface ILinkSource {

	/**
	 * given a Diagram, should return relevant links
	 */
	NamedList getLinks(final Diagram dia);

	/**
	 * same as {@link #getLinks(Diagram)} but this is 2nd time
	 * it is called
	 */
	NamedList getLinks2(final Diagram dia);


	/**
	 * Renames links from oldNm to newNm in the given diagram and returns the links.
	 */
	NamedList updateLinkNms(Diagram dia, final String oldNm, final String newNm);
	/**
	 * Same as updateLinkNms but matches and replaces on a name prefix.
	 */
	NamedList updateLinkNmsByPrefix(Diagram dia, final String oldPrefix, final String newPrefix);
}
