/*
 * Shows a two-part status bar: a wide message label that starts with the "ready" resource text,
 * and a narrow clock-icon label for elapsed time. Both labels go into a StatusPanel centred in a
 * BorderLayout. The same two labels are handed to an Animator, which startAnimation and
 * stopAnimation drive. The text setters find their label by list index.
 */
package com.seltatro.coregui.subPanel;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.display.Animator;
import com.seltatro.coregui.label.StatusLabel;
import com.seltatro.coregui.panel.StatusPanel;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ServerStatusBar
    extends JPanel {

  private StatusPanel statusPanel_;
  private Animator animator_ = new Animator();
  private boolean useCornerIcon_;

  private String readyStr_ = ResMgr.getRes("ready");

  /**
   * These indexes follow the order in which buildPanel adds the labels: message first, then time.
   * Reordering the adds without changing these constants writes text into the wrong label.
   */
  private final int STATUS_ID = 0;
  private final int ELAPSED_TIME_ID = 1;

  public ServerStatusBar() {
    buildPanel();
  }

  public void setStatusMsg(String msg) {
    statusPanel_.getStatusLabel(STATUS_ID).setText(msg);
  }

  public void setElapsedMsg(String timeStr) {
    statusPanel_.getStatusLabel(ELAPSED_TIME_ID).setText(timeStr);
  }

  public void setElapsedTime(long startTime) {
    // The elapsed value is now minus startTime in milliseconds. For example, a start 65000 ms ago
    // passes 65000 to the formatter.
    String timeStr = StrHelper.getElapseTimeText(System.currentTimeMillis() - startTime);
    setElapsedMsg(timeStr);
  }

  public void startAnimation() {
    animator_.start();
  }
  public void stopAnimation() {
    animator_.stop();
  }
  
  private void buildPanel() {
    List<StatusLabel> labels = new ArrayList<StatusLabel> ();
    StatusLabel mileStoneStatus = new StatusLabel(90, readyStr_, null);
    StatusLabel timeStatus = new StatusLabel(10, "", Icons.CLOCK);
    // The animator gets the same label objects the panel displays, so its changes show directly in
    // the bar.
    animator_.setIconLabel(mileStoneStatus);
    animator_.setTimeLabel(timeStatus);

    labels.add(mileStoneStatus);
    labels.add(timeStatus);

    statusPanel_ = new StatusPanel(labels, useCornerIcon_);

    setLayout(new BorderLayout());
    add(statusPanel_, BorderLayout.CENTER);
  }
  
}
