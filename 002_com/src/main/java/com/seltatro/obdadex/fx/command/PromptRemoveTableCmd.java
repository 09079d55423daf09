/*
 * Asks the user to confirm a table removal, unless showWarning_ is false, and then passes the
 * removal to a new RemoveTableCmd. The public constructor takes only the database. The table is
 * supplied through setIdfDotNote, which looks it up by dot-notation name, takes its schema and
 * builds the label. execute logs an error and returns when no table has been set.
 */
package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.obdadex.command.idf.RemoveTableCmd;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.util.LogUtil;

import java.util.List;
import java.util.Map;

import javafx.scene.input.KeyCode;

public class PromptRemoveTableCmd extends Command implements ISpecificIdfRemoveCmd {
	private Database db_;
        private Table table_;
        private Schema schema_;
        private String cmdName_;
	private Map removedDiagramGlyphsMap_ = null;
	private List removedFks_ = null;
	private boolean showWarning_ = true;

	/**
	 * After this constructor the table is null and no label is set until setIdfDotNote is called.
	 */
	public PromptRemoveTableCmd(Database db){
             db_ = db;
        }
	
	/**
	 * This constructor is used by duplicate. table must be non-null, because its schema is read
	 * immediately.
	 */
	private PromptRemoveTableCmd(Database db, Table table, Map removedDiagramGlyphsMap, List removedFks, boolean showWarning) {
		this(db);
		table_ = table;
		schema_ = table_.getSchema();
                removedDiagramGlyphsMap_ = removedDiagramGlyphsMap;
                removedFks_ = removedFks;
                setShowWarning(showWarning);
                buildObject();
	}

	public void setIdfDotNote(String dotNote) {
		// This call has to come before execute. It also sets the schema and the "Remove Table"
		// label.
		table_ = db_.getTableFromDotNote(dotNote);
		schema_ = table_.getSchema();  
                buildObject();
	}


	public String getIdfName() {
		if( table_ != null ) {
			return table_.getName();
		}
		// When no table is set, this returns an error text rather than null.
		return "RemoveTableCmd.err: IdfName is not set." ;
	}

	public final void setShowWarning(boolean show) {
		showWarning_ = show;
	}

	public boolean getShowWarning(){
		return showWarning_;
	}

        private void buildObject() {
            cmdName_ = "Remove Table";
            setProps();
        }

	public Command duplicate() {
		// Copies the table, glyph map, foreign-key list and warning flag. It needs a table to be
		// set, because the private constructor reads its schema.
		Command cmdNew = new PromptRemoveTableCmd(db_, table_, removedDiagramGlyphsMap_, removedFks_, getShowWarning());
		cloneCommon(cmdNew);
		return cmdNew;
	}

    	public void execute() {
               if( table_ == null ) {
           		LogUtil.logErr("RemoveTableCmd.err: idfName not set.");
                        return;
               }
	
               // yesHit starts as true, so with the warning off the removal goes ahead without a
               // prompt.
               boolean yesHit = true;
		if( getShowWarning() ) {
                     yesHit = GuiMessageHelper.showYesNoMsg(null, "Confirm - Remove Table", "Removing a table will remove related foreign keys and diagram table glyphs. Continue?");
               }

               if( !yesHit ) { return; }

		// Execute delete action for the specific table
		RemoveTableCmd removeCmd = new RemoveTableCmd(db_, table_);
                // The removal itself is done by a fresh RemoveTableCmd for the same database and
                // table. This command only puts the prompt in front of it.
                removeCmd.actionPerformed();
	}

  	/**
  	 * The label is the do prefix plus cmdName_, which is set only by buildObject once a table is
  	 * known.
  	 */
  	protected void setProps() {
		String prefix = getDoPrefix();
		String display = prefix + cmdName_;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
                putValue(MNEMONIC_KEY, KeyCode.R);
  	}

        @Override
        protected void undo() {
            
        }

}
