package com.seltatro.obdadex.diagram;

import com.seltatro.coreclasses.list.NamedList;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.interfaces.ILinkSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides ForeignKeyGlyphs to Diagrams
 *
 */
public final class DbLinkSource implements ILinkSource, IObservable, IObserver {

    private Database db_;
    private BasicObservable observable_;

    public DbLinkSource(Database db) {
        this.db_ = db;

        // Register with database
        this.db_.addObserver(this);

        observable_ = new BasicObservable();
    }

    /**
     * Helper method to create a new ForeignKeyGlyph that matches the target ForeignKey
     *
     * @param fk
     * @param diagram
     * @param prevLink
     *
     * @return
     */
    private ForeignKeyGlyph createFkGlyph(ForeignKey fk, Diagram diagram, ForeignKeyGlyph prevLink) {

        // Create link
        ForeignKeyGlyph link = new ForeignKeyGlyph(fk);

        // Transfer previous color to new link
        if (prevLink != null) {
            // Only the back color carries over from a replaced link. Everything else starts fresh.
            link.setColor("BackColor", prevLink.getColor("BackColor"));
        }

        link.setScaleFactor(diagram.getScaleFactor());
        link.setDirtyTracker(db_);
        // The diagram observes each new link so link changes reach it.
        link.addObserver(diagram);
        return link;
    }

    // *********** ILinkSource Methods ************
    /**
     * Returns a NamedList of Link objects (ForeignKeyGlyph objects) that are needed by the diagram.
     *
     * @param diagram
     *
     * @return
     */
    @Override
    public NamedList getLinks(Diagram diagram) {
        // Get previous link list
        NamedList prevList = diagram.getLinks();
        // Create a list for storing the result
        NamedList resultList = new NamedList();

        // Create list of glyph names currently in diagram
        List glyphNames = new ArrayList();
        // Glyph names are compared with table dot notes, so a glyph's name must equal its table's
        // dot note for links to appear.
        Iterator iter = diagram.getGlyphs().iterator();
        while (iter.hasNext()) {
            Glyph glyph = (Glyph) iter.next();
            glyphNames.add(glyph.getName());
        }

        // Walk through every fk in database
        Iterator iter2 = db_.getFkUtil().getAllFks().iterator();
        while (iter2.hasNext()) {
            ForeignKey fk = (ForeignKey) iter2.next();
            String dotNote = fk.getDotNote();
            // Check if the parent and child names are in the diagram
            String parDotNote = fk.getParTbl().getDotNote();
            String chdDotNote = fk.getChdTbl().getDotNote();
            // An fk gets a link only when both its parent and child tables are on this diagram. A
            // self-referencing fk needs just one glyph.
            if (glyphNames.contains(parDotNote) && glyphNames.contains(chdDotNote)) {
                // Look for link in previous diagram list
                ForeignKeyGlyph prevLink = (ForeignKeyGlyph) prevList.get(dotNote);
                ForeignKeyGlyph newLink = null;
                // Reuse requires the exact same ForeignKey object. A link whose name matches but
                // whose key was rebuilt gets a fresh glyph that keeps the old color.
                if (prevLink != null && prevLink.getForeignKey() == fk) {
                    // Reuse previous link
                    newLink = prevLink;
                    prevLink.getColor("BackColor");
                } else {
                    newLink = createFkGlyph(fk, diagram, prevLink);
                }
                resultList.add(newLink);
            }
        }

        return resultList;
    }

    /**
     * Returns the diagram's current links unchanged.
     *
     * @param diagram
     * @param oldPrefix
     * @param newPrefix
     *
     * @return
     */
    @Override
    public NamedList updateLinkNmsByPrefix(Diagram diagram, String oldPrefix, String newPrefix) {
        NamedList prevList = diagram.getLinks();
        return prevList;
    }

    /**
     * Updates link names
     *
     * @param diagram
     * @param linkName
     * @param dotNote
     *
     * @return
     */
    @Override
    public NamedList updateLinkNms(Diagram diagram, String linkName, String dotNote) {
        // Create a list for storing the result
        NamedList resultList = new NamedList();
        // Get previous link list
        NamedList prevList = diagram.getLinks();
        // Add ForeignKeyGlyphs, replace target fk with new glyph object
        Iterator iter2 = prevList.getNames().iterator();
        while (iter2.hasNext()) {
            String fkNm = (String) iter2.next();
            ForeignKeyGlyph prevLink = (ForeignKeyGlyph) prevList.get(fkNm);
            // Only the link whose name equals linkName is rebuilt, from the fk found by the new
            // dot note. All other links are kept as they are, in the same order.
            if (fkNm.equals(linkName)) {
                // Match found, need to ensure the foreign key used below matches the new dotNote
                ForeignKey fk = db_.getFkFromDotNote(dotNote);
                ForeignKeyGlyph newLink = createFkGlyph(fk, diagram, prevLink);
                resultList.add(newLink);
            } else {
                resultList.add(prevLink);
            }
        }
        return resultList;
    }

    // *********** IObservable Methods *****************
    @Override
    public int getObserverCount() {
        return this.observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        this.observable_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        this.observable_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain updateChain) {
        // A null chain is replaced with a new one so this source can add itself before notifying
        // observers.
        if (updateChain == null) {
            updateChain = new UpdateChain();
        }
        updateChain.add(this);
        this.observable_.notifyObservers(updateChain);
    }

    @Override
    public void removeObserver(IObserver observer) {
        this.observable_.removeObserver(observer);
    }

    @Override
    public void update(UpdateChain updateChain) {
        // Nothing to do
    }

}
