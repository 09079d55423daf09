/*
 * Keeps a snapshot of the database's diagrams and diffs the current list against it on each update
 * that involves a Diagram. Diagrams only in the current list are opened with ShowDiagram, diagrams
 * only in the snapshot have their window closed, and then the snapshot is replaced. setDatabase
 * must come before any update, since update reads the database it stores.
 */
package com.seltatro.dbwrenchnb.diagram;

import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Database;
import com.seltatro.dbwrenchnb.action.diagram.ShowDiagram;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.List;

import org.openide.windows.TopComponent;

/**
 * Watches the database's diagrams: a diagram added is shown in its own window, and the window of
 * a diagram removed is closed.
 */
public class NewDiagramMonitor implements IObserver {

    /**
     * Snapshot taken by setDatabase or by the last handled update.
     */
    private List<Diagram> lastDiagrams_ = new ArrayList<Diagram>();
    private Database db_;
    private boolean enabled_ = true;

    /**
     * Registers on the database and takes the snapshot that later updates compare against.
     */
    public void setDatabase(Database db) {
        db_ = db;
        db_.addObserver(this);
        storeDiagrams();
    }

    public boolean isEnabled() {
        return enabled_;
    }

    public void setEnabled(boolean enabled) {
        enabled_ = enabled;
    }

    public void update(UpdateChain chain) {
        // While disabled the snapshot is not refreshed, so diagrams added or removed in the
        // meantime are opened or closed at the next handled update.
        if (isEnabled() && chain.hasClassName(Diagram.getClassName())) {
            showNewDiagrams();
            closeDeletedDiagrams();
            storeDiagrams();
        }
    }

    private void showNewDiagrams() {
        List<Diagram> newDiagrams = getCurrentDiagrams();
        // removeAll matches by equals, leaving only the diagrams missing from the snapshot.
        newDiagrams.removeAll(lastDiagrams_);
        for (Diagram diagram : newDiagrams) {
            new ShowDiagram(diagram).actionPerformed(null);
        }
    }

    private void closeDeletedDiagrams() {
        List<Diagram> deletedDiagrams = new ArrayList<Diagram>(lastDiagrams_);
        deletedDiagrams.removeAll(getCurrentDiagrams());
        for (Diagram diagram : deletedDiagrams) {
            // The window is found by its class name and the diagram's name; a deleted diagram with
            // no open window is skipped.
            TopComponent tc = NbUtil.findTopComponent(DiagramTC.class.getName(), diagram.getName());
            if (tc != null) {
                tc.close();
            }
        }
    }

    private List<Diagram> getCurrentDiagrams() {
        List<Diagram> diagrams = new ArrayList<Diagram>();
        for (Object diagramObj : db_.getDiagrams()) {
            diagrams.add((Diagram) diagramObj);
        }
        return diagrams;
    }

    private void storeDiagrams() {
        lastDiagrams_ = getCurrentDiagrams();
    }
}
