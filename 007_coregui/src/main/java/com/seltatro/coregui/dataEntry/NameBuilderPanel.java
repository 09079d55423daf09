package com.seltatro.coregui.dataEntry;

import com.seltatro.coreclasses.dataEntry.INameBuilder;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.ResMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The main panel in which to build a name. Requires an INameBuilderObject.
 * <p>Prefix [  ] Suffix [  ]</p>
 * 
 * <p>Properties:</p>
 * <ul>
 * <li>[  ] [  ] - The text fields for prefix and suffix.</li>
 * </ul> 
 */
public final class NameBuilderPanel extends JPanel implements IObservable, KeyListener
{
   /*Logic***********************************************************************************************************/
   private INameBuilder builder_;

   /** enable/disable the entire panel.*/
   private boolean enabled_ = true;

   private JLabel lblPrefix = new JLabel(ResMgr.getRes("prefix.label"));

   private JLabel lblSuffix = new JLabel(ResMgr.getRes("suffix.label"));

   /*Gui fields*******************************************************************************************************/
   private JTextField txtPrefix_ = new JTextField(6);
   private JTextField txtSuffix_ = new JTextField(6);

   private JSeparator sep_ = new JSeparator();

   private JCheckBox chkIncludeBaseName_ = new JCheckBox();

   /*Listeners********************************************************************************************************/
   private BasicObservable observable_ = new BasicObservable();
   private ActionListener lisAction_;

   /**
    * Constructs a name builder panel for a NameBuilderObject. 
    * 
    * @param builder - The underlying INameBuilderObject.
    */
   public NameBuilderPanel(INameBuilder builder)
   {
      this.builder_ = builder;
      this.lblSuffix.setHorizontalAlignment(SwingConstants.RIGHT); //help alignment
      setupGui();
   }

   /**
    * Sets the base name.
    * @param name BaseName the base name.
    */
   public void setBaseName(String name)
   {
      // The base name lives only in the builder; the check box label is rebuilt so it shows the
      // new name before observers are told.
      builder_.setBaseName(name);
      setBaseNameDisplay();
      refresh();
      // Passing null makes notifyObservers start a fresh chain with this panel as its first entry.
      this.notifyObservers(null);
   }

   /**
    * The suffix property
    */
   public void setSuffix(String suffix)
   {
      txtSuffix_.setText(suffix);
   }

   /**
    * The prefix property.
    */
   public void setPrefix(String prefix)
   {
      txtPrefix_.setText(prefix);
   }

    /**
    * Gets the generated name. Name = Prefix + BaseName + Suffix.
    * If IncludeBaseName is false, then Name = Prefix + Suffix.
    * 
    * @return String name.
    */
   public String getGeneratedName()
   {
      // Reads the text fields first, so the name reflects typing that has not yet fired a key
      // release.
      syncData();
      return builder_.getGeneratedName();
   }

   /**
    * Gets the synced name builder data object.
    */
   public INameBuilder getNameBuilder(){ return builder_; }

   /**
    * Sync the prefix and suffix with the underlying object.
    * Note: IncludeBase name is true.
    */
   public void syncData()
   {
      // Always forces the base name on, whatever the check box holds, so the generated name always
      // includes the base name.
      builder_.setUseBaseName(true);
      builder_.setPrefix(txtPrefix_.getText());
      builder_.setSuffix(txtSuffix_.getText());
   }
 
   /**
    * Refresh - Sync the display data with the underlying object.
    */
   private void refresh()
   {
      syncData();
   }

   /**
    * This is true if the panel is enabled.
    * @md2html role:Boolean
    */
   public boolean getEnabled()
   {
      return this.enabled_;
   }

   /**
    * Sets the enable property of the panel.
    */
   public void setEnabled(boolean enable)
   {
      this.enabled_ = enable;
      updateEnabled();
   }

   /**
    * Setup the gui.
    */
   private void setupGui()
   {
      layoutComponents();
      setCosmetics();
      setNames();
      buildListeners();
      addListeners();
      // Must run after addListeners but loads text without firing key events, so observers are not
      // notified during construction.
      loadData();
      // Pushes the loaded text back into the builder, which also turns on use of the base name.
      refresh();
   }

