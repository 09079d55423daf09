/*
 * Picks the edit panel shown in the object-details window from whatever the user has selected.
 * Three lookup results (Database, CollectorMapNm, CollectorIdf) each get a listener that passes
 * the first instance to setDbPanel, setFolderPanel or setIdfPanel. The same choices are also made
 * in update() when CentralLookup notifies this observer, and update() also handles diagram glyphs.
 * Each path sets a title suffix and then a panel on the top component, which shows an empty
 * placeholder when the panel is null. One TableDetailsPanel is shared across table selections, and
 * specificRemoveCmd_ is reset by getTableDriver before each grid panel is built.
 */
package com.seltatro.dbwrenchnb.panel.detail;

import com.seltatro.coreclasses.element.CollectorIdf;
import com.seltatro.coreclasses.element.CollectorMapNm;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.nb.CentralLookup;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.table.abstraction.ITableDriver;
import com.seltatro.coregui.AddRemoveContainer;
import com.seltatro.coregui.command.idf.ISpecificIdfRemoveCmd;
import com.seltatro.coregui.table.TablePanel;
import com.seltatro.obdadex.diagram.DbTableGlyph;
import com.seltatro.obdadex.diagram.ForeignKeyGlyph;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.LookupUtil;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.dbwrenchgui.command.RemoveSchCmd;
import com.seltatro.dbwrenchgui.command.RemoveTableCmd;
import com.seltatro.dbwrenchgui.panel.DbEditPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchgui.table.ColumnTableDriver;
import com.seltatro.dbwrenchgui.table.DiagramTableDriver;
import com.seltatro.dbwrenchgui.table.ForeignKeyTableDriver;
import com.seltatro.dbwrenchgui.table.IndexTableDriver;
import com.seltatro.dbwrenchgui.table.NoteTableDriver;
import com.seltatro.dbwrenchgui.table.ProcTableDriver;
import com.seltatro.dbwrenchgui.table.SchemaTableDriver;
import com.seltatro.dbwrenchgui.table.SequenceTableDriver;
import com.seltatro.dbwrenchgui.table.TableTableDriver;
import com.seltatro.dbwrenchgui.table.TriggerTableDriver;
import com.seltatro.dbwrenchgui.table.ViewTableDriver;
import com.seltatro.dbwrenchgui.table.ZoneTableDriver;
import com.seltatro.dbwrenchnb.action.edit.EditorActionFactory;
import com.seltatro.sketch.core.Diagram;
import com.seltatro.sketch.core.Glyph;
import com.seltatro.sketch.glyph.NoteGlyph;
import com.seltatro.sketch.glyph.ZoneGlyph;
import com.seltatro.sketch.object.Note;
import com.seltatro.sketch.object.Zone;
import com.seltatro.sketch.panel.NoteEditPanel;
import com.seltatro.sketch.panel.ZoneEditPanel;
import com.seltatro.util.LogUtil;

import javax.swing.JPanel;

import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/** Responds to lookup changes in order to update the
 * ObjectDetailsTopComponent with the matching edit panel
 * for drillDown into DbObjects.
 *
 */
public final  class DetailLookupCtrl implements IObserver{
	private ObjectDetailsTopComponent objDetailsTC_;
	private TablePanel tablePanel;
	/**
	 * Read once when the control is built and passed to every TableTableDriver it creates.
	 */
	private DbUser user_ = App.getUser();
	/**
	 * Created on first use by getTableDetailsPanel and then reused for every table, whether it was
	 * reached from a node or from a glyph.
	 */
	private TableDetailsPanel tableDetailsPanel_;
	
	/**
	 * The results are held in fields so they stay referenced for as long as this control listens
	 * to them.
	 */
	private Lookup.Result dbResult_ = LookupUtil.createLookupResult(Database.class);
	private Lookup.Result collectorResult_ = LookupUtil.createLookupResult(CollectorMapNm.class);
	private Lookup.Result idfResult_ = LookupUtil.createLookupResult(CollectorIdf.class);

	private LookupListener collLookupLis_;
	private LookupListener idfLookupLis_;
	private LookupListener dbLookupLis_;
	/**
	 * Remove command handed to the next grid's AddRemoveContainer. getTableDriver sets it only for
	 * table and schema folders and leaves it null for every other folder.
	 */
	private ISpecificIdfRemoveCmd specificRemoveCmd_ = null;
	
