package com.seltatro.dbwrenchgui.panel.support;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.util.LogUtil;

import javax.swing.JPanel;

/**
 * Helper class to build editors tailored to specific ObdaDex objects (procs, views, triggers).
 *
 *
 */
public class DbwEditorSupport  {

    /**
     * Default constructor.
     *
     */
    public DbwEditorSupport()  {
    }

    /**
     * Build an appropriate editor panel for the given collector element.
     * <p>
     * May return null if no editor is found to fit for the data object.
     *
     */
    public JPanel getTC_EditorPanel(CollectorIdf collIdf)  {
        // Stays null when the identifiable is not a Proc, View or Trigger; callers must handle a
        // null panel.
        JPanel panel = null;
        Collector coll = collIdf.getCollector();
        Identifiable idf = collIdf.getIdentifiable();
        if (idf instanceof Proc)  {
            panel = new ProcEditPanel((Proc) idf);
        }  else if (idf instanceof View)  {
            panel = new ViewEditPanel((View) idf);
        }  else if (idf instanceof Trigger)  {
            // A trigger editor also needs its owning table, so the collector is assumed to be a
            // Table here and the cast fails otherwise.
            panel = new TriggerEditPanel((Trigger) idf, (Table) coll);
        }  else  {
            LogUtil.logErr("DbwEditorSupport.No editor found for: " + collIdf.getFQN());
        }
        return panel;
    }
}
