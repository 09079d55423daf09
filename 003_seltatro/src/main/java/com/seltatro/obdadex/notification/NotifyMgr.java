/*
 * Turns model changes in one database into observer notifications, database updates and diagram
 * refreshes, each carrying an UpdateChain rooted at the changed object. The four change methods
 * return at once while enabled_ is false, and database updates run only while dbEnabled_ is true.
 * Around each notification the selected path of the current node tree is saved, with its node name
 * part replaced by the changed item's name when one is given, and afterwards that path is selected
 * again.
 */
package com.seltatro.obdadex.notification;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.list.INodeTree;
import com.seltatro.coreclasses.list.NodeTreeMgr;
import com.seltatro.coreclasses.notification.INotifyMgr;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.DbVerbosity;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;

import java.util.Iterator;

public class NotifyMgr implements INotifyMgr {

    private Database db_;
    private INodeTree nodeTree_ = null;
    /**
     * Gates idfChanged, tableChanged, schemaRenamed and diagramPropChanged; updateDb ignores it.
     */
    private boolean enabled_ = true;
    /**
     * Checked only in checkUpdateDb, so observers and diagrams are still notified while database
     * updates are off.
     */
    private boolean dbEnabled_ = true;
    /**
     * Path saved by storeSelectedNode for reselectNode; null means there is nothing to restore.
     */
    private String selectedNodePath_ = null;

    public NotifyMgr(Database db) {
        db_ = db;
    }

    public void setEnabled(boolean enabled) {
        enabled_ = enabled;
    }

    public boolean getEnabled() {
        return enabled_;
    }

    public void setDbEnabled(boolean dbEnabled) {
        dbEnabled_ = dbEnabled;
    }

    public boolean getDbEnabled() {
        return dbEnabled_;
    }

    public void setNodeTree(INodeTree nodeTree) {
        nodeTree_ = nodeTree;
    }

    public INodeTree getNodeTree(INodeTree nodeTree) {
        return nodeTree_;
    }

    /** notify identifiable observers and then db to update.
    pass in the collector as well as the specific identifiable object */
    public void idfChanged(Collector coll, Identifiable idf) {
        if (getEnabled() == false) {
            return;
        }
        // Collector observers are notified before the database, and the chain holds the item first
        // and then its collector.
        notifyIdfObservers(idf, coll);
        UpdateChain chain = new UpdateChain(idf);
        chain.add(coll);
        checkUpdateDb(chain);
    }

    /** no changes, just update the db */
    public void updateDb() {
        // A chain with no root object; this method is gated only by dbEnabled_, not by enabled_.
        UpdateChain chain = new UpdateChain(null);
        checkUpdateDb(chain);
    }

    /** notify table observers and then db to update.
    pass in the table as well as the specific child object */
    public void tableChanged(Table tbl, Identifiable idf) {
        if (getEnabled() == false) {
            return;
        }
        UpdateChain chain = new UpdateChain(tbl);
        // The table's observers hear first, then the database, then the diagrams.
        notifyTblObservers(tbl, idf, chain);
        checkUpdateDb(chain);
        String tblDotNote = tbl.getDotNote();
        Diagram diagram = null;
        // Only diagrams holding a glyph under the table's dot-note key are updated; the rest are
        // skipped.
        for (Iterator iter=db_.getDiagrams().iterator(); iter.hasNext();) {
            diagram = (Diagram)iter.next();
            if (diagram.getGlyph(tblDotNote) != null) {
                diagram.update(chain);
            }
        }
    }

