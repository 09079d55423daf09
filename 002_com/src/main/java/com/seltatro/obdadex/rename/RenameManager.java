package com.seltatro.obdadex.rename;

import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.coreclasses.rename.RenameChain;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.command.idf.RenameIdf;
import com.seltatro.obdadex.element.id.Collector;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The rename history of a design: the rename chains of its items, and the id of the next rename.
 */
public class RenameManager extends RenameMgr {

	public RenameManager() {
		super();
	}

	public RenameManager(int renameId, List chains) {
		super(renameId, chains);
	}

	/**
	 * Forgets every rename chain; the rename ids keep counting on.
	 */
	public void clearRenameChains() {
		getRenameChains().clear();
		// Observers are notified with a null argument after the chains are gone.
		notifyObservers(null);
	}

	/**
	 * Records a rename of the item in the context of the collector that holds it.
	 * @return the id of the rename added, as text for removeRename(String).
	 */
	public String addRename(IRenameTrackable idf, Collector collector, String oldName, String newName) {
		// The numeric id comes back as text so that removeRename(String) can parse it back.
		return String.valueOf(RenameIdf.addRename(idf, collector, this, oldName, newName));
	}

	/**
	 * A null id, where no rename was recorded, removes nothing.
	 */
	public void removeRename(String renameId) {
		if (renameId != null) {
			// An id that is not numeric throws NumberFormatException.
			removeRename(Integer.parseInt(renameId));
		}
	}

	public static RenameManager fromXml(Element element) {
		// Restores the saved counter, so new rename ids keep counting on from the saved value.
		int nextRenameId = XmlHelper.getAttrInt(element, NEXT_RNM_ID_XML);
		List chains = new ArrayList();
		for (Element chainElement : XmlHelper.getAsElementList(element, RenameChain.RNM_CHAIN_XML)) {
			chains.add(RenameChain.fromXml(chainElement));
		}
		return new RenameManager(nextRenameId, chains);
	}
}
