/*
 * Collects undoable edits into one UndoManager, whether they come from a document this listens to
 * or are added directly. It exposes Undo and Redo actions whose enabled state follows what the
 * manager can do. Each new edit and each undo or redo refreshes both actions, since any of these
 * can change both canUndo and canRedo.
 */
package com.seltatro.coregui.undo;

import com.seltatro.coregui.Icons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Basic implementation of an undoable edit listener for any text based component.
 */

public final class BasicUndoEditListener implements UndoableEditListener {
    private UndoManager undoManager_ = new UndoManager();
    /**
     * The action constructors call update, which reads undoManager_, so the manager field must be
     * declared and initialised before these fields.
     */
    private UndoLastAction undoAction_ = new UndoLastAction();
    private RedoAction redoAction_ = new RedoAction();

    public void undoableEditHappened(UndoableEditEvent e) {
        updateManager(e.getEdit());
    }

    public void addUndoableEdit(UndoableEdit edit) {
        updateManager(edit);
    }

    private void updateManager(UndoableEdit edit) {
        // Adding an edit discards any edits that were undone and not redone, so Redo becomes
        // disabled after the update below.
        undoManager_.addEdit(edit);
        undoAction_.update();
        redoAction_.update();
    }

    public Action getUndoAction() {
        return undoAction_;
    }

    public Action getRedoAction() {
        return redoAction_;
    }

    class UndoLastAction extends AbstractAction {
        public UndoLastAction() {
            super("Undo", Icons.UNDO);

            putValue(SHORT_DESCRIPTION, "Undo");

            update();
        }

        public void actionPerformed(ActionEvent e) {
            undoManager_.undo();
            redoAction_.update();

            update();
        }

        public void update() {
            setEnabled(undoManager_.canUndo());
        }
    }

    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo", Icons.REDO);

            putValue(SHORT_DESCRIPTION, "Redo");

            update();
        }

        public void actionPerformed(ActionEvent e) {
            undoManager_.redo();
            undoAction_.update();

            update();
        }

        public void update() {
            setEnabled(undoManager_.canRedo());
        }
    }
}
