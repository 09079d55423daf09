/*
 * Feeds a generic table view with the JDBC connection settings held by a database user, through
 * the ITableDriver contract. getDataMatrix turns each JdbcConfig from the collector into a row
 * whose cells follow getHeaders in order. The hidden and uneditable lists pick columns by that
 * same header text. buildObject turns a map keyed by those header texts back into a new
 * JdbcConfig. Display names and the row source all come from the user given to the constructor,
 * keyed by the JdbcConfig class name.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.jdbc.Dbms;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.panel.JdbcConfigEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JdbcConfigTableDriver implements ITableDriver
{
    public JdbcConfigTableDriver(DbUser user)
    {
        super();
        // The DbUser is kept only through its Collector interface, and every lookup below goes
        // through it together with className_.
        this.collector_ = user;
        this.className_ = JdbcConfig.clazz();
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The row count comes from the collector and the width from the header count. The loop
        // below must therefore write exactly one cell per header, ten in all; writing more
        // overruns the row and writing fewer leaves trailing cells null.
        final Object[][] data = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        // The unchecked cast narrows the collector's untyped list; a non JdbcConfig element fails
        // with ClassCastException here.
        for (JdbcConfig jdbcConfig : ((List<JdbcConfig>)this.collector_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = jdbcConfig.getName();
            data[row][field++] = jdbcConfig.getDbms().getName();
            data[row][field++] = jdbcConfig.getServer();
            // The "Database" column is filled from the object instance name.
            data[row][field++] = jdbcConfig.getObjectInstanceName();
            data[row][field++] = jdbcConfig.getUserName();
            data[row][field++] = jdbcConfig.getDsn();
            data[row][field++] = jdbcConfig.getPassword();
            data[row][field++] = jdbcConfig.getDriverClassName();
            // Port is boxed so the cell holds an Integer, which buildObject later unboxes.
            data[row][field++] = Integer.valueOf(jdbcConfig.getPort());
            // The trailing "ID" column repeats the name.
            data[row][field++] = jdbcConfig.getName();
            row++;
        }
        
        return data;
    }
    
    @Override
	public Object[] getHeaders()
    {
        String[] headers = {
            "Name",
            "DBMS",
            "Server",
            "Database",
            "User Name",
            "Dsn",
            "Password",
            "Driver",
            "Port",
            "ID"};
        
        return headers;
    }
    
    /**
     * Uneditable columns are the hidden columns plus DBMS and Dsn
     */
    public List getUneditableColumns()
    {
        // getHiddenColumns builds a fresh list on every call, so adding to it here leaves later
        // hidden lists unchanged.
        List uneditableColumns = this.getHiddenColumns();
        uneditableColumns.add("DBMS");
        uneditableColumns.add("Dsn");        
        
        return uneditableColumns;
    }
      
    @Override
	public List getHiddenColumns()
    {
        List hiddenColumns = new ArrayList<>();
        hiddenColumns.add("Name");
        hiddenColumns.add("Password");
        hiddenColumns.add("Port");
        hiddenColumns.add("ID");
        hiddenColumns.add("Driver");  
        hiddenColumns.add("Dsn");      
        
        return hiddenColumns;
    }

    
    @Override
	public int getViewPortRows()
    {
        return 6;
    }
    
    /**
     * Builds the JdbcConfig based on the fields
     */
    @Override
    public Identifiable buildObject(Map fields)
    {
        // The DBMS cell may hold either a plain name or a Dbms object, and both are reduced to the
        // name.
        Object dbmsSrc = fields.get("DBMS");
        String dbmsName = null;
        
        if (dbmsSrc instanceof String)
        {
            dbmsName = ((String)fields.get("DBMS"));
        }
        else if (dbmsSrc instanceof Dbms)
        {
            dbmsName = ((Dbms)dbmsSrc).getName();
        }
        else
        {
            // Any other type, null included, is handed to StrHelper.throwProgrammingException.
            StrHelper.throwProgrammingException("Object not String or Dbms");
        }

        // The constructor takes its values in a different order from the columns: DBMS, Server,
        // Database, Dsn, User Name, Password, Port, Driver. "Port" must be an Integer, since a
        // missing port makes intValue throw NullPointerException.
        JdbcConfig jdbcConfig = new JdbcConfig
            (dbmsName, 
            (String)fields.get("Server"), 
            (String)fields.get("Database"), 
            (String)fields.get("Dsn"), 
            (String)fields.get("User Name"), 
            (String)fields.get("Password"), 
            ((Integer)(fields.get("Port"))).intValue(), 
            (String)fields.get("Driver"));

        return jdbcConfig;
    }

    @Override
	public Collector getCollector()
    {
        return this.collector_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        return new JdbcConfigEditPanel((JdbcConfig)idf);
    }
 
    @Override
	public String getDisplayName()
    {
        return this.collector_.getDisplayName(this.className_);
    }
    
    @Override
	public String getDisplayPlural()
    {
        return this.collector_.getDisplayPlural(this.className_);
    }
    
    @Override
	public String getIdfClassName()
    {
        return this.className_;
    }
    
    public Map getCustomCellRenderers()
    {
        return new HashMap();
    } 
     
    public Map getCustomCellEditors()
    {
        return new HashMap();
    } 

    private Collector collector_;
    private String className_;
    private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();
}
