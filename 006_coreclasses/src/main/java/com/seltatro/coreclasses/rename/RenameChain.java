package com.seltatro.coreclasses.rename;

import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class hold a 'chain' of renames. This chain is for a single object. This chain filters only renames which belong to the same object. 
 * The getName method (IdfTrackable compatbility) always returns the newest name of the chain. 
 * The chain contains information for the object class name, i.e 'Table'
 * @see RenameMgr 
 *
 */
public class RenameChain  {
	/**
	 * Renames are kept newest first, so index 0 always holds the current name of the object.
	 */
	private List renames_ = new ArrayList();
	private int id_ = 0;
	private RenameContext ctx_ = null;

	
	public static final String RNM_CHAIN_XML = "RnmCh";
	public static final String OBJ_CLS_XML = "ObjCls";
	public static final String PAR_CLS_XML = "ParCls";
	public static final String PAR_NM_XML = "ParNme";
	public static final String SUP_CLS_XML = "SupCls"; //super collector class nm
	public static final String SUP_NM_XML = "SupNme";
	
	
	/**
	 * Constructs an empty rename chain for the object described by the given context.
	 * @param ctx
	 */
	public RenameChain(RenameContext ctx) {
		ctx_ = ctx;
		
	}
	
	/**
	 * Adds a new rename to this chain of renames.
	 * @param rename
	 */
	public void addRename(Rename rename) {
		// Inserting at the front keeps the list newest first; callers must add renames oldest to
		// newest.
		renames_.add(0,rename); //newest rename goes first
	}
	
	public void removeRename(Rename rename) {
		renames_.remove(rename);
	}
	
	/**
	 * Returns the latest name based on what this chain say, i.e "dvdShipper" would return "CustomerName". Used for consistancy
	 * @return
	 */
	public String getLatestName() {
		// An empty chain reports "", so a rename whose old name is "" would be accepted as its
		// next step.
		String name = "";
		
		if(! (renames_.isEmpty()) ) {
			name = ((Rename)renames_.get(0)).getNewName(); //get the latest name
		}
		return name;
	}
	
	/**
	 * A rename extends this chain only if it is for the same object context and starts from the
	 * chain's current name, e.g. latest "carparts" accepts "carparts" => "carpart".
	 */
	public boolean canAddRename(RenameContext ctx, Rename rename) {

		boolean isSameChain = isContextSame(ctx); //if we are the same name mapping
		boolean renameIsNextRename =  rename.getOldName().equals(getLatestName());

		return isSameChain  && renameIsNextRename;
	}
	
	@Override
	public String toString() {
		StringBuffer strBuffer = new StringBuffer();
		
		if(getParentNm() != null)
			strBuffer.append(getParentNm() + ".");
		strBuffer.append(getLatestName());
		strBuffer.append(" (" + getObjClassNm() + ")");
		
		return strBuffer.toString();
	}
	
	/**
	 * Returns the latest name based on this Chain. Such as 'orderTracker', this will return 'customerName'. 
	 * @return
	 */
	
	public String getName() {
		return getLatestName();
	}
	
	/**
	 * Returns non null Rename if a Rename exists, i.e 'shipper' => 'CustomerName'. This will case a match passed the oldName in parameter1
	 * @param oldName
	 * @param caseSensitive
	 * @return
	 */
	public Rename getRenameCandidate(String oldName, boolean caseSensitive) {
		Rename candidate = null;
		//first check all the rename for old names
		
		Iterator it = renames_.iterator();
		while(it.hasNext() && candidate == null) {
			String currOldName = ((Rename) it.next()).getOldName();
			boolean match = false;
			if(caseSensitive) {
				match = currOldName.equals(oldName); //case sensitive
			} else {
				match = currOldName.equalsIgnoreCase(oldName);
			}
			if(match) {
				// The returned candidate always has id 0 and maps the given old name straight to
				// the latest name, skipping the intermediate names in the chain.
				Rename candidateRename = new Rename(0, oldName, getLatestName());
				candidate = candidateRename;
			}
		}
		
		return candidate;
	}

