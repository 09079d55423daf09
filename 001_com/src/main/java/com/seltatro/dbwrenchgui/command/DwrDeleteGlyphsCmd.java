package com.seltatro.dbwrenchgui.command;

import com.seltatro.coregui.command.Command;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Table;
import com.seltatro.sketch.command.RemoveGlyphs;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.util.LogUtil;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

/**
 * Command that deletes a mixed selection: table glyphs go through a RemoveGlyphs command, and
 * foreign key glyphs are removed as ForeignKey objects from their child table.
 */
public class DwrDeleteGlyphsCmd extends Command {
	private Diagram diagram_;
    private List selectedGlyphsAll_;
    
    private RemoveGlyphs removeGlyphsCmd_;
    private List fksDeleted_;
    
    private Map backColors_ = new HashMap(); 
    private String cmdName_;

    /**
     * Constructor
     */
    public DwrDeleteGlyphsCmd(Diagram diagram, List selectedGlyphsAll) {
    	this.diagram_ = diagram;
    	this.selectedGlyphsAll_ = selectedGlyphsAll;
    	buildObject();
    }

    /**
     * Constructor
     */
    private DwrDeleteGlyphsCmd(
    		Diagram diagram,
			List selectedGlyphsAll,
			RemoveGlyphs removeGlyphsCmd,
			List fksDeleted,
			Map backColors) {
    	this.diagram_ = diagram;
    	this.selectedGlyphsAll_ = selectedGlyphsAll;
    	this.removeGlyphsCmd_ = removeGlyphsCmd;
    	this.fksDeleted_ = fksDeleted;
    	this.backColors_ = backColors;
    	buildObject();
    }

    /**
     * Build the Command Object
     */
    private void buildObject() {
    	cmdName_ = "Delete Selected Glyphs & FKs";
		setProps();
    }

    /**
	 * Duplicate this object
	 */
    public Command duplicate() {
		// The duplicate shares the same lists, map and RemoveGlyphs instance as this command, not
		// copies of them.
		DwrDeleteGlyphsCmd duplicateCmd =
				new DwrDeleteGlyphsCmd(
						diagram_,
						selectedGlyphsAll_,
						removeGlyphsCmd_,
						fksDeleted_,
						backColors_);
		cloneCommon(duplicateCmd);
        return duplicateCmd;
    }
    
    /**
     * Execute the command
     */
    protected void execute() {
    	// Table glyphs are removed before the foreign key objects, and undo reverses this order.
    	deleteTblGlyphs();
    	deleteFksObjs();
    }
    
    /**
     * Remove all selected glyphs that are not foreign key links.
     */
    private void deleteTblGlyphs() {
    	List tblGlyphs = new ArrayList();
    	for (Object obj : selectedGlyphsAll_) {
    		if (!(obj instanceof ForeignKeyGlyph)) {
    			// Anything in the selection that is not a ForeignKeyGlyph is cast to Glyph, so a
    			// non-Glyph entry fails here with ClassCastException.
    			tblGlyphs.add((Glyph) obj);
    		}
    	}
    	// A new RemoveGlyphs is built on every execute, and undo relies on the one from the latest
    	// run.
    	removeGlyphsCmd_ = new RemoveGlyphs(diagram_, tblGlyphs, Command.getStateDo());
    	removeGlyphsCmd_.actionPerformed(null);
    }
    
    private void deleteFksObjs() {
    	// The list is rebuilt on each execute, so undo only re-adds the keys removed by the latest
    	// run.
    	fksDeleted_ = new ArrayList();
    	for (Object obj : selectedGlyphsAll_) {
    		if (obj instanceof ForeignKeyGlyph) {
    			ForeignKeyGlyph fkg = (ForeignKeyGlyph) obj;
    			
    			//		previous color for undo
    			Color prevColor = fkg.getColor("BackColor");
    			// Colors are keyed by glyph name, and restoreLinkColors looks them up by the key's
    			// dot note, so the two must match.
    			backColors_.put(fkg.getName(), prevColor);
    	    			
    			// get fk object from glyph
    			ForeignKey fk = (ForeignKey) fkg.getGlyphObject();
    			
    			// get owner table
    			Table tbl = fk.getChdTbl();
    			
    			// remove from table: 
    			try {
    				tbl.remove(ForeignKey.getClassName(), fk.getName());
    				// A key is recorded only after its removal succeeds, so a key whose removal
    				// failed is neither re-added nor recolored by undo.
    				fksDeleted_.add(fk);
    			}
    			catch (Exception e) {
    				LogUtil.logErr("DwrDelGlyphCmd.remove fk failed: " + e.getMessage());
    			}
    			
    		}
    	}
    }

    /**
     * Undo the Command
     */
    protected void undo() {
    	// Keys go back onto their child tables before the glyphs are restored, presumably so the
    	// links have their keys when the diagram rebuilds them.
    	for (ForeignKey fk : (List<ForeignKey>) fksDeleted_) {
			fk.getChdTbl().add(fk);
		}
    	removeGlyphsCmd_.undo();
    	// Colors are restored last because the link glyphs only exist again after the RemoveGlyphs
    	// undo.
    	restoreLinkColors();
    }
    
    private void restoreLinkColors() {
    	for (ForeignKey fk : (List<ForeignKey>) fksDeleted_) {
    		String fkName = fk.getDotNote();
			ForeignKeyGlyph fkg = (ForeignKeyGlyph) diagram_.getLink(fkName);
			if (fkg != null) {
				// If no color was stored under this name, the map returns null and null is passed
				// as the color.
				fkg.setColor("BackColor", (Color) backColors_.get(fkName));
			}
			else {
				LogUtil.logErr("dwrDeleteGlyphsCmd.fkNull.color restore failed for " + fkName);
			}
		}
    }
    
    /**
     * Set Properties of Command.
     * Used by build to force default when
     * there are not stored values.
     * <p>
     * Visible Properties Have Prompt to Do or Undo
     * <p>
     * Always call -- even after de-serialization and
     * on duplication from a command list.
     * <p>
     * Default Icon can be set also: putValue("SmallIcon", aBoxIcon);
     */
    protected void setProps() {
        String name = getDoPrefix() + cmdName_;
        
        Action a = this;
        
		a.putValue(Action.NAME, name);
		a.putValue(Action.SHORT_DESCRIPTION, name);
		a.putValue(Action.LONG_DESCRIPTION, name);
		a.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
	}

}
