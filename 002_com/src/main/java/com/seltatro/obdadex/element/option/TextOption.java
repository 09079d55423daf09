/*
 * Holds a named text option whose label comes from a resource keyed by the name plus ".label", and
 * writes it to and reads it from an XML element. Only the name and value are saved. fromXml
 * rebuilds through the constructor, so the label is looked up again.
 */
package com.seltatro.obdadex.element.option;

import com.seltatro.obdadex.util.FileHelper;
import com.seltatro.obdadex.util.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TextOption implements IOption {

	/** The XML tag name for the text option. */
	static public final String TEXT_OPTION_TAG = "TextOpt";

	// ___________________________________________________________ Fields

	private String name;

	/**
	 * Set once in the constructor. With no resource entry it holds the error text built from the
	 * name.
	 */
	private final String label;

	private String value;

	// ___________________________________________________________ Constructors

	public TextOption(String name, String value) {
		// The name must be set before the label, since getLabelError reads this.name. setName is
		// final, so this call reaches no subclass override.
		setName(name);
		setValue(value);
		String resourceLabel = FileHelper.getResUnkown(name + ".label");
		label = resourceLabel != null ? resourceLabel : getLabelError();
	}

	// ___________________________________________________________ XML

	public Element asXmlElement(Document doc) {
		// The value becomes the element's text content and the name an nm attribute, and fromXml
		// reads them back the same way.
		Element elm = XmlHelper.createElementSimple(doc, TEXT_OPTION_TAG, this.value);
		elm.setAttribute("nm", getName());
		return elm;
	}

	static public TextOption fromXml(Element elm) {
		String lName = elm.getAttribute("nm");
		String lValue = XmlHelper.getElementValue(elm);
		return new TextOption(lName, lValue);
	}

	// ___________________________________________________________ Getters

	/**
	 * Accessor for the value.
	 *
	 * @return The value from this text option.
	 */
	public String getValue() {
		return this.value;
	}

	// ___________________________________________________________ Setters

	/**
	 * Mutator for the value.
	 *
	 * @param value
	 *            String for value
	 */
	final public void setValue(String value) {
		this.value = value;
	}

	// ___________________________________________________________ IOption

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public String getMapName() {
		return TextOption.clazz();
	}

	static public String clazz() {
		return "TextOption";
	}

	@Override
	public String getDisplayClzNm() {
		return getMapName();
	}

	@Override
	public String getDisplayClzPlural() {
		return getDisplayClzNm() + "s";
	}

	private String getLabelError() {
		return "Error loading label text: " + this.name + ".label";
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	final public void setName(String newName) {
		this.name = newName;
	}
}
