/*
 * Lists the tables of one schema as rows of name, comment, table options and the name again as ID,
 * and writes row edits back to the existing tables. buildObject finds the table named by ID and
 * validates the new name. It renames the table through a RenameIdf command when the name changed
 * and is free, then updates comment and options. Only the add case gets an editor panel. The
 * driver also exposes the database's rename manager through IRenameMgrSource.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.rename.IRenameMgrSource;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.command.idf.RenameIdf;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.db.SqlReservedWordGui;
import com.seltatro.dbwrenchgui.panel.TableAddPanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableTableDriver implements ITableDriver, IRenameMgrSource
{
    public TableTableDriver(Schema schema, DbUser user)
    {
        super();
        this.schema_ = schema;
        this.className_ = Table.getClassName();
        this.user_ = user;
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The width comes from getHeaders, four columns, matching the four cells written per
        // table.
        final Object[][] data = new Object[this.schema_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        for (Table table : ((List<Table>)this.schema_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = table.getName();
            data[row][field++] = table.getComment();
            data[row][field++] = table.getTableOptions();
            // The ID cell keeps the current name, which is the key buildObject uses to find the
            // table.
            data[row][field++] = table.getName();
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
            "Table Options",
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
        // Hidden and uneditable columns are the same list, just ID, so every visible cell is
        // editable.
        return this.getUneditableColumns();
    }

    @Override
	public int getViewPortRows()
    {
        return 6;
    }

    /**
     * Builds and returns a Table from the fields
     */
    @Override
	public Identifiable buildObject(Map fields) throws Exception
    {         
        // Name, Comment and Table Options must be non-null Strings, because equals is called on
        // each of them below.
        String newTableName = (String)(fields.get("Name"));
        String comment = (String)(fields.get("Comment"));
        String tableOptions = (String)(fields.get("Table Options"));
        // ID must name a table in this schema, and the old name is taken from that table itself.
        Table table = (Table)this.schema_.get(this.className_, ((String)fields.get("ID")));
        String tableOldName = table.getName();
            
        //check the new name
        ITestResult testResult = Table.validateName(newTableName);
       
        // An invalid name aborts with an Exception carrying the detail, before any change is made.
        if (! testResult.getPassed())
        {
            throw new Exception(testResult.getDetail());
        }
        
        // The comparison is case-sensitive, so a case-only change also gets the reserved-word
        // warning.
        if (! tableOldName.equals(newTableName))
        {   //informs the user if this name is a system reserved name
            SqlReservedWordGui reservedWordGui = SqlReservedWordGui.instance();
            reservedWordGui.warnIfReserved(newTableName);
        }
        
        if (! newTableName.equals(tableOldName))
        {   //renaming the table
            ITestResult duplicateNameResult;
            // For example, "orders" to "Orders" is accepted without a lookup. By contrast,
            // "orders" to "items" is checked against the schema under the table's map name.
            if (tableOldName.equalsIgnoreCase(newTableName))
            {   //a change of case only is always allowed
                duplicateNameResult = new DataEntryResult(true);
            }
            else
            {   //determine if the Table name is duplicated
                duplicateNameResult = this.schema_.checkDuplicateName(table.getMapName(), newTableName);
            }
            
            if (duplicateNameResult.getPassed())
            {   //rename the idf
                RenameIdf renameIdf = new RenameIdf
                    (this.schema_, 
                    table, 
                    tableOldName, 
                    newTableName, 
                    App.getCommandChain());
                renameIdf.setRenameMgr(this.schema_.getDb().getRenameMgr());
                // The rename runs at once through a synthetic ActionEvent with this driver as its
                // source. It uses the application command chain and the database's rename manager.
                renameIdf.actionPerformed(new ActionEvent(this, 0, ""));
            } 
            else
            {
                // A duplicate only shows a message, and the old name stays. Comment and options
                // below are still applied and the table is still returned.
                GuiMessageHelper.showInputErrMsg(null, duplicateNameResult);
            }
        }
       
        if (! comment.equals(table.getComment()))
        {   //change the comment
            table.setComment(comment);
        }
        
        if (! tableOptions.equals(table.getTableOptions()))
        {   //change the table options
            table.setTableOptions(tableOptions);
        }
        
        return table;
    }

    @Override
	public Collector getCollector()
    {
        return this.schema_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        TableAddPanel panel = null;
        // Editing an existing table returns null here. Only the add case builds a TableAddPanel,
        // which is given the schema and the user.
        if (idf == null)
        {   //add a Table
            panel = new TableAddPanel(this.schema_, this.user_, null);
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
        // and a space.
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

    public RenameMgr getRenameMgr()
    {
        // This is the same rename manager that buildObject hands to RenameIdf.
        return this.schema_.getDb().getRenameMgr();    
    }
    
    private Schema schema_;
    private String className_;
    private DbUser user_;
}
