/*
 * Builds a two-row licence panel: a status row with a centred message label above a button row
 * with purchase, update and, only without the large border, close buttons. Purchase shows an
 * opening message, then on a later event asks SysUtil to open the purchase page and clears the
 * message. A warning dialog appears if the launch throws. The update button has no action of its
 * own; callers attach one with setUpdateBtnListener. Close acts only once setParentContainer has
 * supplied a container.
 */
package com.seltatro.coregui.security;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.ResMgr;
import com.seltatro.util.SysUtil;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class CodeBtnPanel
    extends JPanel {

  private JButton btnUpdate_ = new JButton(ResMgr.getRes("license.update.label"));
  private JButton btnPurchase_ = new JButton("Purchase License");
  private JButton btnClose_ = GuiHelper.getCloseBtn();
  private JLabel lblOpening_ = new JLabel("");
  private RootPaneContainer parentContainer_;
  private boolean useLargeBorder_;

  public CodeBtnPanel(boolean useLargeBorder) {
    useLargeBorder_ = useLargeBorder;
    setupGui();
  }

  public void setParentContainer(RootPaneContainer parentContainer) {
    parentContainer_ = parentContainer;
  }

  public void setUpdateBtnListener(ActionListener lis) {
    btnUpdate_.addActionListener(lis);
  }

  private void setupGui() {
    // Layout runs first so the buttons and label already sit in the panel before listeners and
    // alignment are applied.
    layoutPanel();
    addListeners();
    setCosmetics();
  }

  private void addListeners() {
    btnPurchase_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The message is set before the launch is queued, so the label can repaint while the
        // browser starts.
        lblOpening_.setText("Opening Web Page: http://vendor.example/purchase/default.shtml ...");
        openWebPage();
      }
    });

    btnClose_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        if (parentContainer_ != null)
          GuiHelper.closeParent(parentContainer_);
      }
    });
  }

  private void openWebPage() {
    try {
      // Deferring the launch to a later event lets the status text appear first. The label is
      // cleared whether the launch succeeds or fails.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            SysUtil.openPurchasePage("http://vendor.example/purchase/default.shtml");
            lblOpening_.setText("");
          }
          catch (Exception e) {
            showBrowserFailedMsg();
            lblOpening_.setText("");
          }
        }
      });
    }
    catch (Exception e) {
      showBrowserFailedMsg();
    }
  }

  private void showBrowserFailedMsg() {
    GuiMessageHelper.showWarningMsg(null, "Web Browser Launch", "Could not open web browser on this system.");
  }

  private void layoutPanel() {
    // Two grid rows give the status row and the button row equal height.
    setLayout(new GridLayout(2,1));
    add(getStatusPanel());
    add(getBtnPanel());
    GuiHelper.addEmptyBorder(this);
  }

  public JPanel getBtnPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(btnPurchase_);
    // The glue pushes purchase to the left edge and the remaining buttons to the right.
    panel.add(Box.createGlue());
    panel.add(btnUpdate_);
    // With the large border, the close button and its 5-pixel gap are left out, so this panel
    // offers no way to close its parent.
    if (!useLargeBorder_) {
      panel.add(Box.createHorizontalStrut(5));
      panel.add(btnClose_);
    }
    Border border = BorderFactory.createEmptyBorder(5, 10, 10, 10);
    panel.setBorder(border);
    return panel;
  }

  public JPanel getStatusPanel() {
    JPanel panel = new JPanel();
    panel.add(lblOpening_);
    return panel;
  }

  private void setCosmetics() {
    lblOpening_.setHorizontalAlignment(SwingConstants.CENTER);
  }
}
