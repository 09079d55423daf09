/*
 * Hosts any JPanel as a NetBeans window by placing it in the centre of a BorderLayout, then adapts
 * to the optional interfaces the panel implements. A data-edit panel gets this window as its
 * container, and saving is delegated back to it. An undo/redo editor supplies the window's
 * UndoRedo, and an IIdfAsIs panel supplies the Identifiable and Collector. The dirty state is read
 * back from the title text rather than tracked in a field.
 */
package com.seltatro.dbwrenchnb.editor;

import com.seltatro.coreclasses.dataEntry.IDataEditPanel;
import com.seltatro.coreclasses.display.IPanelContainer;
import com.seltatro.coreclasses.element.IIdfAsIs;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.dbwrenchgui.panel.IUndoRedoEditor;
import com.seltatro.dbwrenchnb.lifecycle.SetDb;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.openide.awt.UndoRedo;
import org.openide.windows.TopComponent;

public class EditorTC extends TopComponent implements IPanelContainer {
    private JPanel editPanel_;
    private IDataEditPanel dataEditPanel_ = null;
    private UndoRedo undoRedo_;

    public EditorTC(JPanel editPanel) {
        editPanel_ = editPanel;
        buildPanel();

        // Only a data-edit panel is linked back to this window; for any other panel saveIfDirty
        // does nothing.
        if(editPanel instanceof IDataEditPanel) {
            dataEditPanel_ = (IDataEditPanel)editPanel;
            dataEditPanel_.setPanelContainer(this);
        }

        if(editPanel_ instanceof IUndoRedoEditor) {
            undoRedo_ = ((IUndoRedoEditor)editPanel_).getUndoRedo();
        }
    }

    @Override
    public int getPersistenceType() {
        // The window is never persisted, so the window system does not restore it in a later
        // session.
        return PERSISTENCE_NEVER;
    }

    @Override
    public UndoRedo getUndoRedo() {
        // Falls back to the TopComponent default when the panel offered no UndoRedo.
        return undoRedo_ != null ? undoRedo_ : super.getUndoRedo();
    }

    public boolean isDirty() {
        boolean isDirty = false;
        String title = getDisplayName();

        // Dirty means the display name contains an asterisk anywhere: "orders*" is dirty and
        // "orders" is not, and a null name counts as clean.
        if(title != null && title.indexOf("*") >= 0) {
            isDirty = true;
        }

        return isDirty;
    }

    public void saveIfDirty() {

        if(isDataEditPanel()) {
            dataEditPanel_.save();
        }
    }

    /**
     * Returns null when the panel is not an IIdfAsIs; getCollector behaves the same way.
     */
    public Identifiable getIdentifiable() {
        Identifiable idf = null;

        if(editPanel_ instanceof IIdfAsIs) {
            idf = ((IIdfAsIs)editPanel_).getIdfAsIs();
        }

        return idf;
    }

    public Collector getCollector() {
        Collector coll = null;

        if(editPanel_ instanceof IIdfAsIs) {
            coll = ((IIdfAsIs)editPanel_).getCollector();
        }

        return coll;
    }

    private boolean isDataEditPanel() {
        return dataEditPanel_ != null;
    }

    private void buildPanel() {
        layoutPanel();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(editPanel_, BorderLayout.CENTER);
    }

    @Override
    public void setTitle(String title) {
        setDisplayName(title);
        // Each title change also asks the SetDb singleton to refresh its status panel.
        SetDb.getInstance().updateStatusPanel();
    }
}
