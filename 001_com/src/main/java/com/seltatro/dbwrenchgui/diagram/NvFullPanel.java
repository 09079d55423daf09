package com.seltatro.dbwrenchgui.diagram;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The navigator with the label under it that shows the diagram coordinates under the mouse.
 */
public final class NvFullPanel extends JPanel {
  private NavigatorPanel nvPanel_ = new NavigatorPanel();
  /**
   * A space keeps the label's height while no coordinates are shown.
   */
  private JLabel mouseOverLabel_ = new JLabel(" ");

  /**
   * A fixed allowance, not measured from the label.
   */
  private static final int LABEL_HEIGHT = 22;
  private static final int NV_BORDER = 2;

  public NvFullPanel() {
    nvPanel_.setMouseOverLabel(mouseOverLabel_);
    setLayout(new BorderLayout());
    add(nvPanel_, BorderLayout.CENTER);
    add(mouseOverLabel_, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEmptyBorder(NV_BORDER, NV_BORDER, NV_BORDER, NV_BORDER));
  }

  public NavigatorPanel getNvPanel() {
    return nvPanel_;
  }

  /**
   * Fits the navigator to the space given, less the label and the border.
   */
  public void refreshNvPanel(int width, int height) {
    // Example: 300 by 250 gives 296 by 224.
    nvPanel_.setMaxSize(new Dimension(width - 2 * NV_BORDER,
      height - LABEL_HEIGHT - 2 * NV_BORDER));
    nvPanel_.refresh();
  }
}
