/*
 * Adapts the triggers of one table to the generic table-driver interface, with the Table given to
 * the constructor acting as the collector. getDataMatrix flattens every Trigger stored under the
 * Trigger class name into a row of cells, and buildObject rebuilds a Trigger from a row map keyed
 * by column name. getDataEditor casts the collector back to Table, so any collector later passed
 * to setCollector must also be a Table. The display names come from the collector, keyed by the
 * same class name.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TriggerTableDriver implements ITableDriver
{
    private Collector collector;
    private String className;

    public TriggerTableDriver(Table tbl)
    {
        this.setCollector(tbl);
        this.className = Trigger.getClassName();
    }

    public void setCollector(Collector collector)
    {
        this.collector = collector;
    }

    @Override
    public Object[][] getDataMatrix()
    {
        // One row per trigger and one column per header; the loop expects values(className) to
        // return exactly size(className) entries and the headers to number at least the ten cells
        // written per row.
        Object data[][] = new Object[collector.size(className)][this.getHeaders().length];
        int r = 0;
        // The unchecked cast turns the untyped list into a Trigger list; it holds only if the
        // collector stores Trigger objects under this class name.
        List<Trigger> triggerList = (List<Trigger>) this.getCollector().values(className);
        for (Trigger trigger : triggerList)
        {
            int c = 0;
            // Cells are written in a fixed order that must line up with Trigger.getTableHeaders:
            // name, the delete, insert and update flags, the execute-when text and its before
            // flag, the for-each text and its row flag, the SQL, and finally the name again.
            data[r][c++] = trigger.getName();
            data[r][c++] = new Boolean(trigger.getFireOnDeleteFlag());
            data[r][c++] = new Boolean(trigger.getFireOnInsertFlag());
            data[r][c++] = new Boolean(trigger.getFireOnUpdateFlag());
            data[r][c++] = trigger.getExecWhenStr();
            data[r][c++] = new Boolean(trigger.getExecBefore());
            data[r][c++] = trigger.getForEachStr();
            data[r][c++] = new Boolean(trigger.getForEachRow());
            data[r][c++] = trigger.getSql();
            data[r][c++] = trigger.getName();
            r++;
        }
        return data;
    }

    @Override
    public Object[] getHeaders()
    {
        return Trigger.getTableHeaders();
    }

    @Override
    public List getUneditableColumns()
    {
        // Columns not named here, such as the name and the three fire-on flags, stay editable in
        // the grid.
        List list = new ArrayList();
        list.add("Execute");
        list.add("For Each");
        list.add("ExecuteValue");
        list.add("ForEachValue");
        list.add("SQL");
        list.add("ID");
        return list;
    }

    @Override
    public List getHiddenColumns()
    {
        // Hidden columns are still filled in every row of getDataMatrix; only their display is
        // suppressed.
        List list = new ArrayList();
        list.add("ExecuteValue");
        list.add("ForEachValue");
        list.add("ID");
        return list;
    }

    public boolean getConfirmRemoveFlag()
    {
        return false;
    }

    @Override
    public int getViewPortRows()
    {
        // Fixed at six, whatever the number of triggers.
        return 6;
    }

    @Override
    public Identifiable buildObject(Map dataMap) throws Exception
    {
        Trigger trigger = null;

        // Each cast throws ClassCastException if the cell holds another type, and a missing key
        // gives null, which is handed to the Trigger constructor as is.
        String name = (String)dataMap.get("Name");
        Boolean onDelete = (Boolean)dataMap.get("On Delete");
        Boolean onInsert = (Boolean)dataMap.get("On Insert");
        Boolean onUpdate = (Boolean)dataMap.get("On Update");

        String sql = (String)dataMap.get("SQL");

        // The Execute and For Each text cells are not read; the trigger is rebuilt from the
        // boolean ExecuteValue and ForEachValue entries instead.
        Boolean execWhenValue = (Boolean)dataMap.get("ExecuteValue");
        Boolean forEachValue = (Boolean)dataMap.get("ForEachValue");
        trigger = new Trigger(name, onDelete, onInsert, onUpdate, sql, execWhenValue, forEachValue);

        return trigger;
    }

    @Override
    public Collector getCollector()
    {
        return this.collector;
    }

    @Override
    public String getIdfClassName()
    {
        return this.className;
    }

    @Override
    public DataEditor getDataEditor(Identifiable idf)
    {
        // A null idf passes through the cast as null; a collector that is not a Table throws
        // ClassCastException here.
        return new TriggerEditPanel((Trigger)idf, (Table)this.collector);
    }

    @Override
    public String getDisplayName()
    {
        return this.collector.getDisplayName(this.className);
    }

    @Override
    public String getDisplayPlural()
    {
        return this.collector.getDisplayPlural(this.className);
    }

    @Override
    public Map getCustomCellRenderers()
    {
        // A new empty map on each call, so no column gets a custom renderer.
        return new HashMap();
    }

    @Override
    public Map getCustomCellEditors()
    {
        // Likewise empty, so every column uses the default cell editor.
        return new HashMap();
    }
}
