/*
 * Wraps a panel as a menu action that shows it in an editor window. It looks for an open EditorTC
 * under the panel's title and activates it, or else creates, opens and activates a new one. Panels
 * implementing ITitled supply the title, tooltip and icon.
 */
package com.seltatro.dbwrenchnb.action.edit;

import com.seltatro.coreclasses.interfaces.ITitled;
import com.seltatro.dbwrenchnb.editor.EditorTC;
import com.seltatro.dbwrenchnb.nb.NbUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.openide.windows.TopComponent;

/**
 * Brings editor to Window display for editing.
 *
 */
public class ShowEditor extends AbstractAction {
   private JPanel mainPanel_;
   private ITitled titled_ = null;
   /**
    * Lookup key for an existing window; it stays "untitled" unless the panel is ITitled, so every
    * untitled panel searches under the same key.
    */
   private String TC_title_ = "untitled";

   public ShowEditor(JPanel mainPanel, String name) {
      mainPanel_ = mainPanel;

      // A null name falls back to "Edit" as the menu text.
      String displayNm = (name != null) ? name : "Edit";
      if (isTitled()) {
         this.titled_ = (ITitled) mainPanel_;
         // The title is read only once, here, so later title changes on the panel are not picked
         // up.
         this.TC_title_ = titled_.getTitle();
      }
      putValue(AbstractAction.NAME, displayNm);
   }

   public void actionPerformed(ActionEvent e) {
      this.show();
   }

   public String getTC_Title() {
      return this.TC_title_;
   }

   private boolean isTitled() {
      return mainPanel_ instanceof ITitled;
   }

   private void show() {
      String tcClassNm = EditorTC.class.getName();
      TopComponent existingTc = NbUtil.findTopComponent(tcClassNm, TC_title_);
      if (existingTc == null) {
         showNew();
      } else {
         existingTc.requestActive();
      }
   }

   private void showNew() {
      EditorTC editorTC = new EditorTC(mainPanel_);
      if (isTitled()) {
         // titled_ is null for untitled panels, so setDisplay must stay behind this check.
         setDisplay(editorTC);
      }
      editorTC.open();
      editorTC.requestActive();
   }

   private void setDisplay(TopComponent tc) {
      tc.setDisplayName(TC_title_);
      tc.setToolTipText(titled_.getToolTip());
      tc.setIcon(titled_.getIcon().getImage());
   }
}