	/**
	 * This chain only considers renames of a single object. Suppose this chain is for a Table, and the rename is for a column. The parent name of the column is the Table name.
	 * This method returns true if the parent table name of this column must be renames to the same name.
	 * @param rename
	 * @param currCtx
	 * @return
	 */
	public boolean getParentNeedsRename(Rename rename, RenameContext currCtx) {
		
		// A chain with no parent can never have its parent renamed.
		if(getParentNm() == null) {
			return false;
		}
		
		// The rename's context class must equal this chain's parent class, so a Table rename
		// updates only the column chains whose parent is that Table.
		boolean sameParClass = currCtx.getObjClassNm().equals(getParentClassNm());
		boolean sameParName = rename.getOldName().equals(getParentNm());
		
		return sameParClass && sameParName;
	}
	
	public boolean hasRename(Rename rename) {
		boolean has = false;
		
		Iterator it = renames_.iterator();
		while( (! has ) && it.hasNext()) {
			int id = ((Rename)it.next()).getId();
			if(id == rename.getId()) {
				has = true;
			}
			
		}
		return has;
	}

	public boolean isContextSame(RenameContext ctx) {
		return ctx_.equals(ctx);
	}
	
	public void clearChain() {
		 // A new list is assigned, so a list returned earlier by getRenames keeps its old
		 // contents.
		 renames_ = new ArrayList();
	}
	
	public void setParentName(String name) {
		ctx_.setParentNm(name);
	}
	
	public String getObjClassNm() {
		return ctx_.getObjClassNm();
	}
	
	public String getParentNm() {
		return ctx_.getParentNm();
	}
	
	public String getParentClassNm() {
		return ctx_.getParentClassNm();
	}
	
	public String getSuperCollectorNm() {
		return ctx_.getSuperCollectorNm();
	}
	
	public String getSuperCollectorClass() {
		return ctx_.getSuperCollectorClass();
	}
	
	public List getRenames() {
		// The live list is returned, so callers that change it change this chain.
		return renames_;
	}
	
	public RenameContext getContext() {
		return ctx_;
	}

	public Element asXmlElement(Document doc) {
		Element element = doc.createElement(RNM_CHAIN_XML);
		XmlHelper.setAttrNullable(element, OBJ_CLS_XML, getObjClassNm());
		XmlHelper.setAttrNullable(element, PAR_NM_XML, getParentNm());
		XmlHelper.setAttrNullable(element, PAR_CLS_XML, getParentClassNm());
		XmlHelper.setAttrNullable(element, SUP_NM_XML, getSuperCollectorNm());
		XmlHelper.setAttrNullable(element, SUP_CLS_XML, getSuperCollectorClass());
		
		//iterate and parse all the rename elements 
		for(Iterator it = getRenames().iterator(); it.hasNext(); ) {
			Rename rename = (Rename) it.next();
			element.appendChild(rename.asXmlElement(doc));
		}
		
		return element;
	}

	public static RenameChain fromXml(Element element) {
		String objCls = XmlHelper.getAttrNullable(element, OBJ_CLS_XML);
		String parNme = XmlHelper.getAttrNullable(element, PAR_NM_XML);
		String parCls = XmlHelper.getAttrNullable(element, PAR_CLS_XML);
		String supNme = XmlHelper.getAttrNullable(element, SUP_NM_XML);
		String supCls = XmlHelper.getAttrNullable(element, SUP_CLS_XML);
		
		RenameContext ctx = new RenameContext(objCls, parNme, parCls, supNme, supCls);
		
		RenameChain chain = new RenameChain(ctx);
		
		// getElementsByTagName finds descendants at any depth, not only direct children.
		NodeList renameElements = element.getElementsByTagName(Rename.RENAME_XML);
		//parse the rename nodes in correct order (inverted chain order)
		for(int i = renameElements.getLength() - 1; i >= 0; i--) {
			Element currElement = (Element) renameElements.item(i);
			Rename rename = Rename.fromXml(currElement);
			chain.addRename(rename);
		}
		return chain;
	}
	
	public String getParentDisplayNm() {
		return ctx_.getParentDisplayNm();
	}

	
}
