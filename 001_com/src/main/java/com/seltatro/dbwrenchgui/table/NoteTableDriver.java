/*
 * Presents the notes on a diagram as table rows and builds notes back from row values. Each row
 * holds a note's name, text and origin coordinates in header order. The hidden list leaves only
 * the text in view, and every column is listed as uneditable, so changes go through the
 * NoteEditPanel that getDataEditor returns. The diagram serves as both the source of rows and the
 * collector.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.panel.NoteEditPanel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteTableDriver implements ITableDriver
{
    public NoteTableDriver(Diagram diagram)
    {
        super();
        this.diagram_ = diagram;
        this.className_ = Note.getClassName();
    }
    
    @Override
	public Object[][] getDataMatrix()
    {
        // The width comes from getHeaders, four columns, and the loop fills exactly four cells per
        // note.
        final Object[][] data = new Object[this.diagram_.size(this.className_)][this.getHeaders().length];
        
        int row = 0;
        for (Note note : ((List<Note>)this.diagram_.values(this.className_)))
        {   int field = 0;
            data[row][field++] = note.getName();
            data[row][field++] = note.getText();
            // The origin point is split into separate X and Y cells, each boxed as an Integer.
            data[row][field++] = Integer.valueOf(note.getOrigin().x);  
            data[row][field++] = Integer.valueOf(note.getOrigin().y);
            row++;
        }
        
        return data;
    }
    
    @Override
	public Object[] getHeaders()
    {
        String[] headers = {
            "ID",
            "Text",
            "X",
            "Y"   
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
        uneditableColumns.add("Text");
        uneditableColumns.add("X");
        uneditableColumns.add("Y");
        
        return uneditableColumns;
    }

    @Override
	public List getHiddenColumns()
    {
        // With ID, X and Y hidden, only Text stays visible.
        List hiddenColumns = new ArrayList();
        hiddenColumns.add("ID");
        hiddenColumns.add("X");
        hiddenColumns.add("Y");
        
        return hiddenColumns;
    }

    @Override
	public int getViewPortRows()
    {
        return 6;
    }
    
    /**
     * Builds a Note from the fields
     * These values may be Strings or Integers
     */
    @Override
	public Identifiable buildObject(Map fields) throws Exception
    {   
        // Each value is cast directly, so Name and Text must be Strings or null. X and Y must be
        // Integers, because a null there makes intValue throw NullPointerException.
        String name = ((String)(fields.get("Name")));
        String text = ((String)(fields.get("Text")));        
        int x = ((Integer)(fields.get("X"))).intValue();
        int y = ((Integer)(fields.get("Y"))).intValue();  
        
        final Point p = new Point(x, y);
        // The note is built from the text and a Point made from X and Y; for example, X 40 and Y
        // 15 give an origin at (40, 15).
        return new Note(text, p);
    }

    @Override
	public Collector getCollector()
    {
        return this.diagram_;
    }          
    
    @Override
	public DataEditor getDataEditor(Identifiable idf)
    {
        NoteEditPanel panel;
        // A null argument means a new note, so the panel receives no note but still receives the
        // diagram.
        if (idf != null)
        {   //edit a note
            final Note note = (Note)idf;
            panel = new NoteEditPanel(note, this.diagram_);
        }
        else
        {   //add a note
            panel = new NoteEditPanel(null, this.diagram_);
        }
        
        return panel;
    }
 
    @Override
	public String getDisplayName()
    {
        return this.diagram_.getDisplayName(this.className_);
    }
    
    @Override
	public String getDisplayPlural()
    {
        return this.diagram_.getDisplayPlural(this.className_);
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

    private Diagram diagram_;
    private String className_;
}
