package com.seltatro.obdadex.fx.command;

import com.seltatro.obdadex.command.core.Command;
import com.seltatro.obdadex.command.core.CommandChain;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.fx.GuiMessageHelper;
import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.option.template.ColumnTemplateSvr;
import com.seltatro.obdadex.security.AppOLD;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.sketch.core.Diagram;
import com.seltatro.obdadex.sketch.core.Glyph;
import com.seltatro.obdadex.util.LogUtil;

import javafx.scene.input.KeyCode;

/**
 * The type Add new table glyph command.
 */
public final class AddNewTableGlyph extends Command {
	/**
	 * The Name.
	 */
	private String name_;

	/**
	 * The Db.
	 */
	private Database db_;

	/**
	 * The User.
	 */
	private DbUser user_;
	/**
	 * The Template srv.
	 */
	private ColumnTemplateSvr templateSrv_;

	/**
	 * The Db opt mgr.
	 */
	private OptionMgr dbOptMgr_;

	/**
	 * The P.
	 */
	private Point p_;

	/**
	 * The Sch.
	 */
	private Schema sch_;
	/**
	 * The Tbl nm.
	 */
	private String tblNm_;
	/**
	 * The Table.
	 */
	private Table table_;
	/**
	 * The Glyph.
	 */
	private Glyph glyph_;
	/**
	 * The Diagram.
	 */
	private Diagram diagram_;
	/**
	 * The Map name.
	 */
	private String mapName_;

	/**
	 * Instantiates a new Add new table glyph command.
	 *
	 * @param db      the db
	 * @param sch     the sch
	 * @param user    the user
	 * @param diagram the diagram
	 * @param p       the p
	 */
	public AddNewTableGlyph(Database db, Schema sch, DbUser user, Diagram diagram, Point p) {
		// A null table name and the do state mean a new command; undo only acts once tblNm_ is
		// set.
		this(db, user, diagram, p, sch, null, Command.getStateDo());
	}

	/**
	 * Instantiates a new Add new table glyph command.
	 *
	 * @param db      the db
	 * @param user    the user
	 * @param diagram the diagram
	 * @param p       the p
	 * @param sch     the sch
	 * @param tblNm   the tbl nm
	 * @param state   the state
	 */
	private AddNewTableGlyph(Database db, DbUser user, Diagram diagram, Point p, Schema sch, String tblNm, int state) {
		super();
		db_ = db;
		// Map name under which schemas file tables; undo passes it to Schema.remove.
		mapName_ = Table.getClassName();
		user_ = user;
		diagram_ = diagram;
		p_ = p;
		tblNm_ = tblNm;
		sch_ = sch;
		name_ = AppOLD.getRes("add.new.table.label");
		setState(state);
		setProps();
		// Always binds to the shared chain, whatever chain the caller uses.
		setCommandChain(CommandChain.getInstance());
	}

	/**
	 * Sets table.
	 *
	 * @param tbl the tbl
	 */
	private void setTable(Table tbl) {
		table_ = tbl;
	}

	/**
	 * Sets glyph.
	 *
	 * @param glyph the glyph
	 */
	private void setGlyph(Glyph glyph) {
		glyph_ = glyph;
	}

	@Override
	public Command duplicate() {
		// The copy starts in the do state and carries the table and glyph, so running it re-adds
		// them through readdTable instead of prompting.
		AddNewTableGlyph cmdNew = new AddNewTableGlyph(db_, user_, diagram_, p_, sch_, tblNm_, getStateDo());
		cmdNew.setTable(table_);
		cmdNew.setGlyph(glyph_);
		cloneCommon(cmdNew);
		return cmdNew;
	}

	@Override
	public void execute() {
		// A known table means this is a redo: the table and glyph built earlier are put back as
		// they were.
		if (table_ != null) {
			readdTable();
		} else {
			promptAddTable();
		}
	}

	private void readdTable() {
		sch_.add(table_);
		diagram_.getDiagramCollector().addGlyph(glyph_);
	}

	private void promptAddTable() {

	}

	@Override
	protected void setProps() {
		String prefix = getDoPrefix();
		String display = prefix + name_;
		putValue(NAME, display);
		putValue(SHORT_DESCRIPTION, display);
		putValue(LONG_DESCRIPTION, display);
		putValue(SMALL_ICON, "ADD");
		putValue("MNEMONIC_KEY", KeyCode.T);
	}

	@Override
	protected void undo() {
		// Only a named table can be undone; a null name is logged and nothing is removed.
		if (tblNm_ != null) {
			try {
				Table removeTbl = sch_.getTable(tblNm_);
				// The table is looked up by name first, so an earlier rename or removal makes
				// getTable fail and the error is shown instead of thrown.
				sch_.remove(mapName_, removeTbl.getName());
				// The glyph is removed by the table's dot notation, which must still match the
				// table just taken out of the schema.
				diagram_.removeGlyph(removeTbl.getDotNote());
			} catch (Exception e) {
				e.printStackTrace();
				GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
			}
		} else {
			LogUtil.logMsg("AddNewTableGlyph.undo: Tried undo for null tbl: " + sch_.getName() + "." + tblNm_);
		}
	}
}
