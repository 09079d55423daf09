/*
 * Status bar with a message label and an elapsed-time label, both handed to an Animator so that
 * startAnimation and stopAnimation drive them. Callers either set the text directly or pass a
 * start time for the elapsed label.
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

public class ServerStatusBar extends JPanel
// ----------------------------------------------------------
{
  // ----------------------------------------------------------
  // DECLARATIONS
  // ----------------------------------------------------------
  private StatusPanel statusPanel_;
  private Animator animator_ = new Animator();
  private boolean useCornerIcon_;
  private String readyStr_ = ResMgr.getRes("ready");
  /**
   * These IDs are positions in the list given to StatusPanel, so they must follow the order in
   * which buildPanel adds the labels.
   */
  private final int STATUS_ID = 0;
  private final int ELAPSED_TIME_ID = 1;

  // ----------------------------------------------------------
  // DEFINITIONS
  // ----------------------------------------------------------
  public ServerStatusBar()
  // ----------------------------------------------------------
  {
    super();
    buildPanel();
  }

  public void setStatusMsg(String msg)
  {
    StatusLabel statusLabel = statusPanel_.getStatusLabel(STATUS_ID);
    statusLabel.setText(msg);
  }
  public void setElapsedMsg(String msg)
  {
    StatusLabel statusLabel = statusPanel_.getStatusLabel(ELAPSED_TIME_ID);
    statusLabel.setText(msg);
  }
  public void setElapsedTime(long startTime)
  {
    // Example: a start time 2500 ms before now gives 2500, which StrHelper turns into the display
    // text.
    long timeInMilliSeconds = System.currentTimeMillis() - startTime;
    String msg = StrHelper.getElapseTimeText(timeInMilliSeconds);
    setElapsedMsg(msg);
  }

  public void startAnimation()
  {
    // Both labels were registered with the animator in buildPanel, so it needs no further setup
    // here.
    animator_.start();
  }
  
  public void stopAnimation()
  {
    animator_.stop();
  }
  
  private void buildPanel()
  // ----------------------------------------------------------
  {
    List lst = new ArrayList();
    // The status label starts with the localized ready text and no icon. The elapsed label starts
    // empty with a clock icon.
    StatusLabel statusLabel = new StatusLabel(90, readyStr_, null);
    StatusLabel elapsedLabel = new StatusLabel(10, "", Icons.CLOCK);
    animator_.setIconLabel(statusLabel);
    animator_.setTimeLabel(elapsedLabel);
    
    lst.add(statusLabel);
    lst.add(elapsedLabel);
    statusPanel_ = new StatusPanel(lst, useCornerIcon_);
    
    this.setLayout(new BorderLayout());
    this.add(statusPanel_, BorderLayout.CENTER);
  }
}
