/*
 * Builds a footer strip with a separator above a right-aligned close button, and wires both the
 * button and a cancel keystroke to close a parent window once one is given. The constructor only
 * lays out the parts, so setParentContainer must be called afterwards for the button to do
 * anything.
 */
package com.seltatro.coregui.subPanel;

import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.RootPaneContainer;

public class CloseBtnPanel extends JPanel
// ----------------------------------------------------------
{
  // ----------------------------------------------------------
  // DECLARATIONS
  // ----------------------------------------------------------
  public JButton btnClose_ = GuiHelper.getCloseBtn();
  public JSeparator sep_ = new JSeparator();
  private RootPaneContainer parentContainer_;
  /**
   * Base spacing in pixels; the BorderLayout gap is twice this, so there are 8 pixels between the
   * separator and the button row.
   */
  private int gap_ = 4;

  // ----------------------------------------------------------
  // DEFINITIONS
  // ----------------------------------------------------------


  public CloseBtnPanel()
  // ----------------------------------------------------------
  {
    super();
    setupGui();
    setCosmetics();
    setNames();
  }

  public void setParentContainer(RootPaneContainer frmParent_)
  {
    this.parentContainer_ = frmParent_;
    // A null container leaves the keystroke and the listener unset. Each non-null call adds one
    // more listener, and since the listener reads parentContainer_ at click time, it closes
    // whichever container was set last.
    if(parentContainer_ != null) {
      GuiHelper.addCancelStroke(parentContainer_);
      addCloseListener();
    }
  }
  private void addCloseListener()
  {
    this.btnClose_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        GuiHelper.closeParent(parentContainer_);
      }
    });
  }

  private void setupGui()
  {
    this.setLayout(new BorderLayout(0, gap_*2));
    this.add(sep_, BorderLayout.NORTH);
    this.add(getButtonPanel(), BorderLayout.CENTER);
  }

  private JPanel getButtonPanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
    // The glue before the button takes the spare width, which pushes the button to the right edge.
    result.add(Box.createGlue());
    result.add(btnClose_);
    result.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
    return result;
  }

  private void setCosmetics()
  // ----------------------------------------------------------
  {
  }

  private void setNames()
  {
    sep_.setName("sep");
  }
}
