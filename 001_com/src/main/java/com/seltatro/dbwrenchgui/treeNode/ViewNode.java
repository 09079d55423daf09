package com.seltatro.dbwrenchgui.treeNode;

import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.treeNode.AbstractBasicTreeNode;
import com.seltatro.obdadex.object.View;
import com.seltatro.dbwrenchgui.diagram.DbwNodeCmdBldr;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Holds a view as its user object.
 */
public final class ViewNode extends AbstractBasicTreeNode {
    private View view_;

    /* Shared panels */
    private static ViewEditPanel editPanel__ = null;
    private static ViewEditPanel propPanel__ = null;
    
    /**
     * Creates a new instance of ViewNode
     */
    public ViewNode(View view) {
        view_ = view;
        // The shared panels are built once, from the first view node; later nodes retarget them
        // through setView.
        if (editPanel__ == null) editPanel__ = new ViewEditPanel(view_);
        if (propPanel__ == null) propPanel__ = new ViewEditPanel(view_);

        setNodeCmdBldr(DbwNodeCmdBldr.getInstance());
        this.setUserObject(view_);
        this.setName(view_.getName());

        addChildNodes();
    }

    /**
     * Return a panel appropriate to display the item property editor.
     */
    public JPanel getPropertyPanel() {
        // The same panel serves every view node, so each call points it at this view.
        propPanel__.setView(view_);
        return propPanel__;
    }

    /**
     * Get an edit panel for this object.
     */
    @Override
    public JPanel getEditPanel() {
        editPanel__.setView(view_);
        return editPanel__;
    } /* getEditPanel */
    
    /**
     * Get an icon appropriate to the given type.
     */
    public ImageIcon getIcon(String type) {
        ImageIcon icon = null;

        if(type.equals("ClosedIcon")) {
            icon = Icons.CLOSE;
        } else if(type.equals("LeafIcon")) {
            icon = Icons.VIEW;
        } else if(type.equals("OpenIcon")) {
            icon = Icons.OPEN;
        }

        return icon;
    } /* getIcon */

    /**
     * View edits are collected by the view's schema.
     */
    public Collector getCollector() { return view_.getSchema(); }

}
