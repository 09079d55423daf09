package com.seltatro.coreclasses.rename;

import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is used as a mediator between the gui and the actual activity. It contains a list of RenameChain objects. Roughly speaking, A 
 * RenameChain represents a single object (i.e, Table).
 *
 */
public class RenameMgr implements IObservable {
	
	/**
	 * Ids start at 1; each call to getNextRenameId returns the current value and then increments
	 * it.
	 */
	private int nextRenameId_ = 1;
	private BasicObservable observable_ = null;
	
	private List chains_ = new ArrayList();
	
	public static final String RNM_MGR_XML = "RnmMgr";
	public static final String NEXT_RNM_ID_XML = "NxRnmId";
 
	public RenameMgr() {
		this(1, new ArrayList());
	}
	
	/**
	 * The given list is stored as passed, not copied, so the caller and the manager share it.
	 */
	public RenameMgr(int renameId, List chains) {
		observable_ = new BasicObservable();
		nextRenameId_ = renameId;
		chains_ = chains;
	}
	
	/**
	 * The rename joins the first chain that accepts it; otherwise it starts a new chain. After
	 * that, child chains whose parent had the old name are renamed, and observers are notified
	 * once.
	 */
	public void addRename(Rename rename, RenameContext ctx ) {
		//check if exists
		
		boolean isOngoingChain = false;
		Iterator it = chains_.iterator();
		while(! isOngoingChain && it.hasNext()) {
			RenameChain currChain = (RenameChain) it.next();
			
			if(currChain.canAddRename(ctx, rename)) {
				currChain.addRename(rename);
				isOngoingChain = true;
			}
		}
		//if any is not an ongoing chain
		if(! isOngoingChain) {
			RenameChain newChain = new RenameChain(ctx);
			newChain.addRename(rename);
			chains_.add(newChain);
		}
		
		// This must run after the rename is stored; it repoints the child chains so they match
		// contexts that use the new parent name.
		checkParentRename(rename, ctx);
		notifyObservers(null);
	}
	
	public void removeChain(RenameChain chain) {
		chains_.remove(chain);
		notifyObservers(null);
	}
	
	/*********************************************************************************************************************************************************++
	 * Potential bug!!!!! If RenameMgr contains two chains for two separate tables where the renames have the same ids then this code is not safe. 
	 */
	public void removeRename(int id) {
		Iterator it = chains_.iterator();

		while(it.hasNext()) { 
			RenameChain currChain = (RenameChain) it.next();
			//create a list of the renames we will delete, and then remove them
			List renamesToRemove = new ArrayList();
			
			List renames = currChain.getRenames();
			for(Iterator ir = renames.iterator(); ir.hasNext(); ) {
				Rename currRename = (Rename) ir.next();
				if(id == currRename.getId()) {
					// This removes every rename with this id in every chain, whichever object it
					// belongs to.
					renamesToRemove.add(currRename);
				}
			}
			//now remove all
			for(Iterator iremove = renamesToRemove.iterator(); iremove.hasNext(); ) {
				Rename removeRename = (Rename) iremove.next();
				currChain.removeRename(removeRename);
			}
			
		}
		/******************************
		 * 
		 * now we have iterated through all the chains, and deleted any renames with the id. Empty chains should also be 
		 * removed.
		 */
		
		removeEmptyChains();
		notifyObservers(null);
	}
	
	private void removeEmptyChains() {
		List chainsRemove = new ArrayList();
		for(Iterator i = chains_.iterator(); i.hasNext(); ) {
			RenameChain chain = (RenameChain) i.next();
			if(chain.getRenames().size() == 0) {
				chainsRemove.add(chain);
			}
		}
		
		for(Iterator i = chainsRemove.iterator(); i.hasNext(); ) {
			chains_.remove(i.next());
		}
	}
	
	/**
	 * Only renames with a parent are checked, and only chains whose own parent class equals this
	 * rename's object class are updated.
	 */
	private void checkParentRename(Rename rename, RenameContext ctx) {
		if(ctx.getParentNm() == null)
			return;
		
		for(Iterator i = chains_.iterator(); i.hasNext(); ) {
			RenameChain chain = (RenameChain) i.next();
			if(chain.getParentNeedsRename(rename, ctx)) {
				chain.setParentName(rename.getNewName());
			}
		}
		
	}

	private List getMatchingChains(RenameContext ctx) {
		List chains = new ArrayList();

		for(Iterator it = chains_.iterator(); it.hasNext();) {
			RenameChain curr = (RenameChain) it.next();
			if(curr.isContextSame(ctx))
				chains.add(curr);
		}
		return chains;
	}
	
