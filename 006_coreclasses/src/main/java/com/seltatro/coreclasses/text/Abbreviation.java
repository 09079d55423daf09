package com.seltatro.coreclasses.text;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.FileHelper;
import com.seltatro.util.XmlHelper;

/**
 * Models an abbreviation of text.
 */
public final class Abbreviation
	implements Identifiable, com.seltatro.obdadex.element.id.Identifiable, IXmlable {
	
	private String 
		shortText_,
		fullText_;
	
	public static final String
		XML_PLURAL = "Abbreviations", 
		XML_SHORT_TEXT = "ShortText", 
		XML_FULL_TEXT = "FullText",
		HD_SHORT_TEXT = "Short Text",
		HD_FULL_TEXT = "Full Text";
	
	/**
	 * Construct an Abbreviation instance.
	 * @param shortText short text for the abbreviation
	 * @param fullText full text for the abbreviation
	 */
	public Abbreviation(String shortText, String fullText) {
		super();
		final ITestResult
			result = validateInput(shortText, fullText);
		// Construction fails before any field is set, so an Abbreviation never holds a null or
		// empty short or full text.
		if(!result.getPassed()) StrHelper.throwProgExcept(result.getDetail());
		this.shortText_ = shortText;
		this.fullText_ = fullText;
	}
	
	/**
	 * Builds the element in a fresh document of its own, so a caller placing it in another
	 * document needs to import or adopt it first.
	 */
	public org.w3c.dom.Element asXmlElement() {
		final org.w3c.dom.Document
			doc = XmlHelper.getNewDocument();
		final org.w3c.dom.Element
			element = doc.createElement(this.clazz());
		XmlHelper.addElementSimple(doc, element, XML_SHORT_TEXT, this.shortText_);
		XmlHelper.addElementSimple(doc, element, XML_FULL_TEXT, this.fullText_);
		return element;
	}
	
	/**
	 * Convert the XML representation of an abbreviation to a real instance.
	 * @param el the document element to located in the document tree.
	 * @return an abbreviation object that has been assembled according to the data stored in the XML tree.
	 */
	public static Abbreviation fromXml(org.w3c.dom.Element el) {
		final String
			shortText = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(el, XML_SHORT_TEXT)),
			fullText = XmlHelper.getElementValue(XmlHelper.getFirstElementByTagName(el, XML_FULL_TEXT));
		// Goes through the constructor, so XML with a missing or empty child fails validation just
		// like direct input.
		final Abbreviation toret = new Abbreviation(shortText, fullText);
		return toret;
	}
	
	/**
	 * Return 'Abbreviation'.
	 * @return the string "Abbreviation"
	 */
	public static String clazz() {
		return "Abbreviation";
	}

	/**
	 * Every instance maps under the class name, not under its short text.
	 */
	public String getMapName() {
		return Abbreviation.clazz();
	}

	/**
	 * Return the short text for this abbreviation.
	 * @return the short text for this abbreviation
	 */
	public String getName() {
		return this.shortText_;
	}
	
	/**
	 * Return the full text for this abbreviation.
	 * @return the full text for this abbreviation
	 */
	public String getFullText() {
		return this.fullText_;
	}
	
	/**
	 * Return the short text for this abbreviation.
	 * @return the short text for this abbreviation
	 */
	public String getShortText() {
		return this.shortText_;
	}
	
	/**
	 * Abbreviations are held by the current user, as the JavaFX add, update and remove commands
	 * expect.
	 */
	public com.seltatro.obdadex.element.id.Collector getCollector() {
		return com.seltatro.obdadex.system.UserLookup.getUser();
	}

	public String getDisplayClzNm(){
		return this.getMapName();
	}

	public String getDisplayClzPlural() {
		// Gives "Abbreviations", which matches XML_PLURAL.
		return this.getDisplayClzNm() + "s";
	}

	/**
	 * The short text is fixed at construction, so renaming always throws.
	 */
	public void setName(String name) {
		StrHelper.throwProgExcept("Abbreviation does not implement setName().");
	}

	/**
	 * Return the validation status of prospective Abbreviation data.
	 * @param shortText short text for the abbreviation
	 * @param fullText full text for the abbreviation
	 * @return an instance of ITestResult describing whether the data for this abbreviation is valid, and describing any problems found
	 */
	public static ITestResult validateInput(String shortText,
											String fullText) {
		final StringBuffer
			sBuf = new StringBuffer();
		
		// Null and empty are checked apart, so each field adds at most one message to the detail.
		if(shortText == null) {
			sBuf.append(FileHelper.getRes("abbr.err.short.text.null.msg"));
		} else if(shortText.length() == 0) {
			sBuf.append(FileHelper.getRes("abbr.err.short.text.empty.msg"));
		}
		
		if(fullText == null) {
			sBuf.append(FileHelper.getRes("abbr.err.full.text.null.msg"));
		} else if(fullText.length() == 0) {
			sBuf.append(FileHelper.getRes("abbr.err.full.text.empty.msg"));
		}
		
		// Passing means no message was appended; both fields are checked, so a failing result can
		// carry two messages joined with no separator.
		final boolean
			result = (sBuf.toString().length() == 0);
		final ITestResult
			toret =
				new DataEntryResult(result, sBuf.toString());
		
		return toret;
	}
}
