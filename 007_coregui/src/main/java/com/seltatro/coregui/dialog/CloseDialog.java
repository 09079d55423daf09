package com.seltatro.coregui.dialog;

import com.seltatro.coreclasses.dataEntry.DataEditor;
import com.seltatro.coreclasses.dataEntry.IChildComponent;
import com.seltatro.coreclasses.dataEntry.ISized;
import com.seltatro.coreclasses.interfaces.ICloseVerify;
import com.seltatro.coreclasses.interfaces.IErgonomicPanel;
import com.seltatro.coreclasses.interfaces.IRefreshable;
import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.display.ISizeStorable;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.util.FileHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * A dialog used to wrap a JPanel to provide a close button and
 * optional Ok button.
 */
public final class CloseDialog extends JDialog implements IObserver, ComponentListener
{
   /*Data members*****************************************************************************************************/
   private Container contentPane_;
   private JPanel mainEditPanel_;
   private String title_ = "Close Panel";
   private Rectangle bounds_ = new Rectangle(50,50,250,250);
   /**
    * This is the inner CancelAction below, not the top-level dialog CancelAction class.
    */
   private CancelAction cancelAction_ = new CancelAction();
   private Image oldIcon_;

   private JButton btnClose_;
   private JButton btnOk_;

   private boolean showCloseBtn_;
   private boolean showOkBtn_;

   //For cosmetics
   private SwingThemeCtrl ctrl_ = SwingThemeCtrl.getDefaultCtrlInstance();


   /**
    * Constructor wraps a JPanel in a dialog with a Close button.
    */
   public CloseDialog(Frame frame, boolean modal, JPanel mainEditPanel_){ this(frame, modal, mainEditPanel_, true); }
   /**
    * Constructor wraps a JPanel in a dialog.
    */
   public CloseDialog(Frame frame, boolean modal, JPanel mainEditPanel_, boolean hasCloseBtn){ this(frame, modal, mainEditPanel_, hasCloseBtn, false); }

   /**
    * Constructor wraps a JPanel in a dialog.
    * 
    * @param frame Owning frame.
    * @param modal True if modal.
    * @param mainEditPanel The main edit panel. If it has an interface ISized, it will size the panel.
    * @param showCloseBtn  True if the panel has a close button.
    * @param showOkBtn     True if the panel has an ok button.
    */
   public CloseDialog(Frame frame, boolean modal, JPanel mainEditPanel, boolean showCloseBtn, boolean showOkBtn)
   {
      super(frame, modal);

      this.mainEditPanel_ = mainEditPanel;
      this.showCloseBtn_  = showCloseBtn;
      this.showOkBtn_     = showOkBtn;

      //see if interface IObservable is present, if so, add us as an observer. This allows us to keep the title
      //current.
      if(mainEditPanel_ instanceof IObservable)
      {
         ((IObservable)mainEditPanel_).addObserver(this);
      }

      if(mainEditPanel_ instanceof IChildComponent)
      {
         ((IChildComponent)mainEditPanel_).setParentContainer(this);
      }

      setupGui();
   }

   /*Setup************************************************************************************************************/
   private void setupGui()
   {
      addPanels();
      refreshTitle();
      setCosmetics();
      setNames();
      addListeners();
   }

   /**
    * Add the main edit panel and the button panel to the content pane
    */
   private void addPanels()
   {
      btnClose_ = new JButton(FileHelper.getRes("close"));
      btnOk_    = new JButton("Ok");

      contentPane_ = this.getContentPane();
      contentPane_.setLayout(new BorderLayout());
      contentPane_.add(BorderLayout.CENTER, mainEditPanel_);

      if(this.showCloseBtn_ || this.showOkBtn_)
      {
         contentPane_.add(BorderLayout.SOUTH, getSouthPanel());
      }
      this.pack(); //ensure packed
   }

   /**
    * @return The property panel containing the separator and button panel.
    */
   private JPanel getSouthPanel()
   {
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
      p.add(new JSeparator());
      p.add(getBtnPanel());
      return p;
   }

   /**
    * Gets the button panel that contains your buttons.
    */
   private JPanel getBtnPanel()
   {
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
      buttonPanel.add(Box.createHorizontalGlue());

      //add ok btn
      if(showOkBtn_)
      {
      buttonPanel.add(btnOk_);
      }
      
      //add close btn
      if(showCloseBtn_)
      {
         buttonPanel.add(Box.createHorizontalStrut(5));
         buttonPanel.add(btnClose_);
      }

      //add blank border.
      int pad = 4;
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

      ctrl_.process(buttonPanel);
      ctrl_.process(btnClose_);
      ctrl_.process(btnOk_);

      // Replaces the padding border set a few lines earlier, so only this border takes effect.
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
      return buttonPanel;
   }


   /**
    * Set cosmetics
    */
   private void setCosmetics()
   {
      // Set the size of the dialog
      if(mainEditPanel_ instanceof ISized)
      {
         bounds_ = ((ISized)mainEditPanel_).getPreferredBounds();
      }

      // get the default button
      if(mainEditPanel_ instanceof IErgonomicPanel)
      {
         IErgonomicPanel p = ((IErgonomicPanel)mainEditPanel_);
         if(p.getDefaultButton() != null){ getRootPane().setDefaultButton(p.getDefaultButton()); }
      }
      
      btnOk_.setMnemonic('O');
      btnClose_.setMnemonic('C');

      // Overrides any default button set from an IErgonomicPanel above, even when the Ok button is
      // hidden.
      getRootPane().setDefaultButton(btnOk_);

      //set the button prefs
      Dimension d = btnClose_.getPreferredSize();
      // Gives Ok the width of Close so both buttons match.
      btnOk_.setPreferredSize(d);
      
      //locate the dialog
      GuiHelper.locateDialog(this, bounds_);

   } //end-setCosmetics()


