package com.seltatro.obdadex.element.option;

import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.StrHelper;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named on/off option whose label comes either from a resource lookup or from the caller.
 */
public final class BooleanOption implements IOption {

	/**
	 * Class name kept for matching older saved XML.
	 */
	static final public String XML_OLD_CLZ = "BooleanOption";

	/** The XML tag name for the boolean option. */
	static final public String BOOLEAN_OPTION_TAG = "BoolOpt";

	/**
	 * Holds the same attribute name that asXmlElement writes as "spl".
	 */
	static final public String SPECIFIED_TAG = "spl";

	private String name;

	private String label;

	private boolean value;

	/**
	 * True when the label was given by the caller rather than looked up from resources.
	 */
	private boolean specifiedLabel;

	/**
	 * Constructor
	 *
	 * @param name
	 *            The value by which modules/methods know about this option.
	 * @param value
	 *            The value which indicates whether this option is activated
	 *            or not (ON/OFF).
	 */
	public BooleanOption(String name, boolean value) {
		this.name = name;
		// Labels are looked up under the key name + ".label"; when none is found, an error text is
		// shown instead.
		String label = getResourceLabel(name);
		if (label == null) {
			label = getLabelError();
		}
		setValues(name, label, value, false);
	}

	public BooleanOption(String name, String label, boolean value) {
		// Uses the caller's label as is, even when it is null.
		setValues(name, label, value, true);
	}

	private void setValues(String name, String label, boolean value,
			boolean specifiedLabel) {
		this.name = name;
		setValue(value);
		this.label = label;
		// Stored so that fromXml can tell which constructor to use again.
		this.specifiedLabel = specifiedLabel;
	}

	/**
	 * Takes a boxed value, so passing null throws a NullPointerException on unboxing.
	 */
	public void setValue(Boolean value) {
		this.value = value;
	}

	static public String getResourceLabel(String name) {
		return FileHelper.getResUnkown(name + ".label");
	}

	private String getLabelError() {
		return "Error loading label text: " + this.name + ".label";
	}

	/**
	 * Booleans are written as integer attributes, and the label is saved too; fromXml reads it
	 * back for a label the caller specified.
	 */
	public Element asXmlElement(Document doc) {
		Element elm = doc.createElement(BOOLEAN_OPTION_TAG);
		elm.setAttribute("nm", getName());
		elm.setAttribute("lbl", getLabel());
		XmlHelper.setAttrBoolAsInt(elm, "on", this.getValue());
		XmlHelper.setAttrBoolAsInt(elm, "spl", this.getSpecifiedLabel());
		return elm;
	}

	static public BooleanOption fromXml(Element elm) {
		BooleanOption newOpt;
		String lName = elm.getAttribute("nm");
		boolean lValue = XmlHelper.getAttrBoolFromInt(elm, "on");
		boolean lSpecified = XmlHelper.getAttrBoolFromInt(elm, "spl");
		if (lSpecified) {
			// A label the caller specified has no resource; the saved one is restored.
			newOpt = new BooleanOption(lName, elm.getAttribute("lbl"), lValue);
		} else {
			newOpt = new BooleanOption(lName, lValue);
		}
		return newOpt;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public boolean getValue() {
		return this.value;
	}

	@Override
	public String getMapName() {
		return BooleanOption.clazz();
	}

	public boolean getSpecifiedLabel() {
		return this.specifiedLabel;
	}

	/**
	 * Static accessor for the simple class name.
	 *
	 * @return the simple class name.
	 */
	static public String clazz() {
		return "BooleanOption";
	}

	@Override
	public void setName(String newName) {
		StrHelper.throwProgExcept(clazz() + " does not implement " + "setName().");
	}

	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}
}
