package com.seltatro.obdadex.diagram.bldr;

import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coregui.display.status.IStatusDisplayer;
import com.seltatro.coregui.jdesktop.swingworker.IThreadObserver;
import com.seltatro.coregui.jdesktop.swingworker.SwingWorker;
import com.seltatro.dbwrenchgui.diagram.DbwDiagramPanelMouseHelper;
import com.seltatro.obdadex.diagram.autoLayout.DbLayoutCtrl;
import com.seltatro.obdadex.element.db.Database;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.geo.Point;
import com.seltatro.obdadex.sketch.core.Diagram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javax.swing.JButton;

/**
 * Builds the diagrams of a reverse engineered database off the event thread: one diagram per
 * schema for a large database with many schemas, otherwise the default diagram, its tables laid
 * out by the auto layout. The Swing database is built through createDiagrams(object.Database,
 * IThreadObserver), which runs the worker and tells the observer when it is done.
 */
public final class DiagramBldrWorker extends SwingWorker<Void, String> {
	private Database db;
	private com.seltatro.obdadex.object.Database swingDb;
	private JButton disabledBtn;
	private IStatusDisplayer statusDisplayer;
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
	
	/**
	 * Disables the button and starts the status animation, then builds the diagrams of the Swing
	 * database in the background.
	 */
	public void createDiagrams(com.seltatro.obdadex.object.Database db, IThreadObserver threadObserver) {
		this.swingDb = db;
		this.setThreadObserver(threadObserver);
		if (this.disabledBtn != null)
			this.disabledBtn.setEnabled(false);
		if (this.statusDisplayer != null) {
			this.statusDisplayer.setStatusMsg(CREATING_DIAGRAMS_STR);
			this.statusDisplayer.startAnimation();
		}
		this.execute();
	}

	public com.seltatro.obdadex.object.Database getDb() {
		return this.swingDb;
	}

	public Database getFxDb() {
		return this.db;
	}

	public void setDisabledButton(Button btn) {
	}

	public void setDisabledButton(JButton btn) {
		this.disabledBtn = btn;
	}

	public void setStatusDisplayer(IStatusDisplayer statusDisplayer) {
		this.statusDisplayer = statusDisplayer;
	}

	protected Void doInBackground() throws Exception {
		if (this.swingDb != null)
			this.createSwingDiagrams();
		else
			this.createDiagramDisp();
		return null;
	}

	protected void process(List<String> msgs) {
		if (this.statusDisplayer != null)
			this.statusDisplayer.setStatusMsg(msgs.get(msgs.size() - 1));
	}

	protected void done() {
		if (this.disabledBtn != null)
			this.disabledBtn.setEnabled(true);
		if (this.statusDisplayer != null) {
			this.statusDisplayer.stopAnimation();
			this.statusDisplayer.setStatusMsg(StrHelper.READY_STR);
		}
		super.done();
	}

	/**
	 * Same rule as for the JavaFX database: a diagram per schema, named after it, when there is
	 * more than one schema and more than 40 tables; otherwise the default diagram with all tables.
	 */
	private void createSwingDiagrams() {
		com.seltatro.obdadex.object.Database sdb = this.swingDb;
		boolean buildMany = sdb.getSchemaCount() > 1 && sdb.getAllTables().size() > LOTS_OF_TABLES;
		if (buildMany) {
			int i = 0;
			int total = sdb.getSchemaCount();
			for (com.seltatro.obdadex.object.Schema sch : sdb.getSchemas()) {
				i++;
				this.updateStatus(i, total, sch.getName());
				com.seltatro.sketch.core.Diagram diagram = new com.seltatro.sketch.core.Diagram(sch.getName(),
						new com.seltatro.sketch.core.RenderConfig(1.0), new ArrayList());
				sdb.add(diagram);
				this.layoutSwingGlyphs(sch.getTables(), diagram);
			}
		} else {
			String diaNm = com.seltatro.obdadex.object.Database.DEFAULT_DIA_NM;
			this.updateStatus(1, 1, diaNm);
			sdb.addDefaultDiagram();
			this.layoutSwingGlyphs(sdb.getAllTablesGen(), sdb.getDiagram(diaNm));
		}
	}

	/**
	 * As the reverse engineer panel does: every glyph is built at the origin, then moved to the
	 * position the layout gives its name and added to the diagram.
	 */
	private void layoutSwingGlyphs(List<com.seltatro.obdadex.object.Table> tables,
			com.seltatro.sketch.core.Diagram diagram) {
		DbLayoutCtrl layoutCtrl = new DbLayoutCtrl(this.swingDb);
		DbwDiagramPanelMouseHelper mouseHelper = new DbwDiagramPanelMouseHelper();
		java.awt.Point origin = new java.awt.Point(TOP_LEFT_ORIGIN.getX(), TOP_LEFT_ORIGIN.getY());
		if (!layoutCtrl.checkTooManyGlyphs(tables.size()).getPassed())
			return;
		List<com.seltatro.sketch.core.Glyph> glyphs = new ArrayList<>();
		for (com.seltatro.obdadex.object.Table table : tables)
			glyphs.add(mouseHelper.buildGlyph(diagram, table, origin));
		Map positions = layoutCtrl.getTablePositions(diagram, glyphs, origin);
		for (com.seltatro.sketch.core.Glyph glyph : glyphs) {
			glyph.move((java.awt.Point) positions.get(glyph.getName()));
			diagram.addGlyph(glyph);
		}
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
	 * Builds the message with a 1-based index, e.g. "Creating Diagram: sales (2/5)", and shows it
	 * in the status displayer.
	 */
	private void updateStatus(int i, int total, String diaNm) {
		
		String iOfTotalStr = '(' + String.valueOf(i) + '/' + String.valueOf(total) + ')';
		String msg = CREATING_DIAGRAM_STR + diaNm + ' ' + iOfTotalStr;
		this.publish(msg);
	}

}
