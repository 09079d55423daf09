/*
 * Converts a Table to a Tbl element and back. Columns, primary key, foreign keys, indexes and
 * triggers are handed to their own controllers, which are created once and reused. Writing emits
 * the name, manual-sort flag, comment and optional table options, then the children in a fixed
 * order, ending with the schema transfer history. Reading rebuilds the table from the name, sort
 * flag, comment, options, columns, first primary key, indexes, triggers and, when present, the
 * history.
 */
package com.seltatro.obdadex.xml;

import com.seltatro.coreclasses.xml.IXmlCtrl;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.transfer.SchemaTransferHistory;
import com.seltatro.obdadex.xml.transfer.SchemaTransferHistoryXmlCtrl;
import com.seltatro.util.LogUtil;
import com.seltatro.util.XmlHelper;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 		<Tbl nm="customer" UsSo=1> 
 * 			<TblOpts>...</TblOpts>
 * 			<Pk>...</Pk>
 * 			<Cl>...</Cl>
 * 			<Fk>...</Fk>
 * 			<Idx>...</Idx>
 * 			<Trg>...</Trg>
 * 			<SchTrHis>...</SchTrHis>
 * 		</Tbl>  
 * 
 */

public class TableXmlCtrl implements IXmlCtrl{
		
	private ColumnXmlCtrl colCtrl_;
	private PkXmlCtrl pkCtrl_;
	private FkXmlCtrl fkCtrl_;
	private IndexXmlCtrl idxCtrl_;
	private TriggerXmlCtrl trgCtrl_;
	
//Constructors	
	public TableXmlCtrl() {
		colCtrl_ = new ColumnXmlCtrl();
		pkCtrl_ = new PkXmlCtrl();
		fkCtrl_ = new FkXmlCtrl();
		idxCtrl_ = new IndexXmlCtrl();
		trgCtrl_ = new TriggerXmlCtrl();
	}
	
//IXmlCtrl Implementation
	public Element asXmlElement(Document doc, Table table) {		
		Element elmTbl = doc.createElement(TBL);		
		elmTbl.setAttribute("nm", table.getName());
		// The manual-sort flag is stored as the integer attribute UsSo and read back with
		// getAttrBoolFromInt on load.
		XmlHelper.setAttrBoolAsInt(elmTbl, USER_SORT, table.getUseManualSort() );    
		XmlHelper.addConditionCommentElm(doc, elmTbl, table.getComment());
		
		String tblOptsStr = table.getTableOptions();
		// TblOpts is written only when options are set. On load a missing element becomes the
		// empty string, so null options come back as "".
		if(tblOptsStr != null) {
			XmlHelper.addElementSimple(doc, elmTbl, TBL_OPTS, tblOptsStr);
		}
		
		// Pk
		PrimaryKey pk = table.getPrimaryKey();
		if(pk != null) {
			elmTbl.appendChild(pkCtrl_.asXmlElement(doc, pk));
		}
		// Columns
		Iterator it = table.values(Column.getClassName()).iterator();
		while(it.hasNext()) {
			elmTbl.appendChild(colCtrl_.asXmlElement(doc, (Column)it.next()));
		}
		
		// Fks
		it = table.values("ForeignKey").iterator();
		while(it.hasNext()) {
			elmTbl.appendChild(fkCtrl_.asXmlElement(doc, (ForeignKey)it.next()));
		}

		// Indexes
		it = table.values(Index.getClassName()).iterator();
		while(it.hasNext()) {
			elmTbl.appendChild(idxCtrl_.asXmlElement(doc, (Index)it.next()));
		}

		// Triggers
		it = table.values(Trigger.getClassName()).iterator();
		while(it.hasNext()) {
			elmTbl.appendChild(trgCtrl_.asXmlElement(doc, (Trigger)it.next()));
		}
		
		// Schema Transfer History
		SchemaTransferHistoryXmlCtrl historyCtrl = new SchemaTransferHistoryXmlCtrl();
		SchemaTransferHistory history = table.getSchemaTransferHistory();
		Element elmTransHistory = historyCtrl.asXmlElement(doc, history);
		XmlHelper.appendChildSafe(elmTbl, elmTransHistory );
				
		return elmTbl;
	}
	
	public Table fromXml(Element element) {
		
		String name = element.getAttribute("nm");
		Table newTbl = null;
		// Any exception is logged and the table built so far is returned. The result is null only
		// if the Table constructor itself threw.
		try {
			newTbl = new Table(name);	
			boolean userSort = XmlHelper.getAttrBoolFromInt(element, USER_SORT);
			newTbl.setUseManualSort(userSort);
			
			String comment = XmlHelper.getConditionComment(element);
			newTbl.setComment(comment);
			
			Element elmTableOpts = XmlHelper.getFirstElementByTagName(element, TBL_OPTS);			
			String tableOpts = elmTableOpts != null? XmlHelper.getElementValue(elmTableOpts): "";
			newTbl.setTableOptions(tableOpts);
			
	//Columns		
			String tagName = "Cl";
			// getElementsByTagName matches Cl elements at any depth below the table, in document
			// order, so columns are added in the order they were written.
			NodeList list = element.getElementsByTagName(tagName);
			for(int i=0; i<list.getLength(); i++) {
				newTbl.add(colCtrl_.fromXml( (Element)list.item(i) ));
			}
			
	//Pk
			// Only the first "Pk" found is used; any others are ignored.
			list = element.getElementsByTagName("Pk");
			if(list.getLength() > 0) {
				newTbl.setPrimaryKey(pkCtrl_.fromXml( (Element)list.item(0))  );
			}
						
	//Indexes		
			tagName = "Idx";
			list = element.getElementsByTagName(tagName);
			for(int i=0; i<list.getLength(); i++) {
				newTbl.add(idxCtrl_.fromXml( (Element)list.item(i) ));
			}
	
	//Triggers		
			tagName = "Trg";
			list = element.getElementsByTagName(tagName);
			for(int i=0; i<list.getLength(); i++) {
				newTbl.add(trgCtrl_.fromXml((Element)list.item(i)) );
			}
			
			// Schema Transfer History
			Element elmHistory = XmlHelper.getFirstElementByTagName(element, "SchTrHis");
			// The history is read after all children are added and is handed the new table. A
			// missing SchTrHis element leaves the history unset.
			if(elmHistory != null) {
				SchemaTransferHistoryXmlCtrl historyCtrl = new SchemaTransferHistoryXmlCtrl();
				SchemaTransferHistory history = historyCtrl.fromXml(elmHistory, newTbl);
				newTbl.setSchemaTransferHistory(history);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logErr("TableXmlCtr.fromXml.error: " + e.getMessage());
		}
		return newTbl;
	}
	

//Constants
	public static final String TBL = "Tbl";
	/**
	 * The same attribute name is used both when writing and when reading the manual-sort flag.
	 */
	public static final String USER_SORT = "UsSo";
	public static final String TBL_OPTS = "TblOpts";

}
