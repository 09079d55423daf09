package com.seltatro.coregui.command.prompt;

import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dataEntry.IFocusable;
import com.seltatro.coregui.dialog.CloseDialog;
import com.seltatro.coregui.dialog.ParentFrameSvr;

import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.Action;
import javax.swing.JPanel;

/**
      Prompt Show a Panel in a dialog.
      If Panel implements IFocusable,
      then focus is transferred on it
      when the dialog is shown.
*/
public class PromptShowDlg extends Command implements ComponentListener {
   private JPanel panel_;
   private String prompt_;

/**
      @param panel panel to show in dialog.
      @param prompt Prompt name
*/
   public PromptShowDlg(JPanel panel, String prompt) {
      panel_ = panel;
      prompt_ = prompt;
      setProps();
   }

   public Command duplicate() {
      PromptShowDlg dup = new PromptShowDlg(this.panel_, this.prompt_);
      cloneCommon(dup);
      return dup;
   }

   protected void undo() {
      // do nothing
   }

   protected void execute() {
      Frame frame = ParentFrameSvr.instance().getParentFrame();
      CloseDialog dlg = new CloseDialog(frame, true, panel_, false);
      // The dialog reports its own shown event to this command, which moves focus into the panel
      // once it is visible.
      dlg.addComponentListener(this);
      dlg.setVisible(true);
   }

   protected void setProps() {
      String doName = getDoPrefix() + prompt_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
   }

   public void componentHidden(ComponentEvent e) { }
   public void componentMoved(ComponentEvent e) { }
   public void componentResized(ComponentEvent e) { }
   /**
    * Panels that do not implement IFocusable keep the dialog's default focus.
    */
   public void componentShown(ComponentEvent e) {
      if (panel_ instanceof IFocusable) {
         ((IFocusable)panel_).transferFocus();
      }
   }
}