    /** notify tables via the schema name.  update
    any diagram that would be affected. */
    public void schemaRenamed(Schema schema) {
        if (getEnabled() == false) {
            return;
        }
        UpdateChain chain = new UpdateChain(schema);
        // Unlike tableChanged, the database is updated before any diagram or table observer hears
        // of the rename.
        checkUpdateDb(chain);
        Iterator itDia = db_.getDiagrams().iterator();
        while (itDia.hasNext()) {
            Diagram diagram = (Diagram)itDia.next();
            boolean diagramEffected = false;
            DbVerbosity dbVb = (DbVerbosity)diagram.getRenderConfig().getVerbosityConfig();
            // Diagrams whose verbosity hides schema names are never updated here.
            if (dbVb.getShowFlag(DbVerbosity.getKeySchemaName())) {
                Iterator itGly = diagram.getGlyphs().iterator();
                // The scan stops at the first table glyph whose table belongs to the renamed
                // schema, so each diagram is updated at most once.
                while (itGly.hasNext() && diagramEffected == false) {
                    Object obj = itGly.next();
                    if (obj instanceof DbTableGlyph) {
                        DbTableGlyph glyph = (DbTableGlyph)obj;
                        Table tbl = glyph.getTable();
                        if (tbl.getSchema().equals(schema)) {
                            diagramEffected = true;
                        }
                    }
                }
                if (diagramEffected) {
                    diagram.update(chain);
                }
            }
        }
        // Every table of the schema is then notified with a null item, so the stored tree path
        // takes the table's own name.
        Iterator itTbl = schema.values(Table.getClassName()).iterator();
        while (itTbl.hasNext()) {
            Table tbl = (Table)itTbl.next();
            notifyTblObservers(tbl, null, chain);
        }
        schema.notifyObservers(null);
    }

    /** notify the properties were changed for diagram.  update diagram */
    public void diagramPropChanged(Diagram diagram) {
        if (getEnabled() == false) {
            return;
        }
        UpdateChain chain = new UpdateChain(diagram);
        // No database update happens here; each table behind a table glyph is notified, then the
        // diagram itself.
        Iterator itGly = diagram.getGlyphs().iterator();
        while (itGly.hasNext()) {
            Object obj = itGly.next();
            if (obj instanceof DbTableGlyph) {
                DbTableGlyph glyph = (DbTableGlyph)obj;
                Table tbl = glyph.getTable();
                notifyTblObservers(tbl, null, chain);
            }
        }
        diagram.update(chain);
    }

    private void checkNotifyObservers(Object obj) {
        // Objects that are not IObservable are skipped silently.
        if (obj instanceof IObservable) {
            ((IObservable)obj).notifyObservers(null);
        }
    }

    private void checkUpdateDb(UpdateChain chain) {
        if (dbEnabled_) {
            // A null name keeps the selected path exactly as it is.
            storeSelectedNode(null);
            db_.update(chain);
            reselectNode();
        }
    }

    private INodeTree getCurrentNodeTree() {
        return NodeTreeMgr.getInstance().getNodeTree();
    }

    private void notifyIdfObservers(Identifiable idf, Collector coll) {
        // A null item also stores the current path unchanged.
        String idfNm = (idf != null) ? idf.getName() : null;
        storeSelectedNode(idfNm);
        checkNotifyObservers(coll);
        reselectNode();
    }

    private void notifyTblObservers(Table tbl, Identifiable idf, UpdateChain chain) {
        /** set itemNm to the table name.  if idf not null, then
        idf name will be used.  used for highlight tree nodes */
        String itemNm = tbl.getName();
        // When a child item is given, its name is used for the tree path instead of the table's.
        if (idf != null) {
            itemNm = idf.getName();
        }
        storeSelectedNode(itemNm);
        tbl.notifyObservers(chain);
        reselectNode();
    }

    private void storeSelectedNode(String nm) {
        selectedNodePath_ = null;
        // Each call replaces nodeTree_ with the tree NodeTreeMgr currently holds, so a tree given
        // through setNodeTree lasts only until the next notification.
        nodeTree_ = getCurrentNodeTree();
        if (nodeTree_ != null) {
            String currentPath = nodeTree_.getSelectedPath();
            if (currentPath != null) {
                // If no node is selected, selectedNodePath_ stays null and nothing will be
                // restored.
                selectedNodePath_ = (nm != null)
                ? StrHelper.replaceNodeNmPart(currentPath, nm)
                : currentPath;
            }
        }
    }

    private void reselectNode() {
        // A non-null path is only stored when nodeTree_ was non-null, so the call below has a tree
        // to act on.
        if (selectedNodePath_ != null) {
            nodeTree_.setSelectionPath(selectedNodePath_);
        }
    }
}
