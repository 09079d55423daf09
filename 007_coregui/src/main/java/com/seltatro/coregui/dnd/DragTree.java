/*
 * A JTree that lets several selected table and foreign-key nodes be dragged as one delimited
 * string. The constructor makes the tree its own gesture listener, so each drag gesture reaches
 * dragGestureRecognized, which builds the string with getTransferString and starts the drag with
 * it. That string is also stored in transferString_, which getDragObjects splits for the drop
 * target, so getDragObjects reports the selection taken at the latest drag start.
 */
package com.seltatro.coregui.dnd;

import com.seltatro.coreclasses.interfaces.Identifiable;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class provides the drag functionality necessary for
 * transferring items from a source to a destination.
 *
 */
public final class DragTree
        extends JTree
        implements DragGestureListener,DragSourceListener,IDragSource {
    
    //********************** NON-STATIC INSTANCE VARIBLES ***************************
    private String transferString_; // spectial delimited string to transfer to the destination
    
    //********************** METHODS ************************************************
    public DragTree() {
        DragSource dragSource = DragSource.getDefaultDragSource();
        setDragEnabled(true);
        // Registering the tree itself as the listener is what routes a drag gesture to
        // dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(this,
                DnDConstants.ACTION_COPY_OR_MOVE,this);
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }
    //-------------------------------------------------------------
    //methods used when a drag is recognized
    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        // Any failure while starting the drag is swallowed, so the drag just does not begin and
        // nothing reaches the user.
        try {
            // allows the movemment of the image over the destination
            dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,
                    new StringSelection(getTransferString()));
        } catch(Exception ex) {
            //ignore
        }
    }
    //-------------------------------------------------------------
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }
    public void dragEnter(DragSourceDragEvent dsde) {
    }
    public void dragExit(DragSourceEvent dragSourceEvent) {
    }
    public void dragOver(DragSourceDragEvent dsde) {
    }
    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }
    //-------------------------------------------------------------
    //helper methods
    private String getTransferString() {
        StringBuffer transBuff = new StringBuffer(29);
        Identifiable ident;
        String objType = null;
        
        ArrayList transferItems = new ArrayList();
        Object obj = null;
        Object objSelected = null;
        // With no selection no paths are read, and an empty string is stored and transferred.
        if(getSelectionPath() != null) {
            TreePath[] treePath = getSelectionModel().
                        getSelectionPaths();
            for(int i=0; i < treePath.length; i++) {
                Object objPath = treePath[i].getLastPathComponent();
                if(objPath instanceof DefaultMutableTreeNode) {
                    objSelected = ((DefaultMutableTreeNode)objPath).getUserObject();
                    if(objSelected instanceof Identifiable) {
                        ident = (Identifiable)objSelected;
                        objType = ident.getMapName();
                        // only foreign keys and tables can be dragged
                        if (objType.equals("ForeignKey") ||
                            objType.equals("Table")) {
                            // Each accepted node adds one type:info item plus the item delimiter;
                            // for example, a Table node whose wrapped text is orders adds
                            // "Table:orders;".
                            transBuff.append(TransferWrapper.wrap((Identifiable)objSelected));
                        }
                    }
                } else {
                    // Runs when the last path component is not a DefaultMutableTreeNode; that path
                    // is skipped rather than ending the drag.
                    System.out.println("DragTree.getTransferString(): null LastComponent.");
                }
            }
        }
        // Keeping the result lets getDragObjects return the same items that were put on the drag.
        transferString_ = transBuff.toString();
        
        return transferString_;
    }
    //-------------------------------------------------------------
    //destination uses this method to get items from the 'source'
    public List getDragObjects() {
        // Yields type:info strings, not tree objects, and depends on getTransferString having run
        // at a drag start.
        return TransferWrapper.unWrap(transferString_);
    }
}
