package com.seltatro.coreclasses.interfaces.implementation;

import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An identifiable (element with both name and property) only.
 * 
 */
public final class BasicIdentifiable implements Identifiable, IXmlable{
  /**
   * Friendly name used to refer to the thing.
   */
  private String name_;
  /**
   * The property of the thing.
   */
  private String property_;

  // XML //
  /**
   * Name of Name xml attribute.
   */
  public static final String NAME_XML = "Name";
  /**
   * Name of Property xml attribute.
   */
  public static final String PROPERTY_XML = "Property";

  /**
   * Default Constructor.
   * @param name Friendly name used to refer to the thing.
   * @param property The property of the thing.
   */
  public BasicIdentifiable(final String name, final String property){

    name_ = name;
    property_ = property;

  } // eof constructor(x2)

  /**
   * Obtain the property of this thing.
   * @return Property.
   */
  public String getProperty(){

    return property_;
  }

  /**
   * Get Class Name.
   * @return Class Name.
   */
  public static String getClassName(){

    return "BasicIdentifiable";

  } // eof getClassName

  /**
   * Converts this thingy into an xml element type. Assumes it will be added as part of a document.
   */
  public Element asXmlElement(){

    // A fresh document is built on every call, so the caller has to import the returned element
    // into its own document before appending it.
    Document xmlDoc = XmlHelper.getNewDocument();

    Element xmlElm = xmlDoc.createElement(getClassName());
    xmlElm.setAttribute(NAME_XML, name_);
    xmlElm.setAttribute(PROPERTY_XML, property_);

    return xmlElm;

  } // eof asXmlEntry

  /**
   * Obtain the name under which this thingy is referenced under, such as store key or property name.
   * @return Name.
   */
  public String getMapName(){

    // The map name is the class name, so every instance shares one map name no matter what its
    // name or property is.
    return getClassName();

  }

  /**
   * Getter for name.
   * @return Name of the item.
   */
  public String getName(){

    return name_;

  } // eof getName(x2)

  /**
   * Setter for name.
   * @param newName New Name of the item.
   */
  public void setName(final String newName){

    name_ = newName;

  } // eof setName
  
  /**
   * Get object type for display.
   * @return Object type name.
   */
  public String getDisplayClzNm(){

    return getMapName();

  } // eof getDisplayClzNm

  /**
   * Get object type name (in plural) for display.
   * @return Object type name (plural).
   */
  public String getDisplayClzPlural(){

    return getDisplayClzNm() + "s";

  } // eof getDisplayClzPlural

  /**
   * Adds identifiables objects contained in the map to the specified parent element.
   * @param map Map containing identifiables.
   * @param doc Xml document.
   * @param parent Parent xml element for the identifiables.
   */
  @SuppressWarnings("unchecked")
  public static void addIdfMapXml(final Map map, final Document doc, final Element parent){

    // Only the map values are written out. The keys are never used, and the order follows whatever
    // the map's own iteration gives.
    Collection keyCol = map.values();
    Iterator keySet = keyCol.iterator();

    while (keySet.hasNext()){
      try{

        // Each value must implement IXmlable. A value that doesn't, or that fails to convert, is
        // logged and skipped, and the loop goes on with the rest.
        IXmlable xml = (IXmlable)keySet.next();
        // Import is needed because asXmlElement builds its element in a separate document. The
        // deep import also copies attributes and children.
        Element elmImported = (Element)doc.importNode(xml.asXmlElement(), true);
        parent.appendChild(elmImported);

      }
      catch (Exception e){
        String msg = "BasicIdf.addIdfMapXml.error: " + e.getMessage();
        LogUtil.logErr(msg);
      }
    } // eo while: key set loop

 } // eof addIdfMapXml (x2)

  /**
   * Adds the contents of the identifiables group map to the specified parent element in
   * an xml document.
   * @param map identifiables map.
   * @param doc Xml document in which the elements are created.
   * @param parent Parent xml element for the identifiables.
   * @param groupName name of the group being added.
   */
  public static void addIdfMapXmlGrouped(final Map map, final Document doc, final Element parent, final String groupName){

    // add the group element
    try{
      // groupName has to be a legal XML element name. If it isn't, createElement throws, nothing
      // is appended, and the error is only logged as a message.
      Element elmGroup = doc.createElement(groupName);
      // add the identifiable elements
      BasicIdentifiable.addIdfMapXml(map, doc, elmGroup);
      // add the group element to the parent element
      parent.appendChild(elmGroup);
    }
    catch (Exception e){
      String msg = "BasicIdf.addIdfMapXmlGrouped.error: " + e.getMessage();
      LogUtil.logMsg(msg);
    }

  } // eof addIdfMapXmlGrouped

} // eoc BasicIdentifiable
