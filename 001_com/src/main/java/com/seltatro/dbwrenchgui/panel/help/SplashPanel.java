/*
 * Lays out the splash image in the centre, over a centred label that reads the version resource
 * text, a space and the given version, all inside an etched border.
 */
package com.seltatro.dbwrenchgui.panel.help;

import com.seltatro.coregui.Icons;
import com.seltatro.util.ResMgr;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shown in the splash window while the program starts: the splash image over the version.
 */
public final class SplashPanel extends JPanel {
  private JLabel lblImage_ = new JLabel(Icons.SPLASH);
  private JLabel lblVersion_ = new JLabel();

  public SplashPanel(String version) {
    lblVersion_.setText(ResMgr.getRes("version.label") + " " + version);
    // Centring the label keeps the version under the middle of the image.
    lblVersion_.setHorizontalAlignment(SwingConstants.CENTER);
    setLayout(new BorderLayout());
    add(lblImage_, BorderLayout.CENTER);
    add(lblVersion_, BorderLayout.SOUTH);
    setBorder(BorderFactory.createEtchedBorder());
  }
}