	/**
	 * Constructor 
	 * @param objDetailsTC The top component controlled by this control.
	 */
	public DetailLookupCtrl(ObjectDetailsTopComponent objDetailsTC){
		objDetailsTC_ = objDetailsTC;
		// The listeners must exist before addLookupListeners registers them, otherwise null
		// listeners would be added.
		createLookupListeners();
		addLookupListeners();
		// Also registers for update() calls, which covers glyph selection that the three lookup
		// listeners do not see.
		CentralLookup.getDefault().addObserver(this);
	}

	/**
	 * Does nothing until some table has been shown, because the shared panel is only created then.
	 */
	public void setTblDetailsTab(String keyNm) {
		if ( tableDetailsPanel_!=null ){
			tableDetailsPanel_.setTab(keyNm);
		}
	}
	
	private void createLookupListeners() {
		createDbLookupListener();
		createIdfLookupListener();
		createCollectorLookupListener();
	}
	
	private void setDbPanel(Database db) {
		setTitleSuffix(db.getName());
		setDetailPanel(new DbEditPanel(db));
	}
	
	private void setFolderPanel(CollectorMapNm collMapNm){
		setTitleSuffix(collMapNm.getDotNote());
		setGridPanel(collMapNm);
	}
	
	private void createDbLookupListener(){
		dbLookupLis_ = new LookupListener() {
			public void resultChanged(LookupEvent ev) {
				// Only the first instance counts. If it is not a Database, the event is ignored
				// and the current panel stays.
				Object obj = LookupUtil.getFirstInstance(ev);
				if (obj instanceof Database) {
					setDbPanel((Database)obj);
				}
			}
		};
	}
	
	private void createCollectorLookupListener(){
		collLookupLis_ = new LookupListener(){
			public void resultChanged(LookupEvent ev){
				Object obj = LookupUtil.getFirstInstance(ev);
				if ( obj instanceof CollectorMapNm ) {
					setFolderPanel((CollectorMapNm)obj);
				}
			}
		};	
	}
	
	private void createIdfLookupListener(){
		idfLookupLis_ = new LookupListener(){
			public void resultChanged(LookupEvent ev){
				Object obj = LookupUtil.getFirstInstance(ev);
				if ( obj instanceof CollectorIdf ) {
					CollectorIdf collIdf = (CollectorIdf)obj;
					setIdfPanel(collIdf);
				}
			}
		};
	}
	
	/**
	 * Always returns the same shared panel, re-pointed at the given table. The first call creates
	 * it through getInstance.
	 */
	private TableDetailsPanel getTableDetailsPanel(Table table){
		if ( tableDetailsPanel_==null ){
			tableDetailsPanel_ = TableDetailsPanel.getInstance();
			tableDetailsPanel_.setTable(table);
		} else {
			tableDetailsPanel_.setTable(table);
		}
		return tableDetailsPanel_;
	}
	
