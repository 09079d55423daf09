package com.seltatro.sketch.panel;

import com.seltatro.coreclasses.file.IFileUseMgr;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coregui.display.SwingThemeCtrl;
import com.seltatro.obdadex.diagram.DbDrawableOrderer;
import com.seltatro.sketch.command.PromptExportDiagram;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.IDiagramSrv;
import com.seltatro.util.ResMgr;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

/**
 * Provides and manages a menu to export the diagram to an image.
 */
public final class ExportDiagramMenuMgr
    implements IObserver {

    private IDiagramSrv diagramSrv_;
    private JMenu mnuParent_;
    private JMenu mnuJpeg_;
    private JMenu mnuPng_;

    /** So we know which directory to open the file in.  */
    private IFileUseMgr fileUseMgr_;

    /** To reformat the menu items when changing themes  */
    private SwingThemeCtrl themeCtrl_ = SwingThemeCtrl.getDefaultCtrlInstance();


    /**
     * Construct a new export diagram menu.
     *
     * @param mnuParent The parent menu where this submenu will go
     * @param diagramSrv The current diagram service to export
     * @param fileUseMgr Tracks which directory to open the file in
     */
    public ExportDiagramMenuMgr(JMenu mnuParent, IDiagramSrv diagramSrv, IFileUseMgr fileUseMgr) {
        super();

        mnuParent_ = mnuParent;
        fileUseMgr_ = fileUseMgr;

        // The submenus must exist before setDiagramSvr calls refresh to fill them.
        init();
        setDiagramSvr(diagramSrv);
    }

    /**
     * Layout the menu
     */
    private void init() {
        mnuPng_ = new JMenu(ResMgr.getRes("image.export.png.label"));
        mnuJpeg_ = new JMenu(ResMgr.getRes("image.export.jpeg.label"));

        mnuParent_.add(new JSeparator());
        mnuParent_.add(mnuPng_);
        mnuParent_.add(mnuJpeg_);
    }

    /**
     *  Set the current diagram service.
     */
    public void setDiagramSvr(IDiagramSrv diagramSrv) {
        diagramSrv_ = diagramSrv;

        // start observing
        if (diagramSrv_ != null) {
            diagramSrv_.addObserver(this);
        }

        // Rebuilds both submenus at once for the new service.
        refresh();
    }

    /**
     *  Refresh the menu for the current diagram service.
     */
    private void refresh() {
        refreshSubMenu(mnuPng_, "png");
        // The format string passed on for the JPEG menu is "jpg", not "jpeg".
        refreshSubMenu(mnuJpeg_, "jpg");
    }

    /**
     *  Refresh the drop down menu for the current diagram service.
     */
    private void refreshSubMenu(JMenu menu, String format) {
        // remove existing menu entries
        menu.removeAll();

        // only do things if we have a diagram service
        if (diagramSrv_ != null) {
            java.util.List diagrams = diagramSrv_.getDiagrams();

            // One entry per diagram. The entry's action carries the diagram, the format and the
            // file-use manager.
            for(Object obj : diagrams) {
                Diagram diagram = (Diagram)obj;

                // Add the diagram to the menu
                PromptExportDiagram prmComp = new PromptExportDiagram(diagram, new DbDrawableOrderer(), format, fileUseMgr_,
                                                                          diagram.getName());
                JMenuItem item = new JMenuItem(prmComp);
                menu.add(item);
                // New items are themed as they are added, so they match the current theme.
                themeCtrl_.process(item);
            }
        }
    }

    /**
     *
     * @see com.seltatro.coreclasses.notification.IObserver#update(com.seltatro.coreclasses.notification.UpdateChain)
     */
    public void update(UpdateChain updateChain) {
        // Any change reported by the service rebuilds both menus, whatever the chain holds.
        refresh();
    }

} /* ExportDiagramMenuMgr */
