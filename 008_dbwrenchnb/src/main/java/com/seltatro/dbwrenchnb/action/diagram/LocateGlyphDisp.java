package com.seltatro.dbwrenchnb.action.diagram;

import com.seltatro.dbwrenchnb.diagram.DiagramTC;
import com.seltatro.dbwrenchnb.nb.NbUtil;
import com.seltatro.sketch.core.Diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.openide.windows.TopComponent;

/**
 * Brings diagram editor to Window display for editing.
 * <P>
 * Diagram does not allow selection if not focused.
 *
 */
public class LocateGlyphDisp extends AbstractAction {
   private String glyphDotNote_;
   private Diagram diagram_;

   public LocateGlyphDisp(Diagram diagram, String glyphDotNote) {
      diagram_ = diagram;
      glyphDotNote_ = glyphDotNote;
      putValue(AbstractAction.NAME, diagram_.getName());
   }

   public void actionPerformed(ActionEvent e) {
      DiagramTC tc = activateEditor();
      locateGlyph(tc);
   }

   private DiagramTC activateEditor() {
      String tcClassNm = DiagramTC.class.getName();
      // Editor windows are matched by class name and diagram name, so two diagrams with the same
      // name share one window.
      TopComponent tc = NbUtil.findTopComponent(tcClassNm, diagram_.getName());
      if (tc == null) {
         // need to show the diagram first
         ShowDiagram showDiagram = new ShowDiagram(diagram_);
         // Opens the diagram so the second lookup can find its window; a null result would fail at
         // requestActive.
         showDiagram.actionPerformed(null);
         tc = NbUtil.findTopComponent(tcClassNm, diagram_.getName());
      }
      // bring the diagram window to front
      tc.requestActive();
      return (DiagramTC) tc;
   }

   private void locateGlyph(DiagramTC diagramTc) {
      diagramTc.locateGlyph(glyphDotNote_);
   }
}
