/*
 * Fills the keys of an already loaded Database model from rows of metadata query results: primary
 * keys, unique column flags, indexes and foreign keys, each read from the fixed positions given by
 * the constants below. Each add method walks its rows, looks up the schema and table the row
 * names, and changes that table; a row that throws is reported to the JdbcMetaDataCtrl as
 * MILESTONE_ERR and the loop goes on. A multi-column key arrives as consecutive rows, so the
 * methods compare each row with the one before it and grow the key on the table. The FK action
 * maps must be filled by reset or the setters before addFks runs.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.coreclasses.dataEntry.DataEntryResult;
import com.seltatro.coreclasses.element.Cardinality;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.interfaces.ITestResult;
import com.seltatro.coreclasses.naming.INameBldrSvr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.naming.DbwNameBldrSvr;
import com.seltatro.obdadex.naming.PkNameBldr;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DbwrItemBldr
{

	/**
	 * Supplies the JdbcConfig and receives every progress and error notification this class sends.
	 */
	private JdbcMetaDataCtrl jdbcMetaDataCtrl_;
	private INameBldrSvr nameBldSvr_ = DbwNameBldrSvr.instance();

	/**
	 * The action maps are keyed by FK name and hold Integer action ids; the comment map is keyed
	 * as addFks forms cmmDotNote. All three stay null until reset or a setter fills them.
	 */
	private Map fkDelActionMap_ = null;
	private Map fkUpdActionMap_ = null;
	private Map fkCommentMap_ = null;
	/**
	 * Forms a PK name from the table name and the ordered column names when the metadata reports
	 * the name "primary".
	 */
	private PkNameBldr pkNameBldr_ = (PkNameBldr)nameBldSvr_.getNameBldr("PkNameBldr");
	private JdbcConfig config_;

	public static final String PK_ERR_NM = "pkNameError";

	// Index Sql Return Positions:
	public static final int IDX_SCH_NM_POS = 0;
	public static final int IDX_TBL_NM_POS = 1;
	public static final int IDX_NM_POS = 2;
	public static final int IDX_COL_NM_POS = 3;
	public static final int IDX_UNQ_POS = 4;
	/**
	 * Index rows are Object arrays: a Boolean at IDX_UNQ_POS, an Integer at this position where 1
	 * marks a clustered index, and Strings elsewhere.
	 */
	public static final int IDX_TYPE_POS = 5;

	// Unique Constraint Sql Return Positions:
	public static final int UC_SCH_NM_POS = 0;
	public static final int UC_TBL_NM_POS = 1;
	public static final int UC_COL_NM_POS = 2;
	public static final int UC_NM_POS = 3;

	// PK Sql Return Positions:
	public static final int PK_SCH_NM_POS = 0;
	public static final int PK_TBL_NM_POS = 1;
	public static final int PK_COL_NM_POS = 2;
	/**
	 * The key sequence text is parsed as a Short, and addPks orders a key's columns by it.
	 */
	public static final int PK_KEY_SEQ_POS = 3;
	public static final int PK_NM_POS = 4;

	// FK Sql Return Positions:
	public static final int FK_NM_POS = 0;
	public static final int FK_PAR_SCH_NM_POS = 1;
	public static final int FK_CHD_SCH_NM_POS = 2;
	public static final int FK_PAR_TBL_NM_POS = 3;
	public static final int FK_CHD_TBL_NM_POS = 4;
	public static final int FK_PAR_COL_NM_POS = 5;
	/**
	 * FK rows are String arrays with one row per column pair, so a multi-column FK spans
	 * consecutive rows with the same FK name and child table.
	 */
	public static final int FK_CHD_COL_NM_POS = 6;

	public DbwrItemBldr(JdbcMetaDataCtrl jdbcMetaDataCtrl)
	{
		jdbcMetaDataCtrl_ = jdbcMetaDataCtrl;
		// The config is read once here; addFks uses it for the comment key form and isSameFk for
		// case rules.
		config_ = jdbcMetaDataCtrl_.getConfig();
	}

	public void reset()
	{
		// With fresh empty maps, every FK built later gets NO_ACTION for both actions and an empty
		// comment unless the setters replace the maps.
		fkDelActionMap_ = new HashMap();
		fkUpdActionMap_ = new HashMap();
		fkCommentMap_ = new HashMap();

	}

	// Normally, you will always have a single PK for each table.
	// However, we use SortedMap for the rare cases where you don't.
	// It sorts on the key_seq number provided by the metadata:
	public void addPks(Database db, List strArrays)
	{
		String[] strArray;
		String prevTblNm = "", colNm = "";
		String prevSchNm = "";
		String keySeq, pkNm;
		List colNms = new ArrayList();
		Schema schema;
		Table table;
		Map colSortMap = new TreeMap();
		String schNm = null ,tblNm = null;

		for (Iterator it = strArrays.iterator(); it.hasNext(); )
		{
			strArray = (String[]) it.next();
			try
			{
				schNm =  strArray[PK_SCH_NM_POS];
				tblNm =  strArray[PK_TBL_NM_POS];
				colNm = strArray[PK_COL_NM_POS];
				keySeq = strArray[PK_KEY_SEQ_POS];
				pkNm = strArray[PK_NM_POS];

				// Rows must come grouped by schema and table: a change of either starts a new
				// sorted map, so a table whose rows are split apart is rebuilt from its later rows
				// only. A null schema name counts as the same only when the previous one was null
				// too.
				if (! tblNm.equals(prevTblNm) ||
					(schNm == null ? prevSchNm != null : ! schNm.equals(prevSchNm)))
				{
					colSortMap = new TreeMap();
				}

				// Each row adds its column at its sequence number and the list is rebuilt in
				// sequence order: for rows (T, b, seq 2) then (T, a, seq 1) the list is [b] after
				// the first row and [a, b] after the second. A non-numeric sequence throws and the
				// row is reported.
				colSortMap.put(new Short(keySeq), colNm);
				colNms = new ArrayList(colSortMap.values());

				schema = db.getSchema(schNm);
				table = schema.getTable(tblNm);

				if (pkNm.equalsIgnoreCase("primary"))
				{
					pkNm = pkNameBldr_.getFormedName(tblNm, colNms);
				}

				if (!colNms.isEmpty())
				{
					try
					{
						// The PK is replaced on every row, so the table ends with the key built
						// from all of its rows; a failure at this step is only logged, not sent to
						// observers.
						table.setPrimaryKey(new PrimaryKey(pkNm, colNms));
					}
					catch (Exception e)
					{
					    LogUtil.logErr("DbwrItemBldr.pkBuildErr: "+ e.getMessage());
					}
				}

				prevTblNm = tblNm;
				prevSchNm = schNm;
			}
			catch (Exception e)
			{
				String msg = "Error adding PK for table: " +
				getNullSafe(schNm) + "." + getNullSafe(tblNm) +
				", err: " + e.getMessage();
				jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_ERR, msg);
			}

		}


	}

	public void addUniqueConstraints(Database db, List strArrays)
	{
		String[] strArray;
		String colNm;
		Schema schema;
		Table table;
		Column col;
		String schNm = null ,tblNm = null, ucNm = null;

		for (Iterator it = strArrays.iterator(); it.hasNext(); )
		{
			strArray = (String[]) it.next();
			try
			{
				schNm =  strArray[UC_SCH_NM_POS];
				tblNm =  strArray[UC_TBL_NM_POS];
				colNm = strArray[UC_COL_NM_POS];
				ucNm = strArray[UC_NM_POS];

				schema = db.getSchema(schNm);
				table = schema.getTable(tblNm);
				col = table.getColumn(colNm);
				// A missing schema, table or column throws and the row is reported with its schema
				// and table names.
				col.setUnique(true);
			}
			catch (Exception e)
			{
				String msg = "Error adding Unique Constraint for table: " +
				getNullSafe(schNm) + "." + getNullSafe(tblNm) +
				", err: " + e.getMessage();
				jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_ERR, msg);
			}

		}


	}

	public void addIndexes(Database db, List objArrays)
	{
		Object[] objArray;
		String schNm, tblNm, idxNm, colNm, pkNm;
		int idxType;
		boolean unique;
		Schema schema;
		Table table;
		PrimaryKey pk;
		Index index;
		List colNms = new ArrayList();
		String className = Index.getClassName();
		ITestResult result;
		String prevIdxNm;
		prevIdxNm = "";
		Index oldIndex = null;
		schNm = null ;
		tblNm = null;
		idxNm = null;
        for (Iterator it = objArrays.iterator(); it.hasNext();)
		{
			objArray = (Object[]) it.next();
			schNm = (String) objArray[IDX_SCH_NM_POS];
			tblNm = (String) objArray[IDX_TBL_NM_POS];
			idxNm = (String) objArray[IDX_NM_POS];
			colNm = (String) objArray[IDX_COL_NM_POS];
			// These casts run before the try, so a row with other types at these positions ends
			// the whole call with the exception instead of being reported.
			unique = ((Boolean) objArray[IDX_UNQ_POS]).booleanValue();
			idxType = ((Integer) objArray[IDX_TYPE_POS]).intValue();
			try
			{
				schema = db.getSchema(schNm);
				table = schema.getTable(tblNm);
				pk = table.getPrimaryKey();
				pkNm = pk != null ? pk.getName() : "";

				// Rows with no index name, rows named like the table's PK, and rows named PRIMARY
				// in any case are not added as indexes.
				if (idxNm != null)
				{
					if (!idxNm.equals(pkNm))
					{
						boolean clustered = idxType == 1 ? true : false;
						if (!idxNm.equalsIgnoreCase("PRIMARY"))
						{
							oldIndex = null;

							colNms = new ArrayList();

							// A name already on the table means an earlier row of the same index:
							// its columns are taken, the current column is appended, and the old
							// index is replaced. For rows IX/a then IX/b the index ends with [a,
							// b].
							if (table.getKeys(className).contains(idxNm))
							{
								// An index exists -- ie: a unique index with no unique constraint:
								oldIndex = table.getIndex(idxNm);
								colNms = oldIndex.getColumns();
							}
							try
							{
								colNms.add(colNm);
								index = new Index(idxNm, colNms, clustered, unique);

								result = new DataEntryResult(true); //does nothing

								if (oldIndex == null)
								{
									result = table.add(index);
								}
								else
								{
									result = table.updateItem(oldIndex, index);
								}
								checkResult(result);
								// Only the first of a run of rows with the same index name,
								// compared ignoring case, sends MILESTONE_INDEX_ADDED.
								if (result.getPassed() && !idxNm.equalsIgnoreCase(prevIdxNm))
									jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_INDEX_ADDED,  tblNm + "." + idxNm);

							}
							catch (Exception e)
							{
								logIndexErr(schNm, tblNm, idxNm, e);
							}

						}		// end of search for word "primary"

					}
				}

				// Set for skipped rows too, but not when a lookup above threw.
				prevIdxNm = idxNm;
			}
			catch (Exception e)
			{
				logIndexErr(schNm, tblNm, idxNm, e);
			}

		}
	}

	private void logIndexErr(String schNm, String tblNm,
		String idxNm, Exception e)
	{
		String msg = "Error adding index from table: " +
		getNullSafe(schNm) + "." + getNullSafe(tblNm) +
		", idxNm: " + getNullSafe(idxNm) +
		", err: " + e.getMessage();
		jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_ERR, msg);
	}

	public void setFkDelActionMap(Map fkDelActionMap)
	{
		fkDelActionMap_ = fkDelActionMap;
	}

	public void setFkUpdActionMap(Map fkUpdActionMap)
	{
		fkUpdActionMap_ = fkUpdActionMap;
	}

	public void setFkCommentMap(Map fkCommentMap)
	{
		fkCommentMap_ = fkCommentMap;
	}

	private String getNullSafe(String str)
	{
		return StrHelper.getNullSafeString(str);
	}

	public Map getFkCommentsMap()	{
		return fkCommentMap_;
	}

	public Map getFkDelActionMap()	{
		return fkDelActionMap_;
   }

	public Map getFkUpdActionMap()	{
		return fkUpdActionMap_;
   }

	public void addFks(Database db, List strArrays)
	{
		String[] strArray;
		String fkNm, parSchNm, chdSchNm, parTblNm,
			chdTblNm, parColNm, chdColNm;
		String prevFkName = "", prevChdTblNm = "";
		String dotNote, cmmDotNote, comment;
		List columns = new ArrayList();
		ForeignKey fk, fkOld;
		Schema parSchema, chdSchema;
		Table parTbl, chdTbl;
		Cardinality parentCardi = null;
		Cardinality childCardi = null;
		String parentLinkColNm = null;
		Column colChild;
		boolean isSameFk;
		StringPair colPair;
		// NO_ACTION is used when the action maps have no entry for the key name.
		int delActionId = ForeignKey.NO_ACTION;
		int updActionId = ForeignKey.NO_ACTION;
		Object delActionObj;
		Object updActionObj;
		fkNm = null;
		chdTblNm = null;
		chdSchNm = null;
		int iTest = 0;
		long t = System.currentTimeMillis();
		for (Iterator it = strArrays.iterator(); it.hasNext(); )
		{
			strArray = (String[]) it.next();
			try
			{
				fkNm = strArray[FK_NM_POS];
				parSchNm = strArray[FK_PAR_SCH_NM_POS];
				chdSchNm = strArray[FK_CHD_SCH_NM_POS];
				parTblNm = strArray[FK_PAR_TBL_NM_POS];
				chdTblNm = strArray[FK_CHD_TBL_NM_POS];

				// Any of these lookups may fail if a schema or table was not found;
				// the error is reported below and the row is skipped.
				parSchema = db.getSchema(parSchNm);
				chdSchema = db.getSchema(chdSchNm);
				parTbl = parSchema.getTable(parTblNm);
				chdTbl = chdSchema.getTable(chdTblNm);
				parColNm = strArray[FK_PAR_COL_NM_POS];
				chdColNm = strArray[FK_CHD_COL_NM_POS];
				dotNote = chdTbl.getDotNote() + "." + fkNm;
				// Consecutive rows with the same child table and FK name are columns of one FK;
				// prevFkName and prevChdTblNm change only after a row succeeds.
				isSameFk = isSameFk(prevChdTblNm, prevFkName,
					chdTblNm, fkNm);

				//GET ACTIONS ===============
				delActionId = ForeignKey.NO_ACTION;
				delActionObj = null;
				// A name absent from either map keeps NO_ACTION for that action.
				delActionObj = fkDelActionMap_.get(fkNm);
				if (delActionObj != null)
				{
					delActionId = ((Integer) delActionObj).intValue();
				}
				updActionId = ForeignKey.NO_ACTION;
				updActionObj = null;
				updActionObj = fkUpdActionMap_.get(fkNm);
				if (updActionObj != null)
				{
					updActionId = ((Integer) updActionObj).intValue();
				}

				//CARDIANILITY ================
				if (! isSameFk)
				{
					columns = new ArrayList();
					//for starters:
					parentLinkColNm = parColNm;
					childCardi = new Cardinality(true, true, true);

					colChild = chdTbl.getColumn(chdColNm);
					if (colChild.getIsNullable())
					{
						parentCardi = new Cardinality(true, true, false);
					}
					else
					{
						parentCardi = new Cardinality(false, true, false);
					}
				}

				//COMMENT ===========
				comment = "";
				// The comment key is the child schema name plus the FK name on SQL Server configs,
				// and the child table's dot-note plus the FK name otherwise; a key not in the map
				// leaves an empty comment.
				cmmDotNote = (config_.isSqlSvr()) ? chdSchNm + "." + fkNm : dotNote;
				if (fkCommentMap_ != null && fkCommentMap_.containsKey(cmmDotNote))
					comment = (String) fkCommentMap_.get(cmmDotNote);

				colPair = new StringPair(parColNm, chdColNm);
				// The pair is appended unless an equal pair is already listed, and the same list
				// object goes to each ForeignKey built for this FK.
				if (! columns.contains(colPair))
					columns.add(colPair);
				fk = new ForeignKey(fkNm, parTbl, chdTbl, columns,
					delActionId, updActionId, comment, parentCardi,
					childCardi, parentLinkColNm);

				fkOld = null;
				// When the child table already holds this FK name, the new object replaces it, so
				// the FK grows by one column pair per row.
				if (chdTbl.getKeys(ForeignKey.getClassName()).contains(fkNm))
				{
					// The FK already exists -- ie: a multi-column FK seen on an earlier row:
					fkOld = chdTbl.getForeignKey(fkNm);
				}
				ITestResult result;
				if (fkOld == null)
				{
					result = chdTbl.add(fk);
				}
				else
				{
					result = chdTbl.updateItem(fkOld, fk);
				}
				checkResult(result);

				// Sent once per FK, on its first row, and only if adding it passed.
				if (result.getPassed() && ! isSameFk)
					jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_FK_ADDED, fkNm);

				prevFkName = fkNm;
				prevChdTblNm = chdTblNm;
			}
			catch (Exception e)
			{
				String msg = "Error adding FK for table: " +
				getNullSafe(chdSchNm) + "." + getNullSafe(chdTblNm) +
				", fkNm: " + getNullSafe(fkNm) +
				", err: " + e.getMessage();
				jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_ERR, msg);
			}

		}

	}

	/**
	 * A failed result's detail is sent as MILESTONE_NONE; callers still test getPassed themselves
	 * before sending their own milestone.
	 */
	public void checkResult(ITestResult result)
	{
		if (!result.getPassed())
		{
			jdbcMetaDataCtrl_.notifyObserversDisp(MILESTONE_NONE, result.getDetail());
		}
	}

	private boolean isSameFk(String prevChdTblNm, String prevFkNm,
		String currentChdTblNm, String currentFkNm)
	{
		// Names are compared by StrHelper.isSame with config_.supportsMixedCase() as its case
		// flag.
		boolean caseSens = config_.supportsMixedCase();
		return StrHelper.isSame(prevChdTblNm, currentChdTblNm, caseSens) &&
		StrHelper.isSame(prevFkNm, currentFkNm, caseSens);

	}

	/**
	 * These instance constants hold the same strings as the like-named IMetaDataCtrl constants and
	 * are the event keys this class passes to notifyObserversDisp.
	 */
	public final String MILESTONE_NONE = "engineer.reverse.milestone.none";
	public final String MILESTONE_ERR = "engineer.reverse.milestone.err";
	public final String MILESTONE_INDEX_ADDED = "engineer.reverse.milestone.index.added";
	public final String MILESTONE_FK_ADDED = "engineer.reverse.milestone.fk.added";
	public final String MILESTONE_TRIGGER_ADDED = "engineer.reverse.milestone.trigger.added";
	public final String MILESTONE_VIEW_ADDED = "engineer.reverse.milestone.view.added";
	public final String MILESTONE_PROC_ADDED = "engineer.reverse.milestone.proc.added";
	public final String MILESTONE_SEQ_ADDED = "engineer.reverse.milestone.seq.added";
	public final String STATUS_STARTED = "engineer.reverse.status.started";
}
