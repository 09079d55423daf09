/*
 * Lists the schemas of a database as rows of name, comment and the name again as ID, and applies
 * row edits back to the existing schemas. buildObject does not create a schema. It finds the one
 * named by the ID column, validates the new name, renames it through a RenameIdf command when the
 * name changed and no other schema has it, then updates the comment. The database passed in is
 * both the collector and the owner used for lookups, duplicate checks and the rename manager.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.security.App;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 Maintains a Schema data matrix for a Database.
 */
public class SchemaTableDriver implements ITableDriver
{
    public SchemaTableDriver(Database database)
    {
        super();
        this.collector_ = database;
        this.className_ = Schema.getClassName();
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The width comes from getHeaders, three columns, matching the three cells written per
        // schema.
        final Object[][] data = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        for (Schema schema : ((List<Schema>)this.collector_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = schema.getName();
            data[row][field++] = schema.getComment();
            // The ID cell keeps the current name, which buildObject reads back as the old name.
            data[row][field++] = schema.getName();
            row++;
        }
        
        return data;
    }
    
    @Override
	public Object[] getHeaders()
    {
        String[] headers = {
            "Name",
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
     * Builds a Schema from the fields
     */
    @Override
	public Identifiable buildObject(Map fields) throws Exception
    {   
        // ID and Comment must be non-null Strings, because equals is called on both below.
        String schemaOldName = (String)fields.get("ID"); 
        Database db = (Database)(this.collector_); 
        String newSchemaName = (String)(fields.get("Name"));
        String comment = (String)(fields.get("Comment"));
        // The schema is fetched by its old name before any rename.
        Schema schema = db.getSchema(schemaOldName);
        
        // An invalid name aborts with an Exception carrying the test detail, before anything has
        // changed.
        ITestResult testResult = Schema.checkName(newSchemaName);
        if (! testResult.getPassed())
        {
            throw new Exception(testResult.getDetail());
        }
        
        // The comparison is case-sensitive, so a change of case alone also triggers the
        // reserved-word warning.
        if (! schemaOldName.equals(newSchemaName))
        {   //informs user if this name is a system reserved name
            SqlReservedWordGui reservedWordGui = SqlReservedWordGui.instance();
            reservedWordGui.warnIfReserved(newSchemaName);
        }

        if (! newSchemaName.equals(schemaOldName))
        {   //renaming the schema
            ITestResult duplicateNameResult;
            // For example, "sales" to "Sales" skips the duplicate check. By contrast, "sales" to
            // "orders" fails it if the database already has a schema "orders".
            if (schemaOldName.equalsIgnoreCase(newSchemaName))
            {   //a change of case only is always allowed
                duplicateNameResult = new DataEntryResult(true);
            }
            else
            {   //determine if the schema name is duplicated
                duplicateNameResult = db.checkDuplicateName(Schema.getClassName(), newSchemaName);
            }
            
            if (duplicateNameResult.getPassed())
            {   //rename the idf
                RenameIdf renameIdf = new RenameIdf
                    (db, 
                    schema, 
                    schemaOldName, 
                    newSchemaName, 
                    App.getCommandChain());
                renameIdf.setRenameMgr(db.getRenameMgr());
                // The rename runs at once through a synthetic ActionEvent with this driver as its
                // source. It uses the application command chain and the database's rename manager.
                renameIdf.actionPerformed(new ActionEvent(this, 0, ""));
            } 
            else
            {
                // A duplicate only shows a message, and the schema keeps its old name. The comment
                // below is still applied and the schema is still returned.
                GuiMessageHelper.showInputErrMsg(null, duplicateNameResult);
            }
        }
        
        if (! comment.equals(schema.getComment()))
        {   //change the comment
            schema.setComment(comment);
        }
        
        return schema;
    }

    @Override
	public Collector getCollector()
    {
        return this.collector_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        SchemaEditPanel panel;
        if (idf != null)
        {   //edit a Schema
            final Schema schema = (Schema)idf;
            panel = new SchemaEditPanel(schema);
        }
        else
        {   //add a Schema
            Database db = (Database)(this.collector_);
            panel = new SchemaEditPanel(db);
        }
        
        return panel;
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
}
