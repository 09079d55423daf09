/*
 * Undoable command that deletes one table from its schema, along with the diagram glyphs showing
 * it and the foreign keys whose parent is that table. The table is chosen by dot note through
 * setIdfDotNote before execution. Execute asks for confirmation and records what it removes in two
 * fields, and undo reads those fields to put the table, keys and glyphs back.
 */
package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

public class RemoveTableCmd extends Command implements ISpecificIdfRemoveCmd {
    private Database db_;
    private Table table_;
    private Schema schema_;
    private String cmdName_;
    /**
     * Maps a diagram name to the single glyph removed from that diagram; it stays null until
     * execute gets past the confirmation.
     */
    private Map removedDiagramGlyphsMap_ = null; // removed table glyphs, by diagram, on do
    private List removedFks_ = null; // fks referencing the table as parent, removed on do
    private boolean showWarning_ = true; // show a warning when executing

    public RemoveTableCmd(Database db) {
        super();
        db_ = db;
    }

    // internal use only
    private RemoveTableCmd(Database db,
            Table table,
            Map removedDiagramGlyphsMap,
            List removedFks,
            boolean showWarning) {
        this(db);
        table_ = table;
        // Needs a non-null table; the schema comes from it, so execute and undo act on the table's
        // owning schema.
        schema_ = table_.getSchema();
        removedDiagramGlyphsMap_ = removedDiagramGlyphsMap; // removed table glyphs, by diagram, on do
        removedFks_ = removedFks; // removed foreign keys
        setShowWarning(showWarning);
        buildObject();
    }

    /**
     * The looked-up table is used directly to get its schema, so the dot note must name an
     * existing table.
     */
    public void setIdfDotNote(String dn) {
        table_ = db_.getTableFromDotNote(dn);
        schema_ = table_.getSchema();
        buildObject();
    }

    public String getIdfName() {
        if (table_ != null) {
            return table_.getName();
        }
        else {
            return "RemoveTableCmd.err: IdfName is not set.";
        }
    }

    public void setShowWarning(boolean showWarning) {
        showWarning_ = showWarning;
    }

    public boolean getShowWarning() {
        return showWarning_;
    }

    private void buildObject() {
        cmdName_ = "Remove Table";
        setProps();
    }

    // shallow copy
    public Command duplicate() {
        Command cmd = new RemoveTableCmd(db_,
                table_,
                removedDiagramGlyphsMap_,
                removedFks_,
                getShowWarning());
        cloneCommon(cmd);
        return cmd;
    }

    /**
     * Shows warning (if set), removes glyphs, foreign keys, and table.
     */
    protected void execute() {
        // With no table, nothing is removed and no undo record is made, so a later undo returns at
        // once.
        if (table_ == null) {
            LogUtil.logErr("RemoveTableCmd.err: idfName not set.");
            return;
        }

        boolean proceed = true;

        if (getShowWarning()) {
            proceed = GuiMessageHelper.showYesNoMsg(null, "Confirm - Remove Table",
                    "Removing a table will remove related foreign keys and diagram table glyphs. Continue?");
        }

        // A declined confirmation clears both records, so undo after a "no" restores nothing.
        if (!proceed) {
            removedDiagramGlyphsMap_ = null;
            removedFks_ = null;
            return;
        }

        String idfName = table_.getName();
        // Glyph names are matched exactly against this dot note, so a table "sales.orders" only
        // matches a glyph named "sales.orders".
        String dn = table_.getDotNote(); // table dot note, key to glyph map

        // Remove diagram glyphs and store for undo.
        removedDiagramGlyphsMap_ = new HashMap();
        Diagram diagram;
        for (Diagram d : (List<Diagram>) db_.getDiagrams()) {
            diagram = d;
            // If diagram has glyph for table, store glyph and remove.
            if (diagram.getGlyphNames().contains(dn)) {
                DbTableGlyph glyph = (DbTableGlyph) diagram.getGlyph(dn);
                removedDiagramGlyphsMap_.put(diagram.getName(), glyph); // store for undo
                diagram.removeGlyph(dn);
            }
        }

        // Remove foreign keys and store for undo.
        removedFks_ = new ArrayList();
        // Parent tables are compared ignoring case, so a parent "SALES.ORDERS" matches dn
        // "sales.orders"; keys where this table is only the child are not collected.
        for (ForeignKey fk : (List<ForeignKey>) db_.getFkUtil().getAllFks()) {
            if (fk.getParTbl().getDotNote().equalsIgnoreCase(dn)) {
                removedFks_.add(fk);
            }
        }

        // Removal starts only after collection is done, so every matching key is gathered first;
        // each one is then dropped from its child table by class name and key name.
        for (ForeignKey fk : (List<ForeignKey>) removedFks_) {
            Table chdTbl = fk.getChdTbl();
            String className = ForeignKey.getClassName();
            chdTbl.remove(className, fk.getName());
        }

        // Remove table.
        try {
            // A failure here is only logged; glyphs and keys are already gone and their records
            // kept, so undo still runs in full.
            schema_.remove(Table.getClassName(), idfName);
        }
        catch (Exception e) {
            LogUtil.logErr("RemoveTableCmd.err: " + e.getMessage());
        }
        return;
    }

    /**
     * Builds the label from the inherited do-prefix and cmdName_, so it must run after buildObject
     * sets that field.
     */
    protected void setProps() {
        String short_desc = getDoPrefix() + cmdName_;
        String long_desc = getDoPrefix() + cmdName_;
        Integer mnemonic = new Integer(KeyEvent.VK_R);

        putValue(Action.NAME, short_desc);
        putValue(Action.SHORT_DESCRIPTION, short_desc);
        putValue(Action.LONG_DESCRIPTION, long_desc);
        putValue(Action.MNEMONIC_KEY, mnemonic);
    }

    /**
     * Adds table, foreign keys, and glyphs back.
     */
    protected void undo() {
        if (removedFks_ == null) {
            return; // nothing was removed
        }
        // The table goes back first, so the keys re-added below find their parent table in the
        // schema again.
        schema_.add(table_); // add table back
        
        Table chTbl;
        for(ForeignKey fk : (List<ForeignKey>)removedFks_){
        	chTbl = fk.getChdTbl();
        	chTbl.add(fk);
        }
        

        DbTableGlyph glyph;
        Diagram diagram;
        for (String s : (Set<String>) removedDiagramGlyphsMap_.keySet()) {
            diagram = db_.getDiagram(s);
            glyph = (DbTableGlyph) removedDiagramGlyphsMap_.get(s);
            diagram.addGlyph(glyph);
        }

        return;
    }

}
