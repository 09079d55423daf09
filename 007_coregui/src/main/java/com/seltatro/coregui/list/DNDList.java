/*
 * Turns a JList of strings into a list that reorders its own rows by drag and drop. The list is
 * both the drag source and the drop target for itself, so a drag can only start and end here. A
 * drag carries the first selected row's text. On drop, processDrop removes every selected row and
 * reinserts the rows, in their original order, above or below the row under the pointer;
 * getDroppedBottomHalf picks above or below. An optional scroll pane, set with setScrollPane, is
 * used only by autoScroll to nudge the viewport.
 */
package com.seltatro.coregui.list;

import com.seltatro.util.LogUtil;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;

@SuppressWarnings(value = { "unchecked" })

public class DNDList extends JList implements DNDComponentInterface, DropTargetListener, DragSourceListener, DragGestureListener {

    // Backing model for the list. processDrop finds rows by equality here, so it depends on the
    // values staying as they were added (plain strings from the constructor or addElement).
    private DefaultListModel model_;
    private DropTarget dropTarget = null;
    private DragSource dragSource = null;
    // Stays null until setScrollPane is called, and while it is null autoScroll does nothing.
    private JScrollPane scroll_ = null;

    public DNDList(List list) {
        super();
        model_ = new DefaultListModel();
        this.setModel(model_);
        this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        // Each element is cast to String, so a list holding any other type throws
        // ClassCastException here.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            model_.addElement((String) it.next());
        }

        // The list registers as the drop target for itself and creates its own drag source with a
        // move-only gesture recognizer, so a drag started here ends in drop() on the same
        // component.
        dropTarget = new DropTarget(this, this);
        dragSource = new DragSource();             //drag from this list
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
    }

    public void setScrollPane(JScrollPane scroll_) {
        this.scroll_ = scroll_;
    }

    public JScrollPane getScrollPane() {
        return scroll_;
    }

    /* dnd listeners */
    private void processDrop(DropTargetDropEvent dtde) {
        // With zero or one row there is nothing to reorder, and getDroppedBottomHalf needs two
        // rows to measure a cell. The drop is still reported complete by drop().
        if (model_.size() < 2) {
            return;
        }

        // The target is kept by its value rather than its index, because removing the selected
        // rows shifts the indices below them.
        int index = locationToIndex(dtde.getLocation());
        String target = model_.getElementAt(index).toString();
        boolean dropBottomHalf = getDroppedBottomHalf(dtde);
        Object[] selected = this.getSelectedValues();
        int[] selectedIndices = this.getSelectedIndices();

        // Removing from the highest index down keeps the lower indices that are still to be
        // removed valid.
        for (int i = selectedIndices.length - 1; i >= 0; i--) {

            model_.remove(selectedIndices[i]);
        }

        //get new target index

        if (model_.contains(target)) {
            // If several rows hold equal strings, the first equal row is taken as the target.
            index = model_.indexOf(target);
        } else {
            // The target row is one of the moved rows, so they go back where the selection began.
            index = selectedIndices[0];
            dropBottomHalf = false;
        }

        if (dropBottomHalf) {
            index++;
        }

        // Inserting backwards at one fixed index keeps the original order. Example: from
        // [a,b,c,d,e], select b,c and drop on the bottom half of d. After removal the list is
        // [a,d,e], d sits at index 1 and the bottom half gives 2. c goes in at 2, then b at 2,
        // giving [a,d,b,c,e].
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            model_.add(index, selected[i]);
        }
    }

    // The cell height is taken from the gap between rows 0 and 1, which assumes all rows are the
    // same height. This is why it needs more than one row.
    private boolean getDroppedBottomHalf(DropTargetDropEvent dtde) {
        boolean dropBottomHalf = false;
        // find out whether drop location is above or below center of text row
        if (model_.size() > 1) {
            Point p = indexToLocation(0);
            Point p1 = indexToLocation(1);
            int cellHeight = (int) (p1.getY() - p.getY());
            int index = locationToIndex(dtde.getLocation());
            Point drop = dtde.getLocation();
            //drop height within the row only
            int dropHeight = (int) (drop.getY() - (index * cellHeight));
            int halfheight = (int) (.5 * cellHeight);
            if (dropHeight > halfheight) {
                dropBottomHalf = true;
            }
        }
        return dropBottomHalf;
    }

    // Moves the viewport 6 pixels up or down and clamps it between 0 and the list height minus the
    // scroll pane height.
    public void autoScroll(boolean up) {
        if (scroll_ != null) {
            int speed = 6;
            JViewport vpp = scroll_.getViewport();
            vpp.getBounds();
            int vprHeight = (int) scroll_.getBounds().getHeight();
            int listHeight = (int) this.getBounds().getHeight();
            Point p = vpp.getViewPosition();

            if (!up) {
                // Example: with a list 400 high and a scroll pane 150 high, the limit is 250, so a
                // view at y 248 moves to 254 and is clamped to 250.
                int bottomLimit = listHeight - vprHeight;
                p.y += speed;
                if (p.y > bottomLimit) {
                    p.y = bottomLimit;
                }
                vpp.setViewPosition(p);
            } else {
                p.y -= speed;
                if (p.y < 0) {
                    p.y = 0;
                }
                vpp.setViewPosition(p);
            }
        }
    }

    public void dragEnter(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
    }

    public void dragOver(DropTargetDragEvent dtde) {
    }

    public void drop(DropTargetDropEvent dtde) {
        try {
            Transferable tr = dtde.getTransferable();
            // Only string drops are accepted. The reorder itself works from the list's current
            // selection, not from the transferred text.
            if (tr.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                String PKS = (String) tr.getTransferData(DataFlavor.stringFlavor);

                processDrop(dtde);

                dtde.getDropTargetContext().dropComplete(true);
            } else {
                dtde.rejectDrop();
            }
        } catch (IOException e) {
            LogUtil.logErr("DNDList.IOException: " + e.getMessage());
            dtde.rejectDrop();
        } catch (UnsupportedFlavorException e) {
            LogUtil.logErr("DNDList.ufException: " + e.getMessage());
            dtde.rejectDrop();
        }
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

/* drag listeners */

    public void dragGestureRecognized(DragGestureEvent e) {
        // The drag carries only the first selected row's text, though a drop moves every selected
        // row.
        Object o = this.getSelectedValue();
        if (o != null) {
            String str = o.toString();
            Transferable transferable = new StringSelection(str);
            dragSource.startDrag(e, DragSource.DefaultMoveDrop, transferable, this);
        } else {
            LogUtil.logErr("DndList.nothing was selected");
        }
    }

    public void dragDropEnd(DragSourceDropEvent e) {
        if (e.getDropSuccess()) {
        }
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    public void dragOver(DragSourceDragEvent e) {
        int index = locationToIndex(e.getLocation()); //gets index of current item
        indexToLocation(index);
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }

    // Elements are stored as their toString value, which keeps processDrop's equality lookups
    // working on strings.
    public void addElement(Object o) {
        model_.addElement(o.toString());
    }

    // Removes the first row equal to the selected value.
    public void removeElement() {
        model_.removeElement(this.getSelectedValue());
    }
}
