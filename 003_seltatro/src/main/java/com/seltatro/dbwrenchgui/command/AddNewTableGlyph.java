package com.seltatro.dbwrenchgui.command;

/**
 * Prompt for table name and datatype and add new table along with new TableGlyph.
 * Add glyph at specified point on diagram.
 */
public final class AddNewTableGlyph extends com.seltatro.coregui.command.Command
{
	private String mapName_ = com.seltatro.obdadex.object.Table.getClassName();

	private String name_;
	private com.seltatro.obdadex.object.Database db_;
	private com.seltatro.obdadex.security.DbUser user_;
	private com.seltatro.obdadex.template.ColumnTemplateSvr templateSrv_;
	private com.seltatro.coreclasses.option.IOptionMgr dbOptMgr_;

	private java.awt.Point p_;
	private com.seltatro.obdadex.object.Schema sch_;

	private String tblNm_;
	private com.seltatro.obdadex.object.Table table_;
	private com.seltatro.sketch.core.Glyph glyph_;
	private com.seltatro.sketch.core.Diagram diagram_;


	/**
	 * Constructor.
	 * @param dbIn		Database.
	 * @param schIn		Schema to which to add table.
	 * @param userIn	Logged in user.
	 * @param diagramIn	Diagram to which to add glyph.
	 * @param pIn		Point at which glyph to be placed on diagram.
	 */
	public AddNewTableGlyph(com.seltatro.obdadex.object.Database dbIn, com.seltatro.obdadex.object.Schema schIn, com.seltatro.obdadex.security.DbUser userIn, com.seltatro.sketch.core.Diagram diagramIn, java.awt.Point pIn)
	{
		// The public constructor starts with no table name, so the first execute always prompts.
		this(dbIn, userIn, diagramIn, pIn, schIn, null, com.seltatro.coregui.command.Command.getStateDo());
	}


	/**
	 * Hidden constructor.
	 * @param dbIn		Database.
	 * @param userIn	Logged in user.
	 * @param diagramIn	Diagram to display table.
	 * @param pIn		Point at which glyph to place.
	 * @param schIn		Schema to which to add table.
	 * @param tableName	Table name to remove on undo.
	 * @param state		Command state.
	 */
	private AddNewTableGlyph(com.seltatro.obdadex.object.Database dbIn, com.seltatro.obdadex.security.DbUser userIn, com.seltatro.sketch.core.Diagram diagramIn, java.awt.Point pIn, com.seltatro.obdadex.object.Schema schIn, String tableName, int state)
	{
		db_ = dbIn;
		user_ = userIn;
		diagram_ = diagramIn;
		p_ = pIn;
		tblNm_ = tableName;
		sch_ = schIn;
		// name_ must be set before setProps, which builds the action text from it.
		name_ = com.seltatro.obdadex.security.App.getRes("add.new.table.label");

		setState(state);
		setProps();
		setCommandChain(com.seltatro.coregui.command.CommandChainMgr.getCmdChain());
	}


	/**
	 * Set new table.
	 * @param tbl	new table.
	 */
	private void setTable(com.seltatro.obdadex.object.Table tbl)
	{
		table_ = tbl;
	}


	/**
	 * Set new table glyph.
	 * @param glyph	Glyph to add.
	 */
	private void setGlyph(com.seltatro.sketch.core.Glyph glyph)
	{
		glyph_ = glyph;
	}


	/**
	 * Duplicate command with same state.
	 * @return	New command.
	 */
	@Override
	public com.seltatro.coregui.command.Command duplicate()
	{		
		// The duplicate shares the same table and glyph objects, so redoing it re-adds the very
		// instances this command created.
		AddNewTableGlyph cmdNew = new AddNewTableGlyph(db_, user_, diagram_, p_, sch_, tblNm_, getStateDo());
		cmdNew.setTable(table_);
		cmdNew.setGlyph(glyph_);
		cloneCommon(cmdNew);

		return cmdNew;
	}


