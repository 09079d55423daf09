/*
 * Holds one database schema's tables, views, procs, custom types and sequences in case-insensitive
 * maps keyed by name, one map per kind, and keeps an id store in step with those maps. Adds,
 * renames, updates and removes update the map and the id store, then report dirtiness to the
 * tracker and announce the change. setDb makes the Database the tracker, and changes go to the
 * Database's NotifyMgr when one was obtained, otherwise to this schema's own observers. Equality
 * compares name, comment and the items of all five kinds. It also pairs this schema's procs with
 * another schema's procs for script comparison.
 */
package com.seltatro.obdadex.object;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.BasicIdfPair;
import com.seltatro.coreclasses.element.IdfIdStore;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.Collector;
import com.seltatro.coreclasses.interfaces.ICommentReadable;
import com.seltatro.coreclasses.interfaces.IConfirmRemove;
import com.seltatro.coreclasses.interfaces.IDotNotable;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.interfaces.Identifiable;
import com.seltatro.coreclasses.interfaces.implementation.BasicCollector;
import com.seltatro.coreclasses.notification.BasicObservable;
import com.seltatro.coreclasses.notification.IObservable;
import com.seltatro.coreclasses.notification.IObserver;
import com.seltatro.coreclasses.notification.UpdateChain;
import com.seltatro.coreclasses.notification.dirty.IDirtyTrackable;
import com.seltatro.coreclasses.notification.dirty.IDirtyTracker;
import com.seltatro.coreclasses.notification.structure.IStructureTrackable;
import com.seltatro.coreclasses.notification.structure.IStructureTracker;
import com.seltatro.coreclasses.rename.IRenameTrackable;
import com.seltatro.obdadex.db.TableDataStore;
import com.seltatro.obdadex.element.FkUtil;
import com.seltatro.obdadex.element.ISchemaObj;
import com.seltatro.obdadex.jdbc.DataTypeSvr;
import com.seltatro.obdadex.jdbc.IDataType;
import com.seltatro.obdadex.notification.NotifyMgr;
import com.seltatro.obdadex.notification.structure.DbStructureTrackable;
import com.seltatro.obdadex.script.compare.itemizer.PsqlProcItemizer;
import com.seltatro.obdadex.security.App;
import com.seltatro.util.FileHelper;
import com.seltatro.util.LogUtil;
import com.seltatro.util.Validator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
* <code>Schema</code> Represents a Schema which is a bucket to manage
* all the tables, etc.
**/
public class Schema implements Collector, Identifiable, IObservable,
 IDirtyTracker, IDirtyTrackable, IStructureTrackable, ICommentReadable, IRenameTrackable,
	IDotNotable, IConfirmRemove {

	private String name_;
	private String comment_;
	private Database db_;
	/**
	 * Maps a kind's class name (Table, View, Proc, CustomType, Sequence) to a TreeMap from item
	 * name to item; the keys are fixed by buildMaps.
	 */
	private TreeMap outerMap_;
	private String defaultTableOptions_;
	/**
	 * Gives items int ids; getIdf, getId and contains(int) read it, and add, remove, rename and
	 * update keep it in step with the maps.
	 */
	private IdfIdStore idStore_;
	private BasicCollector basicCollector_;
	private DbStructureTrackable structureTrackable_;
	private BasicObservable observable_;
	private IDirtyTracker dirtyTracker_;
	/**
	 * While true, notifyObservers sends nothing at all.
	 */
	private boolean tableRenameInProgress_;
	public static final String PUBLIC_NM = "public";
	/**
	 * Copied from the Database in setDb; while null, notifications fall back to observable_.
	 */
	private NotifyMgr notifyMgr_;

	/**
	 * observable_ must exist before setName runs, because setName fires notifySchemaRenamed,
	 * which, with no NotifyMgr yet, calls notifyObservers on observable_; dirtyTracker_ is still
	 * null, so the dirty call does nothing.
	 */
	public Schema( String name ) {
		name_ = "";
		comment_ = "";
		db_ = null;
		outerMap_ = new TreeMap();
		defaultTableOptions_ = "";
		basicCollector_ = new BasicCollector( "basicColl" );
		structureTrackable_ = new DbStructureTrackable();
		observable_ = new BasicObservable();
		tableRenameInProgress_ = false;
		buildMaps();
		setName( name );
		idStore_ = new IdfIdStore( getName() );

		observable_.setSuperDesc( "Sch:" +getName() );
	}

	/**
	 * Only stores the name and announces it; items stay in their maps unchanged.
	 */
	public void setName( String name ) {
		name_ = name;
		notifyDirty( null );
		notifySchemaRenamed();
	}

	public void setComment( String comment ) {
		comment_ = comment;
		notifyDirty( null );
	}

	/**
	 * The database becomes the dirty tracker, replacing any tracker given through setDirtyTracker;
	 * notifyMgr_ is only replaced when db is non-null.
	 */
	public void setDb( Database db) {
		db_ = db;
		dirtyTracker_ = db_;

		if( db_ != null ) {
			notifyMgr_ = db_.getNotifyMgr();
		}
	}

	/**
	 * 0 when no database is set, which makes getDbHasManySchemas false.
	 */
	public int getDbSchemaCount() {
		if( db_ != null ) {
			return db_.getSchemaCount();
		}

		return 0;
	}

	public boolean getDbHasManySchemas() {
		// return true if the db has many schemas, false if there is just one schema.
		return( getDbSchemaCount() > 1 );
	}

	public void setTableRenameInProgress( boolean inProgress ) {
		tableRenameInProgress_ = inProgress;
	}

	/**
	 * For schema "sales" in a database with two schemas this gives "sales."; with one schema it
	 * gives "".
	 */
	public String getPrefixIfMany() {
		if( getDbHasManySchemas() ) {
			return getSchemaPrefix();
		}

		return "";
	}

	public String getSchemaPrefix() {
		return( getName() + "." );
	}

	/**
	 * Splits on a literal dot and uses only the first two parts: "sales.orders" gives ("sales",
	 * "orders") and "a.b.c" gives ("a", "b"); a string with no dot gives null.
	 */
	public static StringPair getDotNoteParsed( String str ) {
		// schema.item

		StringPair strPair = null;
		if( str.indexOf( "." ) >= 0 ) {
			String [] partsArr = str.split( "\\." );

			String schNm = partsArr[ 0 ];
			String itemNm = partsArr[ 1 ];

			strPair = new StringPair( schNm, itemNm );
		}

		return strPair;
	}


	/**
	 * A bare name already present as a proc key (case-insensitive) is returned unchanged;
	 * otherwise the schema name is prefixed, e.g. "calc" missing from schema "s" gives "s.calc".
	 */
	public String getValidProcNm( String onlyProcNm ) {
		  boolean valid = contains( Proc.getClassName(), onlyProcNm );
		  if( valid ) {
	      return onlyProcNm;
		  }

		  return( getName() + "." + onlyProcNm );
	}

	public boolean getConfirmRemove() { return true; }

	public String getName() {
		return name_;
	}

	public String getDotNote() {
		return getName();
	}

	public String getComment() {
		return comment_;
	}

	public Database getDb() {
		return db_;
	}

	public String toString() {
		return getName();
	}

	public String getMapName() {
		return getClassName();
	}

	static public String getClassName() {
		return "Schema";
	}

	public String getDisplayClzNm() { return getMapName(); }
	public String getDisplayClzPlural() { return getDisplayClzNm() + "s"; }

	public FkUtil getFkUtil() {
		if( db_ != null ) {
			return db_.getFkUtil();
		}

		return null;
	}

	/**
	 * Name and comment must match exactly (case-sensitive), then each of the five kinds is
	 * compared through StrHelper.identifiablesEqual; the database, default table options and id
	 * store are not compared.
	 */
	public boolean equals( Object o ) {
		if( o == null ) {
			return false;
		}

		if( o == this ) {
			return true;
		}

		if( o instanceof Schema == false ) {
			return false;
		}

		Schema other = ( Schema )o;
		if( other.getName().equals( getName() ) == false ) {
			return false;
		}

		if( other.getComment().equals( getComment() ) == false ) {
			return false;
		}

		if( StrHelper.identifiablesEqual( this, other, Table.getClassName() ) == false ) {
			return false;
		}

		if( StrHelper.identifiablesEqual( this, other, View.getClassName() ) == false ) {
			return false;
		}

		if( StrHelper.identifiablesEqual( this, other, Proc.getClassName() ) == false ) {
			return false;
		}

		if( StrHelper.identifiablesEqual( this, other, Sequence.getClassName() ) == false ) {
			return false;
		}

		if( StrHelper.identifiablesEqual( this, other, CustomType.getClassName() ) == false ) {
			return false;
		}

		return true;
	}

	private void buildMaps() {
		// Case-insensitive keys make "Orders" and "orders" the same entry, so contains, get and
		// the duplicate check all ignore case.
		Comparator comparator = String.CASE_INSENSITIVE_ORDER;
		outerMap_.put( Table.getClassName(), new TreeMap( comparator ) );
		outerMap_.put( View.getClassName(), new TreeMap( comparator ) );
		outerMap_.put( Proc.getClassName(), new TreeMap( comparator ) );
		outerMap_.put( CustomType.getClassName(), new TreeMap( comparator ) );
		outerMap_.put( Sequence.getClassName(), new TreeMap( comparator ) );
	}

	/**
	 * Static, so a name can be checked before a Schema is built; the failing result carries a
	 * title and a detail.
	 */
	static public ITestResult checkName( String name ) {
		ITestResult result = new DataEntryResult( true );
		boolean isValid = Validator.isStringValid( name );

		if( isValid == false ) {
			result = new DataEntryResult( false, "Invalid Schema Name", "Schema name can not be null or an empty string." );
		}

		return result;
	}

	public Table getTable( String name ) {
		return( Table )get( Table.getClassName(), name );
	}

	public View getView( String name ) {
		return( View )get( View.getClassName(), name );
	}

	public Proc getProc( String name ) {
		return( Proc )get( Proc.getClassName(), name );
	}

	public CustomType getCustomType( String name ) {
		return( CustomType )get( CustomType.getClassName(), name );
	}

	public Sequence getSequence( String name ) {
		return( Sequence )get( Sequence.getClassName(), name );
	}

	/**
	 * Two tables holding 3 and 4 items of className give 7.
	 */
	public int getTotalTableItems( String className ) {
		// get the total items of the given class over all tables
		int total = 0;

		Iterator it = values( Table.getClassName() ).iterator();
		while( it.hasNext() ) {
			Table table = ( Table )it.next();
			total += table.size( className );
		}

		return total;
	}

	/**
	 * Checks run in order: name validity, then a duplicate name within the same kind; a failure in
	 * either returns before anything changes. An exception from addDisp is returned as a failed
	 * result carrying its message.
	 */
	public ITestResult add( Identifiable idf ) {
		ITestResult result;

		result = checkIdfNameValid( idf );
		if( result.getPassed() == false ) {
			return result;
		}

		result = checkDuplicateName( idf.getMapName(), idf.getName() );
		if( result.getPassed() == false ) {
			return result;
		}

		try {
			// The true flag makes addDisp register the id and fire the change notice.
			addDisp( idf, true );
			notifyDirty();
		}
		catch( Exception e ) {
			String msg = "Schema.add() idfName: " + idf.getName() + ", err:" + e.getMessage();
			result = new DataEntryResult( false, msg );
		}

		return result;

	}

	public ITestResult checkIdfNameValid( Identifiable idf ) {
		return basicCollector_.checkIdfNameValid( idf );
	}

	public ITestResult checkDuplicateName( String mapNm, String newNm ) {
		Map innerMap = getInnerMap( mapNm );
		return basicCollector_.checkDuplicateNameDisp( innerMap, mapNm, newNm );
	}

	public boolean getTableRenameInProgress() {
		return tableRenameInProgress_;
	}

	/**
	 * An unknown map name is logged by getInnerMap and checked against an empty map, giving false.
	 */
	public boolean contains( String mapName, String identifiableName ) {
		Map innerMap = getInnerMap( mapName );
		return( innerMap.containsKey( identifiableName ) );
	}

	public boolean containsTable( String tblNm ) {
		return contains( Table.getClassName(), tblNm );
	}

	/**
	 * On a miss it logs the valid names and a stack trace and returns null, so the typed getters
	 * above return null too.
	 */
	public Identifiable get( String mapName, String identifiableName ) {
		if( contains( mapName, identifiableName ) ) {
			Map innerMap = getInnerMap( mapName );
			return( Identifiable )innerMap.get( identifiableName );
		}

		String msg =
			FileHelper.getResource( "err.msg.identifiable.not.found" ) + "\n" +
			"Identifiable: "+ identifiableName + "\n" +
			"MapName:      "+ mapName + "\n" +
			"Schema:     "+ getName() + "\n" +
			"Valid idf names are: " +
			StrHelper.getCsvList( new ArrayList( getKeys( mapName ) ) );

		LogUtil.logErr( msg );
		LogUtil.logErr( StrHelper.getStackTraceAsStr( "Stack Trace:" ) );

		return null;
	}

	public Set getKeys( String mapName ) {
		Map innerMap = getInnerMap( mapName );
		return innerMap.keySet();
	}

	/**
	 * Returns a new list in case-insensitive name order, so callers may iterate it while the
	 * schema changes.
	 */
	public List values( String mapName ) {
		return new ArrayList( getInnerMap( mapName ).values() );
	}

	/**
	 * okToRemove blocks only custom types still in use; that refusal is thrown as
	 * IllegalArgumentException with its detail.
	 */
	public void remove( String mapName, String idfNm ) throws IllegalArgumentException {

		ITestResult rslt = okToRemove( mapName, idfNm );
		if( rslt.getPassed() == false ) {
			throw new IllegalArgumentException( rslt.getDetail() );
		}

		Map innerMap = getInnerMap( mapName );
		Identifiable idf = get( mapName, idfNm );

		// A table's stored rows are dropped from TableDataStore before the table leaves the map.
		checkTblDataRemove( idf );

		// remove from maps and notify dirty notifier
		innerMap.remove( idfNm );
		idStore_.remove( idf );
		notifyDirty();

		notifyIdfChanged( idf );
	}

	/**
	 * newName is not checked here, and put replaces any item already under the same
	 * case-insensitive key, so callers validate first, e.g. with checkDuplicateName. The id store
	 * entry is removed before setName and added again after it.
	 */
	public void rename( Identifiable idf, String oldName, String newName ) {
		Map innerMap = getInnerMap( idf.getMapName() );
		innerMap.remove( oldName );
		idStore_.remove( idf );
		innerMap.put( newName, idf );
		idf.setName( newName );
		idStore_.add( idf );
		notifyDirty();

		notifyIdfChanged( idf );
	}

	public int size( String mapName ) {
		return getInnerMap( mapName ).size();
	}

	/**
	 * The replacement only happens when checkNotDuplicateUpdate passes; the result is returned
	 * either way.
	 */
	public ITestResult updateItem( Identifiable oldIdf, Identifiable newIdf ) {
		ITestResult result = BasicCollector.checkNotDuplicateUpdate( this, oldIdf, newIdf );
		if( result.getPassed() ) {
			updateItemDisp( oldIdf, newIdf, true );
		}

		return result;
	}

	/**
	 * Needs db_ set, since every column of the database is scanned; each column whose custom type
	 * equals oldType gets newType, and its table, when present, is told the column changed.
	 */
	private void cascadeColumnTypes( CustomType oldType, CustomType newType ) {
		// iterate through all columns of the db looking for the old custom type.
		// Swap out for the new one and fire an appropriate event

		List cols = db_.getAllColumns();
		for( Iterator it = cols.iterator(); it.hasNext(); ) {
			Column col = ( Column )it.next();

			IDataType colType = col.getDataType();
			if( colType instanceof CustomType ) {
				CustomType colCustType = ( CustomType )colType;

				if( oldType.equals( colCustType ) ) {
					col.setDataType( newType );

					Table tbl = col.getTable();
					if( tbl != null ) {
						tbl.notifyTblChanged( col );
					}
				}
			}

		}
	}

	/**
	 * Only tables have rows kept in the TableDataStore singleton.
	 */
	private void checkTblDataRemove( Identifiable idf ) {
		if( idf instanceof Table ) {
			Table tbl = ( Table )idf;
			TableDataStore.getInstance().removeTblData( tbl );
		}
	}

	/**
	 * An unknown name is logged and a fresh HashMap that the schema does not keep is returned, so
	 * anything put into it is lost.
	 */
	private Map getInnerMap( String mapName ) {
		Map map = ( Map )outerMap_.get( mapName );
		if( map == null ) {
			String msg =
				"Could not find mapName: " + mapName +".\n" +
				"Valid map names are: " + outerMap_.keySet().toString() + ".";
			LogUtil.logErr( msg );

			return new HashMap();
		}

		return ( Map )outerMap_.get( mapName );
	}

	public String getDisplayName( String mapName ) {
		// The resource key is built from the kind, e.g. "display.name.Table".
		return App.getResource( "display.name." + mapName );
	}

	public String getDisplayPlural( String mapName ) {
		return App.getResource( "display.plural." + mapName );
	}

	/**
	 * With notifyFlag false the id store and change notice are left to the caller, as
	 * updateItemDisp does.
	 */
	private void addDisp( Identifiable idf, boolean notifyFlag ) throws IllegalArgumentException {
		boolean isTbl = idf instanceof Table;

		if( isTbl ) {
			// cast, set table options
			Table table = ( Table )idf;
			// A table with empty options takes the schema default set through setDefaultTableOpts.
			if( table.getTableOptions().length() == 0 ) {
				table.setTableOptions( getDefaultTableOpts() );
			}
		}

		Map innerMap = getInnerMap( idf.getMapName() );
		// Any item already under the same case-insensitive name is replaced.
		innerMap.put( idf.getName(), idf );

		// implement an interface which sets the schema or the dirty tracker.
		if( idf instanceof ISchemaObj ) {
			( ( ISchemaObj )idf ).setSchema( this );
		}

		if( idf instanceof IDirtyTrackable ) {
			( ( IDirtyTrackable )idf ).setDirtyTracker( this );
		}

		if( notifyFlag ) {
			idStore_.add( idf );
			notifyIdfChanged( idf );
		}
	}

	/**
	 * Inverts DataTypeSvr's answer: a passing result there means the type is used, which becomes a
	 * failed "Can Not Remove" result with the same detail; all other kinds pass.
	 */
	private ITestResult okToRemove( String mapName, String idfNm ) {
		// main use case - cannot remove custom type still in use.

		ITestResult rslt = new DataEntryResult( true );
		if( mapName.equals( "CustomType" ) ) {
			CustomType type = getCustomType( idfNm );

			ITestResult rawRslt = DataTypeSvr.getIsDataTypeUsed( db_, type, true );
			if( rawRslt.getPassed() ) {
				rslt = new DataEntryResult( false, "Can Not Remove", rawRslt.getDetail() );
			}
		}

		return rslt;
	}

	private void updateItemDisp( Identifiable oldIdf, Identifiable newIdf, boolean notifyFlag ) throws IllegalArgumentException {
	  	// order is important, add new item before removing old
  		if( newIdf.equals( oldIdf ) ) {
  			return;
	   }

		 // update the maps
		 addDisp( newIdf, false );
		 // Renaming "orders" to "Orders": the earlier put has already replaced the value under the
		 // existing key, so removing "orders" would delete the new item.
		 if( oldIdf.getName().equals( newIdf.getName() ) == false ) {
		 	Map innerMap = getInnerMap( oldIdf.getMapName() );
		 	// the maps are case-insensitive, so skip the remove when only the case differs.
		 	if( oldIdf.getName().equalsIgnoreCase( newIdf.getName() ) == false ) {
				innerMap.remove( oldIdf.getName() );
		 	}
		 }

		 // do anything that is required if the old idf was a custom type...
		 if( oldIdf instanceof CustomType ) {
		 	// Columns using the old custom type are switched to the new one before the id store is
		 	// updated.
		 	cascadeColumnTypes( ( CustomType )oldIdf, ( CustomType )newIdf );
		 }

		 idStore_.update( oldIdf, newIdf );

		 if( notifyFlag ) {
	    	notifyIdfChanged( newIdf );
	  	}

		  // Dirty is reported even when notifyFlag suppresses the change notice.
		  notifyDirty();
	}

	public Identifiable getIdf( int id ) {
		return idStore_.getIdf( id );
	}

	public int getId( Identifiable idf ) {
		return idStore_.getId( idf );
	}

	public boolean contains( int id ) {
		return idStore_.contains( id );
	}

	/**
	 * The comparable names of both schemas are merged into one sorted set, and each name yields a
	 * pair of server proc and this schema's proc, with null on the side that lacks it; a null
	 * svrSch gives a null server side in every pair.
	 */
	public List getPsqlProcPairs( Schema svrSch ) {
 		List pairs = new ArrayList();

 		Map thisMap = getPsqlProcComparableMap( this );
 		Map svrMap = getPsqlProcComparableMap( svrSch );

 		Set allNms = new TreeSet( thisMap.keySet() );
 		allNms.addAll( new ArrayList( svrMap.keySet() ) );

 		Iterator it = allNms.iterator();
 		while( it.hasNext() ) {
 			String comparableNm = ( String )it.next();

 			Proc svrProc = svrMap.containsKey( comparableNm ) ? ( Proc )svrMap.get( comparableNm ) : null;
 			Proc desProc = thisMap.containsKey( comparableNm ) ? ( Proc )thisMap.get( comparableNm ) : null;
 			BasicIdfPair pair = new BasicIdfPair( svrProc, desProc, "" );
 			pairs.add( pair );
 		}

 		return pairs;
  }

  /**
   * Keys are PsqlProcItemizer comparable names; when two procs share one, the later one in name
   * order wins. A null schema gives an empty map.
   */
  private Map getPsqlProcComparableMap( Schema schema ) {
  	Map map = new HashMap();

  	if( schema != null ) {
     Iterator it = schema.values( Proc.getClassName() ).iterator();
     while( it.hasNext() ) {
       Proc proc = ( Proc )it.next();
       PsqlProcItemizer itemizer = new PsqlProcItemizer( proc );
       map.put( itemizer.getComparableNm(), proc );
    }
  }

  	return map;
  }

  /**
   * Tables in case-insensitive name order, as values returns them.
   */
  public List<Table> getTables() {
  	List<Table> tbls = new ArrayList<Table>();

  	Iterator it = values( Table.getClassName() ).iterator();
  	while( it.hasNext() ) {
  		Table tbl = ( Table )it.next();
  		tbls.add( tbl );
  	}

  	return tbls;
  }

  public String getDefaultTableOpts() {
  	return defaultTableOptions_;
  }

  /**
   * Affects only tables added later with empty options; existing tables keep theirs.
   */
  public void setDefaultTableOpts( String defaultOpts ) {
  	defaultTableOptions_ = defaultOpts;
  	notifyDirty();
  }

	// Notifications
	private boolean notifyMgrSet() {
		return notifyMgr_ != null;
	}

 	/**
 	 * A NotifyMgr takes precedence; otherwise local observers get an UpdateChain that starts with
 	 * the changed item.
 	 */
 	private void notifyIdfChanged( Identifiable idf ) {
	 	if( notifyMgrSet() ) {
	 		notifyMgr_.idfChanged( this, idf );
	 	}
	 	else {
			notifyObservers( new UpdateChain( idf ) );
		}
	}

	private void notifySchemaRenamed() {
		if( notifyMgrSet() ) {
			notifyMgr_.schemaRenamed( this );
		}
		else {
			notifyObservers( null );
		}
	}

	public void setDirtyTracker( IDirtyTracker tracker ) {
		dirtyTracker_ = tracker;
	}

	/**
	 * src is ignored: the tracker always receives this schema as the source. With no tracker, e.g.
	 * before setDb, nothing happens.
	 */
	public void notifyDirty( Object src ) {
		if( dirtyTracker_ != null ) {
			dirtyTracker_.notifyDirty( this );
		}
	}

	private void notifyDirty() {
		notifyDirty( null );
	}

	public void addStructureTracker( IStructureTracker structureTracker ) {
		structureTrackable_.addStructureTracker( structureTracker );
	}

	public void removeStructureTracker( IStructureTracker structureTracker ) {
		structureTrackable_.removeStructureTracker( structureTracker );
	}

	public int getStructureTrackerCount() {
		return structureTrackable_.getStructureTrackerCount();
	}

	// IObservable interface
	public int getObserverCount() {
		return observable_.getObserverCount();
	}

	public void removeAllObservers() {
		observable_.removeAllObservers();
	}

	public void addObserver( IObserver observer) {
		observable_.addObserver( observer );
	}

	/**
	 * A null chain gets a new one. A chain already holding the Schema class name is dropped, and
	 * otherwise this schema is appended before sending, so each chain passes through at most one
	 * schema.
	 */
	public void notifyObservers( UpdateChain chain ) {
		if( tableRenameInProgress_ == false ) {
			if( chain == null ) {
				chain = new UpdateChain();
			}

			if( chain.hasClassName( getClassName() ) == false ) {
				chain.add( this );
				observable_.notifyObservers( chain );
			}
		}
	}

	public void removeObserver( IObserver observer ) {
		observable_.removeObserver( observer );
	}

	public String getParentClassNm() { return Database.getClassName(); }

	/**
	 * Needs a database set through setDb first.
	 */
	public String getParentNm() { return getDb().getName(); }
}
