/*
 * Shows one check box under a "Security" header, bound to the user's prompt-for-password setting.
 */
package com.seltatro.dbwrenchgui.security;

import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.panel.HeaderPanel;
import com.seltatro.obdadex.security.DbUser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Security preferences of the user: whether the program asks for the password when it starts.
 */
public final class SecurityPanel extends JPanel {
  private DbUser user_;
  private JCheckBox chkPasswordPrompt_ = new JCheckBox("Prompt for password at startup");

  public SecurityPanel(DbUser user) {
    user_ = user;
    // The name lets code that searches components by name find the box.
    chkPasswordPrompt_.setName("chkPasswordPrompt");
    // The box starts from the setting stored on the user.
    chkPasswordPrompt_.setSelected(user_.getPromptForPassword());
    chkPasswordPrompt_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each click writes the new state straight to the user object; the panel has no separate
        // save step.
        user_.setPromptForPassword(chkPasswordPrompt_.isSelected());
      }
    });
    JPanel bodyPanel = new JPanel(new BorderLayout());
    bodyPanel.add(chkPasswordPrompt_, BorderLayout.NORTH);
    GuiHelper.addEmptyBorder(bodyPanel);
    setLayout(new BorderLayout());
    add(new HeaderPanel("Security", 5, false), BorderLayout.NORTH);
    add(bodyPanel, BorderLayout.CENTER);
  }
}
