package com.seltatro.dbwrenchgui.command;

import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.coregui.EditDialog;
import com.seltatro.coregui.Icons;
import com.seltatro.coregui.command.Command;
import com.seltatro.coregui.dialog.ParentFrameSvr;
import com.seltatro.coregui.helper.GuiMessageHelper;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.template.ColumnTemplateSvr;
import com.seltatro.dbwrenchgui.panel.TableAddPanel;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.util.LogUtil;

import java.awt.Point;

import javax.swing.Action;

public final class AddNewTableGlyph extends Command
{
	/** The command name. */
	private String name_;

	/** The current workspace, may contain tables. */
	private Database db_;

	/** The current user. */
	private DbUser user_;

	/** Column template server. */
	private ColumnTemplateSvr templateSrv_;

	/** Database option manager. */
	private IOptionMgr dbOptMgr_;

	/** Where to put the new component. */
	private Point p_;

	/** Name of the added table. */
	private String tableName_;

	private String schemaNm_;

	/** Needed for glyph creation and destruction. */
	private Diagram diagram_;

	/** Map name of tables in a schema. */
	private String mapName_;

	public AddNewTableGlyph ( Database db, DbUser user, Diagram diagram, Point p )
	{
		this( db, user, diagram, p, getStateDo() );
	}

	public AddNewTableGlyph ( Database db, DbUser user, Diagram diagram, Point p, int state )
	{
		this( db, user, diagram, p, null, null, state );
	}

	private AddNewTableGlyph ( Database db, DbUser user, Diagram diagram,
															Point point, String schemaNm, String tableName, int state )
	{
		super();

		db_ = db;
		user_ = user;
		diagram_ = diagram;
		p_ = point;
		tableName_ = tableName;
		schemaNm_ = schemaNm;

		mapName_ = Table.getClassName();

		name_ = App.getRes("add.new.table.label");
		setState(state);
		setProps();
	}

	public Command duplicate()
	{
		// A copy keeps the table and schema names, so undo on it finds the same table.
		AddNewTableGlyph cmd = new AddNewTableGlyph( db_, user_, diagram_, p_, schemaNm_, tableName_, getStateDo() );
		cloneCommon( cmd );
		return cmd;
	}

	/**
	 * Shows the add-table dialog and, on OK, adds the table to its schema
	 * and a glyph for it to the diagram.
	 */
	protected void execute()
	{
		// Blocks until the modal dialog closes.
		TableAddPanel panel = new TableAddPanel(null, user_, db_);

		EditDialog dia = new EditDialog(ParentFrameSvr.instance().getParentFrame(), true, panel);
		panel.setParentDialog(dia);
		dia.setVisible(true);

		//gets set by dia to true
		if (dia.getOkHit())
		{
			//table is instantiated.
			Table editable = ( Table ) panel.getDataObject();
			// Names are kept for undo; on Cancel they stay as they were.
			tableName_ = editable.getName();

			Schema schema = panel.getSchema();
			schemaNm_ = schema.getName();
			// Added to the schema before the glyph is built from it.
			schema.add(editable);
			DbTableGlyph glyph = new DbTableGlyph(p_, editable, db_, diagram_);
			diagram_.addGlyph(glyph);
		}
	}

	protected void setProps()
	{
		String cmdName = getDoPrefix() + name_;
		putValue( Action.NAME, cmdName );
		putValue( Action.SHORT_DESCRIPTION, cmdName );
		putValue( Action.LONG_DESCRIPTION, cmdName );
		putValue( Action.SMALL_ICON, Icons.ADD );

		//mnemonic must be a letter to make sense, ie. unique within menu.
		Integer mk = new Integer( 'T' );
		putValue( Action.MNEMONIC_KEY, mk );
	}

	/**
	 * Removes the added table from its schema and its glyph from the diagram.
	 */
	protected void undo()
	{
		// Null when the dialog was cancelled or execute never ran, so there is nothing to remove.
		if (tableName_ != null)
		{
			try
			{
				Schema schema = db_.getSchema(schemaNm_);
				Table table = (Table) schema.getTable(tableName_);
				schema.remove(mapName_, table.getName());
				// The glyph is found by the table's dot note.
				diagram_.removeGlyph(table.getDotNote());
			}
			catch ( Exception e )
			{
				GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
			}
		}
		else
		{
			LogUtil.logMsg("AddNewTableGlyph.undo: Tried undo for null tbl: " + schemaNm_ + "." + tableName_);
		}
	}
}
