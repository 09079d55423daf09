/*
 * Stacks a Move Up button above a Move Down button, separated by 5 pixels, with glue above and
 * below so the pair stays vertically centered. The panel holds no listeners of its own. Callers
 * attach them with setUpListener and setDownListener and may cap both button sizes together.
 */
package com.seltatro.coregui.panel;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class UpDownPanel extends JPanel
{
   public UpDownPanel()
   {
      super();

      btnUp_   = new JButton("Move Up");
      btnDown_ = new JButton("Move Down");

      setupGui();
   }


   public void setUpListener(ActionListener listener)
   {
      btnUp_.addActionListener(listener);
   }

   public void setDownListener(ActionListener listener)
   {
      btnDown_.addActionListener(listener);
   }

   public void setButtonMaxSize(Dimension dtn)
   {
      // Both buttons get the same maximum, so they line up at the same width.
      btnUp_.setMaximumSize(dtn);
      btnDown_.setMaximumSize(dtn);
   }

   public Dimension getUpDownButtonMaxSize()
   {
      // Reads only the Down button; it matches the Up button once setButtonMaxSize has been
      // called.
      return btnDown_.getMaximumSize();
   }

   private void setupGui()
   {
      layoutComponents();
      setCosmetics();
      setNames();
   }

   private void layoutComponents()
   {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(Box.createVerticalGlue());
      add(btnUp_);
      add(Box.createVerticalStrut(5));
      add(btnDown_);
      add(Box.createVerticalGlue());
   }

   private void setCosmetics()
   {
   }

   private void setNames()
   {
      btnUp_.setName("btnUp");
      btnDown_.setName("btnDown");
   }

   //-- Data Members --

   private JButton btnUp_;
   private JButton btnDown_;
}
