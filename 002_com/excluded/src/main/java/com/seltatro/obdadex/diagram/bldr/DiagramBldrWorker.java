package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.List;

import javafx.scene.control.Button;

public final class DiagramBldrWorker {
	private Database db;
	private DefaultDbwDiagramBldr diagramBldr = new DefaultDbwDiagramBldr();
	private Object threadObserver;
	private Object updateHelper;

	public static final String CREATING_DIAGRAMS_STR = "Creating Diagrams...";
	public static final String CREATING_DIAGRAM_STR = "Creating Diagram: ";
	public static final int LOTS_OF_TABLES = 40;
	public static final Point TOP_LEFT_ORIGIN = new Point(50, 50);

	
	/**
	 * Only stores the database and observer; the build itself runs in doInBackground.
	 */
	public void createDiagrams(Database db, Object threadObserver) {
		this.db = db;
		this.threadObserver = threadObserver;
	}
	
	public Database getDb() {
		return this.db;
	}

	public void setDisabledButton(Button btn) {
	}

	public void setStatusDisplayer(IStatusDisplayer statusDisplayer) {
	}

	protected Void doInBackground() throws Exception {
		this.createDiagramDisp();
		return null;
	}

	protected void done() {
	}

	private void createDiagramDisp() {
		this.db = db;
		if (this.getBuildManyDiagrams())
			this.addDiagramPerSchema();
		else
			this.addDefaultDiagram();
	}

	private void addDiagramPerSchema() {
		int i = 0;
		int total = this.db.getSchemaCount();
		for (Schema sch : this.db.getSchemas()) {
			i++;
			List<Table> tables = sch.getTables();
			String diaNm = sch.getName();
			this.updateStatus(i, total, diaNm);
			this.createDiagram(tables, diaNm);
		}
	}

	/**
	 * Takes tables from getAllTablesGen, not getAllTables used in the count above.
	 */
	private void addDefaultDiagram() {
		List<Table> tables = this.db.getAllTablesGen();
		String diaNm = DefaultDbwDiagramBldr.DEFAULT_DIA_NM;
		this.updateStatus(1, 1, diaNm);
		this.createDiagram(tables, diaNm);
	}

	/**
	 * Same rule as the auto builder: more than one schema and more than 40 tables.
	 */
	private boolean getBuildManyDiagrams() {
		int schCount = this.db.size(Schema.getClassName());
		boolean hasManySchemas = (schCount > 1);
		int tblCount = this.db.getAllTables().size();
		boolean hasLotsOfTables = (tblCount > DiagramBldrWorker.LOTS_OF_TABLES);
		return (hasManySchemas && hasLotsOfTables);
	}

	private void createDiagram(List<Table> tables, String diaNm) {
		Diagram diagram = this.diagramBldr.createDiagram(this.db, diaNm);
		this.db.add(diagram);
		this.layoutGlyphs(tables, diagram);
	}

	private void layoutGlyphs(List<Table> tables, Diagram diagram) {
		new DbTableLayoutDisp().layoutTables(diagram, tables);
	}

	/**
	 * Builds the message with a 1-based index, e.g. "Creating Diagram: sales (2/5)"; nothing shows
	 * it.
	 */
	private void updateStatus(int i, int total, String diaNm) {
		
		String iOfTotalStr = '(' + String.valueOf(i) + '/' + String.valueOf(total) + ')';
		String msg = CREATING_DIAGRAM_STR + diaNm + ' ' + iOfTotalStr;
	}

}
