package com.seltatro.dbwrenchgui.db;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.obdadex.db.BasicDbValue;
import com.seltatro.obdadex.db.IDbRowCtrl;
import com.seltatro.obdadex.db.IDbTableCtrl;
import com.seltatro.obdadex.db.IDbValue;
import com.seltatro.obdadex.db.JdbcDbTableCtrl;
import com.seltatro.obdadex.db.JdbcRowCtrl;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;
import com.seltatro.util.MathUtil;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the "controller" for a database
 * row editor for either insert, edit, or delete.
 * DbRowEditPanelCtrl is used to manage the controls in the
 * user interface for the database row editor screen.  It
 * is intended to handle various db value types and provide
 * appropriate control types for the entry of those values.
 * Accordingly, this class is able to provide the correct
 * controls based on the db_column type, but it is not
 * designed to visually arrange the controls.
 */
public final class DbRowEditPanelCtrl
{
	private Database db_ = null;
	private Table table_ = null;
	private JdbcConfig config_ = null;
	private IDbRowCtrl rowCtrl_ = null;
	private IDbTableCtrl tableCtrl_ = null;

	private List widgetGroups_ = null;
	
	/**
	 * Preferred width of the row editor controls.
	 */
	public static final int PREFERRED_WIDTH = 350;
	 
	/**
	 * Create a new DbRowEditPanelCtrl instance.
	 * 
	 * @param db Database object used to provide information
	 * 		for creating controls.
	 * @param table Table object used to provide information
	 * 		for creating controls.
	 * @param config JdbcConfig object used for configuring
	 * 		database access.
	 */
	public DbRowEditPanelCtrl(Database db, Table table, JdbcConfig config)
	{
		db_ = db;
		table_ = table;
		// setConfig runs before tableCtrl_ exists and may itself rebuild the widget groups, so the
		// build below can run twice; both builds need table_ to be set first.
		setConfig(config);
		buildWidgetGroups();
	}
	
	/**
	 * Set config and update the rowCtrl to prepare
	 * for processing db data requests.
	 * @param config JdbcConfig to be used for the database
	 * 		connection.
	 */
	public void setConfig(JdbcConfig config)
	{
		// Measured before config_ is overwritten, so the old and new configs are compared rather
		// than the new config with itself.
		boolean hasChanged = !MathUtil.isEquivalent(config_, config);
		config_ = config;
		if(rowCtrl_ == null)
		{
			// rowCtrl_ is created here on the first call only, which is why the constructor must
			// call setConfig before any method that uses rowCtrl_.
			rowCtrl_ = new JdbcRowCtrl(table_, config_, 
				new HashMap()); 
		}
		else
		{
			rowCtrl_.setConfig(config_);
		}
		// Domain values for combo boxes come only from tableCtrl_, so with a null config every
		// column falls back to a plain widget.
		if(isConfigSet())
		{
			tableCtrl_ = new JdbcDbTableCtrl(db_, table_, config_);
		}
		else
		{
			tableCtrl_ = null;
		}
		// Widgets are rebuilt only on a real change, so setting an equivalent config keeps any
		// text already typed into the fields.
		if(hasChanged) { buildWidgetGroups(); }
	}
	
	/**
	 * Set the base data used to display the current
	 * row values.
	 * @param currentValues LinkedHashMap of BasicDbValues
	 * 		for all columns of the current table.
	 */
	public void setCurrentValues(Map currentValues)
	{
		rowCtrl_.setCurrentValues(currentValues);
		// The widgets copy their values when built, so they must be rebuilt to show the new
		// current values.
		buildWidgetGroups();
	}
	
	/**
	 * Return a LinkedHashMap of BasicDbValues for the current
	 * row.
	 */
	public Map getCurrentValues()
	{
		return rowCtrl_.getCurrentValues();
	}

	/**
	 * Return an Object representing the current value for the
	 * provided column name.
	 * @param columnName String column name of the value to
	 * 		be returned.
	 * @return Object representing the current value associated
	 * 		with the provided column name.
	 */
	public Object getCurrentValue(String columnName)
	{
		return rowCtrl_.getCurrentValue(columnName);
	}

    /**
     * Return the List of controls selected to accommodate the
     * table's data. The controls will be in the correct order,
     * but no layout has been decided.
     * 
     * @return List of controls appropriate for this table.
     * 		Each element is a DbValueWidgetGroup object.
     */
	public List getWidgetGroups()
	{
		return widgetGroups_;
	}
	
	/**
	 * Call reset for each widget group to set all fields
	 * to their default values.
	 */
	public void resetWidgets()
	{
		// Replaces the existing widget groups' contents but keeps the same widget objects, so
		// components already laid out still apply.
		Iterator it = widgetGroups_.iterator();
		while(it.hasNext())
		{
			DbValueWidgetGroup group = (DbValueWidgetGroup)it.next();
			group.reset();
		}
	}

    /**
     * Return a Rectangle with the sum total width and height for the 
     * entire set of controls provided. This is used to properly size 
     * the content pane to accommodate the current table's columns.
     * 
     * @return Rectangle with the sum total width and height for the 
     * 		entire set of controls provided.
     */
    public Rectangle getPreferredBounds()
    {
		// Heights are summed with no gap between rows, and the width is fixed at PREFERRED_WIDTH
		// whatever the columns hold.
		int totalHeight = 0;
		for(int i = 0; i < widgetGroups_.size(); i++)
		{
			DbValueWidgetGroup group = (DbValueWidgetGroup)widgetGroups_.get(i);
			int height = group.getHeight();
			totalHeight += height;
		}
		return new Rectangle(PREFERRED_WIDTH, totalHeight);
    }
	