   /**
    * Layout the components.
    */
   private void layoutComponents()
   {
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();

      this.setLayout(layout);

      int row = 0;

      //Prefix/Suffix
      JPanel triItemPanel = GuiHelper.getTriItemPanel(this.txtPrefix_, this.lblSuffix, this.txtSuffix_);
      // Only the prefix row is laid out; the check box and separator are never added to the panel.
      GuiHelper.addGridbagPair(this.lblPrefix, triItemPanel, constraints, this, row++);
   }

   /**
    * Gets a triple item panel with a grid layout, with blank 4th column
    */
   public JPanel getTriItemPanel(JComponent c0, JComponent c1, JComponent c2)
   {
      JPanel p = new JPanel();
      // Five columns with three components and one blank label; the unfilled fifth column keeps
      // the cells narrow.
      p.setLayout(new GridLayout(1, 5, 5, 0));
      p.add(c0);
      p.add(c1);
      p.add(c2);
      p.add(new JLabel()); //blank 4th
      return p;
   }

   /**
    * Sets cosmetics
    */
   private void setCosmetics()
   {
      setBaseNameDisplay();
   }

   /**
    * Sets the base name display.
    */
   private void setBaseNameDisplay()
   {
      this.chkIncludeBaseName_.setText(ResMgr.getRes("base.name.include.label") + ": " +
            this.builder_.getBaseName());
   }

   /**
    * Set Obj names for unit testing
    */
   private void setNames()
   {
      this.chkIncludeBaseName_.setName("chkIncludeBaseName");
      this.txtPrefix_.setName("txtPrefix");
      this.txtSuffix_.setName("txtSuffix");
      this.setName("nameBuilderPanel");
   }

   /**
    * Loads the data from the object
    */
   private void loadData()
   {
      chkIncludeBaseName_.setSelected(builder_.getUseBaseName());
      txtPrefix_.setText(builder_.getPrefix());
      txtSuffix_.setText(builder_.getSuffix());
   }

   /**
    * Builds listeners
    */
   private void buildListeners()
   {
      this.lisAction_ = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            refresh();
            notifyObservers(null);
         }
      };
   }

   /**
    * Add listeners
    */
   private void addListeners()
   {
      this.chkIncludeBaseName_.addActionListener(lisAction_);
      this.txtPrefix_.addKeyListener(this);
      this.txtSuffix_.addKeyListener(this);
   }

   /**
    * Update enabled by the enabled_ bit.
    */
   private void updateEnabled()
   {
      this.chkIncludeBaseName_.setEnabled(this.enabled_);
      this.txtPrefix_.setEnabled(this.enabled_);
      this.txtSuffix_.setEnabled(this.enabled_);
      this.lblPrefix.setEnabled(enabled_);
      this.lblSuffix.setEnabled(this.enabled_);
   }
   
   /*Observable Support***********************************************************************************************/
   public int getObserverCount(){ return this.observable_.getObserverCount(); }
   public void removeAllObservers(){ this.observable_.removeAllObservers(); }
   public void addObserver(IObserver value){ this.observable_.addObserver(value); }
   public void notifyObservers(UpdateChain updateChain)
   {
      // Every notification carries this panel in the chain, so observers can test the chain for
      // the interfaces this panel implements.
      if(updateChain == null){ updateChain = new UpdateChain(); }
     updateChain.add(this);
     this.observable_.notifyObservers(updateChain);
   }
   public void removeObserver(IObserver value){ this.observable_.removeObserver(value); }

   /*Listeners********************************************************************************************************/
   /**
    * NONE.
    */
   public void keyTyped(KeyEvent e){ }
   /**
    * NONE.
    */
   public void keyPressed(KeyEvent e){ }

   /**
    * When a key is released, refresh.
    */
   public void keyReleased(KeyEvent e)
   {
      // Key release, not key typed, is used so the field text already includes the typed
      // character.
      refresh();
      notifyObservers(null);
   }
}
