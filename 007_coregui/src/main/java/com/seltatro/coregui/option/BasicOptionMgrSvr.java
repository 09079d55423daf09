package com.seltatro.coregui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IOptionMgrSvr;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The standard option manager server.
 * Facilitates the storage and retrieval of option managers.
 */
public final class BasicOptionMgrSvr
		implements IOptionMgrSvr {
	/**
	 * Managers are keyed by name; adding under an existing name replaces the previous manager.
	 */
	private Map optionMgrMap_ = new HashMap();

	// Standard Option Manager Names.
	/**
	 * BasicOptionMgrSvr
	 */
	public static final String BASIC_OPTION_MGR_SVR_NM =
			"BasicOptionMgrSvr";

	public BasicOptionMgrSvr() {
		super();
		// The three default managers are always present after construction.
		addDefaultMgrs();
	}

	/**
	 * Add some default option managers.
	 */
	private void addDefaultMgrs() {
		createResultsGridOptionMgr();
		createEditOptionMgr();
		createSearchOptionMgr();
	}

	public void addOptionMgr(String name, IOptionMgr optionMgr) {
		optionMgrMap_.put(name, optionMgr);
	}

	public IOptionMgr getOptionMgr(String name) {
		IOptionMgr optionMgr = (IOptionMgr) optionMgrMap_.get(name);
		// An unknown name throws instead of returning null.
		if (optionMgr == null) {
			StrHelper.throwProgExcept(
					"No OptionMgr found for key: " + name);
		}
		return optionMgr;
	}

	public Element asXmlElement() {
		Document document = XmlHelper.getNewDocument();
		Element rootElement = document.createElement("OptionMgrs");
		// Add each IOptionMgr.
		Iterator iOptionMgrs = optionMgrMap_.values().iterator();
		// HashMap order is unspecified, so the order of managers in the XML can vary between runs.
		while (iOptionMgrs.hasNext()) {
			IOptionMgr optionMgr = (IOptionMgr) iOptionMgrs.next();
			// The search manager is matched by its exact name and never written out.
			if (!optionMgr.getName().equals("search.option.mgr")) {
				// Search options are left out of the XML.
				addElementDisp(document, rootElement, optionMgr);
			}
		}
		return rootElement;
	}

	/**
	 * Return the XML element of optionMgr &amp; add foreign to element.
	 * @param document the document.
	 * @param element the target element.
	 * @param optionMgr the IOptionMgr to serialize.
	 * @return the XML element of optionMgr.
	 */
	private Element addElementDisp(Document document,
			Element element, IOptionMgr optionMgr) {
		Element optionMgrElement = optionMgr.asXmlElement();
		XmlHelper.addForeignElement(document,
				element, optionMgrElement);
		return optionMgrElement;
	}

	/**
	 * Set this object's name.
	 * @param name this object's name.
	 * @invisible
	 */
	public void setName(String name) {
		// Not used.
	}

	/**
	 * Responds with this object's name.
	 * @return this object's name.
	 */
	public String getName() {
		return BASIC_OPTION_MGR_SVR_NM;
	}


	// ====================================================

	private void createEditOptionMgr() {
		List lstOptions = new ArrayList();
		lstOptions.add(new IntegerOption(
				"abbr.time.delay", 1500));
		lstOptions.add(new IntegerOption(
				"editor.indent", 4));
		BasicOptionMgr optionMgr =
				new BasicOptionMgr("editor.option.mgr",
						lstOptions);
		// Each manager is stored under its own name, so lookup keys always match getName.
		optionMgrMap_.put(optionMgr.getName(), optionMgr);
	}

	private void createResultsGridOptionMgr() {
		List lstOptions = new ArrayList();
		lstOptions.add(new IntegerOption(
				"results.msg.max.length", 150));
		lstOptions.add(new IntegerOption(
				"results.text.col.max.width", 75));
		lstOptions.add(new IntegerOption(
				"results.grid.col.max.width", 150));
		lstOptions.add(new BooleanOption(
				"results.grid.default", true));
		lstOptions.add(new BooleanOption(
				"results.null.as.blank", false));
		BasicOptionMgr optionMgr =
				new BasicOptionMgr("result.option.mgr",
						lstOptions);
		optionMgrMap_.put(optionMgr.getName(), optionMgr);
	}

	private void createSearchOptionMgr() {
		List lstOptions = new ArrayList();
		lstOptions.add(new BooleanOption(
				"search.match.case", false));
		lstOptions.add(new BooleanOption(
				"search.wrap.search", false));
		lstOptions.add(new BooleanOption(
				"search.whole.word.only", false));
		BasicOptionMgr optionMgr =
				new BasicOptionMgr("search.option.mgr",
						lstOptions);
		optionMgrMap_.put(optionMgr.getName(), optionMgr);
	}
}
