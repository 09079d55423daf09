/*
 * Presents the views of one schema as a three-column table, with the schema serving as the
 * collector, the source of display names and the context for new views. getDataMatrix writes each
 * View's name, SQL and name again, in header order, and buildObject turns a row map back into a
 * View from its Name and SQL entries. getDataEditor opens a panel on an existing view, or on the
 * schema when creating one. The plural title gains the schema name as a prefix when the database
 * holds several schemas.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewTableDriver implements ITableDriver
{
    private Schema schema;
    private String className;

    public ViewTableDriver(Schema schema)
    {
        this.schema = schema;
        this.className = View.getClassName();
    }

    @Override
    public Object[][] getDataMatrix()
    {
        // Rows come from schema.size and columns from the three headers; the loop expects
        // values(className) to hold exactly that many views.
        Object data[][] = new Object[schema.size(className)][this.getHeaders().length];
        int r = 0;
        // Unchecked cast; it holds only if the schema stores View objects under this class name.
        List<View> viewList = (List<View>) this.getCollector().values(className);
        for (View view : viewList)
        {
            int c = 0;
            // Order matches getHeaders: Name, SQL, then the name again in the ID column.
            data[r][c++] = view.getName();
            data[r][c++] = view.getSql();
            data[r][c++] = view.getName();
            r++;
        }
        return data;
    }

    @Override
    public Object[] getHeaders()
    {
        return new String[] {"Name", "SQL", "ID"};
    }

    @Override
    public List getUneditableColumns()
    {
        // Only Name remains editable in the grid; SQL is shown but read-only, while ID is also
        // hidden.
        List list = new ArrayList();
        list.add("ID");
        list.add("SQL");
        return list;
    }

    @Override
    public List getHiddenColumns()
    {
        List list = new ArrayList();
        list.add("ID");
        return list;
    }

    @Override
    public int getViewPortRows()
    {
        return 6;
    }

    @Override
    public Identifiable buildObject(Map dataMap) throws Exception
    {
        // The ID cell is not read; a missing key yields null for the View constructor, and a
        // non-String value throws ClassCastException.
        String name = (String)dataMap.get("Name");
        String sql = (String)dataMap.get("SQL");

        return new View(name, sql);
    }

    @Override
    public Collector getCollector()
    {
        return this.schema;
    }

    @Override
    public String getIdfClassName()
    {
        return this.className;
    }

    @Override
    public DataEditor getDataEditor(Identifiable idf)
    {
        // A null idf means a new view, so the panel is built on the schema instead of on a view.
        if (idf != null)
        {
            return new ViewEditPanel((View)idf);
        }
        else
        {
            return new ViewEditPanel(this.schema);
        }
    }

    @Override
    public String getDisplayName()
    {
        return this.schema.getDisplayName(this.className);
    }

    @Override
    public String getDisplayPlural()
    {
        // Example: if the database has many schemas, the schema is named sales and
        // getDisplayPlural gives Views, the title is sales Views; otherwise the prefix stays empty
        // and only Views is returned.
        String prefix = "";
        if (this.schema.getDbHasManySchemas())
        {
            prefix = this.schema.getName() + " ";
        }
        return prefix + this.schema.getDisplayPlural(this.className);
    }

    @Override
    public Map getCustomCellRenderers()
    {
        // Fresh empty maps here and below leave every column on default rendering and editing.
        return new HashMap();
    }

    @Override
    public Map getCustomCellEditors()
    {
        return new HashMap();
    }
}
