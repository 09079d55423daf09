/*
 * Builds a name by joining a prefix, an optional base name and a suffix, and can save and restore
 * those four settings as attributes of one XML element. fromXml and asXmlElement use the same
 * attribute names, so an element written by one can be read back by the other. getName returns the
 * generated name and setName changes nothing, so the name changes only through its parts.
 */
package com.seltatro.coreclasses.dataEntry;

import com.seltatro.util.XmlHelper;

import org.w3c.dom.Element;

public final class BasicNameBuilder implements INameBuilder{
	
	//attributes
	private boolean useBaseName_;
	private String baseName_;
	private String prefix_;
	private String suffix_;
	
	//constants
	public static final String XML_CLASS = "BasicNameBuilder";
	private static final String XML_PREFIX = "Prefix";
	private static final String XML_USE_BASE_NAME = "UseBaseName";
	private static final String XML_SUFFIX = "Suffix";
	private static final String XML_BASE_NAME = "BaseName";
	
	//construction
	public BasicNameBuilder(String prefix, String baseName, String suffix, boolean useBaseName){
		this.setPrefix(prefix);
		this.setBaseName(baseName);
		this.setSuffix(suffix);
		this.setUseBaseName(useBaseName);
	}
	
	/**
	 * Element.getAttribute returns an empty string for a missing attribute, so absent parts become
	 * empty text rather than null.
	 */
	public static BasicNameBuilder fromXml(Element nameBuilderElement){
		String prefix = nameBuilderElement.getAttribute(BasicNameBuilder.XML_PREFIX);
		String baseName = nameBuilderElement.getAttribute(BasicNameBuilder.XML_BASE_NAME);
		String suffix = nameBuilderElement.getAttribute(BasicNameBuilder.XML_SUFFIX);
		boolean useBaseName = XmlHelper.getAttrBool(nameBuilderElement, BasicNameBuilder.XML_USE_BASE_NAME);
		return new BasicNameBuilder(prefix, baseName, suffix, useBaseName);
	}
	
	//public methods
	public String getBaseName(){
		return this.baseName_;
	}
	
	/**
	 * For prefix "tbl", base "Order" and suffix "_v2" this gives "tblOrder_v2", or "tbl_v2" when
	 * useBaseName is false; a null prefix fails in the StringBuffer constructor, while a null base
	 * or suffix is appended as the text "null".
	 */
	public String getGeneratedName(){
		StringBuffer generatedName = new StringBuffer(this.getPrefix());
		if (this.getUseBaseName()){
			generatedName.append(this.getBaseName());
		}
		generatedName.append(this.suffix_);
		return generatedName.toString();
	}

	public String getPrefix(){
		return this.prefix_;
	}
	
	public String getSuffix(){
		return this.suffix_;
	}
	
	public boolean getUseBaseName(){
		return this.useBaseName_;
	}
	
	public void setBaseName(String baseName){
		this.baseName_ = baseName;
	}
	
	public void setPrefix(String prefix){
		this.prefix_ = prefix;
	}
	
	public void setSuffix(String suffix){
		this.suffix_ = suffix;
	}
	
	public void setUseBaseName(boolean useBaseName){
		this.useBaseName_ = useBaseName;
	}
	
	//INameBuilder implementation
	public Element asXmlElement(){
		// The element belongs to the document that XmlHelper.getNewDocument returns, so under DOM
		// rules a different document must import or adopt it before appending it.
		Element xmlElement = XmlHelper.getNewDocument().createElement(BasicNameBuilder.XML_CLASS);
		xmlElement.setAttribute(BasicNameBuilder.XML_PREFIX, this.getPrefix());
		XmlHelper.setAttr(xmlElement, BasicNameBuilder.XML_USE_BASE_NAME, this.getUseBaseName());
		xmlElement.setAttribute(BasicNameBuilder.XML_BASE_NAME, this.getBaseName());
		xmlElement.setAttribute(BasicNameBuilder.XML_SUFFIX, this.getSuffix());
		return xmlElement;
	}
	
	//INamed implementation
	public String getName(){
		return getGeneratedName();
	}
	
	public void setName(String name){
		//just ignore
	}

}