	/**
	 * Builds an editable grid of a folder's children. If no driver matches the map name, the error
	 * is logged and a null panel is passed on, so the window shows its empty placeholder.
	 */
	private void setGridPanel(CollectorMapNm collMapNm){
		Collector coll = collMapNm.getCollector();
		String mapNm = collMapNm.getMapNm();
		ITableDriver driver = getTableDriver(coll, mapNm);
		AddRemoveContainer gridPanel = null;
		if ( driver!=null ){
			tablePanel = new TablePanel(driver);
			gridPanel = new AddRemoveContainer(tablePanel, false);
			gridPanel.setEditorActionFactory(EditorActionFactory.getInstance());
			gridPanel.setSpecificIdfRemoveCmd(specificRemoveCmd_);
		} else {
			LogUtil.logErr("DetailLookupCtrl.driver is null. colMapNm: "+collMapNm.getDotNote());
		}
		setDetailPanel(gridPanel);
	}

	
	private ITableDriver getTableDriver(Collector coll, String mapNm) {
		ITableDriver driver = null;
		// Cleared first so a remove command from the previously shown folder is not reused for a
		// different kind of folder.
		specificRemoveCmd_ = null;
		// The collector is cast to the parent type that holds the folder. Schema holds tables,
		// views, procs and sequences. Database holds schemas and diagrams. Table holds columns,
		// foreign keys, indexes and triggers. Diagram holds notes and zones. A mismatched
		// collector throws ClassCastException, and an unmatched map name returns null.
		if ( mapNm.equals(Table.getClassName()) ) {
			driver = new TableTableDriver((Schema)coll, user_);
			specificRemoveCmd_ = new RemoveTableCmd(((Schema)coll).getDb());
		}else if ( mapNm.equals(Schema.getClassName()) ) {
			driver = new SchemaTableDriver((Database)coll);
			specificRemoveCmd_ = new RemoveSchCmd((Database)coll);
		}else if ( mapNm.equals(Diagram.getClassName()) ) {
			driver = new DiagramTableDriver((Database)coll);
		}else if ( mapNm.equals(View.getClassName()) ) {
			Schema schema = (Schema)coll;
			driver = new ViewTableDriver(schema);
		}else if ( mapNm.equals(Proc.getClassName()) ) {
			Schema schema = (Schema)coll;
			driver = new ProcTableDriver(schema);
		}else if ( mapNm.equals(Sequence.getClassName()) ) {
			driver = new SequenceTableDriver((Schema)coll);
		}else if ( mapNm.equals(Column.getClassName())){
			driver = new ColumnTableDriver((Table)coll);
		}else if ( mapNm.equals(ForeignKey.getClassName())){
			driver = new ForeignKeyTableDriver((Table)coll, 1);
		}else if ( mapNm.equals(Index.getClassName())){
			driver = new IndexTableDriver((Table)coll);
		}else if ( mapNm.equals(Trigger.getClassName())){
			Table table = (Table)coll;
			driver = new TriggerTableDriver(table);
		}else if ( mapNm.equals(Note.getClassName())){
			driver = new NoteTableDriver((Diagram)coll);
		}else if ( mapNm.equals(Zone.getClassName())){
			driver = new ZoneTableDriver((Diagram)coll);
		}
		return driver;
	}
	
	
	private void setDetailPanel(JPanel panel) {
		objDetailsTC_.setDetailsPanel(panel);
	}
	
	private void setTitleSuffix(String suffix){
		objDetailsTC_.setTitleSuffix(suffix);
	}
	
	/**
	 * Chooses an editor for a single object by its map name. Diagram, Column, Trigger and any
	 * unmatched name leave the panel null, which the top component shows as its empty placeholder.
	 */
	private void setIdfPanel(CollectorIdf collIdf){
		JPanel panel = null;
		Collector coll = collIdf.getCollector();
		Identifiable idf = collIdf.getIdentifiable();
		String mapNm = idf.getMapName();
		setTitleSuffix(collIdf.getDotNote());	
		if ( mapNm.equals(Schema.getClassName()) ) {
			panel = new SchemaEditPanel((Schema)idf);
		}else if ( mapNm.equals(Diagram.getClassName()) ) {
			panel = null;
		}else if ( mapNm.equals(Table.getClassName()) ) {
			// Reuses the shared table panel instead of building a new one, so the tab chosen
			// through setTblDetailsTab stays in effect.
			panel = this.getTableDetailsPanel((Table)idf);
		}else if ( mapNm.equals(View.getClassName()) ) {
			panel = new ViewEditPanel((View)idf);
		}else if ( mapNm.equals(Proc.getClassName()) ) {
			panel = new ProcEditPanel((Proc)idf);
		}else if ( mapNm.equals(Sequence.getClassName()) ) {
			panel = new SequenceEditPanel((Sequence)idf);
		}else if ( mapNm.equals(Column.getClassName())){
			panel = null;
		}else if ( mapNm.equals(ForeignKey.getClassName())){
			// The database comes from CentralLookup, not from the collector.
			panel = new ForeignKeyPanel((ForeignKey)idf,this.getDatabase());
		}else if ( mapNm.equals(Index.getClassName()) ){
			// The index editor also needs its parent table, which is the collector for index
			// entries.
			panel = new IndexEditPanel((Index)idf, (Table)coll);
		}else if ( mapNm.equals(Trigger.getClassName())){
			panel = null;
		}else if ( mapNm.equals(Note.getClassName())){
			panel = new NoteEditPanel((Note)idf, (Diagram)coll, true);
		}else if ( mapNm.equals(Zone.getClassName())){
			panel = new ZoneEditPanel((Zone)idf, (Diagram)coll, true);
		}
		setDetailPanel(panel);
	}
	
