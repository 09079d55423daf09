/*
 * Holds whether the end user license was accepted and stores that one flag as an XML element named
 * StartUp with an Ok attribute of true or false.
 */
package com.seltatro.coreclasses.eula;

import com.seltatro.coreclasses.xml.abstractions.IXmlable;
import com.seltatro.util.XmlHelper;

import org.w3c.dom.Element;

public final class BasicEulaMgr implements IEulaMgr, IXmlable {
   private boolean eulaAccepted_=false;

   public static final String OK_XML = "Ok";
   public static final String NAME_XML = "StartUp";

   public BasicEulaMgr() {
      super();
   }

   public static String clazz() {
      return "BasicEulaMgr";
   }

   public boolean getEulaAccepted() {
      return eulaAccepted_;
   }

   public void setEulaAccepted(boolean eulaAccepted) {
      this.eulaAccepted_ = eulaAccepted;
   }

   public Element asXmlElement() {
      Element node = XmlHelper.getNewDocument().createElement(NAME_XML);

      node.setAttribute(OK_XML, Boolean.toString(this.getEulaAccepted()));

      return node;
   }

   public String getName() {
      return clazz();
   }

   /**
    * Does nothing; getName always returns clazz().
    */
   public void setName(String name) {
      // do nothing
   }

   /**
    * Reads the Ok attribute through XmlHelper.getAttrValueBoolean into a new instance.
    */
   public static BasicEulaMgr fromXml(Element node) {
      BasicEulaMgr bem = new BasicEulaMgr();

      String ok = node.getAttribute(OK_XML);
      bem.setEulaAccepted(XmlHelper.getAttrValueBoolean(node.getAttribute(OK_XML)));

      return bem;
   }
}
