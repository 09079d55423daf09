package com.seltatro.obdadex.file.xml;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.obdadex.util.LogUtil;
import com.seltatro.obdadex.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Controls the XML reading/writing of a ForeignKey object.
 *
 */

public class FkXmlCtrl implements IXmlCtrl {
  /**
   * Tag of the element written for each key. Unlike the names below, it is visible within the
   * package.
   */
  static final String FK  = "Fk";

  /**
   * fromXml looks these tags and attributes up by the same constants, so renaming any of them
   * stops existing files from being read back.
   */
  private static final String PAR_TBL = "PrTb";
  private static final String CHD_TBL = "CdTb";
  private static final String COL_PAIR = "ClPr";
  private static final String PAR_COL = "prCl";
  private static final String CHD_COL = "cdCl";
  private static final String PAR_LK_COL_NM = "prLkCl";
  private static final String DEL_ACT = "deAc";
  private static final String UPD_ACT = "upAc";
  /**
   * Cardinality flags, written as integers with setAttrBoolAsInt and read back with
   * getAttrBoolFromInt.
   */
  private static final String ZERO = "zr";
  private static final String ONE = "oe";
  private static final String MANY = "mn";
  private static final String SCHEMA = "sch";



  /** Writes a ForeignKey element to an XML node.
   * @param doc XML document
   * @param fk key to write
   * @return XML element representing a ForeignKey
   */
  public Element asXmlElement(Document doc, ForeignKey fk) {
    this.debugWritingStarted("foreign key",fk.getName());

    Element elmFk = doc.createElement(FK);
    elmFk.setAttribute(NAME, fk.getName());
    elmFk.setAttribute(PAR_LK_COL_NM, fk. getParentLinkColNm());
    XmlHelper.setAttr(elmFk, DEL_ACT, fk.getDeleteActionId());
    XmlHelper.setAttr(elmFk, UPD_ACT, fk.getUpdateActionId());

    // Use the Parent Table
    Element elmParTbl = doc.createElement(PAR_TBL);
    Table parTbl = fk.getParentTable();
    elmParTbl.setAttribute(NAME, parTbl.getName());
    // The schema name is stored with each table because fromXml resolves the table through
    // db.getSchema and then getTable.
    elmParTbl.setAttribute(SCHEMA, parTbl.getSchema().getName());

    // set the parent cardinality
    Cardinality parCardi = fk.getParentCardinality();
    XmlHelper.setAttrBoolAsInt(elmParTbl, ZERO, parCardi.getAllowZero());
    XmlHelper.setAttrBoolAsInt(elmParTbl, ONE, parCardi.getAllowOne());
    XmlHelper.setAttrBoolAsInt(elmParTbl, MANY, parCardi.getAllowMany());

    elmFk.appendChild(elmParTbl);

    // Use child table
    Element elmChdTbl = doc.createElement(CHD_TBL);
    Table chdTbl = fk.getChildTable();
    elmChdTbl.setAttribute(NAME, chdTbl.getName());
    elmChdTbl.setAttribute(SCHEMA, chdTbl.getSchema().getName());

    // set the child cardinality
    Cardinality chdCardi = fk.getChildCardinality();
    XmlHelper.setAttrBoolAsInt(elmChdTbl, ZERO, chdCardi.getAllowZero());
    XmlHelper.setAttrBoolAsInt(elmChdTbl, ONE, chdCardi.getAllowOne());
    XmlHelper.setAttrBoolAsInt(elmChdTbl, MANY, chdCardi.getAllowMany());

    elmFk.appendChild(elmChdTbl);

    // create an element for each column pair in the key
    List<StringPair> fkColPairs = fk.getColumnPairs();
    // Writes one ClPr element per pair, in list order. StrA is the parent column and StrB the
    // child column, matching how fromXml rebuilds the pairs.
    for(StringPair pair: fkColPairs) {
      String parCol = pair.getStrA();
      String chdCol = pair.getStrB();

      Element elmColPair ;
      elmColPair = doc.createElement(COL_PAIR);
      elmColPair.setAttribute(PAR_COL, parCol);
      elmColPair.setAttribute(CHD_COL, chdCol);

      elmFk.appendChild(elmColPair);
    }

    XmlHelper.addConditionCommentElm(doc, elmFk, fk.getComment());

    this.debugWritingCompleted("foreign key",fk.getName());
    return elmFk;
  }

