/*
 * One shared factory that gives editor actions for procedures, views and triggers. An add action
 * builds a new edit panel for the collector, which must be a schema for procedures and views and a
 * table for triggers. An update action builds its panel from the collector and the object through
 * the editor support. Either panel is wrapped in a ShowEditor action.
 */
package com.seltatro.dbwrenchnb.action.edit;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coregui.dataEntry.IEditorActionFactory;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchgui.panel.TriggerEditPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchgui.panel.support.DbwEditorSupport;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Opens procedures, views and triggers in editor windows, as the tree folders and nodes do.
 * Returns null for any other class, so the caller uses its own dialog.
 */
public class EditorActionFactory implements IEditorActionFactory {
   private static EditorActionFactory instance__ = new EditorActionFactory();

   private EditorActionFactory() {
   }

   public static EditorActionFactory getInstance() {
      return instance__;
   }

   public AbstractAction getAddEditorAction(Collector collector, String className) {
      JPanel panel = null;
      // Class names are compared exactly with equals.
      if (className.equals(Proc.getClassName())) {
         panel = new ProcEditPanel((Schema) collector);
      } else if (className.equals(View.getClassName())) {
         panel = new ViewEditPanel((Schema) collector);
      } else if (className.equals(Trigger.getClassName())) {
         // The trigger panel gets null first and the table second.
         panel = new TriggerEditPanel(null, (Table) collector);
      }
      // Add actions are titled Add followed by the class name; update actions below get a null
      // title.
      return (panel != null) ? new ShowEditor(panel, "Add " + className) : null;
   }

   public AbstractAction getUpdateEditorAction(Collector collector, Identifiable idf) {
      // The checks use instanceof, so subclasses of these three types also get an editor.
      boolean hasEditor = idf instanceof Proc || idf instanceof View || idf instanceof Trigger;
      if (!hasEditor) {
         return null;
      }
      // The collector and object are paired so the editor support can choose the matching panel.
      JPanel panel = new DbwEditorSupport().getTC_EditorPanel(new CollectorIdf(collector, idf));
      return new ShowEditor(panel, null);
   }
}
