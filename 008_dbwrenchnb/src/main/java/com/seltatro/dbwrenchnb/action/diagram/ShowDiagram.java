package com.seltatro.dbwrenchnb.action.diagram;

import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.sketch.core.Diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.windows.TopComponent;

/**
 * Brings diagram editor to Window display for editing.
 *
 */
public class ShowDiagram extends AbstractAction {
   private Diagram diagram_;

   public ShowDiagram(Diagram diagram) {
      diagram_ = diagram;
      putValue(AbstractAction.NAME, "Show Diagram");
   }

   public void actionPerformed(ActionEvent e) {
      // A diagram already showing in a window is brought forward instead of opened twice.
      TopComponent existingTc = NbUtil.findTopComponent(DiagramTC.class.getName(), getTC_Title());
      if (existingTc == null) {
         DiagramTC diagramTC = new DiagramTC(diagram_);
         diagramTC.open();
         // A newly opened window is also made active so it gets the focus.
         diagramTC.requestActive();
      } else {
         existingTc.requestActive();
      }
   }

   /**
    * Diagram windows are titled with the diagram name.
    */
   public String getTC_Title() {
      // actionPerformed finds an open window by its class name and this title, so this must equal
      // the title shown for the diagram.
      return diagram_.getName();
   }
}
