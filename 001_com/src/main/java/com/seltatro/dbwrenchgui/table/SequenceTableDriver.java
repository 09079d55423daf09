/*
 * Shows the sequences of one schema as rows of name, increment, comment and the name again as ID,
 * and builds a new Sequence from a row's values. Only ID is hidden, while Increment and ID are
 * uneditable, so name and comment are the cells edited in place. buildObject validates name and
 * increment together before constructing anything. The schema acts as collector, display-name
 * source and add target.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SequenceTableDriver implements ITableDriver
{
    public SequenceTableDriver(Schema schema)
    {
        super();
        this.schema_ = schema;
        this.className_ = Sequence.getClassName();
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The width comes from getHeaders, four columns, matching the four cells the loop writes
        // per sequence.
        final Object[][] data = new Object[this.schema_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        for (Sequence sequence : ((List<Sequence>)this.schema_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = sequence.getName();
            // The increment is boxed so buildObject can read it back as an Integer.
            data[row][field++] = new Integer(sequence.getIncrement());
            data[row][field++] = sequence.getComment();
            data[row][field++] = sequence.getName();
            row++;
        }
        
        return data;
    }
    
    @Override
	public Object[] getHeaders()
    {
        String[] headers = {
            "Name",
            "Increment",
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
        uneditableColumns.add("Increment");
        uneditableColumns.add("ID");

        return uneditableColumns;
    }  
    
    @Override
	public List getHiddenColumns()
    {
        List hiddenColumns = new ArrayList();
        hiddenColumns.add("ID");
        
        return hiddenColumns;
    }

    @Override
	public int getViewPortRows()
    {
        return 6;
    }
    
    /**
     * Builds a Sequence from the fields
     * These values may be Strings or Integers
     */
    @Override
	public Identifiable buildObject(Map fields) throws Exception
    {   
        Sequence sequence = null;
        String name = ((String)(fields.get("Name")));
        // Increment must be an Integer, since a null here makes intValue throw
        // NullPointerException.
        int increment = ((Integer)(fields.get("Increment"))).intValue();
        
        // A failed check aborts with an Exception carrying the detail text, and no Sequence is
        // made.
        ITestResult testResult = Sequence.checkValues(name, increment);
        if (! testResult.getPassed())
        {
            throw new Exception(testResult.getDetail());
        }
        
        // The comment is passed through as given, without any check.
        sequence = new Sequence
            (name, 
            increment, 
            (String)(fields.get("Comment")));

        return sequence;
    }

    @Override
	public Collector getCollector()
    {
        return this.schema_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        SequenceEditPanel panel;
        // A null argument selects the add case, where the panel gets the schema.
        if (idf != null)
        {   //edit a Sequence
            final Sequence sequence = (Sequence)idf;
            panel = new SequenceEditPanel(sequence);
        }
        else
        {   //add a Sequence
            panel = new SequenceEditPanel(this.schema_);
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
        // When the database holds several schemas, the heading is prefixed with the schema name
        // and a space, as in "sales " followed by the plural.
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
