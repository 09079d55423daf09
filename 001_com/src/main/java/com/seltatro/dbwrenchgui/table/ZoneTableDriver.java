/*
 * Lists the zones of a diagram in a table whose only visible and editable column is the name,
 * while text, ID and the four bounds values travel in hidden, read-only columns. getDataMatrix
 * flattens each Zone's name, text, name again and bounds rectangle into a row, and buildObject
 * reassembles a Zone from those same columns. The diagram is the collector, the source of display
 * names and the context handed to the edit panel.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.panel.ZoneEditPanel;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneTableDriver implements ITableDriver
{
    private Diagram diagram;
    private String className;

    public ZoneTableDriver(Diagram diagram)
    {
        this.className = Zone.getClassName();
        this.diagram = diagram;
    }

    @Override
    public Object[][] getDataMatrix()
    {
        // Rows come from diagram.size and columns from the seven headers; the loop expects
        // values(className) to hold exactly that many zones.
        Object[][] data = new Object[diagram.size(this.className)][this.getHeaders().length];

        int r = 0;
        // Unchecked cast; it holds only if the diagram stores Zone objects under this class name.
        List<Zone> zones = (List<Zone>) this.diagram.values(this.className);
        for (Zone zone : zones)
        {
            int c = 0;
            // Order matches getHeaders; the ints from the bounds are autoboxed to Integer, so a
            // zone at (10, 20) sized 300 by 150 ends its row with 10, 20, 300, 150.
            data[r][c++] = zone.getName();
            data[r][c++] = zone.getText();
            data[r][c++] = zone.getName();
            data[r][c++] = zone.getBounds().x;
            data[r][c++] = zone.getBounds().y;
            data[r][c++] = zone.getBounds().width;
            data[r][c++] = zone.getBounds().height;
            r++;
        }
        return data;
    }

    @Override
    public Object[] getHeaders()
    {
        return new String[] {"Name", "Text", "ID", "X", "Y", "W", "H"};
    }

    @Override
    public List getUneditableColumns()
    {
        // Every column except Name is read-only.
        List<String> uneditable = new ArrayList<String>();
        uneditable.add("Text");
        uneditable.add("ID");
        uneditable.add("X");
        uneditable.add("Y");
        uneditable.add("W");
        uneditable.add("H");
        return uneditable;
    }

    @Override
    public List getHiddenColumns()
    {
        // Same six names as the uneditable list, so the grid shows only the Name column.
        List zones = new ArrayList();
        zones.add("Text");
        zones.add("ID");
        zones.add("X");
        zones.add("Y");
        zones.add("W");
        zones.add("H");
        return zones;
    }

    @Override
    public int getViewPortRows()
    {
        return 6;
    }

    @Override
    public Identifiable buildObject(Map dataMap) throws Exception
    {
        Zone zone = null;

        String name = (String)dataMap.get("Name");
        String text = (String)dataMap.get("Text");
        // Unboxing throws NullPointerException if X, Y, W or H is missing and ClassCastException
        // if it is not an Integer; rows from getDataMatrix hold Integers, so they pass.
        int x = (Integer)dataMap.get("X");
        int y = (Integer)dataMap.get("Y");
        int width = (Integer)dataMap.get("W");
        int height = (Integer)dataMap.get("H");
        // Example: X 10, Y 20, W 300 and H 150 give a rectangle whose top-left corner is (10, 20)
        // and whose size is 300 by 150.
        Rectangle bounds = new Rectangle(x, y, width, height);

        zone = new Zone(name, text, bounds);

        return zone;
    }

    @Override
    public Collector getCollector()
    {
        return this.diagram;
    }

    @Override
    public String getIdfClassName()
    {
        return this.className;
    }

    @Override
    public DataEditor getDataEditor(Identifiable idf)
    {
        // Both branches pass the diagram; with a null idf the panel receives a null zone.
        if (idf != null)
        {
            return new ZoneEditPanel((Zone)idf, this.diagram);
        }
        else
        {
            return new ZoneEditPanel(null, this.diagram);
        }
    }

    @Override
    public String getDisplayName()
    {
        return this.diagram.getDisplayName(this.className);
    }

    @Override
    public String getDisplayPlural()
    {
        return this.diagram.getDisplayPlural(this.className);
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
