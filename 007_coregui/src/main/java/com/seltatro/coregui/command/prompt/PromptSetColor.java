package com.seltatro.coregui.command.prompt;

import com.seltatro.coreclasses.display.ColorGrouping;
import com.seltatro.coreclasses.display.IColorable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.CommandChain;
import com.seltatro.coregui.command.SetColor;
import com.seltatro.coregui.display.UsedColorsPanel;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.util.ResMgr;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
      Command to prompt for a foreground 
      or background color,
      to set the Color for a list of colorables.
      This command is hooked up with a SetColor
      instance.
      <p>
      Do not execute this command unless the list of
      colorables only includes instances of IColorable.
*/
public final class PromptSetColor extends Command {
   private List colorables_;
   private String key_;
   private String name_;
   private List colorGroupings_;
   private IObserver observer_;
   /**
    * Shared by every instance, so extra panels added to the chooser outlive one dialog and carry
    * over to the next prompt.
    */
   private static JColorChooser chooser__ = new JColorChooser();
   /**
    * Only grows, to the largest number of colour groupings seen so far, and is reused across
    * prompts.
    */
   private static List usedColorsPanels__ = new ArrayList();
   private CommandChain cmdChain_;

/**
      @param colorables list of colorable to set color at key of.
      @param key key to color table for (MainBox, MainText, etc).
      @param colorGroupings list of ColorGrouping shown as extra chooser panels.
      @param cmdChain command chain for undo's
*/
   public PromptSetColor(List colorables, String key, List colorGroupings, CommandChain cmdChain) {
      setValues(colorables, key, colorGroupings, cmdChain);
      setProps();
   }

   public void setObserver(IObserver obs) {
      observer_ = obs;
   }

   private void setValues(List colorables, String key, List colorGroupings, CommandChain cmdChain) {
      // This enabled state is overwritten a few lines below by the emptiness check, so only an
      // empty list disables the command.
      boolean enabled = SetColor.checkColorables(colorables);
      setEnabled(enabled);
      colorables_ = colorables;
      key_ = key;
      colorGroupings_ = colorGroupings;
      cmdChain_ = cmdChain;
      setEnabled(colorables_.isEmpty() == false);
      setName();
   }

   private void setName() {
      // Only "MainBox" and "MainText" get specific labels; any other key gets the unknown-type
      // label.
      if (key_.equals("MainBox")) {
         name_ = ResMgr.getRes("color.back");
      }
      else if (key_.equals("MainText")) {
         name_ = ResMgr.getRes("color.fore");
      }
      else {
         name_ = ResMgr.getRes("color.type.unknown");
      }
   }

   public Command duplicate() {
      PromptSetColor srcColor = new PromptSetColor(colorables_, key_, colorGroupings_, cmdChain_);
      srcColor.setObserver(observer_);
      cloneCommon(srcColor);
      return srcColor;
   }

   protected void undo() {
      // do nothing for prompt
   }

   protected void execute() {
      // The first colorable supplies the starting colour, so an empty list throws here; the new
      // colour is later applied to all of them.
      IColorable colorable = (IColorable) colorables_.get(0);
      Color startColor = colorable.getColor(key_);
      // Room for the three panels the chooser shows by default plus one per grouping; with 2
      // groupings at most 5 panels are kept.
      int maxChooserStringSize = 3 + colorGroupings_.size();
      JDialog dlg = JColorChooser.createDialog(GuiMessageHelper.getDefaultParent(),
                                               ResMgr.getRes("color.select"),
                                               true, chooser__, new OkListener(), null);
      // check usedColorsPanels size relative to colorGroupings_ size
      // if not enough panels, then add.
      while (usedColorsPanels__.size() < colorGroupings_.size()) {
         UsedColorsPanel panel = new UsedColorsPanel();
         usedColorsPanels__.add(panel);
      }
      Iterator iter = usedColorsPanels__.iterator();
      int i = 0;
      // Walks only as many shared panels as there are current groupings, since an earlier prompt
      // may have left more panels than this one has groupings.
      while (iter.hasNext() && i < colorGroupings_.size()) {
         UsedColorsPanel panel = (UsedColorsPanel) iter.next();
         ColorGrouping group = (ColorGrouping) colorGroupings_.get(i);
         panel.setUsedColors(group.getColors());
         panel.setTitle(group.getTitle());
         panel.setDescText(group.getDesc());
         // Once the chooser is full, the panels stay attached and are only refreshed by the calls
         // above, which stops a panel from being added twice.
         if (chooser__.getChooserPanels().length < maxChooserStringSize) {
            chooser__.addChooserPanel(panel);
         }
         i += 1;
      }
      // Set after the panels are in place so the dialog opens on the first colorable's current
      // colour.
      chooser__.setColor(startColor);
      dlg.setVisible(true);
   }

   protected void setProps() {
      String doName = getDoPrefix() + name_;
      putValue(Action.NAME, doName);
      putValue(Action.SHORT_DESCRIPTION, doName);
      putValue(Action.LONG_DESCRIPTION, doName);
   }

   class OkListener implements ActionListener {
      /**
       * Runs only on OK; Cancel has no listener, so cancelling changes nothing.
       */
      public void actionPerformed(ActionEvent e) {
         Color newColor = chooser__.getColor();
         if (newColor != null) {
            SetColor setClr = new SetColor(colorables_, key_, newColor);
            setClr.setCommandChain(cmdChain_);
            setClr.setObserver(observer_);
            setClr.actionPerformed(null);
         }
      }
   }
}
