/*
 * Watches a database for diagram changes by keeping a copy of its diagram list. setDatabase
 * registers the monitor and takes the first copy, so it must run before any update arrives. On an
 * update whose chain names the Diagram class, and only while the monitor is enabled, the current
 * list is compared with the copy to find added and removed diagrams, and then the copy is
 * replaced.
 */
package com.seltatro.obdadex.diagram;

import com.seltatro.obdadex.element.db.Database;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.List;

public class NewDiagramMonitor implements IObserver {

  private List<Diagram> lastDiagrams_ = new ArrayList<>();
  private Database db_;
  private boolean enabled = true;

  public void setDatabase(Database db) {
    db_ = db;
    db_.addObserver(this);
    db_.setNewDiagramMonitor(this);
    // Taking the copy at once means the first update compares against the diagrams that already
    // exist rather than an empty list.
    this.storeDiagrams();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void update(UpdateChain chain) {
    // The checks run before storeDiagrams because they compare against the previous copy; storing
    // first would leave both differences empty.
    if(isEnabled() && chain.hasClassName(Diagram.getClassName())) {
      this.checkNewDiagram();
      this.checkDeletedDiagram();
      this.storeDiagrams();
    }
  }

  /**
   * Removed diagrams are the copy minus the current list: with a copy of A and B and a current
   * list of B and C, A is found. removeAll matches by equals.
   */
  private void checkDeletedDiagram() {
    List<Diagram> currentDiagrams = new ArrayList<>();
    for (Object diagramObj : db_.getDiagrams()) {
      Diagram diagram = (Diagram) diagramObj;
      currentDiagrams.add(diagram);
    }
    List<Diagram> lastDiagramsDup = new ArrayList<>(lastDiagrams_);
    lastDiagramsDup.removeAll(currentDiagrams);
    if(!lastDiagramsDup.isEmpty()) {
      Diagram diagram = lastDiagramsDup.get(0);
    }
  }

  /**
   * New diagrams are the current list minus the copy; in the same example that is C.
   */
  private void checkNewDiagram() {
    List<Diagram> newDiagrams = new ArrayList<>();
    for (Object diagramObj : db_.getDiagrams()) {
      Diagram diagram = (Diagram) diagramObj;
      newDiagrams.add(diagram);
    }
    newDiagrams.removeAll(lastDiagrams_);
    for(Diagram diagram : newDiagrams) {
    }
  }


  private void storeDiagrams() {
    lastDiagrams_.clear();
    for (Object diagramObj : db_.getDiagrams()) {
      Diagram diagram = (Diagram) diagramObj;
      lastDiagrams_.add(diagram);
    }
  }

}
