package com.seltatro.dbwrenchgui.command;

import com.seltatro.dbwrenchgui.command.glyph.AddDiagramIdfCmd;

/**
 * Command factory for ObdaDex.
 * Shared instance available via getInstance().
 */
public class DbwCmdFactory
{
	/**
	 * Created eagerly, so the window util stays null until setWindowUtil is called, and editor
	 * commands refuse to run until then.
	 */
	private static DbwCmdFactory instance__ = new DbwCmdFactory();



	private com.seltatro.coregui.nb.IWindowUtil windowUtil_ = null;



	/**
	 * Get singleton instance of this class.
	 * @return	This singleton instance.
	 */
	public static DbwCmdFactory getInstance()
	{
		return instance__;
	}


	/**
	 * Set the window util used to show editors.
	 * @param windowUtil	Window util.
	 */
	public void setWindowUtil(com.seltatro.coregui.nb.IWindowUtil windowUtil)
	{
		windowUtil_ = windowUtil;
	}



	/**
	 * Get db from inner logic.
	 * @return	Database.
	 */
	private com.seltatro.obdadex.object.Database getDb()
	{
		return com.seltatro.obdadex.object.LookupUtil.getLookupDb();
	}

	
	/**
	 * Get command to prompt for name, conn and add schema.
	 * @return	Command to prompt for name etc.
	 */
	public com.seltatro.coregui.command.Command getAddSchemaCmd()
	{
		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;

		dataEditor = new com.seltatro.dbwrenchgui.panel.SchemaEditPanel(getDb());
		String clzNm = com.seltatro.obdadex.object.Schema.getClassName();

		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				getDb(), clzNm, dataEditor);
	}


	/**
	 * Get command to prompt for name etc. and add diagram.
	 * @return	Command to prompt for diagram name etc.
	 */
	public com.seltatro.coregui.command.Command getAddDiagramCmd()
	{
		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;
		dataEditor = new com.seltatro.dbwrenchgui.diagram.DiagramEditPanel(
								null, getDb());

		com.seltatro.obdadex.security.DbUser user = getUser();
		com.seltatro.coreclasses.option.IOptionMgr optMgr = user.getOptionMgr(
					"diagram.option.mgr");

		((com.seltatro.dbwrenchgui.diagram.DiagramEditPanel)dataEditor).setOptionMgr(optMgr);

		String clzNm = com.seltatro.sketch.core.Diagram.getClassName();

		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				getDb(), clzNm, dataEditor);
	}


	/**
	 * Get command to add a new table.
	 * If there is a diagram displaying, the new table added will become
	 * a new glyph in the diagram.
	 * @param schIn	Schema to which to add table. If null defaults to first available.
	 * @return	Command to prompt for table name etc.
	 */
	public com.seltatro.coregui.command.Command getAddTableCmd(com.seltatro.obdadex.object.Schema schIn)
	{
		com.seltatro.obdadex.object.Schema schema = getEvaluatedSchema(schIn);
		// schNm is computed but not used further in this method.
		String schNm = schema != null ? schema.getName() : null;
		// Passing null means the currently displayed diagram is used, if there is one.
		com.seltatro.sketch.core.Diagram diagram = getEvaluatedDiagram(null);
		com.seltatro.obdadex.object.Database db = getDb();

		// If a diagram is displaying, add table as a glyph - which will
		// automatically add a table to the schema.
		if (diagram != null)
		{
			// The new glyph is placed at the centre of the visible part of the diagram.
			java.awt.Point p = com.seltatro.util.MathUtil.getRectCenter(
								diagram.getViewportRect());

			AddNewTableGlyph cmd = new AddNewTableGlyph(db, schema, getUser(), diagram, p);
			return cmd;
		}

		com.seltatro.dbwrenchgui.panel.TableAddPanel dataEditor;

		dataEditor = new com.seltatro.dbwrenchgui.panel.TableAddPanel(schema, getUser(), db);
		String clzNm = com.seltatro.obdadex.object.Table.getClassName();

		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				db, clzNm, dataEditor);
	}


	/**
	 * Get command to add new procedure.
	 * @param schIn	The schema to which the procedure will be added ; cannot be null.
	 * @return	Command to add new procedure.
	 */
	public com.seltatro.coregui.command.Command getAddProcCmd(com.seltatro.obdadex.object.Schema schIn)
	{
		// This warns the user itself when no window util is set, so callers get null with no more
		// to do.
		if (!isWindowUtilSet())
			return null;

		com.seltatro.obdadex.object.Schema schema = getEvaluatedSchema(schIn);
		// Schema may still be null when nothing has focus and the database has no first schema.
		if (schema == null)
			return null;

		com.seltatro.dbwrenchgui.panel.ProcEditPanel dataEditor = new com.seltatro.dbwrenchgui.panel.ProcEditPanel(schema);
		return windowUtil_.getShowEditorCmd(dataEditor, "Add Procedure");
	}


	/**
	 * Get command to add new view.
	 * @param schIn	The schema to which the view will be added ; cannot be null.
	 * @return	Command to add new view.
	 */
	public com.seltatro.coregui.command.Command getAddViewCmd(com.seltatro.obdadex.object.Schema schIn)
	{
		if (!isWindowUtilSet())
			return null;

		com.seltatro.obdadex.object.Schema schema = getEvaluatedSchema(schIn);
		if (schema == null)
			return null;

		com.seltatro.dbwrenchgui.panel.ViewEditPanel dataEditor = new com.seltatro.dbwrenchgui.panel.ViewEditPanel(schema);
		return windowUtil_.getShowEditorCmd(dataEditor, "Add View");
	}


	/**
	 * Get command to add new sequence.
	 * @param schIn	The schema to which the sequence will be added ; cannot be null
	 * @return	Command to add new sequence.
	 */
	public com.seltatro.coregui.command.Command getAddSequenceCmd(com.seltatro.obdadex.object.Schema schIn)
	{
		// Sequences and custom types use a prompt dialog rather than an editor window, so they
		// need no window util.
		com.seltatro.obdadex.object.Schema schema = getEvaluatedSchema(schIn);
		if (schema == null)
			return null;
		
		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor = new com.seltatro.dbwrenchgui.panel.SequenceEditPanel(schema);
		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				schema, com.seltatro.obdadex.object.Sequence.getClassName(), dataEditor);
	}


	/**
	 * Get command to add custom datatype.
	 * @param schIn	The schema to which the custom type will be added ; cannot be null
	 * @return	Command to add new custom type.
	 */
	public com.seltatro.coregui.command.Command getAddCustomTypeCmd(com.seltatro.obdadex.object.Schema schIn)
	{
		com.seltatro.obdadex.object.Schema schema = getEvaluatedSchema(schIn);
		if (schema == null)
			return null;
		
		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor = new com.seltatro.dbwrenchgui.panel.CustomTypePanel(schema);
		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				schema, com.seltatro.obdadex.object.CustomType.getClassName(), dataEditor);
	}


	/**
	 * Get command to prompt for column data and add column to specified table.
	 * @param tblIn	Table to which to add the column.
	 * @return	Command to prompt for col data and add new col.
	 */
	public com.seltatro.coregui.command.Command getAddColumnCmd(com.seltatro.obdadex.object.Table tblIn)
	{
		com.seltatro.obdadex.object.Table tbl = getEvaluatedTable(tblIn);
		if (tbl == null)
			return null;

		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;
		dataEditor = new com.seltatro.dbwrenchgui.panel.ColumnEditPanel(null, tbl);

		// The column is added to the table's own collection, not to the database.
		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				tbl, com.seltatro.obdadex.object.Column.getClassName(), dataEditor);
	}


	/**
	 * Get command to add foreign key.
	 * @param tblIn	Table to which to add new constraint; if null attempt to use current table.
	 * @return	Command to add foreign key.
	 */
	public com.seltatro.coregui.command.Command getAddFkCmd(com.seltatro.obdadex.object.Table tblIn)
	{
		com.seltatro.obdadex.object.Table tbl = getEvaluatedTable(tblIn);
		if (tbl == null)
			return null;

		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;
		// The foreign key panel is built with the database so a parent can be chosen from any
		// schema, and the child table is set afterwards.
		dataEditor = new com.seltatro.dbwrenchgui.panel.ForeignKeyPanel(null, getDb());

		((com.seltatro.dbwrenchgui.panel.ForeignKeyPanel)dataEditor).setChildTable(tbl);
	
		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				tbl, com.seltatro.obdadex.object.ForeignKey.getClassName(), dataEditor);
	}


	/**
	 * Get command to prompt for parent table and add foreign key to specified table.
	 * @param tblIn	Table to which to add the constraint.
	 * @return	Command to prompt for parent table and add foreign key.
	 */
	public com.seltatro.coregui.command.Command getAddQuickFkCmd(com.seltatro.obdadex.object.Table tblIn)
	{
		// Diagram may or may not be available.
		com.seltatro.sketch.core.Diagram diagram = getEvaluatedDiagram(null);

		com.seltatro.obdadex.object.Table tbl = getEvaluatedTable(tblIn);
		if (tbl == null)
			return null;

		com.seltatro.coregui.command.Command cmd = new PromptQuickFk(getUser(), getDb(), diagram, tbl);
		return cmd;
	}


	/**
	 * Get command to add an index.
	 * @param tblIn	Table to which to add new index; if null attempt to use current table.
	 * @return	Command to add index.
	 */
	public com.seltatro.coregui.command.Command getAddIndexCmd(com.seltatro.obdadex.object.Table tblIn)
	{
		com.seltatro.obdadex.object.Table tbl = getEvaluatedTable(tblIn);
		if (tbl == null)
			return null;

		com.seltatro.coreclasses.dataEntry.DataEditor dataEditor;
		dataEditor = new com.seltatro.dbwrenchgui.panel.IndexEditPanel(null, tbl);

		return new com.seltatro.coregui.command.prompt.PromptCollectionAdd(
				tbl, com.seltatro.obdadex.object.Index.getClassName(), dataEditor);
	}


	/**
	 * Get command to add new trigger.
	 * @param tblIn	The table to attach the trigger to ; if null attempt to use current table.
	 * @return	Command to add trigger.
	 */
	public com.seltatro.coregui.command.Command getAddTriggerCmd(com.seltatro.obdadex.object.Table tblIn)
	{
		com.seltatro.obdadex.object.Table tbl = getEvaluatedTable(tblIn);
		if (tbl == null)
			return null;

		// Unlike getAddProcCmd, this shows the warning directly, because isWindowUtilSet is not
		// called.
		if (isWindowUtilSet())
		{
			com.seltatro.dbwrenchgui.panel.TriggerEditPanel dataEditor = new com.seltatro.dbwrenchgui.panel.TriggerEditPanel(null, tbl);
			return windowUtil_.getShowEditorCmd(dataEditor, "Add Trigger");
		}

		showWindowUtilNotSetMsg();
		return null;
	}



	/**
	 * Get command to add new zone to a diagram.
	 * @param diagramIn	The required diagram; if null attempt to use current diagram.
	 * @return	Command to add new zone.
	 */
	public com.seltatro.coregui.command.Command getAddZoneCmd(com.seltatro.sketch.core.Diagram diagramIn)
	{
		com.seltatro.sketch.core.Diagram diagram = getEvaluatedDiagram(diagramIn);
		if (diagram != null)
			return new AddDiagramIdfCmd(diagram, com.seltatro.sketch.object.Zone.getClassName());
			
		showNoDiagramMsg("zone");
		return null;
	}


	/**
	 * Get command to add new note to a diagram.
	 * @param diagramIn	The required diagram; if null attempt to use current diagram.
	 * @return	Command to add new note.
	 */
	public com.seltatro.coregui.command.Command getAddNoteCmd(com.seltatro.sketch.core.Diagram diagramIn)
	{
		com.seltatro.sketch.core.Diagram diagram = getEvaluatedDiagram(diagramIn);
		if (diagram != null)
			return new AddDiagramIdfCmd(diagram, com.seltatro.sketch.object.Note.getClassName());
			
		showNoDiagramMsg("note");
		return null;
	}



	/**
	 * Get table that is collected...to-be-passed to Commands.
	 * @return	Table object.
	 */
	private com.seltatro.obdadex.object.Table getTable()
	{
		return com.seltatro.obdadex.element.CollectorProvider.getInstance().getTable();
	}


	/**
	 * Get schema that is collected...to-be-passed to Commands.
	 * @return	Schema object.
	 */
	private com.seltatro.obdadex.object.Schema getSchema()
	{
		return com.seltatro.obdadex.element.CollectorProvider.getInstance().getSchema();
	}


	/**
	 * Get the diagram object currently displaying.
	 * @return	Diagram object.
	 */
	private com.seltatro.sketch.core.Diagram getDiagram()
	{
		return com.seltatro.obdadex.element.CollectorProvider.getInstance().getDiagram();
	}


	/**
	 * If passed-in table is null, attempt to use current table, do check and
	 * return evaluated table.
	 * @param tblIn	Passed in table.
	 * @return	Table to use, if possible.
	 */
	private com.seltatro.obdadex.object.Table getEvaluatedTable(com.seltatro.obdadex.object.Table tblIn)
	{
		// An explicit table wins over the focused one; when both are null a warning is shown and
		// null is still returned, so callers must check.
		com.seltatro.obdadex.object.Table tblBest = tblIn != null ? tblIn : getTable();
		if (tblBest == null)
		{
            String msg = "No table has yet received focus to which to add this object.";
            com.seltatro.coregui.helper.GuiMessageHelper.showWarningMsg(
                    null, "Unable to Add Object Yet", msg);
        }
		
		return tblBest;
	}


	/**
	 * If passed-in schema is null, attempt to use current schema, do check and
	 * return evaluated schema.
     * Note: If schIn is null this method may return a null schema.
	 * @param schIn	Passed-in schema to use if not null.
	 * @return	Schema to use, if possible.
	 */
	private com.seltatro.obdadex.object.Schema getEvaluatedSchema(com.seltatro.obdadex.object.Schema schIn)
	{
		// Falls back from the given schema to the focused schema and then to the database's first
		// schema.
		com.seltatro.obdadex.object.Schema schBest = schIn != null ? schIn : getSchema();
		if (schBest == null)
            schBest = getDb().getFirstSchema();
		
		return schBest;
	}


    /**
	 * If passed-in diagram is null, attempt to use current diagram, do check and
	 * return evaluated diagram.
     * Note: If diagramIn is null this method may return a null diagram.
	 * @param diagramIn	Passed-in diagram to use if not null.
	 * @return	Diagram to use, if possible.
	 */
	private com.seltatro.sketch.core.Diagram getEvaluatedDiagram(com.seltatro.sketch.core.Diagram diagramIn)
	{
		// Unlike the table and schema lookups, this shows no warning, so callers decide how to
		// react to null.
		com.seltatro.sketch.core.Diagram diagramBest = diagramIn != null ? diagramIn : getDiagram();
		return diagramBest;
	}


    /**
     * Get logged-in DbUser.
     * @return The DbUser.
     */
    private com.seltatro.obdadex.security.DbUser getUser()
    {
        return com.seltatro.obdadex.security.App.getUser();
    }



    /**
	 * Check if the windowUtil has been set.
	 * @return	True if set.
	 */
	private boolean isWindowUtilSet()
	{
		boolean isSet = windowUtil_ != null;
		
		if (!isSet)
			showWindowUtilNotSetMsg();

		return isSet;
	}


    /**
	 * Show a message that a diagram is required for an operation.
	 * @param objNm	The name of the object requiring a diagram.
	 */
	private void showNoDiagramMsg(String objNm)
	{
		String msg = "A diagram must be open and displaying to which the new " + objNm
			+ " would be added to.";

        com.seltatro.coregui.helper.GuiMessageHelper.showWarningMsg(
        		null, "No Diagram Displaying", msg);
	}


    /**
     * Show a warning message that the WindowUtil has not been set.
     */
    private void showWindowUtilNotSetMsg()
    {
        com.seltatro.coregui.helper.GuiMessageHelper.showWarningMsg(
			null, "Show Editor Failed", "WindowUtil not set.");
    }
}
