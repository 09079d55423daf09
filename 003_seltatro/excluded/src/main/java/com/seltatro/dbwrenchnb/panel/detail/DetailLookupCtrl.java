/*
 * Shows the details of whatever is selected in a single object-details window. Lookup listeners on
 * the Database, CollectorMapNm and CollectorIdf results, plus observer callbacks from
 * CentralLookup, each pick a panel and pass it to the ObjectDetailsTopComponent with a title
 * suffix. A database gets a DbEditPanel, a collector folder gets an editable grid built from a
 * type-specific table driver, and a single item or diagram glyph gets its own edit panel. Two
 * pieces of state are shared across selections: one table details panel that is reused, and the
 * remove command that getTableDriver picks for setGridPanel to attach to the grid.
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
import com.seltatro.obdadex.object.CustomType;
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
import com.seltatro.dbwrenchgui.panel.CustomTypePanel;
import com.seltatro.dbwrenchgui.panel.DbEditPanel;
import com.seltatro.dbwrenchgui.panel.ForeignKeyPanel;
import com.seltatro.dbwrenchgui.panel.IndexEditPanel;
import com.seltatro.dbwrenchgui.panel.ProcEditPanel;
import com.seltatro.dbwrenchgui.panel.SchemaEditPanel;
import com.seltatro.dbwrenchgui.panel.SequenceEditPanel;
import com.seltatro.dbwrenchgui.panel.TableDetailsPanel;
import com.seltatro.dbwrenchgui.panel.ViewEditPanel;
import com.seltatro.dbwrenchgui.table.ColumnTableDriver;
import com.seltatro.dbwrenchgui.table.CustomTypeTableDriver;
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

public final class DetailLookupCtrl implements IObserver {

	private ObjectDetailsTopComponent objDetailsTC_;
	private TablePanel tablePanel;

	/**
	 * Read once when the controller is built; only the table grid driver receives it.
	 */
	private DbUser user_ = App.getUser();
	/**
	 * Created on first use and then reused for every table, so setTblDetailsTab can act on
	 * whatever table is currently shown.
	 */
	private TableDetailsPanel tableDetailsPanel_;
	
	/**
	 * The results are created when the fields are set up, but they report nothing here until the
	 * constructor attaches the listeners.
	 */
	private Lookup.Result dbResult_ = LookupUtil.createLookupResult(Database.class);
	private Lookup.Result collectorResult_ = LookupUtil.createLookupResult(CollectorMapNm.class);
	private Lookup.Result idfResult_ = LookupUtil.createLookupResult(CollectorIdf.class);


	private LookupListener collLookupLis_;
	private LookupListener idfLookupLis_;
	private LookupListener dbLookupLis_;
	
	
    /**
     * Set while a table driver is chosen and read right afterwards by setGridPanel; only the table
     * and schema folders give a non-null command.
     */
    private ISpecificIdfRemoveCmd specificRemoveCmd_ = null;

	public DetailLookupCtrl(ObjectDetailsTopComponent objDetailsTC) {

		           
		objDetailsTC_ = objDetailsTC;

		// Creating the listeners must come before adding them, or null listeners would be
		// registered on the three results.
		createLookupListeners();
		addLookupListeners();

		// Registering as an observer is what makes CentralLookup deliver change chains to update.
		CentralLookup.getDefault().addObserver(this);
	}

        public void setTblDetailsTab(String keyNm){
            // Does nothing until a table has been shown at least once, because the panel is only
            // created then.
            if ( tableDetailsPanel_ != null ){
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

	private void setFolderPanel(CollectorMapNm collMapNm) {
            setTitleSuffix(collMapNm.getDotNote());
            setGridPanel(collMapNm);
	}

	private void createDbLookupListener() {
		dbLookupLis_ = new LookupListener() {

			@Override
			public void resultChanged(LookupEvent ev) {
				// Only the first instance of the event is examined; anything that is not a
				// Database, including null, leaves the current panel as it is.
				Object obj = LookupUtil
						.getFirstInstance(ev);
				if (obj instanceof Database ) {
					setDbPanel((Database) obj);
				}

			}
		};
	}


	private void createCollectorLookupListener() {
		collLookupLis_ = new LookupListener() {

			@Override
			public void resultChanged(LookupEvent ev) {
				// A null or non-folder instance is ignored, so the folder grid only changes when a
				// CollectorMapNm is present.
				Object obj = LookupUtil
						.getFirstInstance(ev);
				if (obj instanceof CollectorMapNm ) {
					setFolderPanel((CollectorMapNm) obj);
				}

			}
		};
	}
	
	private void createIdfLookupListener() {
		idfLookupLis_ = new LookupListener() {

			@Override
			public void resultChanged(LookupEvent ev) {
				// Same pattern for single items: only a CollectorIdf replaces the detail panel.
				Object obj = LookupUtil.getFirstInstance(ev);
				if (obj instanceof CollectorIdf ) {
					CollectorIdf collIdf = (CollectorIdf) obj;
					setIdfPanel(collIdf);
				}	
			}
		};
	}
	
	private TableDetailsPanel getTableDetailsPanel(Table table ) {
		
		// The panel comes from TableDetailsPanel.getInstance on the first call; every call, first
		// or not, points it at the given table.
		if ( tableDetailsPanel_ == null ) {
			// create new table details panel
			tableDetailsPanel_ = TableDetailsPanel.getInstance();
			tableDetailsPanel_.setTable( table );	
		} else {
			tableDetailsPanel_.setTable( table );	
		}
		
		return tableDetailsPanel_;
	
	}
	

	private void setGridPanel(CollectorMapNm collMapNm) {

		Collector coll = collMapNm.getCollector();
		String mapNm = collMapNm.getMapNm();

		// This call also sets specificRemoveCmd_, so it must run before the command is given to
		// the container below.
		ITableDriver driver = getTableDriver(coll, mapNm);

		AddRemoveContainer gridPanel = null;

		if (driver != null) {
			tablePanel = new TablePanel(driver);
			// The TablePanel is also kept in the tablePanel field, which is replaced each time a
			// folder grid is built.
			gridPanel = new AddRemoveContainer(tablePanel, false);
			gridPanel.setEditorActionFactory(EditorActionFactory.getInstance());

                        gridPanel.setSpecificIdfRemoveCmd( specificRemoveCmd_ );
		} else {
			LogUtil.logErr("DetailLookupCtrl.driver is null. colMapNm: "
					+ collMapNm.getDotNote());
		}

		// When no driver matched, gridPanel is still null here and is passed on as the detail
		// panel after the error is logged.
		setDetailPanel(gridPanel);

	}

	private ITableDriver getTableDriver(Collector coll, String mapNm) {

		ITableDriver driver = null;
                // Cleared first so a command chosen for an earlier table or schema folder does not
                // carry over to a folder of another type.
                specificRemoveCmd_ = null;
		
		// if is a table
		if (mapNm.equals(Table.getClassName())) {
			driver = new TableTableDriver((Schema) coll, user_);
                        // Tables are removed through a command built from the schema's database;
                        // the schema branch below uses the collector database itself.
                        specificRemoveCmd_ = new RemoveTableCmd(((Schema)coll).getDb());
		} else if (mapNm.equals(Schema.getClassName())) {
			driver = new SchemaTableDriver((Database) coll);
                        specificRemoveCmd_ = new RemoveSchCmd( ((Database)coll));
		// diagram collector
		} else if (mapNm.equals(Diagram.getClassName())) {
			
                    driver = new DiagramTableDriver((Database) coll);

		// view GRID table
		} else if (mapNm.equals(View.getClassName())) {

			Schema schema = (Schema) coll;

			driver = new ViewTableDriver(schema);
			// procedure GRID table
		} else if (mapNm.equals(Proc.getClassName())) {

			Schema schema = (Schema) coll;

			driver = new ProcTableDriver(schema);
			// sequence GRID table
		} else if (mapNm.equals(Sequence.getClassName())) {

			driver = new SequenceTableDriver((Schema) coll);

		// custom type
		} else if (mapNm.equals(CustomType.getClassName())) {
			driver = new CustomTypeTableDriver((Schema) coll);
		// column under a table
		} else if (mapNm.equals(Column.getClassName())) {
			driver = new ColumnTableDriver((Table) coll);
			// foreign key
		} else if (mapNm.equals(ForeignKey.getClassName())) {
			driver = new ForeignKeyTableDriver((Table) coll, 1);
			// index table
		} else if (mapNm.equals(Index.getClassName())) {
			driver = new IndexTableDriver((Table) coll);
			// triggers
		} else if (mapNm.equals(Trigger.getClassName())) {
			Table table = (Table) coll;
			driver = new TriggerTableDriver(table);
			// notes, zones
		} else if (mapNm.equals(Note.getClassName())) {
			driver = new NoteTableDriver((Diagram) coll);
		} else if ( mapNm.equals(Zone.getClassName()) ){
                    driver = new ZoneTableDriver( (Diagram) coll );
                }

		return driver;

	}

	/*
	 * sets the detail panel. This could be a table grid with all the details or
	 * a detail panel with specific table info.
	 */
	private void setDetailPanel(JPanel panel) {
            objDetailsTC_.setDetailsPanel(panel);
	}

	private void setTitleSuffix(String suffix) {
            objDetailsTC_.setTitleSuffix(suffix);
	}

	/**
	 * The title suffix is set before the type check, so it changes even when no panel matches.
	 */
	private void setIdfPanel(CollectorIdf collIdf) {
		
		JPanel panel = null;
		Collector coll = collIdf.getCollector();
		Identifiable idf = collIdf.getIdentifiable();
		String mapNm = idf.getMapName();

		setTitleSuffix( collIdf.getDotNote() );
		
                        if (mapNm.equals(Schema.getClassName())) {
			panel = new SchemaEditPanel((Schema) idf);
		} else if (mapNm.equals(Diagram.getClassName())) {
                    // Diagrams, columns and triggers get no item panel; the detail area receives
                    // null, as it does for an unmatched map name.
                    panel = null;
		} else if (mapNm.equals(Table.getClassName())) {
			panel = getTableDetailsPanel( (Table) idf );
		} else if (mapNm.equals(View.getClassName())) {
			panel = new ViewEditPanel((View) idf);
		} else if (mapNm.equals(Proc.getClassName())) {
			panel = new ProcEditPanel((Proc) idf);
		} else if (mapNm.equals(Sequence.getClassName())) {
			panel = new SequenceEditPanel((Sequence) idf);
		} else if (mapNm.equals(CustomType.getClassName())) {
	
			panel = new CustomTypePanel((CustomType) idf, true);
			
		} else if (mapNm.equals(Column.getClassName())) {
                    panel = null;
		} else if (mapNm.equals(ForeignKey.getClassName())) {
			// The database comes from CentralLookup, not from the collector, so it is whatever
			// Database is current there.
			panel = new ForeignKeyPanel((ForeignKey) idf, getDatabase() );
		} else if (mapNm.equals(Index.getClassName())) {
			// Editing an index needs its owning table, which is the collector of this
			// CollectorIdf.
			panel = new IndexEditPanel((Index) idf, (Table) coll);
		} else if (mapNm.equals(Trigger.getClassName())) {
                    panel = null;
                } else if (mapNm.equals(Note.getClassName())){
                    panel = new NoteEditPanel( (Note)idf, (Diagram)coll , true);
                } else if ( mapNm.equals(Zone.getClassName())){
                    panel = new ZoneEditPanel( (Zone)idf, (Diagram) coll , true);
                }

		setDetailPanel(panel);
	}

        /**
         * Shows a panel for a diagram glyph. Table and foreign key glyphs are found in the current
         * database by treating the glyph name as a dot note. Note and zone glyphs supply their own
         * object and diagram. Any other glyph gets a blank JPanel.
         */
        private void setGlyphPanel( Glyph selectedGlyph ){
            
            JPanel panel;
            String dotNote = null;
            Database db = LookupUtil.findDb();

            if ( selectedGlyph instanceof DbTableGlyph ){
                
                DbTableGlyph tableGlyph = (DbTableGlyph) selectedGlyph;

                dotNote = tableGlyph.getName();
                
                Table table = db.getTableFromDotNote( dotNote );
                
                panel = getTableDetailsPanel( table );
                
            }else if ( selectedGlyph instanceof ForeignKeyGlyph ){
           
                ForeignKeyGlyph fkGlyph = (ForeignKeyGlyph) selectedGlyph;
                dotNote = fkGlyph.getName();
                
                ForeignKey fk = db.getFkUtil().getFkFromDotNote(dotNote);
                panel = new ForeignKeyPanel( fk , db);
            
            } else if (selectedGlyph instanceof NoteGlyph ){
            
                NoteGlyph glyph = (NoteGlyph)selectedGlyph;
                Note note = glyph.getNote();
                Diagram diagram = glyph.getDiagram();
                
                panel = new NoteEditPanel(note, diagram, true);
            
            } else if ( selectedGlyph instanceof ZoneGlyph ){
                
                ZoneGlyph glyph = (ZoneGlyph)selectedGlyph;
                Zone zone = glyph.getZone();
                Diagram diagram = glyph.getDiagram();
                
                panel = new ZoneEditPanel(zone, diagram, true);
                
            } else {
                panel = new JPanel();
            }
            
            // For note, zone and unmatched glyphs dotNote is still null here, so that is the
            // suffix passed on.
            setTitleSuffix( dotNote );
            setDetailPanel( panel );
            
        }

	private void addLookupListeners() {
		dbResult_.addLookupListener(dbLookupLis_);
		collectorResult_.addLookupListener(collLookupLis_);
		idfResult_.addLookupListener(idfLookupLis_);
	}

	private Database getDatabase(){
		// Reads the current Database from CentralLookup each time it is called rather than keeping
		// one.
		return (Database) CentralLookup.getDefault().lookup(Database.class);
	}
	

	@Override
	public void update(UpdateChain chain) {

		isLookupItemSet(CollectorMapNm.class);
		isLookupItemSet(CollectorIdf.class);
                
                isLookupItemSet(Glyph.class);

		// The database, folder and item branches only react when the chain names CentralLookup as
		// well as the matching class, compared by fully qualified name.
		boolean isFromLookup = isFromLookup( chain );

		if (isFromLookup &&
				hasClassNm(chain, Database.class ) ){

			Database db = LookupUtil.getLookupDb();
			if ( db != null) {
				// If the chain names Database but none is present, the detail area is cleared. The
				// two branches below do the same for their types.
				setDbPanel( db );
			} else {
				setEmptyPanel();
			}
		}

		// Several branches can run for one chain in this order, so a later one replaces the panel
		// set by an earlier one.
		if ( isFromLookup &&  hasClassNm(chain, CollectorMapNm.class ) ) {

			CollectorMapNm collMapNm = (CollectorMapNm) CentralLookup
					.getDefault().lookup(CollectorMapNm.class);
			if (collMapNm != null) {
				setGridPanel(collMapNm);
			} else {
				setEmptyPanel();
			}
		}

		if ( isFromLookup && hasClassNm(chain, CollectorIdf.class ) ) {

			CollectorIdf collIdf = (CollectorIdf) CentralLookup
					.getDefault().lookup(CollectorIdf.class);
			if (collIdf != null) {
				setIdfPanel(collIdf);
			} else {
				setEmptyPanel();
			}
		}
                
                // Unlike the branches above, this one checks the Glyph interface name without
                // requiring CentralLookup in the chain, and a missing glyph leaves the panel
                // unchanged.
                if (  chain.hasInteface( Glyph.class.getName())){
                    Glyph glyph = (Glyph) CentralLookup.getDefault().lookup( Glyph.class );
                    if ( glyph != null ){
                        setGlyphPanel(glyph);
                    }
                }
		
	}
	
	
	
	private void isLookupItemSet(Class clz){
		CentralLookup.getDefault().lookup( clz );
	}
	
	
	private void setEmptyPanel(){
		// A null panel is what the top component receives to show an empty detail area.
		setDetailPanel(null);
	}

	private boolean isFromLookup(UpdateChain chain) {
		// Change chains from the central lookup carry CentralLookup's class name; this tells them
		// apart from other sources.
		return chain.hasClassName( CentralLookup.class.getName() );
	}
	
	private boolean hasClassNm(UpdateChain chain, Class clazz ) {
		// Matches on the fully qualified name, so a subclass's name would not match its parent
		// class.
		return chain.hasClassName( clazz.getName() );
	}
}
