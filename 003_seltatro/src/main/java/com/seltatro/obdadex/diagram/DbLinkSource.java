/*
 * Supplies a diagram's foreign key links from the database model. getLinks makes a link for each
 * database foreign key whose parent and child tables both have glyphs in the diagram, reusing the
 * old glyph when it still wraps the same ForeignKey object and otherwise building a new one that
 * keeps the old back color. updateLinkNms rebuilds the link list with a new glyph for one renamed
 * key. It registers as an observer of the database and passes its own notifications through a
 * BasicObservable.
 */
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

public final class DbLinkSource implements ILinkSource, IObservable, IObserver {

    private Database db_;
    private BasicObservable observable_;

    public DbLinkSource(Database db) {
        db_ = db;
        // Registering here leaves the database holding a reference to this source.
        db_.addObserver(this);
        observable_ = new BasicObservable();
    }

    /**
     * The new glyph keeps the old glyph's back color if there was one, takes the diagram's scale
     * factor, reports changes to the database as its dirty tracker, and notifies the diagram.
     */
    private ForeignKeyGlyph createFkGlyph(ForeignKey fk, Diagram diagram, ForeignKeyGlyph oldFkGlyph) {
        ForeignKeyGlyph newFkGlyph = new ForeignKeyGlyph(fk);
        if(oldFkGlyph != null) {
            newFkGlyph.setColor("BackColor", oldFkGlyph.getColor("BackColor"));
        }
        newFkGlyph.setScaleFactor(diagram.getScaleFactor());
        newFkGlyph.setDirtyTracker(db_);
        newFkGlyph.addObserver(diagram);
        return newFkGlyph;
    }

    @Override
    public NamedList getLinks(Diagram diagram)
    {
        NamedList oldFkGlyphs =  diagram.getLinksList();
        NamedList newFkGlyphs = new NamedList();
        // Glyph names are matched against the tables' dot-notation names, so table glyphs must be
        // named by those.
        List tblDotNotes = new ArrayList();
        for (Glyph glyph : diagram.getGlyphs()) {
            tblDotNotes.add(glyph.getName());
        }
        for (Object obj : db_.getFkUtil().getAllFks()) {
            ForeignKey fk = (ForeignKey) obj;
            String fkDotNote = fk.getDotNote();
            String parTblDotNote = fk.getParTbl().getDotNote();
            String chdTblDotNote = fk.getChdTbl().getDotNote();
            // A foreign key is left out when either table lacks a glyph, so its link disappears
            // once one table is removed from the diagram.
            if(tblDotNotes.contains(parTblDotNote) && tblDotNotes.contains(chdTblDotNote)) {
                ForeignKeyGlyph oldFkGlyph = (ForeignKeyGlyph)oldFkGlyphs.get(fkDotNote);
                ForeignKeyGlyph newFkGlyph;
                // Reuse needs the very same ForeignKey instance; a replacement object under the
                // same name gets a new glyph that keeps the old color.
                if ((oldFkGlyph != null) && (oldFkGlyph.getGlyphObject() == fk))  {
                    newFkGlyph = oldFkGlyph;
                    oldFkGlyph.getColor("BackColor");
                } else {
                    newFkGlyph = createFkGlyph(fk, diagram, oldFkGlyph);
                }
                newFkGlyphs.add(newFkGlyph);
            }
        }
        return newFkGlyphs;
    }


    @Override
    public NamedList updateLinkNmsByPrefix(Diagram diagram, String oldDotNotePrefix, String newDotNotePrefix) {
        return diagram.getLinksList();
    }

    @Override
    public NamedList updateLinkNms(Diagram diagram, String oldFkDotNote, String newFkDotNote) {
        NamedList newLinks = new NamedList();

        NamedList oldLinks = diagram.getLinksList();
        // Keys are visited in getNames order, and every link apart from the renamed one is carried
        // over as the same object.
        for (Iterator it = oldLinks.getNames().iterator(); it.hasNext();) {
            String key = (String)it.next();
            ForeignKeyGlyph oldFkGlyph = (ForeignKeyGlyph)oldLinks.get(key);
            if(key.equals(oldFkDotNote)) {
                // The foreign key is looked up by its new name, so it must already exist in the
                // database under that name.
                ForeignKey fk = db_.getFkFromDotNote(newFkDotNote);
                ForeignKeyGlyph newFkGlyph = createFkGlyph(fk, diagram, oldFkGlyph);
                newLinks.add(newFkGlyph);
            } else {
                newLinks.add(oldFkGlyph);
            }
        }
        return newLinks;
    }

    @Override
    public int getObserverCount() {
        return observable_.getObserverCount();
    }

    @Override
    public void removeAllObservers() {
        observable_.removeAllObservers();
    }

    @Override
    public void addObserver(IObserver observer) {
        observable_.addObserver(observer);
    }

    @Override
    public void notifyObservers(UpdateChain chain)
    {
        // A null chain starts a new one; this source is added to it before observers are notified.
        if(chain == null) {
            chain = new UpdateChain();
        }
        chain.add(this);
        observable_.notifyObservers(chain);
    }

    @Override
    public void removeObserver(IObserver observer)
    {
        observable_.removeObserver(observer);
    }

    @Override
    public void update(UpdateChain chain) {
    }

}
