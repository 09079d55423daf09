/*
 * Lists the stored procedures of one schema as table rows and rebuilds a Proc from row values.
 * Rows carry name, source, comment and the name again as ID, in header order. Hiding Src and ID
 * leaves Name and Comment in view, and of those only Comment is editable. The schema is the
 * collector, the source of display names and the target handed to the add panel.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcTableDriver implements ITableDriver
{
    public ProcTableDriver(Schema schema)
    {
        super();
        this.schema_ = schema;
        this.className_ = Proc.getClassName();
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The row count comes from the schema and the width from getHeaders, so the loop must
        // write one cell per header, four in all.
        final Object[][] data = new Object[this.schema_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        for (Proc proc : ((List<Proc>)this.schema_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = proc.getName();
            data[row][field++] = proc.getSrc();
            data[row][field++] = proc.getComment();
            // The ID column repeats the name.
            data[row][field++] = proc.getName();
            row++;
        }
        
        return data;
    }
    
    @Override
	public Object[] getHeaders()
    {
        String[] headers = {
            "Name",
            "Src",
            "Comment",
            "ID"   
        };
        
        return headers;
    }
    
    /**
     * List uneditable columns
     */
    public List getUneditableColumns()
    {
        List uneditableColumns = new ArrayList();
        uneditableColumns.add("Src");
        uneditableColumns.add("Name");
        uneditableColumns.add("ID");

        return uneditableColumns;
    }  
    
    @Override
	public List getHiddenColumns()
    {
        List hiddenColumns = new ArrayList();
        hiddenColumns.add("Src");
        hiddenColumns.add("ID");
        
        return hiddenColumns;
    }

    @Override
	public int getViewPortRows()
    {
        return 6;
    }
    
    /**
     * Builds a Proc from the fields
     */
    @Override
	public Identifiable buildObject(Map fields) throws Exception
    {   
        // Values are cast straight to String, so each of these columns must hold a String or null.
        String text = ((String)(fields.get("Src")));
        String comment = (String)(fields.get("Comment"));
        String name = (String)fields.get("Name");

        // The constructor takes source first, then comment, then name, which differs from the
        // column order.
        return new Proc(text, comment, name);
    }

    @Override
	public Collector getCollector()
    {
        return this.schema_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        ProcEditPanel panel;
        // A null argument selects the add case, where the panel gets the schema instead of a
        // procedure.
        if (idf != null)
        {   //edit a Proc
            final Proc proc = (Proc)idf;
            panel = new ProcEditPanel(proc);
        }
        else
        {   //add a Proc
            panel = new ProcEditPanel(this.schema_);
        }
        
        return panel;
    }
 
    @Override
	public String getDisplayName()
    {
        return this.schema_.getDisplayName(this.className_);
    }
    
    @Override
	public String getDisplayPlural()
    {
        String schemaPrefix = "";
        // When the database holds several schemas, the heading gets the schema name and a space in
        // front. For example, schema "sales" gives "sales " followed by the plural.
        if (this.schema_.getDbHasManySchemas())
        {   //the DBMS supports multiple schemas so put the schema name in the heading 
            schemaPrefix = this.schema_.getName() + " ";
        }
        
        return schemaPrefix + this.schema_.getDisplayPlural(this.className_);
    }
    
    @Override
	public String getIdfClassName()
    {
        return this.className_;
    }
    
    @Override
    public Map getCustomCellRenderers()
    {
        return new HashMap();
    } 
     
    @Override
    public Map getCustomCellEditors()
    {
        return new HashMap();
    } 

    private Schema schema_;
    private String className_;
}
