package com.seltatro.coregui.option;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.implementation.BasicIdentifiable;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.option.BooleanOption;
import com.seltatro.coreclasses.option.IOption;
import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coreclasses.option.IntegerOption;
import com.seltatro.coregui.Icons;
import com.seltatro.util.FileHelper;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds options in one case-insensitive map per option type, keyed by the type's map name; options
 * of any other type are dropped on add.
 */
public final class BasicOptionMgr
		implements IOptionMgr, IObservable {
	private BasicObservable observable_ = new BasicObservable();
	private String name_;
	/**
	 * Outer map from option type name to an inner TreeMap of option name to option; built once in
	 * the constructor and never gains keys afterwards.
	 */
	private Map outerMap_ = new TreeMap();

	private static String integerMapName__ = IntegerOption.clazz();
	private static String booleanMapName__ = BooleanOption.clazz();

	public BasicOptionMgr(
			String name, List lstOptions) {
		super();
		// A null name is rejected up front because getTitle and getToolTip build resource keys
		// from it.
		if (name == null) {
			StrHelper.throwProgExcept(
					"BasicOptionMgr's name can not be null.");
		}
		name_ = name;
		// Maps must exist before loadMaps, since addOption silently ignores options whose type has
		// no inner map.
		buildMaps();
		loadMaps(lstOptions);
	}

	/**
	 * Return the name of this class.
	 * @return the name of this class.
	 */
	public static String clazz() {
		return "BasicOptionMgr";
	}

	/**
	 * Return this object's name.
	 * @return this object's name.
	 */
	public String getName() {
		return name_;
	}

	/**
	 * Set this object's name.
	 * @param name this object's name.
	 */
	public void setName(String name) {
		// The name is fixed at construction; renaming always throws.
		StrHelper.throwProgExcept(clazz()
				+ " does not implement setName().");
	}

	/**
	 * Return this object in the form of an indentable Xml fragment.
	 * @return this object in the form of an indentable Xml fragment.
	 */
	public Element asXmlElement() {
		Document document = XmlHelper.getNewDocument();
		Element element = document.createElement(clazz());
		addXmlInternals(document, element);
		return element;
	}

	/**
	 * Add XML internals to the given element.
	 * @param document the parent document.
	 * @param element  the parent element.
	 */
	public void addXmlInternals(Document document, Element element) {
		// Manager Name
		XmlHelper.addElementSimple(document, element,
				"Name", getName());
		// Int Options
			BasicIdentifiable.addIdfMapXml(getInnerMap(integerMapName__),
					document, element);
		// Bool Options
			BasicIdentifiable.addIdfMapXml(getInnerMap(booleanMapName__),
					document, element);
	}

	/**
	 * Create and return a IOptionMgr from XML.
	 * @param optionMgdElement the XML that represents a IOptionMgr.
	 * @return a IOptionMgr from XML.
	 */
	public static BasicOptionMgr fromXml(Element optionMgdElement) {
		// Both the current and the older tag names are read, so a document holding both forms
		// yields both; later entries with the same case-insensitive name replace earlier ones in
		// addOption.
		String name = XmlHelper.getElementValue(
				XmlHelper.getFirstElementByTagName(optionMgdElement, "Name"));
		List lstOptions = new ArrayList();
		NodeList elements = optionMgdElement.getElementsByTagName("IntOpt");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			lstOptions.add(IntegerOption.fromXml(element));
		}
		// Pre 1.41.
		elements = optionMgdElement.getElementsByTagName("IntegerOption");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			lstOptions.add(IntegerOption.fromXmlPre141(element));
		}
		elements = optionMgdElement.getElementsByTagName("BoolOpt");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			lstOptions.add(BooleanOption.fromXml(element));
		}
		// Pre 1.40.
			elements = optionMgdElement.getElementsByTagName("BooleanOption");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			lstOptions.add(BooleanOption.fromXmlPre140(element));
		}
		return new BasicOptionMgr(name, lstOptions);
	}

	/**
	 * Build the two maps that will hold the options.
	 */
	private void buildMaps() {
		// Case-insensitive keys make "Editor.Indent" and "editor.indent" the same option, both for
		// lookup and for replacement.
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;
		outerMap_.put(integerMapName__,
				new TreeMap(comparator));
		outerMap_.put(booleanMapName__,
				new TreeMap(comparator));
	}

	/**
	 * Place option objects into their appropriate maps.
	 * @param lstOptions the List of option objects.
	 */
	private void loadMaps(List lstOptions) {
		Iterator iOpts = lstOptions.iterator();
		while (iOpts.hasNext()) {
			IOption option = (IOption) iOpts.next();
			addOption(option);
		}
	}

	/**
	 * Insert or update a Option.
	 * @param option the Option to insert or update.
	 */
	public void addOption(IOption option) {
		// An option whose map name is neither the integer nor the boolean type is skipped without
		// error.
		Map innerMap = (Map) outerMap_.get(option.getMapName());
		if (innerMap != null) {
			// Putting under an existing name replaces the old option, which is how the set methods
			// update values.
			innerMap.put(option.getName(), option);
		}
	}

	/**
	 * Return a option with the given name.
	 * @param mapName The type of option to look for.
	 * @param name    The option's name.
	 * @return a option with the given name.
	 * @exception RuntimeException if the option could not be found.
	 */
	public IOption getOption(String mapName, String name) {
		Map innerMap = (Map) outerMap_.get(mapName);
		IOption option = null;
		// An unknown map name returns null, while a known map with an unknown option name throws
		// and lists the valid names.
		if (innerMap != null) {
			option = (IOption) innerMap.get(name);
			if (option == null) {
				StrHelper.throwProgExcept(
						"Could not find option: " + name + ".\n"
								+ "Valid option names are: "
								+ innerMap.keySet().toString() + ".");
			}
		}
		return option;
	}

	/**
	 * Return all Options in the manager.
	 * @return all Options in the manager.
	 */
	public List getAllOptions() {
		// Integer options come first, then boolean ones, each in case-insensitive name order.
		List lstOptions = new ArrayList();
		lstOptions.addAll(getOptions(integerMapName__));
		lstOptions.addAll(getOptions(booleanMapName__));
		return lstOptions;
	}

	public List getAllOptionNames() {
		List lstNames = new ArrayList();
		Iterator iOpts = getAllOptions().iterator();
		while (iOpts.hasNext()) {
			IOption option = (IOption) iOpts.next();
			lstNames.add(option.getName());
		}
		return lstNames;
	}

	// Bool Options ======================================
	/**
	 * Answer if the instance of this class contains the named option.
	 * @param name the name of the boolean option to search for.
	 * @return true if this instance contains an option named 'name',
	 *         otherwise return false.
	 */
	public boolean containsBoolOption(String name) {
		// Unlike getOption, a missing name here returns false instead of throwing.
		IOption option = (IOption) ((Map) outerMap_
				.get(booleanMapName__))
				.get(name);
		if (option == null) {
			return false;
		}
		return true;
	}

	/**
	 * Return the BooleanOption with the given name.
	 * @param name the name of the option to find.
	 * @return the BooleanOption with the given name.
	 */
	public BooleanOption getBooleanOption(String name) {
		return (BooleanOption) getOption(booleanMapName__, name);
	}

	// Integer Options ======================================
	/**
	 * Return the IntegerOption with the given name.
	 * @param name the name of the option to find.
	 * @return the IntegerOption with the given name.
	 */
	public IntegerOption getIntegerOption(String name) {
			return (IntegerOption) getOption(integerMapName__, name);
	}

	/**
	 * Retrieve Options for the specified map.
	 * @param mapName The name of the options map to retrieve.
	 * @return a fresh List of options.
	 */
	public List getOptions(String mapName) {
		Map innerMap = (Map) outerMap_.get(mapName);
		if (innerMap != null) {
			return new ArrayList(innerMap.values());
		}
		return new ArrayList();
	}

	/**
	 * Responds with the number of elements in the backing Map.
	 * @param mapName The name of the options map to retrieve.
	 * @return the number of elements in the backing Map.
	 */
	public int size(String mapName) {
		Map innerMap = (Map) outerMap_.get(mapName);
		if (innerMap != null) {
			return innerMap.size();
		}
		return 0;
	}

	// Option Operations ======================================

	/**
	 * Return the value of the boolean option with the given name.
	 * @param name    The option's name.
	 * @return the option's value, or false if there is none.
	 */
	public boolean getBoolValue(String name) {
		// getOption throws for a missing name, so the false fallback is reached only if the map
		// itself is missing, which the constructor prevents.
		BooleanOption option = (BooleanOption) getOption(
				booleanMapName__, name);
		if (option != null) {
			return option.getValue();
		}
		return false;
	}

	/**
	 * Return the value of the integer option with the given name.
	 * @param name    The option's name.
	 * @return the option's value, or -1 if there is none.
	 */
	public int getIntValue(String name) {
			// As with getBoolValue, a missing name throws in getOption before -1 can be returned.
			IntegerOption option =
			(IntegerOption) getOption(integerMapName__, name);
		if (option != null) {
			return option.getValue();
		}
		return -1;
	}

	/**
	 * Update a BooleanOption with the given name.
	 * @param name    The name of the option to modify.
	 * @param value   The new value of the option.
	 */
	public void setBoolValue(String name, boolean value) {
		// The old option is looked up first so its label carries over to the replacement option.
		IOption oldOption = getOption(booleanMapName__, name);
		if (oldOption != null) {
			String title = oldOption.getLabel();
			IOption newOption =
					new BooleanOption(name, title, value);
			addOption(newOption);
		}
		// Observers are notified on every call, even when the value is unchanged.
		notifyObservers(null);
	}

	/**
	 * Update a IntegerOption with the given name.
	 * @param name    The name of the option to modify.
	 * @param value   The new value of the option.
	 */
	public void setIntValue(String name, int value) {
		IOption oldOption = getOption(integerMapName__, name);
		if (oldOption != null) {
			IOption newOption =
			new IntegerOption(name, value);
			addOption(newOption);
		}
		notifyObservers(null);
	}

	// Private Helpers ==================================
	/**
	 * Return the appropriate map of options.
	 * @param typeOfOption the type of map to retrieve.
	 * @return the appropriate map of options.
	 */
	private Map getInnerMap(String typeOfOption) {
		// Unlike getOptions and size, an unknown type name here throws.
		Map innerMap = (Map) outerMap_.get(typeOfOption);
		if (innerMap == null) {
			StrHelper.throwProgExcept(
					"Could not find mapName: " + typeOfOption + ".\n"
							+ "Valid map names are: "
							+ outerMap_.keySet().toString() + ".");
		}
		return innerMap;
	}

	/**
	 * Returns defaultValue only when the manager is null; a missing option still throws from
	 * getOption.
	 */
	public static boolean getBoolValueSafe(IOptionMgr optionMgr,
			String nmOpt, boolean defaultValue) {
		boolean value = defaultValue;
		if (optionMgr != null) {
			value = optionMgr.getBoolValue(
					nmOpt);
		}
		return value;
	}

	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver(IObserver observer) {
		observable_.addObserver(observer);
	}

	public void notifyObservers(UpdateChain updateChain) {
		// This manager is appended to the chain so observers can tell which manager changed, e.g.
		// by class name.
		if (updateChain == null) {
			updateChain = new UpdateChain();
		}
		updateChain.add(this);
		observable_.notifyObservers(updateChain);
	}

	public void removeObserver(IObserver observer) {
		observable_.removeObserver(observer);
	}

		/**
	 * Retrieve an icon representing this object.
	 * @return an icon representing this object.
	 */
	public ImageIcon getIcon() {
		return Icons.OPTIONS;
	}

	/**
	 * Retrieve a title for this object.
	 * @return a title for this object.
	 */
	public String getTitle() {
		// The title and tool tip come from resources keyed by the name, e.g.
		// "editor.option.mgr.title".
		return FileHelper.getRes(getName() + ".title");
	}

	/**
	 * Retrieve a tool tip for this object.
	 * @return a tool tip for this object.
	 */
	public String getToolTip() {
		return FileHelper.getRes(getName() + ".tooltip");
	}

}
