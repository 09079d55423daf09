package com.seltatro.coregui.dialog;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coregui.helper.GuiHelper;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.coregui.panel.OkCancelPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * This class makes a dialog that can edit the data for a class. The approach is to take
 * a JPanel from another class that implements IDataEditPanel and represent it as a main data
 * editor for the underlying class.
 */
public final class DataEditDlg extends JDialog
{
   /**
    * Data editing dialog used to look at the data for a single object. 
    * 
    * <pre>
    * Window display:
    * +- classname Editor----+
    * |                      |
    * +- JPanel--------------+
    * |          (data editor|panel)
    * +----------------------+
    * |               [Ok][Cancel]
    * +-----------------------+
    *
    * </pre>
    */

   //ref to owning frame or window for modality and true positioning
   //of this editor.
   private Frame dlgOwner_;

   //main data edit panel. You can cast into editPanel_ so we hold a hard ref here.
   private JPanel mainPanel_;
   private IDataEditPanel editPanel_;

   private OkCancelPanel okCancelPanel_ = new OkCancelPanel();
   
   //Watchdog to make sure ok hit
   private boolean okHit_ = false;
   
   private CancelAction cancelAction_ = new CancelAction();

   public DataEditDlg(JPanel dataEditPanel, Frame dlgOwner)
   {
      super(dlgOwner);

      //check type and save down (not checked at compile time)
      checkDataEditPanel(dataEditPanel);

      //set ref to main panel (can cast into main panel, so needed now)
      mainPanel_ = dataEditPanel;
      // Safe cast only because checkDataEditPanel throws first for other panel types.
      editPanel_ = (IDataEditPanel)dataEditPanel;
      
      buildPanel();
      setCosmetics();
      addListeners();
   }

   private void buildPanel()
   {
      Container pane = getContentPane();

      pane.setLayout(new BorderLayout());
      pane.add(BorderLayout.CENTER, mainPanel_);
      pane.add(BorderLayout.SOUTH, okCancelPanel_);

      //default button
      getRootPane().setDefaultButton(okCancelPanel_.btnOk);
   }

   private void addListeners()
   {
      addOkCancelListeners();
      setKeyStrokeMap();
   }

   /**
    * In your init code, you should always get this value. It is not enough to check
    * save result.
    * @md2html role:Save Result
    */
   public boolean getOkHit()
   {
      return okHit_;
   }
   
   private void setCosmetics()
   {
      //get the preferred bounds
      Rectangle bounds = editPanel_.getPreferredBounds();

      //set the title
      this.setTitle(editPanel_.getTitle());

      //modal means block all calling windows.
      this.setModal(true);

      //Set the icon
      ImageIcon icon = editPanel_.getIcon();
      if(icon != null){
         GuiHelper.setIcon(this, icon);
      }

      GuiHelper.locateDialog(this, bounds);

   }

   /**
    * Make sure the data panel is a data editor object. 
    * This is mainly done for defensive coding.
    */
   private void checkDataEditPanel(JPanel dataEditPanel)
   {
      if(!(dataEditPanel instanceof IDataEditPanel))
      {
         StrHelper.throwProgExcept("mainPanel must be instance of IDataEditPanel");
      }
   }

   /**
    * Adds the keystroke maps (Escape when dialog has focus)
    */
   private final void setKeyStrokeMap()
   {
      //-- Map ESC->Cancel
      KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");
      this.getRootPane().getActionMap().put("ESCAPE", cancelAction_);
   }

   /**
    * Add the listeners for ok and cancel button.
    */
   private final void addOkCancelListeners()
   {
      okCancelPanel_.btnOk.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
         {
            processOkHit(e);
         }
      });
      okCancelPanel_.btnCancel.addActionListener(cancelAction_);
   }

   private void processOkHit(ActionEvent e)
   {
      // The dialog stays open on a failed save so the user can correct the input.
      ITestResult result = editPanel_.save();
      
      if(!result.getPassed()){
         GuiMessageHelper.showInputErrMsg(null, result.getSummary(), result.getDetail());
      }
      else
      {
         // Set only after a passing save; callers should read getOkHit rather than the save
         // result.
         okHit_ = true;

         // Shutdown and dispose of the dialog.
         dispose();
      }
      
   }
   
   class CancelAction extends AbstractAction {
      public CancelAction(){ }
      public void actionPerformed(ActionEvent event)
      {
         // Indicate that the dialog was cancelled, not OK'ed.
         okHit_ = false;
         // Escape and the Cancel button both end here, leaving okHit false.
         dispose();
      }
   }
}
