package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

/**
 * Undoable command that removes a schema from the database along with every diagram glyph whose
 * dot note begins with the schema name and a dot.
 */
public class RemoveSchCmd extends Command implements ISpecificIdfRemoveCmd {
    private Database db_;
    private Schema schema_;
    private String cmdName_;
    private Map removeGlyphsMap_ = null; // removed glyphs, by diagram, on do
    private boolean showWarning_ = true; // show a warning when executing

    public RemoveSchCmd(Database db) {
        super();
        db_ = db;
    }

    // internal use only
    private RemoveSchCmd(Database db, Schema schema, Map removeGlyphsMap, boolean showWarning) {
        this(db);
        schema_ = schema;
        removeGlyphsMap_ = removeGlyphsMap; // removed glyphs, by diagram
        setShowWarning(showWarning);
        buildObject();
    }

    /**
     * Set iDf from dot note.
     */
    public void setIdfDotNote(String dn) {
        schema_ = db_.getSchema(dn);
        buildObject();
    }

    /**
     * Get iDf nm.
     */
    public String getIdfName() {
        if (schema_ != null) {
            return schema_.getName();
        }
        else {
            return "RemoveSchCmd.err: IdfName is not set.";
        }
    }

    /**
     * When set, will request user if remove decision when executing.
     */
    public void setShowWarning(boolean showWarning) {
        showWarning_ = showWarning;
    }

    /**
     * Get whether warning is shown at execute or not.
     */
    public boolean getShowWarning() {
        return showWarning_;
    }

    private void buildObject() {
        cmdName_ = "Remove Schema";
        setProps();
    }

    // shallow copy
    public Command duplicate() {
        // The glyph map is shared, not copied, so the duplicate restores the same glyph objects
        // this command removed.
        Command cmd = new RemoveSchCmd(db_, schema_, removeGlyphsMap_, getShowWarning());
        cloneCommon(cmd);
        return cmd;
    }

    protected void execute() {
        if (schema_ == null) {
            LogUtil.logErr("RemoveSchCmd.err: idfName not set.");
            return;
        }

        boolean proceed = true;

        if (getShowWarning()) {
            // A "no" answer leaves the database and diagrams untouched, and clears the glyph map
            // so undo has nothing to restore.
            proceed = GuiMessageHelper.showYesNoMsg(null, "Confirm - Remove Schema",
                    "Removing a schema will remove dependent diagram glyphs. Continue?");
        }

        if (!proceed) {
            removeGlyphsMap_ = null;
            return;
        }

        // Example: schema "sales" gives "sales.", matching "sales.orders" but not "salesx.orders".
        String schPrefix = schema_.getName() + "."; // prefix shared by tables in schema

        // Remove glyphs by diagram and store for undo.
        removeGlyphsMap_ = new HashMap();
        List<String> keys;
        for (Diagram diagram : (List<Diagram>) db_.getDiagrams()) {
            List glyphs = new ArrayList();
            keys = diagram.getGlyphNames();
            // Removing glyphs while walking this list relies on getGlyphNames returning a list
            // separate from the diagram's own storage.
            for (String dn : keys) {
                if (dn.indexOf(schPrefix) == 0) { // starts with prefix
                    glyphs.add((DbTableGlyph) diagram.getGlyph(dn));
                    diagram.removeGlyph(dn);
                }
            }
            // Only diagrams that lost glyphs get an entry, so undo touches no other diagram.
            if (!glyphs.isEmpty()) {
                removeGlyphsMap_.put(diagram.getName(), glyphs);
            }
        }

        String idfName = schema_.getName();
        try {
            // A failure here is only logged, and the glyphs stay removed.
            db_.remove(schema_.getMapName(), idfName); // remove
        }
        catch (Exception e) {
            LogUtil.logErr("RemoveSchCmd.err: " + e.getMessage());
        }
        return;
    }

    protected void setProps() {
        String short_desc = getDoPrefix() + cmdName_;
        String long_desc = getDoPrefix() + cmdName_;
        Integer mnemonic = new Integer(KeyEvent.VK_R);

        putValue(Action.NAME, short_desc);
        putValue(Action.SHORT_DESCRIPTION, short_desc);
        putValue(Action.LONG_DESCRIPTION, long_desc);
        putValue(Action.MNEMONIC_KEY, mnemonic);
    }

    protected void undo() {
        // Does nothing unless execute ran past the confirmation, leaving a glyph map behind.
        if (removeGlyphsMap_ == null) {
            return;
        }
        db_.add(schema_); // add schema back

        // add glyphs back
        List<DbTableGlyph> glyphs;
        for (String diagName : (Set<String>) removeGlyphsMap_.keySet()) {
            // Diagrams are looked up by the name recorded on execute, so a renamed or deleted
            // diagram yields null here.
            Diagram diagram = db_.getDiagram(diagName);
            glyphs = (List<DbTableGlyph>) removeGlyphsMap_.get(diagName);
            for (DbTableGlyph glyph : glyphs) {
                diagram.addGlyph(glyph);
            }
        }
        return;
    }

}
