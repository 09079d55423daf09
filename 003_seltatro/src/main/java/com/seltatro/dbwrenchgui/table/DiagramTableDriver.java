/*
 * Presents the diagrams held by a collector as a two-column grid of Name plus a hidden, read-only
 * ID, with both cells set to the diagram name. buildObject uses the ID to find the diagram being
 * edited. It checks the new name with Diagram.checkValues and returns a new Diagram under that
 * name, reusing the old render config and glyphs. A data editor is offered only for creating a
 * diagram, and then the collector must be a Database.
 */
package com.seltatro.dbwrenchgui.table;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.diagram.DiagramEditPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.RenderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DiagramTableDriver implements ITableDriver {

    public DiagramTableDriver(Collector collector) {
        this.collector_ = collector;
        this.className_ = Diagram.getClassName();
    }

    @Override
    public Object[][] getDataMatrix() {
        // One row per diagram and one cell per header, so two cells.
        Object[][] matrix = new Object[this.collector_.size(this.className_)][this.getHeaders().length];
        int row = 0;
        int col = 0;
        Diagram diagram;


        Iterator it = this.collector_.values(this.className_).iterator();
        while (it.hasNext()) {
            diagram = (Diagram)it.next();

            col = 0;

            matrix[row][col++] = diagram.getName();
            // The ID cell repeats the name so buildObject can find the diagram after Name is
            // edited.
            matrix[row][col++] = diagram.getName();
            row++;
        }

        return matrix;
    }

    @Override
    public Object[] getHeaders() {
        String[] headers = {
                "Name",
                "ID"};
        return headers;
    }

    @Override
    public List getUneditableColumns() {
        List list = new ArrayList();
        list.add("ID");

        return list;
    }

    @Override
    public List getHiddenColumns() {
        // Returning the same list makes ID both hidden and read-only.
        return this.getUneditableColumns();
    }

    @Override
    public int getViewPortRows() {
        return 6;
    }

    @Override
    public Identifiable buildObject(Map data) throws Exception {
        Diagram newDiagram = null;

        // Looks the diagram up by its name before editing.
        Diagram oldDiagram = (Diagram)this.collector_.get(this.className_, (String)data.get("ID"));
        RenderConfig config = oldDiagram.getRenderConfig();

        String newNm = (String)data.get("Name");

        ITestResult result = Diagram.checkValues(newNm);
        // A failed name check aborts the edit with the check's detail text as the exception
        // message.
        if (result.getPassed() == false) {
            throw new Exception(result.getDetail());
        }

        // Only the name changes; render settings and glyphs carry over from the old diagram.
        newDiagram = new Diagram(newNm, config, oldDiagram.getGlyphs());

        return newDiagram;
    }

    public Collector getCollector() {
        return this.collector_;
    }

    public String getIdfClassName() {
        return this.className_;
    }

    @Override
    public DataEditor getDataEditor(Identifiable currentIdf) {
        DataEditor editor = null;

        // Only a null (new) diagram gets an edit panel; for an existing diagram this returns null.
        if (currentIdf == null) {
            editor = new DiagramEditPanel(null,(Database)this.collector_);

            DbUser user = App.getUser();
            // Without a logged-in user the panel keeps its default options.
            if (user != null) {
                String key = "diagram.option.mgr";
                ((DiagramEditPanel)editor).setOptionMgr(user.getOptionMgr(key));
            }
        }
        return editor;
    }

    public String getDisplayName() {
        return this.collector_.getDisplayName(this.className_);
    }
    public String getDisplayPlural() {
        return this.collector_.getDisplayPlural(this.className_);
    }

    @Override
    public Map getCustomCellRenderers() {
        return new HashMap();
    }

    @Override
    public Map getCustomCellEditors() {
        return new HashMap();
    }

    private Collector collector_;
    private String className_;

}