	/**
	 * Handles a glyph selected on a diagram. Table and foreign-key glyphs carry only a
	 * dot-notation name, which is resolved against the database that LookupUtil.findDb returns.
	 * Note and zone glyphs carry their objects directly. Any other glyph gets a blank JPanel.
	 */
	private void setGlyphPanel(Glyph selectedGlyph) {
		JPanel panel;
		String dotNote = null;
		Database db = LookupUtil.findDb();
		if ( selectedGlyph instanceof DbTableGlyph ){
			DbTableGlyph tableGlyph = (DbTableGlyph)selectedGlyph;
			dotNote = tableGlyph.getName();
			Table table = db.getTableFromDotNote(dotNote);
			panel = getTableDetailsPanel(table);
		}else if (selectedGlyph instanceof ForeignKeyGlyph){
			ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph)selectedGlyph;
			dotNote = fkGlyph.getName();
			ForeignKey fk = db.getFkUtil().getFkFromDotNote(dotNote);
			panel = new ForeignKeyPanel(fk,db);
		}else if ( selectedGlyph instanceof NoteGlyph){
			NoteGlyph glyph = (NoteGlyph)selectedGlyph;
			Note note = glyph.getNote();
			Diagram diagram = glyph.getDiagram();			
			panel = new NoteEditPanel(note, diagram, true);
		}else if ( selectedGlyph instanceof ZoneGlyph){
			ZoneGlyph glyph = (ZoneGlyph)selectedGlyph;
			Zone zone = glyph.getZone();
			Diagram diagram = glyph.getDiagram();			
			panel = new ZoneEditPanel(zone, diagram, true);
		}else{
			panel = new JPanel();
		}
		// dotNote stays null for note, zone and other glyphs, so the title falls back to the plain
		// base title.
		setTitleSuffix(dotNote);
		setDetailPanel(panel);
	}


	private void addLookupListeners() {
		dbResult_.addLookupListener(dbLookupLis_);
		collectorResult_.addLookupListener(collLookupLis_);
		idfResult_.addLookupListener(idfLookupLis_);
	}
	
	private Database getDatabase() {
		return CentralLookup.getDefault().lookup(Database.class);
	}

	/**
	 * Each block is tested on its own, so a chain naming several classes can set the panel more
	 * than once, and the last one applied wins, with glyphs checked last. The three lookup blocks
	 * run only when the chain passed through CentralLookup, and the glyph block runs regardless.
	 * When a lookup is empty, the window shows the empty placeholder. When no glyph is found, the
	 * panel is left unchanged.
	 */
	public void update(UpdateChain chain) {
		boolean isFromLookup = isFromLookup(chain);
		// Database Lookup
		if ( isFromLookup && hasClassNm(chain, Database.class)){
			Database db = LookupUtil.getLookupDb();
			if ( db!=null ){
				setDbPanel(db);
			}else{
				setEmptyPanel();
			}
		}
		// Collector Folder lookup
		if ( isFromLookup && hasClassNm(chain, CollectorMapNm.class)){
			CollectorMapNm collMapNm = CentralLookup.getDefault().lookup(CollectorMapNm.class);
			if ( collMapNm!=null ){
				setGridPanel(collMapNm);
			}else{
				setEmptyPanel();
			}
		}
		// CollectorIdf lookup
		if ( isFromLookup && hasClassNm(chain, CollectorIdf.class)){
			CollectorIdf collIdf = CentralLookup.getDefault().lookup(CollectorIdf.class);
			if ( collIdf!=null ){
				setIdfPanel(collIdf);
			}else{
				setEmptyPanel();
			}
		}
		// Glyph lookup
		if ( chain.hasInteface(Glyph.class.getName())){
			Glyph glyph = CentralLookup.getDefault().lookup(Glyph.class);
			if ( glyph!=null ){
				setGlyphPanel(glyph);
			}
		}
	}
	
	private void setEmptyPanel() {
		this.setDetailPanel(null);
	}

	/**
	 * A chain counts as coming from the lookup when CentralLookup's class name appears anywhere in
	 * it.
	 */
	private boolean isFromLookup(UpdateChain chain){
		return chain.hasClassName(CentralLookup.class.getName());
	}
	
	private boolean hasClassNm(UpdateChain chain, Class clazz){
		return chain.hasClassName(clazz.getName());
	}

	

}
