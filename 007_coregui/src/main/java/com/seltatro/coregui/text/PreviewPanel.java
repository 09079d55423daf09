/*
 * A panel with one labelled, read-only text field pinned to its top, whose text callers set and
 * read through setPreviewText and getPreviewText. The constructor creates the label and field and
 * takes the default theme controller before setupGui lays them out, styles them and names them.
 */
package com.seltatro.coregui.text;

import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A single line preview panel with a read-only text field.
 */
public final class PreviewPanel extends JPanel {

  private JLabel lblPreview_;
  private JTextField txtPreview_;

  private SwingThemeCtrl themeCtrl_;

  public PreviewPanel() {

    lblPreview_ = new JLabel("Preview");
    txtPreview_ = new JTextField(25);

    themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();

    setupGui();
  }

  private void setupGui() {

    layoutComponents();
    setCosmetics();
    setNames();
  }

  public void setPreviewText(String txt) {
    txtPreview_.setText(txt);
  }

  public String getPreviewText() {
    return txtPreview_.getText();
  }

  private void layoutComponents() {

    JPanel previewPanel = getPreviewPanel();

    // The theme is applied to the inner grid panel that holds the pair, not to this outer panel.
    themeCtrl_.process(previewPanel);

    // Load up this guy
    setLayout(new BorderLayout(0, 0));

    add(previewPanel, BorderLayout.NORTH);
    // With no constraint this goes to BorderLayout.CENTER, where the glue takes the spare space so
    // the preview row keeps its preferred height at the top.
    add(Box.createGlue());
  }


  private JPanel getPreviewPanel() {

    JPanel previewPanel = new JPanel();

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    previewPanel.setLayout(gb);

    int x = 0;

    GuiHelper.addGridbagPair(lblPreview_, txtPreview_, gbc, previewPanel, x++);

    return previewPanel;
  }


  private void setNames() {

    lblPreview_.setName("lblPreview");
    txtPreview_.setName("txtPreview");
  }

  private void setCosmetics() {

    // Uneditable preview
    txtPreview_.setEditable(false);
    // The theme's background for uneditable columns marks the field as read-only to match
    // setEditable(false).
    Color clr = themeCtrl_.getUneditColumnBackground();
    txtPreview_.setBackground(clr);

  }
}
