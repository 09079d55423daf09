/*
 * Builds a tree of TableBranch nodes for one cluster by a breadth-first walk from its root table.
 * When a branch is dequeued, its connected tables that are not yet placed become leaves or queued
 * sub-branches one level deeper. Connected tables already placed elsewhere are recorded on the
 * branch as conflicted, so each table is attached once. The flag given through setFkNmsShownFlag
 * is copied onto every branch created, so it must be set before buildRootBranch.
 */
package com.seltatro.obdadex.diagram.autoLayout;

import java.util.ArrayList;
import java.util.List;

public class BranchBuilder {

  private TableCluster cluster;

  /**
   * Names still free to be placed. beenPlaced removes entries as tables are attached, and each
   * branch's usable and conflicted names are taken against this list.
   */
  private List<String> tableNamesNotPlaced;
  private final List<TableBranch> branchQueue = new ArrayList<>();
  private boolean fkNmsShownFlag;

  public TableBranch buildRootBranch(TableCluster cluster) {

    this.cluster = cluster;
    this.tableNamesNotPlaced = this.cluster.getTableNames();

    int depth = 0;
    TableFkInfo rootInfo = this.cluster.getRootTableFkInfo();
    // The root has no parent name or source column and sits at depth 0.
    TableBranch rootBranch = new TableBranch(rootInfo, null, null, depth);
    rootBranch.setFkNmsShownFlag(fkNmsShownFlag);
    branchQueue.add(rootBranch);
    beenPlaced(rootBranch.getName());

    // breadth-first walk over the cluster, starting at the root table
    while (branchQueue.size() > 0) {
      TableBranch branch = branchQueue.get(0); // from queue, no link comps added
      depth = branch.getDepth();
      TableFkInfo tableFkInfo = branch.getTableFkInfo();
      List<String> allTblNms = tableFkInfo.getConnectedTblDotNotes();
      List<String> usableTblNms = new ArrayList<>(allTblNms);
      usableTblNms.retainAll(tableNamesNotPlaced);

      List<String> conflictedNms = new ArrayList<>(allTblNms);
      // Connected names already attached by an earlier branch count as conflicts for this one.
      conflictedNms.removeAll(tableNamesNotPlaced);
      branch.addConflictedTblNms(conflictedNms);

      // Leaves are attached before sub-branches; both steps use the usable list computed above.
      addLeaves(branch, usableTblNms);
      addSubBranches(branch, usableTblNms, depth + 1);
      // The branch stays at the head until its children are queued, then it is dropped. The loop
      // ends once no queued branch is left.
      branchQueue.remove(0);
    }
    return rootBranch;
  }

  private void addLeaves(TableBranch branch, List<String> relatedTblNms) {
    for (String tblNm : relatedTblNms) {
      TableFkInfo tableFkInfo = cluster.getTableFkInfo(tblNm);
      if (tableFkInfo.isLeaf()) {
        // A leaf takes the direction of the branch it hangs from.
        tableFkInfo.setDirection(branch.getDirection());
        branch.addLeaf(tableFkInfo);
        beenPlaced(tblNm);
      }
    }
  }

  private void addSubBranches(TableBranch branch, List<String> relatedTblNms, int subDepth) {

    for (String tblNm : relatedTblNms) {
      TableFkInfo tableFkInfo = cluster.getTableFkInfo(tblNm);
      // The sub-branch name check keeps a name that appears twice in the connected list from
      // creating two sub-branches.
      if (tableFkInfo.isBranchTable() && (!branch.getSubBranchNms().contains(tblNm))) {
        String srcColumnNm = branch.getSubsSrcColumnNm(tblNm);
        TableBranch subBranch = new TableBranch(tableFkInfo, branch.getName(), srcColumnNm, subDepth);
        subBranch.setFkNmsShownFlag(fkNmsShownFlag);
        branch.addSubBranch(subBranch);
        beenPlaced(tblNm);
        branchQueue.add(subBranch);
      }
    }
  }

  private void beenPlaced(String tableNm) {
    tableNamesNotPlaced.remove(tableNm);
  }

  public void setFkNmsShownFlag(boolean fkNmsShownFlag) {
    this.fkNmsShownFlag = fkNmsShownFlag;
  }
}
