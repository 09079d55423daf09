package com.seltatro.coregui.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Inherits DefaultTableModel and has all it's features, but has a default zero-length constructor.
 * <br>Also <i>can</i> set the columns in it to not editable.
 * <br>Subclass and override isCellEditable if needed, such as a certain row or cell is not editable.
 */
public final class TableModelBasic extends DefaultTableModel {
	private ArrayList nonEditableColumnIndexes_;
	/**
	 * If set to false, no cells are editable regardless.
	 */
	private boolean editable_ = true;

	/**
	 * Does nothing.
	 */
	public TableModelBasic() {
		super();
	}
	
	/**
	 * Build the model from row data and column names.
	 */
	public TableModelBasic(Object[][] rows, Object[] columnNames){
		super( rows, columnNames );
	}
	
	/**
	 * Looks at the datatype in the 1st row, and keeps returning that same type.
	 * <br>If it's null, returns Object as a default.
	 */
	public Class getColumnClass(int columnIndex) {
        Class c = Object.class;
        // Only row 0 decides the class of each column, and a model with no rows returns Object.
        if( dataVector.isEmpty() ) return c;
        Vector column = dataVector.elementAt( 0 );
        Object obj = column.elementAt( columnIndex );
        if( obj != null ) c = obj.getClass();
        return c;
    }
	
	/**
	 * Overrides method to handle column that are not editable can be set here.
	 * <br>To create protected columns, where cells are not editable, call setNonEditableColumnIndexes() and pass an arraylist of column indexes that are not editable.
	 * <br>Dynamic editing cases may be needed, override method as needed ofr your specific case.
	 * <br>Can also set table to NOT editable.
	 */
	public boolean isCellEditable( int row, int col ){
		boolean edit = true;
		// overrride for completely non-editable tables, or leave blank or update for dynamic cases
		if( editable_ == false ) edit = false;
		else if( nonEditableColumnIndexes_ == null ) edit = true;
		else if( nonEditableColumnIndexes_.contains( new Integer( col ) ) ) edit = false;
		else edit = true;
		return edit;
	}
	
	/**
	 * Set the arrayList of column indexes that are not editable.  The column indexes are integers.
	 */
	public void setNonEditableColumnIndexes( ArrayList nonEdit ){
		// The list is kept by reference, so later changes to it change which columns can be
		// edited.
		nonEditableColumnIndexes_ = nonEdit;
		Iterator iter = nonEdit.iterator();
		Integer index;
		while( iter.hasNext() ){ 
			index = (Integer)iter.next();
		}
	}
	
	/**
	 * Disables editing in whole table, no cells are editable.
	 */
	public void setEditable( boolean edit ){
		this.editable_ = edit;
	}
}