  /**
   * Creates a ForeignKey from an XML Element.
   *
   * @param db diagram database
   * @param element XML element representing a ForeignKey
   * @return foreign key created from the XML element; null on error
   */
  public ForeignKey fromXml(Database db, Element element) {
    String name = element.getAttribute(NAME);

    this.debugReadingStarted("foreign key", name);

    String parLinkCol = element.getAttribute(PAR_LK_COL_NM);
    int delActId = XmlHelper.getAttrInt(element, DEL_ACT);

    // fall back to update action id 3 when the attribute is absent
    boolean hasUpdAction = element.hasAttribute(UPD_ACT);
    int updActId = hasUpdAction ? XmlHelper.getAttrInt(element,  UPD_ACT) : 3;

    // Use the Parent Table
    Element elmParTbl  = XmlHelper.getFirstElementByTagName(element, PAR_TBL);
    // Tables are resolved in db by schema and name, so db must already hold both tables before any
    // key is read.
    Schema schema = db.getSchema(elmParTbl.getAttribute(SCHEMA));
    String parTblNm = elmParTbl.getAttribute(NAME);
    Table parTbl = schema.getTable(parTblNm);

    // read the parent cardinality
    boolean parZero = XmlHelper.getAttrBoolFromInt(elmParTbl, ZERO);
    boolean parOne = XmlHelper.getAttrBoolFromInt(elmParTbl, ONE);
    boolean parMany = XmlHelper.getAttrBoolFromInt(elmParTbl, MANY);

    // Now use  the child table
    Element elmChdTbl  = XmlHelper.getFirstElementByTagName(element, CHD_TBL);
    schema = db.getSchema(elmChdTbl.getAttribute(SCHEMA));
    String chdTblNm = elmChdTbl.getAttribute(NAME);
    Table chdTbl = schema.getTable(chdTblNm);

    // add the child cardinality
    boolean chdZero = XmlHelper.getAttrBoolFromInt(elmChdTbl, ZERO);
    boolean chdOne = XmlHelper.getAttrBoolFromInt(elmChdTbl, ONE);
    boolean chdMany = XmlHelper.getAttrBoolFromInt(elmChdTbl, MANY);
    Cardinality chdCardi = new Cardinality(chdZero, chdOne, chdMany);

    List<StringPair> fkColPairs = new ArrayList<>();

    String tagName = COL_PAIR;
    // getElementsByTagName searches all descendants in document order, so the pairs come back in
    // the order they were written.
    NodeList list  =  element.getElementsByTagName ( tagName);
    for ( int i = 0;  i < list.getLength();  i++) {
      Element elmColPair  = (Element) list.item ( i);
      String parCol = elmColPair.getAttribute(PAR_COL);
      String chdCol = elmColPair.getAttribute(CHD_COL);

      StringPair colPair = new StringPair(parCol, chdCol);
      fkColPairs.add(colPair);
    }

    String comment = XmlHelper.getConditionComment(element);
    ForeignKey newFk = null;
    // If the constructor throws, the exception is logged and null is returned, so callers must
    // check for null.
    try {
      newFk = new ForeignKey(name, parTbl, chdTbl, fkColPairs,
          delActId, updActId, comment, chdCardi, parLinkCol);
    }
    catch(Exception e) {
      LogUtil.exception(e);
    }

    this.debugReadingCompleted("foreign key", name);
    return newFk;
  }
}
