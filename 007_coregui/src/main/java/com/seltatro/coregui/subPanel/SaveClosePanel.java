/*
 * Footer with Save, Save and Close, and Close buttons for edit dialogs. Callers attach their own
 * save and close listeners, and Save and Close just clicks Save and then Close. The setters change
 * a layout flag and rebuild the panel. The rebuild reuses the same button objects, so listeners
 * and enabled state survive it. The two save buttons start disabled until enableSaveBtn(true) is
 * called.
 */
package com.seltatro.coregui.subPanel;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.LogUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class SaveClosePanel extends JPanel
// ----------------------------------------------------------
{
  // ----------------------------------------------------------
  // DECLARATIONS
  // ----------------------------------------------------------
  private JButton btnClose_ = GuiHelper.getCloseBtn();
  private JButton btnSave_ = GuiHelper.getSaveBtn();
  private JButton btnSaveAndClose_ = GuiHelper.getSaveAndCloseBtn();
  private boolean conserveSpace_ = false;
  private boolean showCloseBtn_ = true;
  private int gap_ = 4;

  // ----------------------------------------------------------
  // DEFINITIONS
  // ----------------------------------------------------------


  public SaveClosePanel()
  // ----------------------------------------------------------
  {
    super();
    setupGui();
    addSaveAndCloseListener();
    setNames();
    // This runs after setupGui, so both save buttons start disabled whatever state GuiHelper
    // created them in.
    enableSaveBtn(false);
  }

  private void setupGui()
  {
    // The vertical gap is gap_*3, which is 12 pixels.
    this.setLayout(new BorderLayout(0, gap_*3));
    if(!conserveSpace_) {
      this.add(new JSeparator(), BorderLayout.NORTH);
      GuiHelper.addEmptyBorder(this);
    }
    this.add(getButtonPanel(), BorderLayout.CENTER);
    // This runs last, so its setBorder replaces any border set earlier in this method, such as the
    // one from addEmptyBorder.
    setBorders();
  }

  private JPanel getButtonPanel()
  {
    JPanel result = new JPanel();
    result.setLayout(new BoxLayout(result, BoxLayout.X_AXIS));
    result.add(Box.createGlue());
    result.add(btnSave_);
    // With showCloseBtn_ false only Save remains. Otherwise 5-pixel struts separate the three
    // buttons.
    if(showCloseBtn_) {
      result.add(Box.createHorizontalStrut(5));
      result.add(btnSaveAndClose_);
      result.add(Box.createHorizontalStrut(5));
      result.add(btnClose_);
    }
    return result;
  }
  private void setBorders()
  {
    if(this.conserveSpace_) {
      this.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    } else {
      this.setBorder(BorderFactory.createEmptyBorder(0, 5, 10, 5));
    }
  }
  
  public void refreshDisplay()
  {
    // Clearing first stops the rebuild from adding a second separator and a second button panel.
    this.removeAll();
    setupGui();
  }
  
  public void setShowCloseBtn(boolean showCloseBtn)
  {
    this.showCloseBtn_ = showCloseBtn;
    refreshDisplay();
  }
  
  public void setConserveSpace(boolean conserveSpace)
  {
    this.conserveSpace_ = conserveSpace;
    refreshDisplay();
  }
  
  public void enableSaveBtn(boolean b)
  {
    this.btnSave_.setEnabled(b);
    this.btnSaveAndClose_.setEnabled(b);
  }
  
  public void setCloseListener(ActionListener al)
  {
    // This adds a listener rather than replacing one, so each call registers another.
    this.btnClose_.addActionListener(al);
  }

  public void setSaveListener(ActionListener al)
  {
    this.btnSave_.addActionListener(al);
  }
  private void addSaveAndCloseListener()
  {
    this.btnSaveAndClose_.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        try {
          // The order matters: Save fires before Close, so save listeners run before any close
          // listener. Any exception is logged, and the pushes after it are skipped.
          GuiHelper.pushButton(btnSave_);
          GuiHelper.pushButton(btnClose_);
        } catch(Exception e) {
          LogUtil.logErr("SaveClosePanel.error: " + e.getMessage());
        }
      }
    });
  }

  private void setNames()
  // ----------------------------------------------------------
  {
    btnSave_.setName("btnSave");
    btnClose_.setName("btnClose_");
  }
}
