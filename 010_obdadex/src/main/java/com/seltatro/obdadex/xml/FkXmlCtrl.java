/*
 * Turns a foreign key into a DOM element and back. asXmlElement writes the name, parent link
 * column and delete/update action ids as attributes, then adds one element for the parent table
 * and one for the child table (each with name, schema and cardinality flags), one element per
 * column pair, and an optional comment. fromXml reads the same layout and finds both tables
 * through the Database by schema and table name, so those tables must already exist in db. Writer
 * and reader use the same constants, so a name changed here changes both.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Controller class to read/write from XML for ForeignKey objects.
 */
public class FkXmlCtrl implements IXmlCtrl {
	/* Global tag names defined here */
	public static final String FK = "Fk";
	/**
	 * PAR_TBL, CHD_TBL and COL_PAIR name child elements; the other constants name attributes on
	 * the Fk element or on those children.
	 */
	public static final String PAR_TBL = "PrTb";
	public static final String CHD_TBL = "CdTb";
	public static final String COL_PAIR = "ClPr";
	public static final String PAR_COL = "prCl";
	public static final String CHD_COL = "cdCl";
	public static final String PAR_LK_COL_NM = "prLkCl";
	public static final String DEL_ACT = "deAc";
	public static final String UPD_ACT = "upAc";
	/**
	 * The three cardinality flags are written with setAttrBoolAsInt and read back with
	 * getAttrBoolFromInt, once for the parent table and once for the child table.
	 */
	public static final String ZERO = "zr";
	public static final String ONE = "oe";
	public static final String MANY = "mn";
	public static final String SCHEMA = "sch";

	/**
	 * Writes a foreign key to xml
	 * @param fk - foreign key
	 * @return xml structure representing the foreign key in xml
	 */
	public Element asXmlElement(Document doc, ForeignKey fk) {
		String nm = fk.getName();
		Element fkCore = doc.createElement(FK);
		fkCore.setAttribute("nm", nm);
		// parentLinkColNm
		String parLnkColNm = fk.getParentLinkColNm();
		fkCore.setAttribute(PAR_LK_COL_NM, parLnkColNm);

		// actions
		XmlHelper.setAttr(fkCore, DEL_ACT, fk.getDeleteActionId());
		XmlHelper.setAttr(fkCore, UPD_ACT, fk.getUpdateActionId());

		// parent table
		Element parTbl = doc.createElement(PAR_TBL);
		Table pTbl = fk.getParTbl();
		parTbl.setAttribute("nm", pTbl.getName());
		// The schema name is stored with the table name because fromXml must find the schema first
		// and then look up the table inside it.
		parTbl.setAttribute(SCHEMA, pTbl.getSchema().getName());
		Cardinality pCar = fk.getParentCardinality();

		XmlHelper.setAttrBoolAsInt(parTbl, ZERO, pCar.getAllowZero());
		XmlHelper.setAttrBoolAsInt(parTbl, ONE, pCar.getAllowOne());
		XmlHelper.setAttrBoolAsInt(parTbl, MANY, pCar.getAllowMany());
		fkCore.appendChild(parTbl);

		// child table
		Element chTbl = doc.createElement(CHD_TBL);
		Table cTbl = fk.getChdTbl();
		chTbl.setAttribute("nm", cTbl.getName());
		chTbl.setAttribute(SCHEMA, cTbl.getSchema().getName());
		Cardinality chCar = fk.getChildCardinality();

		XmlHelper.setAttrBoolAsInt(chTbl, ZERO, chCar.getAllowZero());
		XmlHelper.setAttrBoolAsInt(chTbl, ONE, chCar.getAllowOne());
		XmlHelper.setAttrBoolAsInt(chTbl, MANY, chCar.getAllowMany());
		fkCore.appendChild(chTbl);

		// columns
		List<StringPair> cols = fk.getColumns();
		// Each StringPair becomes one ClPr element: strA is the parent column and strB the child
		// column, kept in list order.
		for (StringPair p : cols) {
			String pCol = p.getStrA();
			String cCol = p.getStrB();
			Element colPair = doc.createElement(COL_PAIR);
			colPair.setAttribute(PAR_COL, pCol);
			colPair.setAttribute(CHD_COL, cCol);
			fkCore.appendChild(colPair);
		}

		// comment
		XmlHelper.addConditionCommentElm(doc, fkCore, fk.getComment());
		return fkCore;
	}

	/**
	 * From xml, create a ForeignKey object
	 */
	public static ForeignKey fromXml(Database db, Element fkEl) {
		String nm = fkEl.getAttribute("nm");
		String parLnkCol = fkEl.getAttribute(PAR_LK_COL_NM);
		int deleteIntLvl = XmlHelper.getAttrInt(fkEl, DEL_ACT);
		int updateIntLvl;
		// default update action when the attribute is missing
		if (fkEl.hasAttribute(UPD_ACT)) {
			updateIntLvl = XmlHelper.getAttrInt(fkEl, UPD_ACT);
		} else {
			updateIntLvl = 3;
		}

		Element fkElPar = XmlHelper.getFirstElementByTagName(fkEl, PAR_TBL);
		// Despite its name, parTblNm holds the schema name; the table itself is found by the nm
		// attribute.
		String parTblNm = fkElPar.getAttribute(SCHEMA);
		Table parTbl = db.getSchema(parTblNm).getTable(fkElPar.getAttribute("nm"));

		boolean pZeroBool = XmlHelper.getAttrBoolFromInt(fkElPar, ZERO);
		boolean pOneBool = XmlHelper.getAttrBoolFromInt(fkElPar, ONE);
		boolean pManyBool = XmlHelper.getAttrBoolFromInt(fkElPar, MANY);
		Cardinality parCard = new Cardinality(pZeroBool, pOneBool, pManyBool);

		Element fkElChd = XmlHelper.getFirstElementByTagName(fkEl, CHD_TBL);
		String chdTblNm = fkElChd.getAttribute(SCHEMA);
		Table chdTbl = db.getSchema(chdTblNm).getTable(fkElChd.getAttribute("nm"));

		boolean cZeroBool = XmlHelper.getAttrBoolFromInt(fkElChd, ZERO);
		boolean cOneBool = XmlHelper.getAttrBoolFromInt(fkElChd, ONE);
		boolean cManyBool = XmlHelper.getAttrBoolFromInt(fkElChd, MANY);
		Cardinality chdCard = new Cardinality(cZeroBool, cOneBool, cManyBool);

		List<StringPair> cols = new ArrayList<>();
		// getElementsByTagName returns matching descendants in document order, so two ClPr
		// elements give a two-entry list in the order they were written.
		NodeList colPairs = fkEl.getElementsByTagName(COL_PAIR);
		for (int i = 0; i < colPairs.getLength(); i++) {
			Element cP = (Element)colPairs.item(i);
			String pCol = cP.getAttribute(PAR_COL);
			String cCol = cP.getAttribute(CHD_COL);
			cols.add(new StringPair(pCol, cCol));
		}

		String comment = XmlHelper.getConditionComment(fkEl);

		ForeignKey fk = null;
		// If the constructor throws, the message is logged and null is returned, so callers must
		// expect a null key.
		try {
			fk = new ForeignKey(nm, parTbl, chdTbl, cols, deleteIntLvl, updateIntLvl, comment, parCard, chdCard, parLnkCol);
		} catch (Exception ex) {
			LogUtil.logErr("FkXmlCtr.fromXml.error: " + ex.getMessage());
		}

		return fk;
	}

}