	/**
	 * Add table to schema and instantiate table with data passed in from dialog.
	 */
	protected void execute()
	{
		// A non-null table means the dialog already ran once, so a redo after undo puts back the
		// same table and glyph instead of prompting again.
		if (table_ != null)
			readdTable();
		else
			promptAddTable();
	}


	/**
	 * Re-add previously removed table.
	 */
	private void readdTable()
	{
		sch_.add(table_);
		diagram_.addGlyph(glyph_);
		diagram_.setSelectedGlyph(glyph_.getName());
	}


	/**
	 * Prompt for table name etc and instantiate glyph from data.
	 */
	private void promptAddTable()
	{
		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;

		dataEditor = new com.seltatro.dbwrenchgui.panel.TableAddPanel(sch_, user_, db_);
		com.seltatro.coregui.EditDialog dlg = new com.seltatro.coregui.EditDialog(
			com.seltatro.coregui.dialog.ParentFrameSvr.instance().getParentFrame(), true, 
				dataEditor);

		((com.seltatro.dbwrenchgui.panel.TableAddPanel)dataEditor).setParentDialog(dlg);
		dlg.setVisible(true);

		// Add dataobject and add glyph.
		if (dlg.getOkHit())
		{
			table_ = (com.seltatro.obdadex.object.Table)dataEditor.getDataObject();

			tblNm_ = table_.getName();

			// Also get associated schema, in case it has been changed (from a combobox perhaps).
			com.seltatro.obdadex.object.Schema schOut;
			schOut = 
						((com.seltatro.dbwrenchgui.panel.TableAddPanel)dataEditor).getSchema();

			// Add table to its schema... if different schema will add to appropriate
			// schema.
			schOut.add(table_);
			// sch_ is replaced so that undo and redo work on the schema chosen in the dialog,
			// which may differ from the one given to the constructor.
			sch_ = schOut;

			// Add glyph to diagram.
			java.awt.Point zoomedPt = diagram_.getDiagramPt(p_);
			glyph_ = new com.seltatro.obdadex.diagram.DbTableGlyph(zoomedPt, table_, db_, diagram_);
			diagram_.addGlyph(glyph_);
			diagram_.setSelectedGlyph(glyph_.getName());
		}
	}


	/**
	 * Set properties incl. text, name etc.
	 */
	protected void setProps()
	{
		// The prefix from the command state goes in front of the label in the name and both
		// descriptions.
		String display = getDoPrefix() + name_;

		putValue(javax.swing.Action.NAME, display);
		putValue(javax.swing.Action.SHORT_DESCRIPTION, display);
		putValue(javax.swing.Action.LONG_DESCRIPTION, display);
		putValue(javax.swing.Action.SMALL_ICON, com.seltatro.coregui.Icons.ADD);
		putValue(javax.swing.Action.MNEMONIC_KEY, new Integer('T'));
	}


	/**
	 * Undo command.
	 */
	protected void undo()
	{
		// tblNm_ is set only once OK is hit in the dialog, so undo of a cancelled add does nothing
		// but log.
		if (tblNm_ != null)
		{
			try
			{
				// The table is looked up again by name in sch_, which after execute is the schema
				// the table was actually added to, not the one passed in.
				com.seltatro.obdadex.object.Table removeTbl = sch_.getTable(tblNm_);
				sch_.remove(mapName_, removeTbl.getName());
				// The glyph is removed by the table's dot note, so the glyph name has to match it
				// for the diagram entry to go.
				diagram_.removeGlyph(removeTbl.getDotNote());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				com.seltatro.coregui.helper.GuiMessageHelper.showGeneralAppErrMsg(null, e.getMessage());
			}
		}
		else
		{
			com.seltatro.util.LogUtil.logMsg("AddNewTableGlyph.undo: Tried undo for null tbl: " 
				+ sch_.getName() + "." + tblNm_);  
		}
	}

}
