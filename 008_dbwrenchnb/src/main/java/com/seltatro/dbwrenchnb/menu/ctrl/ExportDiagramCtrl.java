/*
 * Builds the submenus for exporting diagrams in a given format. It has one menu item per diagram
 * of the current database, and each item's action prompts for the export. A disabled placeholder
 * item is shown when no database is open or it has no diagrams.
 */
package com.seltatro.dbwrenchnb.menu.ctrl;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.security.App;
import com.seltatro.sketch.command.PromptExportDiagram;
import com.seltatro.sketch.core.Diagram;

import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ExportDiagramCtrl {
    /**
     * Shared instance; the file-use manager is taken from App once, when this class is first
     * loaded.
     */
    private static ExportDiagramCtrl instance__ = new ExportDiagramCtrl();
    private IFileUseMgr fileUseMgr_;

    private ExportDiagramCtrl() {
        fileUseMgr_ = App.getFileUseMgr();
    }

    public static ExportDiagramCtrl getInstance() {
        return instance__;
    }

    /**
     * Builds a new menu on each call, so it lists the diagrams of the database in the lookup at
     * that moment.
     */
    public JMenu getExportableMenu(String formatName, String menuText) {

        JMenu menu = new JMenu(menuText);

        Database db = getLookupDb();
        if (db != null) {
            List diagrams = db.getDiagrams();
            if (diagrams.isEmpty()) {
                addNoDiagramsItem(menu);
            } else {
                addDiagramItems(menu, diagrams, formatName);
            }
        } else {
            addNoDbItem(menu);
        }

        return menu;
    }

    private void addDiagramItems(JMenu menu, List diagrams, String formatName) {
        Iterator it = diagrams.iterator();
        while (it.hasNext()) {
            Diagram diagram = (Diagram) it.next();
            // Each action gets its own DbDrawableOrderer and uses the diagram name as the item
            // text.
            PromptExportDiagram promptExport = new PromptExportDiagram(diagram, new DbDrawableOrderer(), formatName, fileUseMgr_, diagram.getName());
            JMenuItem mni = new JMenuItem(promptExport);
            menu.add(mni);
        }
    }

    /**
     * Disabled so the placeholder text shows but cannot be chosen.
     */
    private void addDisabledMenuItem(JMenu menu, String itemText) {
        JMenuItem item = new JMenuItem(itemText);
        item.setEnabled(false);
        menu.add(item);
    }

    private void addNoDbItem(JMenu menu) {
        addDisabledMenuItem(menu, "<no database open>");
    }

    private void addNoDiagramsItem(JMenu menu) {
        addDisabledMenuItem(menu, "<no diagrams>");
    }

    private Database getLookupDb() {
        return CentralLookup.getDefault().lookup(Database.class);
    }
}
