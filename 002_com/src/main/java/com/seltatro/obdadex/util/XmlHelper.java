/*
 * Creates, parses and writes DOM documents and builds the small XML pieces the design files are
 * made of. New documents and parsed files come from one DocumentBuilder held in builder__, made on
 * first use from a factory that turns off external entities and external DTD loading. Parsing a
 * string builds its own builder from a fresh factory with the same settings. The write and read
 * methods come in matching pairs whose names must stay in step: setAttrNullable with
 * getAttrNullable, setAttrBoolAsInt with getAttrBoolFromInt, addRectAttrs with getRectFromAttrs,
 * asXml with fromXmlRectangle and fromXmlColor, and addConditionCommentElm with
 * getConditionComment. Many failures are logged and turned into null, 0, false or "" rather than
 * thrown.
 */
package com.seltatro.obdadex.util;

import com.seltatro.obdadex.element.geo.Rectangle;
import com.seltatro.obdadex.element.ui.Color;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class XmlHelper {
  /**
   * Built once when the class loads; builder__ and loadDocument depend on its feature settings.
   */
  private static DocumentBuilderFactory factory__    = newSecureFactory();
  /**
   * Stays null until ensureBuilder runs, then the same builder is used by getNewDocument and
   * loadDocument.
   */
  private static DocumentBuilder        builder__    = null;
  public static final String COMMENT   = "Cm";
  public static final String NAME      = "Nm";
  public static final String X         = "x";
  public static final String Y         = "y";
  /**
   * W and H are the attribute names that addRectAttrs writes and getRectFromAttrs reads. Because
   * both methods use the same constant for each side, a rectangle read back keeps its width and
   * height. Changing either value makes files that were already written read that side as 0.
   */
  public static final String W         = "h"; // nb: crossed.
  public static final String H         = "w";

  // ----------------------------------------------------------------------------
  // newSecureFactory()
  //
  // Creates a factory that does not resolve external entities or DTDs.
  // ----------------------------------------------------------------------------
  private static DocumentBuilderFactory newSecureFactory(){
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try{
      // A parser that does not support one of these features throws here. The catch logs it and
      // returns the factory with only the earlier features set.
      factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
    } catch( Exception e ){
      LogUtil.printStackTrace( e );
    }
    return factory;
  } // end newSecureFactory().

  // ----------------------------------------------------------------------------
  // ensureBuilder()
  // ----------------------------------------------------------------------------
  public static void ensureBuilder(){
    // The builder is made only once. If creating it fails, the failure is only logged and
    // builder__ stays null, so the next call tries again.
    if( builder__ == null ){
      try{
        builder__  = factory__.newDocumentBuilder();
      } catch( Exception e ){
        LogUtil.printStackTrace( e );
      }
    } // end if
  } // end ensureBuilder().

  // ----------------------------------------------------------------------------
  // getNewDocument()
  //
  // Creates an instance of Document using JAXP.
  // ----------------------------------------------------------------------------
  public static Document getNewDocument(){
    return getNewDocumentByJaxp();
  }

  private static Document getNewDocumentByJaxp() {
    ensureBuilder();
    // Each call returns a new, empty Document from the shared builder.
    return builder__.newDocument();
  }

  // ----------------------------------------------------------------------------
  // getStringFromElement()
  //
  // ----------------------------------------------------------------------------
  public static String getStringFromElement( Element element ){

    // Stays null when the transform fails, so callers get null rather than an exception.
    String str = null;
    StringWriter strWriter  = new StringWriter();

    try {
        Source source =  new DOMSource( element );
        Result result = new StreamResult( strWriter );
        // A default transformer copies the element without adding indentation.
        Transformer xformer = TransformerFactory.newInstance().newTransformer();
        xformer.transform( source, result );
        str = strWriter.getBuffer().toString();
        strWriter.close();
    } catch(Exception e ){
        LogUtil.printStackTrace( e );
    } // end try, catch.

    return str;
  } // end getStringFromElement().


  // ----------------------------------------------------------------------------
  // writeElement()
  //
  // ----------------------------------------------------------------------------
  public static void writeElement( Element element, File file ) throws Exception {
      // First check if the directory of the data file exist.
      if (file.getParentFile() != null) {
        // Missing parent folders are created. A bare file name has no parent, so nothing is made
        // and the file is written relative to the working directory.
        file.getParentFile().mkdirs();
      }

      try {
          Source source =  new DOMSource( element );
          Result result = new StreamResult( file );
          TransformerFactory factory = TransformerFactory.newInstance();
          try {
          factory.setAttribute( "indent-number", new Integer(3) );
          } catch( Exception e ){
          }
          Transformer xformer = TransformerFactory.newInstance().newTransformer();
          // "indent" turns on line breaks, and the xalan indent-amount key sets two spaces per
          // level in the JDK's built-in transformer.
          xformer.setOutputProperty( "indent", "yes" );
          xformer.setOutputProperty( "{http://xml.apache.org/xalan}indent-amount", "2" );
          xformer.transform( source, result );

          // Read back the transformer's output properties.
          Properties props = xformer.getOutputProperties();

          Enumeration myEnum = props.propertyNames();
          while( myEnum.hasMoreElements() ) {
            String propNm = (String) myEnum.nextElement();
            props.getProperty( propNm );
          }

      } catch(Exception e ){
          // Any failure, such as a file that cannot be written, is rethrown as a plain Exception
          // with the original as its cause.
          throw new Exception(e);
      } // end try, catch.

      return;
  } // end writeElement().

  // ----------------------------------------------------------------------------
  // writeElement()
  //
  // ----------------------------------------------------------------------------
  public static void writeElement( Element element, Writer writer ) throws IOException {

  } // end writeElement().

  // ----------------------------------------------------------------------------
  // loadDocument()
  //
  // ----------------------------------------------------------------------------
  public static Document loadDocument( File file ) {
    Document doc = null;
    String absPath = file.getAbsolutePath();
    try {
        ensureBuilder();
        // Parsing goes through the shared builder, so the factory's entity settings apply. On
        // failure, null is returned and the absolute path is logged; a SAXException is logged
        // apart from other errors such as a missing file.
        doc = builder__.parse( file );
    } catch (SAXException e){
        LogUtil.logErr("SAXException: " + e.getMessage() + "\nOpening: " + absPath );
    } catch (Exception e) {
        LogUtil.logErr("Exception: " + e.getMessage() + "\nOpening: " + absPath );
    }
    return doc;
  } // end loadDocument().

  // ----------------------------------------------------------------------------
  // getDocFromString()
  //
  // ----------------------------------------------------------------------------
  public static Document getDocFromString( String xmlAsString ){
    Document doc = null;
    try {
      // A fresh factory and builder are made on each call, so builder__ is not used here. Text
      // that is not well-formed XML gives null.
      DocumentBuilderFactory factory = newSecureFactory();
      DocumentBuilder builder        = factory.newDocumentBuilder();
      StringReader    reader         = new StringReader( xmlAsString );
      InputSource     inputSource    = new InputSource( reader );
      doc = builder.parse( inputSource );
    } catch (Exception e) {
      LogUtil.printStackTrace( e );
    }
    return doc;
  } // end getDocFromString().

  // ----------------------------------------------------------------------------
  // stripNonValidXMLCharacters()
  //
  // ----------------------------------------------------------------------------
  public static String stripNonValidXMLCharacters(String in, String objTypeNm, String objNm) {
    StringBuffer out = new StringBuffer(); // Used to hold the output.
    int current; // Used to reference the current character.

    // Both null and "" give "" without logging anything.
    if (in == null || ("".equals(in))) return ""; // vacancy test.
    for (int i = 0; i < in.length(); i += Character.charCount(current)) {
      current = in.codePointAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
      // Each step reads a whole code point, so a surrogate pair is tested as one character.
      // An unpaired surrogate half falls outside every kept range and is dropped.
      if ((current == 0x9) ||
         (current == 0xA) ||
         (current == 0xD) ||
         ((current >= 0x20) && (current <= 0xD7FF)) ||
         ((current >= 0xE000) && (current <= 0xFFFD)) ||
         ((current >= 0x10000) && (current <= 0x10FFFF))) {
        out.appendCodePoint(current);
         } else{
        // For now, just log all invalid characters.
        String msg = "XmlHelper.invalid.XML.char:" + current + ", in " + objTypeNm + " : " + objNm;
        LogUtil.logErr( msg );
      }
    }
    return out.toString();
  } // end stripNonValidXMLCharacters().

  // ----------------------------------------------------------------------------
  // createElementSimple()
  // ----------------------------------------------------------------------------
  public static Element createElementSimple(  Document doc,
                                              String elementName,
                                              String elementValue ){
    Element element = doc.createElement( elementName );
    // The value becomes the element's single text child.
    element.appendChild( doc.createTextNode( elementValue ) );
    return element;
  } // end createElementSimple().

  // ----------------------------------------------------------------------------
  // createElementSimple()
  // ----------------------------------------------------------------------------
  public static Element createElementSimple(  Document doc,
                                              String elementName,
                                              int    elementValue )
  {
    // For example, 42 is stored as the text "42".
    return createElementSimple( doc, elementName, Integer.toString( elementValue ) );

  } // end createElementSimple().

  // ----------------------------------------------------------------------------
  // createElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static Element createElementSimple(  Document doc,
                                              String elementName,
                                              boolean   elementValue )
  {
    // Stored as "true" or "false", which getElementValueBoolean reads back.
    return createElementSimple( doc, elementName, Boolean.toString( elementValue ) );

  } // end createElementSimple().

  // ----------------------------------------------------------------------------
  // createElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static Element createElementSimple(  Document doc,
                                              String       elementName,
                                              double       elementValue )
  {
    // Double.toString is used, so 2 gives "2.0" and ten million gives "1.0E7". Readers must
    // therefore parse the text as a double.
    return createElementSimple( doc, elementName,
                    Double.toString( elementValue ) );
  } // end createElementSimple().

  // ----------------------------------------------------------------------------
  // addForeignElement()
  // ----------------------------------------------------------------------------
  public static void addForeignElement(  Document doc,
                                         Element parent,
                                         Element child ) {
    try{
      // importNode makes a deep copy owned by doc, so the child may come from another document and
      // stays unchanged there. The parent must belong to doc.
      Element elmImported = (Element) doc.importNode( child, true );
      parent.appendChild( elmImported );
    } catch (Exception e ){
      String msg = "XmlHelper.addForeignElement.error: " + e.getMessage();
      // logMsg writes only when LogUtil is in test mode, so otherwise a failed add leaves no
      // trace.
      LogUtil.logMsg( msg );
    }

    return;
  } // end addForeignElement().

  // ----------------------------------------------------------------------------
  // appendChildSafe()
  //
  // ----------------------------------------------------------------------------
  public static void appendChildSafe( Element parent, Element child ) {

    try{
      // appendChild throws a DOMException when the child belongs to another document or contains
      // the parent. That exception is caught here and reported only through logMsg.
      parent.appendChild( child );
    } catch( Exception e ){
      String msg = "XmlHelper.appendChildSafe.error: " + e.getMessage();
      LogUtil.logMsg( msg );
    }

  } // end appendChildSafe().



  // ----------------------------------------------------------------------------
  // addElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static void addElementSimple(  Document doc,
                                        Element parentElement,
                                        String  childElementName,
                                        String  childElementValue )
  {

    try{
        // A failure here, such as a parent from another document, is caught and passed only to
        // logMsg, so the caller gets no sign of it.
        Element elmChild = createElementSimple(  doc, childElementName,childElementValue  );
        parentElement.appendChild( elmChild );
    } catch( Exception e ){
        String msg = "XmlHelper.addElementSimple.childElementName: " + childElementName +
                            ", childElementValue: " + childElementValue  +
                    ",\n error: " + e.getMessage();

        LogUtil.logMsg( msg );
    }

  } // end addElementSimple().

  // ----------------------------------------------------------------------------
  // addElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static void addElementSimple(  Document doc,
                                        Element parentElement,
                                        String  childElementName,
                                        int childElementValue )
  {
    // For example, 7 becomes a child element holding "7".
    addElementSimple(  doc, parentElement, childElementName, Integer.toString( childElementValue) );

  } // end addElementSimple().


  // ----------------------------------------------------------------------------
  // addElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static void addElementSimple(  Document doc,
                                        Element parentElement,
                                        String  childElementName,
                                        boolean childElementValue )
  {
    addElementSimple(  doc, parentElement, childElementName, Boolean.toString( childElementValue) );

  } // end addElementSimple().

  // ----------------------------------------------------------------------------
  // addElementSimple()
  //
  // ----------------------------------------------------------------------------
  public static void addElementSimple(  Document doc,
                                        Element parentElement,
                                        String  childElementName,
                                        double childElementValue )
  {
    addElementSimple(  doc, parentElement, childElementName,Double.toString( childElementValue ) );

  } // end addElementSimple().

  // ----------------------------------------------------------------------------
  // getFirstElementByTagName()
  //
  // Convenience method to get at the first child element by tag name.
  //
  // ----------------------------------------------------------------------------
  public static Element getFirstElementByTagName(  Element  elmParent,
                                                  String   elementName )
  {
    Element elmFirst  = null;
    // getElementsByTagName searches all descendants in document order, not just direct children.
    // For example, in A holding B holding X, followed by a direct X child of A, the X nested in B
    // is returned.
    NodeList nodes    = elmParent.getElementsByTagName( elementName );

    // With no match the result is null, so callers must check it before reading a value.
    if( nodes.getLength() > 0 ){
      elmFirst = (Element) nodes.item(0);
    }

    return elmFirst;

  } // end getFirstElementByTagName().


  // ----------------------------------------------------------------------------
  // getFirstElementByTagAndAttr()
  //
  // ----------------------------------------------------------------------------
  public static Element getFirstElementByTagAndAttr(  Element  elmParent,
                                                      String   tagNm,
                                                      String   attrNm,
                                                      String   attrValue )
  {
    Element elmFound = null;
    // Search through all of the tagged elements.
    NodeList nodes = elmParent.getElementsByTagName( tagNm );

    // Get the count of elements.
    int nodeCount = nodes.getLength();

    // Once we find a match, we want to quit.
    for( int i = 0; i < nodeCount && elmFound == null; i++ ){

      // Every node here is an Element, because the list comes from getElementsByTagName.
      Element elm = (Element) nodes.item( i );

      // Check the attribute.
      String foundValue = elm.getAttribute( attrNm );
      // getAttribute returns "" for a missing attribute, so an attrValue of "" also matches
      // elements without it. A null attrValue matches nothing.
      if( foundValue.equals( attrValue ) ){
        elmFound = elm;
      }

    } // end for i; end if.

    return elmFound;

  } // end getFirstElementByTagAndAttr().


  // ----------------------------------------------------------------------------
  // setAttrNullable()
  //
  // Handle nulls by saving them as blank.  This is similar to some of the Java
  // Swing UI components that are empty if null is passed into the text var.
  // ----------------------------------------------------------------------------
  public static void setAttrNullable( Element element, String attrName, String attrValue ){

    if( attrValue != null ){
      element.setAttribute( attrName, attrValue );
    } else {
      // A null value is stored as "", which getAttrNullable turns back into null.
      element.setAttribute( attrName, "" );
    }
    return;
  } // end setAttrNullable().

  /**
   * Stores the number as text, and null as blank, which getNullableIntAttr reads back as null.
   */
  public static void setAttrNullable( Element element, String attrName, Integer attrValue ){
    // For example, 7 is stored as "7" and null as "".
    setAttrNullable( element, attrName, attrValue != null ? attrValue.toString() : null );
  }

  /**
   * @return the int value of the attribute, or null where it is missing, blank or not a number.
   */
  public static Integer getNullableIntAttr( Element element, String attrName ){
    String attrValue = getAttrNullable( element, attrName );
    if( attrValue == null ){
      return null;
    }
    try{
      // The text is trimmed first, so " 12 " gives 12. A value such as "1.5" is logged and gives
      // null.
      return Integer.valueOf( attrValue.trim() );
    } catch( NumberFormatException e ){
      LogUtil.logErr( "XmlHelper.getNullableIntAttr(). Could not parse int: " + attrValue );
      return null;
    }
  }

  // ----------------------------------------------------------------------------
  // getAttrNullable()
  //
  // Handle blank strings as nulls.
  // ----------------------------------------------------------------------------
  public static String getAttrNullable( Element element, String attrName ){
    String attrValue = element.getAttribute( attrName );
    // A missing attribute also reads as "", so missing and blank both give null. Text made only of
    // spaces is returned unchanged.
    if( attrValue.equals("") ){
      return null;
    }
    return attrValue;
  } // end getAttrNullable().


  // ----------------------------------------------------------------------------
  // setAttr()
  //
  // ----------------------------------------------------------------------------
  public static void setAttr( Element element, String attrName, boolean bool ){

    String str = Boolean.toString( bool );
    // Stored as "true" or "false", which getAttrBool reads back.
    element.setAttribute( attrName, str );
    return;
  } // end setAttr().

  // ----------------------------------------------------------------------------
  // setAttr()
  //
  // ----------------------------------------------------------------------------
  public static void setAttr( Element element, String attrName, int i ){
    String str = Integer.toString(i);
    element.setAttribute( attrName, str );
    return;
  } // end setAttr().

  // ----------------------------------------------------------------------------
  // setAttrBoolAsInt()
  //
  //
  // ----------------------------------------------------------------------------
  public static void setAttrBoolAsInt( Element element, String attrName, boolean bool ){
    // true is stored as "1" and false as "0", which getAttrBoolFromInt reads back.
    int i = (bool) ? 1 : 0;
    String str = Integer.toString(i);
    element.setAttribute( attrName, str );
    return;
  } // end setAttrBoolAsInt().



  // ----------------------------------------------------------------------------
  // getAttrBoolFromInt()
  //
  // ----------------------------------------------------------------------------
  public static boolean getAttrBoolFromInt(  Element element, String attrName ){
    int i   = getAttrInt( element, attrName );
  // Any non-zero value counts as true, so "1" and "2" give true. "0", a missing attribute and
  // non-numeric text all give false, because getAttrInt returns 0 for them.
  boolean bool = (i == 0) ? false : true;
    return bool;
  } // end getAttrBoolFromInt().


  public static boolean getAttrValueBoolean( String attrStr ){
    // Only "true", ignoring case, gives true; null and any other text give false.
    return Boolean.valueOf( attrStr );
  }
  // ----------------------------------------------------------------------------
  // getAttrBool()
  //
  // ----------------------------------------------------------------------------
  public static boolean getAttrBool( Element element, String attrName ){
    boolean bool = false;
    String attrStr = element.getAttribute( attrName );
    if( attrStr.length() > 0 ){

      // The check logs values other than true, false, t or f, ignoring case. The result itself
      // comes from Boolean.valueOf, so only "true" in any case gives true, and an empty attribute
      // gives false without logging.
      boolean isTrueOrFalse = attrStr.equalsIgnoreCase( "true" ) || attrStr.equalsIgnoreCase( "false" );
      boolean isTorF        = attrStr.equalsIgnoreCase( "t" ) || attrStr.equalsIgnoreCase( "f" );

      boolean isValid       = isTrueOrFalse || isTorF;
      if( !isValid ) LogUtil.logErr( "Invalid Boolean Xml Attr, name: " + attrName + ", value: " + attrStr );

      bool = Boolean.valueOf( attrStr ).booleanValue();
    }
    return bool;
  } // end getAttrBool().

  // ----------------------------------------------------------------------------
  // getAttrInt()
  //
  // ----------------------------------------------------------------------------
  public static int getAttrInt( Element element, String attrName ){
    int i = 0;
    String str = element.getAttribute( attrName );
    try{
      // parseInt does not trim the text. A missing attribute (""), " 5" or "5.0" therefore all
      // give 0, with a message printed to standard output rather than the log.
      i = Integer.parseInt( str );
    } catch( Exception e ){
      System.out.println( "XmlHelper.getAttrInt(). Could not parse int: " + str );
    }

    return i;
  } // end getAttrInt().

  // ----------------------------------------------------------------------------
  // addRectAttrs()
  //
  //
  // ----------------------------------------------------------------------------
  public static void addRectAttrs(  Element elmTag,
                                    Rectangle bounds )
  {
    // Each value is written under the attribute name held in its constant, and getRectFromAttrs
    // reads them back under the same names.
    setAttr( elmTag, X, bounds.getX() );
    setAttr( elmTag, Y, bounds.getY() );
    setAttr( elmTag, W, bounds.getWidth() );
    setAttr( elmTag, H, bounds.getHeight() );

    return;
  } // end addRectAttrs().

  // ----------------------------------------------------------------------------
  // getRectFromAttrs()
  //
  // ----------------------------------------------------------------------------
  public static Rectangle getRectFromAttrs( Element elm ){

    // A missing or non-numeric attribute reads as 0, so a partly written element still gives a
    // rectangle.
    return new Rectangle(  getAttrInt( elm, X ),
                                        getAttrInt( elm, Y ),
                                        getAttrInt( elm, W ),
                                        getAttrInt( elm, H )
                                     );
  } // end getRectFromAttrs().



  /**
   * getFirstElementValue()
   *
   * Convenience method for snagging the string value of the first
   * named element of the parent element.
   */
  public static String getFirstElementValue(  Element   elmParent,
                          String    elementName )
  {
    Element elmFirst = getFirstElementByTagName(  elmParent, elementName );
    // With no matching descendant the result is "", not null.
    if( elmFirst != null) return getElementValue( elmFirst );
      return "";
  } // end getFirstElementValue().


    /**
     * Attempts to return the string value of an Element that contains only a single
     * subordinate text value.  This may not work properly on complex element structures.
     * Logs: none.
     *
     * @param element
     * @return String value of the Element
     */
    public static String getElementValue( Element  element ){

      StringBuffer text = new StringBuffer();
      Node firstChild    = element.getFirstChild();
      // Only the first child is read, and only when it is a text node. An element that starts with
      // a comment or a CDATA section, or that has no children, gives "", and text split across
      // several nodes gives just the first part.
      if( firstChild != null && firstChild.getNodeType() == Node.TEXT_NODE ) {
          text.append( firstChild.getNodeValue() );
      }

      return text.toString();

    } // getElementValue()

  /**
   * Attempts to return the Int value of an Element.
   *
   * @param element
   * @return int value of the Element
   * @exception NumberFormatException
   */
    public static int getElementValueInt( Element  element ){
        String textValue = getElementValue( element );
        // Integer.valueOf does not trim, so "" or " 3" throws NumberFormatException to the caller.
        return Integer.valueOf( textValue ).intValue();

    } // getElementValueInt()


    public static boolean getElementValueBoolean( Element  element ){
        String textValue = getElementValue( element );
        // Only "true", ignoring case, gives true; an empty element gives false.
        return Boolean.valueOf( textValue ).booleanValue();

    } // getElementValueBoolean()


    public static double getElementValueDouble( Element  element ){
        String textValue = getElementValue( element );
        // Double.valueOf ignores surrounding white space, but "" throws NumberFormatException.
        return Double.valueOf( textValue ).doubleValue();

    } // getElementValueDouble()

  // ----------------------------------------------------------------------------
  // Convenience naming conventions
  // ----------------------------------------------------------------------------
	public static String getNameRectangle(){ return "Rectangle"; }

	// ----------------------------------------------------------------------------
	// asXml()
	//
	// Convenience marshalling operation.
	// ----------------------------------------------------------------------------
  public static Element asXml( Document doc, Rectangle rect){
    return asXml( doc, rect, null);
  }

  public static Element asXml( Document doc, Rectangle rect, String name ){
  	// A null name falls back to "Rectangle".
  	String nameStr = (name != null) ? name : getNameRectangle();
    Element element = doc.createElement( nameStr );

    // Each side becomes a child element holding an int. fromXmlRectangle reads these children
    // back, and since it parses doubles, "12" and "12.0" are both accepted.
    addElementSimple( doc, element, "X",     rect.getX() );
    addElementSimple( doc, element, "Y",     rect.getY() );
    addElementSimple( doc, element, "Width",  rect.getWidth() );
    addElementSimple( doc, element, "Height", rect.getHeight() );
    return element;
  } // end asXml().

  // ----------------------------------------------------------------------------
	// getAsGenericsList()
	//
	// ----------------------------------------------------------------------------
	public static List<Element> getAsGenericsList( NodeList elements ){
		List<Element> list = new ArrayList<Element>();
		// Each item is cast to Element, so the list must hold only elements, as lists from
		// getElementsByTagName do. A child list containing text nodes would throw
		// ClassCastException.
		for( int i = 0; i < elements.getLength(); i++ ){
      Element elm = (Element) elements.item( i );
      list.add( elm );
		}
		return list;
	} // end getAsGenericsList().


	/**
	 * @return every element of the given tag name below the parent, at any depth, in document order.
	 */
	public static List<Element> getAsElementList( Element elmParent, String tagName ){
		// Matches lie at any depth, in document order.
		return getAsGenericsList( elmParent.getElementsByTagName( tagName ) );
	}

	/**
	 * @return the text without the characters that XML can't hold; null gives "".
	 */
	public static String removeInvalidXmlChars( String in ){
		return stripNonValidXMLCharacters( in, "Text", "" );
	}

	// ----------------------------------------------------------------------------
  // addConditionCommentElm()
  //
  // ----------------------------------------------------------------------------
  public static void addConditionCommentElm(	Document doc,
  																			Element elmParent,
  																			String commentStr)
  {
		// A null, empty or white-space-only comment writes no element, and getConditionComment
		// then reads "".
		if( Validator.isStringValid( commentStr ) ){
			addElementSimple( doc, elmParent, COMMENT, commentStr );
		}
		return;
  } // end addConditionCommentElm().


  // ----------------------------------------------------------------------------
  // getConditionComment()
  //
  // ----------------------------------------------------------------------------
  public static String getConditionComment( Element elmParent ) {
  	// Only a direct child is read, so a "Cm" element deeper in the tree is ignored.
  	Element elmComment = getDirectChildElement( elmParent, COMMENT );
  	return (elmComment != null) ? getElementValue( elmComment ) : "";
  } // end getConditionComment().

  // ----------------------------------------------------------------------------
  // getDirectChildElement()
  //
  // ----------------------------------------------------------------------------
  public static Element getDirectChildElement( Element elmParent, String childNm ){
		NodeList children = elmParent.getChildNodes();
		Element elmFound = null;
		boolean found = false;
		// Only direct children are checked, and the loop stops at the first element whose node
		// name matches. Text and other non-element nodes are skipped.
		for( int i = 0; (i < children.getLength()) && !found; i++ ){

			Node node = children.item( i );
			if( node instanceof Element ){
				Element elmChild = (Element) node;
				if( elmChild.getNodeName().equals( childNm ) ){
					elmFound = elmChild;
					found = true;
				}
			} // end if.

		} // end for.

  	return elmFound;
  } // end getDirectChildElement().


  public static Rectangle fromXmlRectangle(Element element) {
    // Each value is parsed as a double and then cast, which truncates toward zero, so "12.7" gives
    // 12 and "-3.5" gives -3. Each of the four children must be present.
    int x = (int) Double.parseDouble(getElementValue(getFirstElementByTagName(element, "X")));
    int y = (int) Double.parseDouble(getElementValue(getFirstElementByTagName(element, "Y")));
    int w = (int) Double.parseDouble(getElementValue(getFirstElementByTagName(element, "Width")));
    int h = (int) Double.parseDouble(getElementValue(getFirstElementByTagName(element, "Height")));
    return new Rectangle(x, y, w, h);
  }

  public static String getNameColor(){ return "Color";}

  public static Element asXml(Document doc, Color color) {
    // Only the red, green and blue parts are written; the color's alpha is not.
    Element element = doc.createElement(getNameColor());
    addElementSimple(doc, element, "R", color.getRed() );
    addElementSimple(doc, element, "G", color.getGreen() );
    addElementSimple(doc, element, "B", color.getBlue() );
    return element;
  }

  public static Color fromXmlColor(Element element) {
    // parseInt needs a whole number, so "12" reads but "12.0" throws NumberFormatException.
    int r = Integer.parseInt(getElementValue(getFirstElementByTagName(element, "R")));
    int g = Integer.parseInt(getElementValue(getFirstElementByTagName(element, "G")));
    int b = Integer.parseInt(getElementValue(getFirstElementByTagName(element, "B")));
    return new Color(r, g, b);
  }

}