	/**
	 * Validate the values entered in the gui and, if they
	 * pass, insert them as a new row using the rowCtrl_.
	 * @return result of the validation or insert operation.
	 */
	public ITestResult doInsert()
	{
		ITestResult result = validateGuiValues();
		if(result.getPassed())	//No data entry errors in gui.
		{
			Map newDbValues = getGuiDbValues();
			// The -1 is passed into insertRow; this method only uses the insert result, not this
			// Integer.
			Integer newIdObj = new Integer(-1);	//Unknown.
			result = rowCtrl_.insertRow(newDbValues, newIdObj);
		}
		return result;
	}
	
	/**
	 * Validate the values entered in the gui and, if they
	 * pass, update the current row using the rowCtrl_.
	 * @return result of the validation or update operation.
	 */
	public ITestResult doUpdate()
	{
		ITestResult result = validateGuiValues();
		if(result.getPassed())	//No data entry errors in gui.
		{
			Map newDbValues = getGuiDbValues();
			result = rowCtrl_.updateRow(newDbValues);

		}
		return result;
	}
	
	/**
	 * Delete the current row using the rowCtrl_.
	 * @return result of the delete operation.
	 */
	public ITestResult doDelete()
	{
		// No GUI validation is needed before a delete because none of the entered values are used.
		ITestResult result = rowCtrl_.deleteRow();
		return result;
	}
	
	/**
	 * Return an SQL INSERT statement based on the
	 * new values entered by the user.
	 * @return String SQL INSERT statement for the
	 * 		current values set on the screen.
	 */
	public String getInsertSql()
	{
		// Values that fail validation arrive here as null values rather than being rejected, so
		// the SQL can differ from what a later insert would do.
		Map newDbValues = getGuiDbValues();
		return rowCtrl_.getInsertSql(newDbValues);
	}
	
	/**
	 * Return an SQL UPDATE statement based on the
	 * user-modified values entered for the current row.
	 * @return String SQL UPDATE statement for the
	 * 		current values set on the screen.
	 */
	public String getUpdateSql()
	{
		Map newDbValues = getGuiDbValues();
		return rowCtrl_.getUpdateSql(newDbValues);
	}
	
	/**
	 * Return an SQL DELETE statement for the current
	 * row.
	 * @return String SQL DELETE statement for the
	 * 		current row.
	 */
	public String getDeleteSql()
	{
		return rowCtrl_.getDeleteSql();
	}

	private void buildWidgetGroups()
	{
		// A new list is built each time, so lists returned earlier by getWidgetGroups keep the old
		// widgets.
		widgetGroups_ = new ArrayList();
		Iterator it = table_.values(Column.getClassName()).iterator();
		while(it.hasNext())
		{
			Column column = (Column)it.next();
			String colName = column.getName();
			// Uses rowCtrl_, so rowCtrl_ must already be set; this holds after setConfig has run.
			Object valueObj = getCurrentValue(colName);
			IDbValue dbValue = new BasicDbValue(column, valueObj, false);
			List domainValues = null;
			if(tableCtrl_ != null)
			{
				domainValues = tableCtrl_.getDomainValues(colName);
			}
			DbValueWidgetGroup widgetGroup = 
				new DbValueWidgetGroup(dbValue, domainValues);
			widgetGroups_.add(widgetGroup);
		}
	}

	private Map getGuiDbValues()
	{
		// A LinkedHashMap keeps the column order of the widget groups, keyed by column name.
		Map guiDbValues = new LinkedHashMap();
		Iterator it = getWidgetGroups().iterator();
		while(it.hasNext())
		{
			DbValueWidgetGroup widgetGroup = (DbValueWidgetGroup)it.next();
			IDbValue newDbValue = widgetGroup.getCurrentDbValue();
			if(newDbValue == null)
			{
				LogUtil.logErr("DbRowEditPanelCtrl.widgetGroup: " + 
					widgetGroup.getName() + " has NULL dbValue");
			}
			// The null is still stored under the column name so that every column has an entry.
			guiDbValues.put(widgetGroup.getName(), newDbValue);
		}
		return guiDbValues;
	}
	
	private ITestResult validateGuiValues()
	{
		ITestResult result = new DataEntryResult(true);
		StringBuffer sb = new StringBuffer();
		Iterator it = getWidgetGroups().iterator();
		while(it.hasNext())
		{
			DbValueWidgetGroup widgetGroup = (DbValueWidgetGroup)it.next();
			ITestResult widgetResult = widgetGroup.validateCurrentValue();
			if(!widgetResult.getPassed())
			{
				// Failures are joined one per line, with no leading newline before the first one.
				if(sb.length() > 0)
				{
					sb.append("\n");
				}
				sb.append(widgetResult.getDetail());
			}
		}
		// The result fails only if at least one widget failed; an empty table passes.
		if(sb.length() > 0)
		{
			result = new DataEntryResult(false, sb.toString());
		}
		
		return result;		
	}

    /**
     * Returns true if a non-null config has been set on
     * this object. Otherwise returns false.
     * 
     * @return boolean true if a config is set.
     */
	public boolean isConfigSet()
	{
		return (config_ != null);
	}
}
