/*
 * Shows data conversions of one class held by a collector as rows of name and conversion value,
 * with the name repeated in a hidden ID cell. Only the value is editable: buildObject finds the
 * original conversion by its uneditable name and copies it with the new value. The class name is
 * given by the caller, so one driver type serves any conversion class.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataConversion.abstractions.IDataConversion;
import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.dataConversion.DbDataConversion;
import com.seltatro.dbwrenchgui.panel.DbDataConversionEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final public class ConversionTableDriver implements ITableDriver {

	private Collector collector_;

	private String className_;

	/**
	 * Gives the header text used both in getHeaders and as the key in buildObject, so the two
	 * always agree.
	 */
	public String HD_CONVERSION_VALUE() {
		return "Conversion Value";
	}

	public ConversionTableDriver(Collector collector, String className) {
		this.collector_ = collector;
		this.className_ = className;
	}

	/**
	 * Observers reach the collector only when it is observable; otherwise the call does nothing.
	 */
	public void addObserver(IObserver observer) {
		if (this.collector_ instanceof IObservable) {
			((IObservable) this.collector_).addObserver(observer);
		}
	}

	public Object[][] getDataMatrix() {
		Object[][] dataObjArray = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
		int rowIdx = 0;
		List idfList= this.collector_.values(this.className_);
		Iterator dcIter =  idfList.iterator();
		while (dcIter.hasNext()) {			
			IDataConversion dataConversion =  (IDataConversion) dcIter.next();
			int colIdx = 0;
			dataObjArray[rowIdx][colIdx++] = dataConversion.getName();
			dataObjArray[rowIdx][colIdx++] = dataConversion.getConversionValue();
			dataObjArray[rowIdx][colIdx++] = dataConversion.getName();
			rowIdx++;
		}
		return dataObjArray;
	}

	public Object[] getHeaders() {
		return new String[] {"Name", HD_CONVERSION_VALUE(), "ID"};
	}

	public List getUneditableColumns() {
		List list = new ArrayList();
		list.add("Name");
		return list;
	}

	/**
	 * Looks the original up by the Name cell, which is safe as a key because getUneditableColumns
	 * keeps Name read-only. The new DbDataConversion keeps the original's converted object,
	 * collector and parent and takes only the edited value, so it must be a DbDataConversion for
	 * the cast to succeed.
	 */
	public Identifiable buildObject(Map dataMap) {
		String id = (String) dataMap.get("Name");
		DbDataConversion dataConversion = (DbDataConversion) this.collector_.get(this.getIdfClassName(), id);		
		String conversionValue = (String) dataMap.get(this.HD_CONVERSION_VALUE());
		DbDataConversion newDataConversion = new DbDataConversion(dataConversion.getConvertedObject(),
				(Collector) dataConversion.getCollector(), dataConversion.getParent(), conversionValue);
		return newDataConversion;
	}

	public List getHiddenColumns() {
		List list = new ArrayList();
		list.add("ID");
		return list;
	}

	public int getViewPortRows() {
		return 6;
	}

	public Collector getCollector() {		
		return this.collector_;
	}

	public String getIdfClassName() {
		return this.className_;
	}

	public DataEditor getDataEditor(Identifiable idf) {
		DbDataConversion dataConversion = (DbDataConversion) idf;
		return new DbDataConversionEditPanel(dataConversion);
	}

	public String getDisplayName() {	
		return this.collector_.getDisplayName(this.className_);
	}

	public String getDisplayPlural() {
		return this.collector_.getDisplayPlural(this.className_);
	}

	public Map getCustomCellEditors() {
		return new HashMap();
	}

	public Map getCustomCellRenderers() {
		return new HashMap();
	}
}