   /** 
    * Copies the gui title for the panel. This is called at setup. The title could change
    * by the underlying panel. For that reason, the observer method updates the title.
    */
   private void refreshTitle()
   {
      Frame f = JOptionPane.getFrameForComponent(this);
      // getFrameForComponent is used on f before the null check below, so f is assumed non-null
      // here.
      this.oldIcon_ = f.getIconImage();
      if(mainEditPanel_ instanceof ITitled)
      {
         ITitled it = (ITitled)mainEditPanel_;
         title_ = it.getTitle(); 
         // Changes the owner frame icon; resetIcon puts the saved one back on close.
         if(f != null && it.getIcon() != null ){ f.setIconImage(it.getIcon().getImage()); }
      }
      if(mainEditPanel_ instanceof DataEditor )
      {
         // A DataEditor title wins over an ITitled title when the panel is both.
         title_ = ((DataEditor)mainEditPanel_).getTitle();
      }
      
      this.setTitle(title_);
   }

   /**
    * Sets object names for unit testing.
    */
   private void setNames()
   {
      btnClose_.setName("btnClose");
      btnOk_.setName("btnOk");
   }

   /**
    * Add listeners for standard behaviors
    */
   private void addListeners()
   {
      addComponentListener(this);
      
    
      // Add a window listener so it captures the window closing.
      WindowListener wl = new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            // Closing can be vetoed by an ICloseVerify panel, so the window must not dispose on
            // its own.
            closeDialog(e);
         }
      };
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener(wl);


      ComponentListener cl = new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            if(mainEditPanel_ instanceof ISizeStorable){
               ISizeStorable isize = (ISizeStorable)mainEditPanel_;
               // Two resize listeners run: this one stores the size, the dialog itself refreshes
               // an IRefreshable panel.
               isize.setSize(getSize());
            }
         }
      };

      addComponentListener(cl);
      
      //
      // Add a listener for the buttons.
      //
      btnClose_.addActionListener(cancelAction_);
      // Special handling to catch an ESCAPE keypress.  A key stroke is tied
      // to the action.
      //
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
      // Escape goes through the same veto path as the Close button.
      getRootPane().getActionMap().put("ESCAPE", cancelAction_);

   }

   /**
    * Adds the listener to the actionPerformed method of the button.
    */
   public void addOkListener(ActionListener l)
   {
      btnOk_.addActionListener(l);
   }

   /**
    * Close the dialog when ESC key is hit.
    * If the panel requires post processing of the object, this is called.
    */
   private void closeDialog(WindowEvent e)
   {
      //this step is optional. In some cases, the panel needs to be
      //closed without exiting the dialog. In this case, close is called.
      if(mainEditPanel_ instanceof ICloseVerify)
      {
         ICloseVerify p = (ICloseVerify)mainEditPanel_;
         // A false answer keeps the dialog open for the Close button, Escape and the window close
         // box alike.
         if(p.allowClose() == false){ return; } 
      }
      
      //close it 
      resetIcon();
      setVisible(false);
      dispose();
   }

   /**
    * Reseting the icon is a bit awkward because we have crossed frames and
    * used the JOptionPane method that relies on the currentfocused component.
    */
   public void resetIcon()
   {
      if(this.oldIcon_ != null){
         Container c = this.getParent();
         if(c instanceof Frame){
            ((Frame)c).setIconImage(this.oldIcon_);
         }
      }
   }


   //--------------- Observer pattern -------------------------------------//
   /**
    * This is an observer method called when the underlying object State changes.
    * The title is refreshed if the update chain contains an ITitled object.
    */
   public void update(UpdateChain updateChain)
   {
      //title
      if(updateChain.hasInteface(ITitled.class.getName())){ this.refreshTitle(); }
   }

   //--------------- ComponentListener interface --------------------------//
   public void componentHidden(ComponentEvent e){ }
   public void componentMoved(ComponentEvent e){ }

   /**
    * Resize events come from JDialog when it is resized. In this method, 
    * we see if mainEditPanel is IRefreshable. If so, we call refresh. 
    */
   public void componentResized(ComponentEvent e)
   {
      //fire size event because it just popped.
      if(mainEditPanel_ instanceof IRefreshable)
      {
         ((IRefreshable)mainEditPanel_).refresh();
      }
   }

   /**
    * This method will transfer focus to the main
    * editor panel if it implements the IFocusable interface.
    */
   public void componentShown(ComponentEvent e)
   {
      if(mainEditPanel_ instanceof IFocusable)
      {
         ((IFocusable)mainEditPanel_).transferFocus();
      }
   }

   /**
    * This class implements the generic cancel action. Simply calls close dialog.
    */
   class CancelAction extends AbstractAction
   {
      public CancelAction(){ }
      public void actionPerformed(ActionEvent event){ closeDialog(null); }
   }//end-class CancelAction
}