	/**
	 * This method is potentially an unsafe method, it should only be called by the RenameGui as a part of processing a potential rename for the user before displaying the Options in the rename
	 * dialog. It is possible for duplicates to be returned. For now, since duplicates are highly unlikely, this method has no protection against this potential bug. 
	 * @param ctx
	 * @return
	 */
	public List getRenameMatches(RenameContext ctx, List oldNms, List newNames, boolean caseSensitive) {
		List renameMatches = new ArrayList();
		
		//go through the added names and get the removed names
		List justAddedNames = new ArrayList(newNames);
		List justRemovedNames = new ArrayList(oldNms);
		justAddedNames.removeAll(oldNms);
		justRemovedNames.removeAll(newNames);
		
		List chains = getMatchingChains(ctx);
		for(Iterator i = chains.iterator(); i.hasNext(); ) {
			RenameChain chain = (RenameChain) i.next();
			for(Iterator iAdded = justAddedNames.iterator(); iAdded.hasNext(); ) {
				String justAddedName = (String) iAdded.next();
				String latestName = chain.getLatestName();
				if(! caseSensitive) {
					// Only the chain's name is lowercased; when case-insensitive, the caller must
					// pass names already in lower case or nothing matches.
					latestName = latestName.toLowerCase();
				}
				
				if(latestName.equals(justAddedName)) {
					//its a match
					//for this chain, for each removed name, check for matches
					for(Iterator iRemoved = justRemovedNames.iterator(); iRemoved.hasNext(); ) {
						String removedName = (String) iRemoved.next();
						// A match is suggested whenever a removed name appears anywhere in the
						// chain's history, so one chain can give several candidates.
						Rename match = chain.getRenameCandidate(removedName, caseSensitive);
						if(match != null) {
							renameMatches.add(match);
						}
					}
				}
			}
		}
		
		return renameMatches;
	}
	
	public int getNextRenameId() {
		// Post-increment: a fresh manager returns 1 and then holds 2.
		int next = nextRenameId_;
		nextRenameId_++;
		return next;
	}
	
	public List getRenameChains() {
		return chains_;
	}
	
	/**
	 * Returns the chain which corresponds to a "newName" or latestName
	 * @param latestName
	 * @return
	 */
	public RenameChain getRenameChain(String latestName) {
		for(Iterator i = chains_.iterator(); i.hasNext(); ) {
			RenameChain chain = (RenameChain) i.next();
			// Chains are checked in order, so the first chain with this name wins and null is
			// returned when none has it; a null argument throws.
			if(latestName.equals(chain.getName())) //current latestname for this chain
				return chain;
		}
		return null;
	}
	
	//xml stuff
	public Element asXmlElement(Document doc) {
		Element element = doc.createElement(RNM_MGR_XML);
		XmlHelper.setAttr(element, NEXT_RNM_ID_XML, nextRenameId_);
		//iterate and parse all the rename chain elements
		for(Iterator it = getRenameChains().iterator(); it.hasNext(); ) {
			RenameChain chain = (RenameChain) it.next();
			element.appendChild(chain.asXmlElement(doc));
		}
		return element;
	}
	
	public static RenameMgr fromXml(Element element) {
		// The counter is saved and restored, so ids handed out after reloading keep running past
		// the saved value.
		int nextRenameId = XmlHelper.getAttrInt(element, NEXT_RNM_ID_XML);
		List chains = new ArrayList();
		
		NodeList chainElements = element.getElementsByTagName(RenameChain.RNM_CHAIN_XML);
		//parse the rename chain elements in correct order
		for(int i = 0; i < chainElements.getLength(); i++) {
			Element currElement = (Element) chainElements.item(i);
			chains.add(RenameChain.fromXml(currElement));
		}
		
		return new RenameMgr(nextRenameId, chains);
	}
	
	/**
	 * Returns true iff there exists a Rename in the argument 1 which has the oldName of the second argument
	 * @param renames
	 * @param outdatedIdfName
	 * @return
	 */
	public static boolean wasRenamed(List renames, String outdatedIdfName, boolean caseSensitive) {
		String newName = RenameMgr.getMatchingNewName(renames, outdatedIdfName, caseSensitive);
		return newName != null; //not null means there is a valid newname
	}
	
	/**
	 * Returns null if there is no provided rename matches. If there is a rename, returns the newest name.
	 * @param renames
	 * @param outdatedIdfName
	 * @param caseSensitive
	 * @return
	 */
	public static String getMatchingNewName(List renames, String outdatedIdfName, boolean caseSensitive) {
		boolean matchFound = false;
		String newName = null;
		// The first rename whose old name matches is used, so with a newest-first list the newest
		// match wins.
		for(Iterator it = renames.iterator(); (! matchFound) && it.hasNext(); ) {
			Rename curr = (Rename) it.next();
			if(caseSensitive)
				matchFound = outdatedIdfName.equals(curr.getOldName());
			else
				matchFound = outdatedIdfName.equalsIgnoreCase(curr.getOldName());
			if(matchFound) {
				newName = curr.getNewName();
			}
		}
		return newName;
	}
	
	/**
	 * Returns a boolean indicating if newnm is the newname of any of the given renames
	 * @param renames
	 * @param newnm
	 * @param caseSensitive
	 * @return
	 */
	public static boolean isARename(List renames, String newnm, boolean caseSensitive) {
		boolean isRename = false;
		for(Iterator i = renames.iterator(); (! isRename) && i.hasNext(); ) {
			Rename curr = (Rename) i.next();
			if(caseSensitive)
				isRename = newnm.equals(curr.getNewName());
			else
				isRename = newnm.equalsIgnoreCase(curr.getNewName());
		}
		return isRename;
	}

	
	

	//observer stuff
	@Override
	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	@Override
	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	@Override
	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}


	@Override
	public void notifyObservers(UpdateChain updateChain) {
		if(updateChain == null){
			updateChain = new UpdateChain();
		}
		updateChain.add(this);
		observable_.notifyObservers(updateChain); 
		
	}

	@Override
	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}
	

}
