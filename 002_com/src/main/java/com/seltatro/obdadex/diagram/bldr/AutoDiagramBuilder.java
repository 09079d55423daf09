/*
 * Adds auto-laid-out diagrams to a database. When the database is large, it makes one diagram per
 * schema, named after that schema; otherwise it makes a single default diagram holding every
 * table. Each diagram is marked as needing auto layout and added to the database first. Only then
 * are glyphs built for its tables and placed by the auto layout service, starting from (50, 50).
 */
package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.obdadex.diagram.TableGlyph;
import com.seltatro.obdadex.diagram.autoLayout.AutoLayoutService;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.CreateDiagram;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.List;

public class AutoDiagramBuilder {
	private final Database db;
	private final DefaultDbwDiagramBldr diagramBldr = new DefaultDbwDiagramBldr();
	private final AutoLayoutService autoLayoutService;

	public static final int LOTS_OF_TABLES = 40;
	public static final int DEFAULT_AUTO_LAYOUT_X = 50;
	public static final int DEFAULT_AUTO_LAYOUT_Y = 50;
	public static final Point DEFAULT_AUTO_LAYOUT_ORIGIN = new Point(
			AutoDiagramBuilder.DEFAULT_AUTO_LAYOUT_X,
			AutoDiagramBuilder.DEFAULT_AUTO_LAYOUT_Y);

	public AutoDiagramBuilder(Database db) {
		this.db = db;
		this.autoLayoutService = new AutoLayoutService(db);
	}

	public void addAutoDiagrams() {
		if (this.getBuildManyDiagrams())
			this.addDiagramPerSchema();
		else
			this.createDefaultDiagram();
	}

	private void addDiagramPerSchema() {
		// remove the default Diagram
		this.db.remove(Diagram.getClassName(), DefaultDbwDiagramBldr.DEFAULT_DIA_NM);

		// Each schema's tables go only into that schema's diagram.
		for (Schema sch : this.db.getSchemas()) {
			List<Table> tables = sch.getTables();
			String diaNm = sch.getName();
			this.createDiagram(tables, diaNm);
		}
	}

	/**
	 * Example: 3 schemas and 41 tables give one diagram per schema; 3 schemas and 40 tables, or a
	 * single schema with any number of tables, give only the default diagram.
	 */
	private boolean getBuildManyDiagrams() {
		int schCount = this.db.getSchemaCount();
		boolean hasManySchemas = (schCount > 1);
		int tblCount = this.db.getAllTables().size();
		boolean hasLotsOfTables = (tblCount > AutoDiagramBuilder.LOTS_OF_TABLES);
		return (hasManySchemas && hasLotsOfTables);
	}

	private void createDiagram(List<Table> tables, String diaNm) {
		Diagram diagram = this.diagramBldr.createDiagram(this.db, diaNm);
		diagram.setNeedsAutolayout(true);
		this.db.add(diagram);

		this.layoutGlyphs(tables, diagram);
	}

	private void createDefaultDiagram() {
		// The default diagram is made by CreateDiagram rather than by the builder used for the
		// schema diagrams.
		Diagram diagram = CreateDiagram.create(DefaultDbwDiagramBldr.DEFAULT_DIA_NM);
		diagram.setNeedsAutolayout(true);
		this.db.add(diagram);
		this.layoutGlyphs(this.db.getAllTables(), diagram);
	}

	private void layoutGlyphs(List<Table> tables, Diagram diagram) {
		// create glyphs for tables
		List<TableGlyph> tableGlyphs = new TableGlyphBuilder()
				.buildGlyphs(diagram, tables);

		// The glyph builder has already added the glyphs to the diagram's collector; the service
		// then positions them.
		autoLayoutService.layoutGlyphs(diagram, tableGlyphs, AutoDiagramBuilder.DEFAULT_AUTO_LAYOUT_ORIGIN);
	}
}
