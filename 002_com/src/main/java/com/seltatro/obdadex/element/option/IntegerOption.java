package com.seltatro.obdadex.element.option;

import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named integer option whose label always comes from the resource lookup.
 */
public final class IntegerOption implements IOption {
	public static final String XML_OLD_CLZ = "IntegerOption";

	/** The XML tag name for the integer option. */
	public static final String INTEGER_OPTION_TAG = "IntOpt";

	private final String name;

	private String label;

	private int value;

	/**
	 * Constructor
	 *
	 * @param name
	 *            The value by which another element will 'find' this option to
	 *            retrieve its value.
	 * @param value
	 *            The value which indicates this option to choose.
	 */
	public IntegerOption(String name, int value) {
		if (name == null) {
			// Only reports the problem; whether construction continues depends on throwProgExcept.
			StrHelper.throwProgExcept("Name can not be null for " + clazz());
		}
		this.name = name;
		this.setValue(value);
		setResourceLabel();
	}

	private void setResourceLabel() {
		String resourceLabel = FileHelper.getResUnkown(this.name + ".label");
		// Falls back to an error text that names the missing key, for example "Error loading label
		// text: x.label".
		label = resourceLabel != null ? resourceLabel : getLabelError();
	}

	private String getLabelError() {
		return "Error loading label text: " + this.name + ".label";
	}

	/**
	 * Produces a DOM element that represents this element (to use with
	 * XmlHelper.)
	 *
	 * @param doc
	 *            the represented DOM model.
	 * @return The element representing this element.
	 */
	public Element asXmlElement(Document doc) {
		// The label is written out for readers of the file; fromXml ignores it and looks the label
		// up again.
		Element elm = doc.createElement(INTEGER_OPTION_TAG);
		elm.setAttribute("nm", getName());
		XmlHelper.setAttr(elm, "val", this.value);
		elm.setAttribute("lbl", getLabel());
		return elm;
	}

	public static IntegerOption fromXml(Element elm) {
		IntegerOption newOption;
		String lName = elm.getAttribute("nm");
		// Reads the attribute "val", matching the name asXmlElement writes.
		int lValue = XmlHelper.getAttrInt(elm, "val");
		newOption = new IntegerOption(lName, lValue);
		return newOption;
	}
	/**
	 * Static rebuilder.
	 *
	 * @param element
	 *            The element from which to rebuild this element.
	 * @return The created copy.
	 */
	static public IntegerOption fromXmlPre141(Element element) {
		IntegerOption newOption;
		String lName;
		int lValue;
		lName = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(element, "Name"));
		lValue = XmlHelper.getElementValueInt(XmlHelper.getFirstElementByTagName(element, "Value"));
		newOption = new IntegerOption(lName, lValue);
		return newOption;
	}

	/**
	 * Mutator for the integer value.
	 *
	 * @param value
	 *            The value from this integer option.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Accessor for the integer value.
	 *
	 * @return The value from this integer option.
	 */
	public int getValue() {
		return this.value;
	}

	@Override
	public String getMapName() {
		return IntegerOption.clazz();
	}

	/**
	 * Static accessor for the simple class name.
	 *
	 * @return the simple class name.
	 */
	static public String clazz() {
		return "IntegerOption";
	}


	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	@Override
	public void setName(String newName) {
		// The name is final, so renaming is refused.
		StrHelper.throwProgExcept(clazz() + " does not implement " + "setName().");
	}
}
