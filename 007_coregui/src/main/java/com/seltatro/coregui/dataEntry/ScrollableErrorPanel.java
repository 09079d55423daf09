package com.seltatro.coregui.dataEntry;

import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.display.Colors;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coregui.helper.GuiHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A panel that displays an error in a scrollable text area. This is a generic
 * way to display error to the user in a convenient package.
 */
public class ScrollableErrorPanel extends JPanel implements ISized, ITitled
{
   /************************************************************************************************
    * Data members
    ***********************************************************************************************/
   private String title_;
   private JLabel lblDescr_;
   private JTextArea txtMsg_;
   
   /**
    * The number of rows in the message text area.
    */
   public static final int TXT_AREA_LINES = 8;
   
   /**
    * Constructs the panel with a title, a description and the message text.
    */
   public ScrollableErrorPanel(String title, String descr, String msg)
   {     
      title_ = title;
      lblDescr_ = new JLabel(descr);
      // The message area is read-only and wraps by word, so long text scrolls vertically only.
      txtMsg_ = new JTextArea(msg);
      setupGui();
   }

   private void setupGui()
   {
      setTextAreaProps(this.txtMsg_);
      buildPanel();
      setCosmetics();
      setNames();
   }

   private void buildPanel()
   {
      JPanel p = GuiHelper.getIconSidePanel(UIManager.getIcon("OptionPane.warningIcon"));
      this.setLayout(new BorderLayout(4,4));
      this.add(p, BorderLayout.WEST);
      this.add(getMainPanel(), BorderLayout.CENTER);
   }

   /**
    * Get the main display panel.
    */
   private JPanel getMainPanel()
   {
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout(4,4));
      p.add(this.lblDescr_, BorderLayout.NORTH);
      p.add(new JScrollPane(this.txtMsg_), BorderLayout.CENTER);
      return p;
   }

   /**
    * Sets the TxtArea properties.
    */
   private void setTextAreaProps(JTextArea txtArea)
   {
      // Eight rows sets the preferred height of the area; longer messages scroll inside the pane.
      txtArea.setRows(ScrollableErrorPanel.TXT_AREA_LINES);
      txtArea.setLineWrap(true);
      txtArea.setWrapStyleWord(true);
      txtArea.setEditable(false);
      txtArea.setBackground(Colors.getGrayUltraLight());
   }

   /**
    * Sets formatting
    */
   private void setCosmetics()
   {
      Font font = this.lblDescr_.getFont();
      // Copies the label font before the label is made bold, so the message keeps the plain font.
      this.txtMsg_.setFont(font);
      GuiHelper.addBodyPanelBorder(this);
      GuiHelper.setBoldFont(lblDescr_);
   }

   private void setNames()
   {
      this.lblDescr_.setName("lblDescr");
      this.txtMsg_.setName("txtMsg");
   }

   /**
    * @return Preferred bounds. Size: 500x250
    */
   public Rectangle getPreferredBounds()
   {
      // Width 500, height 250 at origin 0,0; callers that position by this rectangle get only the
      // size from it.
      return new Rectangle(500,250);
   }

   /**
    * @return icon = null since the side panel has it.
    */
   public ImageIcon getIcon()
   {
      //Icon is null since we are putting it in as a side bar.
      return null;
   }
   
   /**
    * The title of the panel.
    */
   public String getTitle()
   {
      return title_;
   }

   /**
    * The tool tip is the same as the title
    * @return The tool tip
    */
   public String getToolTip()
   {
      return title_;
   }
}
