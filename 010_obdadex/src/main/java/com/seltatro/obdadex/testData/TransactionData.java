/*
 * Supplies two versions of a schema of Company and Plane tables, plus row data, for transaction
 * tests. getDatabases builds databases A and B under the same name, each with schema testSch
 * holding Company and Plane joined by a foreign key. B then receives extra changes: a new column
 * and index on Company, a longer Name and a comment on Plane, and a third table. getInsertDataSqls
 * returns row inserts only for A. The tables must be in the schema before addFks runs, because it
 * looks them up by name.
 */
package com.seltatro.obdadex.testData;

import com.seltatro.coreclasses.element.Version;
import com.seltatro.obdadex.jdbc.JdbcConfig;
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
import java.util.List;
import java.util.Map;

public class TransactionData
{
	private JdbcConfig config_;

	/**
	 * These name constants are shared by the table builders, the update step and the insert
	 * statements. DB_A_KEY and DB_B_KEY are the keys of the map from getDatabases and the values
	 * that getInsertDataSqls expects.
	 */
	public static final String SCH_NM = "testSch", DB_NM = "TxnTest", DB_A_KEY = "A", DB_B_KEY = "B",
			TBL_CMPY_NM = "Company", TBL_PLANE_NM = "Plane", TBL_FAIL_NM = "TableFail",
			TBL_B_CMM_NEW = "new Comment on TblB", ID_NM = "Id", NM_NM = "Name", CREATE_BY_NM = "CreateBy",
			CREATE_DT_NM = "CreateDate", ID_PLANE_CMPY_NM = "IdCompany", NEW_COL_A_NM = "newCol.A",
			CMPY_CITY_NM = "City", PLANE_CLASS_NM = "Classification", IDX_NM_A_NM = "IdxNameA",
			FK_PLANE_CMPY_NM = "fkPlaneCompany";

	/**
	 * Both databases get the common items first, and only B gets addUpdateItems afterwards, so B
	 * differs from A by exactly those changes.
	 */
	public Map getDatabases()
	{
		Map dbMap = new HashMap();

		// setup A and B
		final Database dbA = new Database(DB_NM);
		final Database dbB = new Database(DB_NM);
		this.addCommonItems(dbA);
		this.addCommonItems(dbB);
		this.addUpdateItems(dbB);
		dbMap.put(DB_A_KEY, dbA);
		dbMap.put(DB_B_KEY, dbB);

		return dbMap;
	}

	private void addCommonItems(Database db)
	{
		// Takes schemaA out of the database before testSch is added.
		db.remove(Schema.getClassName(), "schemaA");
		final Schema schRuhn = new Schema(SCH_NM);
		db.add(schRuhn);

		final Table tblCompany = this.getCompanyTable();
		final Table tblPlane = this.getPlaneTable();
		schRuhn.add(tblCompany);
		schRuhn.add(tblPlane);
		// This call comes last because addFks finds Company and Plane through testSch, so both
		// tables must already be added.
		this.addFks(db);
	}


	/**
	 * Adds the columns Id, Name, City, CreateBy and CreateDate in that order, with key pkCompany
	 * on Id. On an exception the stack trace is printed and the table is returned holding whatever
	 * was added before the throw.
	 */
	private Table getCompanyTable()
	{
		String colNm;
		Column col;

		final Table tbl = new Table(TBL_CMPY_NM);
		tbl.setUseManualSort(true);

		try
		{
			// ID
			colNm = ID_NM;
			col = new Column(colNm, 4, null, false);
			tbl.add(col);

			// Name
			colNm = NM_NM;
			col = new Column(colNm, 12, new Integer(50), false);
			tbl.add(col);

			// City
			colNm = CMPY_CITY_NM;
			col = new Column(colNm, 12, new Integer(50), true);
			tbl.add(col);

			// CreateBy
			colNm = CREATE_BY_NM;
			col = new Column(colNm, 12, new Integer(50), true);
			tbl.add(col);

			// CreateDate
			colNm = CREATE_DT_NM;
			col = new Column(colNm, 700, null, true);
			tbl.add(col);

			// pk
			final List pkCols = new ArrayList();
			pkCols.add(ID_NM);
			final PrimaryKey pk = new PrimaryKey("pkCompany", pkCols);
			tbl.setPrimaryKey(pk);
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ex);
		}
		return tbl;
	}

	/**
	 * Follows the Company layout, but adds Classification and the IdCompany column used by the
	 * foreign key, and here CreateBy is not nullable. Errors are handled as in getCompanyTable.
	 */
	private Table getPlaneTable()
	{
		String colNm;

		Column col;

		final Table tbl = new Table(TBL_PLANE_NM);
		tbl.setUseManualSort(true);

		try
		{
			// ID
			colNm = ID_NM;
			col = new Column(colNm, 4, null, false);
			tbl.add(col);

			// Name
			colNm = NM_NM;
			col = new Column(colNm, 12, new Integer(50), false);
			tbl.add(col);

			// Classification
			colNm = PLANE_CLASS_NM;
			col = new Column(colNm, 12, new Integer(50), true);
			tbl.add(col);

			// IdCompany
			colNm = ID_PLANE_CMPY_NM;
			col = new Column(colNm, 4, null, true);
			tbl.add(col);

			// CreateBy
			colNm = CREATE_BY_NM;
			col = new Column(colNm, 12, new Integer(50), false);
			tbl.add(col);

			// CreateDate
			colNm = CREATE_DT_NM;
			col = new Column(colNm, 700, null, true);
			tbl.add(col);

			// pk
			final List pkCols = new ArrayList();
			pkCols.add(ID_NM);
			final PrimaryKey pk = new PrimaryKey("pkPlane", pkCols);
			tbl.setPrimaryKey(pk);
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ex);
		}
		return tbl;
	}

	/**
	 * Builds the extra table that only database B receives, with key pkFail and the indexes
	 * idxClustA and idxClustB. Unlike Company and Plane, it does not turn on manual sort.
	 */
	private Table getFailTable()
	{
		String colNm;
		Column col;

		final Table tbl = new Table(TBL_FAIL_NM);

		try
		{
			// Id
			colNm = ID_NM;
			col = new Column(colNm, 4, null, false);
			tbl.add(col);

			// Name
			colNm = NM_NM;
			col = new Column(colNm, 12, new Integer(50), false);
			tbl.add(col);

			// CreateBy
			colNm = CREATE_BY_NM;
			col = new Column(colNm, 700, null, true, false, "nowab()", null, "");
			tbl.add(col);

			// CreateDate
			new Column(CREATE_DT_NM, 12, new Integer(50), false);
			tbl.add(col);  // CreateBy is added a second time

			// pk
			final List pkCols = new ArrayList();
			pkCols.add(ID_NM);
			final PrimaryKey pk = new PrimaryKey("pkFail", pkCols);
			tbl.setPrimaryKey(pk);

			// idx
			Index idx = new Index("idxClustA", NM_NM, false, false);
			tbl.add(idx);
			idx = new Index("idxClustB", CREATE_BY_NM, true, false);
			tbl.add(idx);
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ex);
		}
		return tbl;
	}

	private void addFks(Database db)
	{
		final Schema schRuhn = db.getSchema(SCH_NM);
		final Table tblCompany = schRuhn.getTable(TBL_CMPY_NM);
		final Table tblPlane = schRuhn.getTable(TBL_PLANE_NM);
		// The arguments give Company with Id, then Plane with IdCompany, and the key is added to
		// Plane.
		final ForeignKey fk = new ForeignKey(FK_PLANE_CMPY_NM, tblCompany, tblPlane, ID_NM, ID_PLANE_CMPY_NM);
		tblPlane.add(fk);
	}

	/**
	 * For A this returns ten statements: five Company rows, then five Plane rows. Company comes
	 * first because each Plane row's IdCompany (1 to 5) matches a Company Id. Any other key,
	 * including B, gives an empty list, and a null key throws NullPointerException.
	 */
	public List getInsertDataSqls(String dbKey)
	{
		List sqls = new ArrayList();

		if (dbKey.equals(DB_A_KEY))
		{
			sqls.addAll(this.getCompanyInsertSql());
			sqls.addAll(this.getPlaneInsertSql());
		}
		return sqls;
	}

	private void addUpdateItems(Database db)
	{
		String colNm;
		Integer colLength;
		Column col;
		Table tbl;

		// An exception anywhere in this block is printed and the remaining changes are skipped,
		// leaving B partly updated.
		try
		{
			final Schema schRuhn = db.getSchema(SCH_NM);
			tbl = schRuhn.getTable(TBL_CMPY_NM);
			// add new col
			colNm = NEW_COL_A_NM;
			colLength = new Integer(13);
			col = new Column(colNm, 2, colLength, true, false, "", new Integer(5), "");
			tbl.add(col);

			// add new idx
			final List idxCols = new ArrayList();
			idxCols.add(NM_NM);
			// The literal here has the same text as IDX_NM_A_NM.
			tbl.add(new Index("IdxNameA", idxCols, false, false));


			// change col
			colNm = NM_NM;
			col = new Column(colNm, 12, new Integer(99), false);
			// From here tbl is Plane, so the Name column built above (length 99 instead of 50)
			// replaces Plane's Name, and the comment that follows also goes on Plane.
			tbl = schRuhn.getTable(TBL_PLANE_NM);
			tbl.updateItem(tbl.getColumn(colNm), col);

			// comment
			tbl.setComment(this.TBL_B_CMM_NEW);

			// add new table
			tbl = this.getFailTable();
			// The fail table is added to testSch as the last change.
			schRuhn.add(tbl);
		}
		catch (Exception ex)
		{
			LogUtil.printStackTrace(ex);
		}
	}


	/**
	 * Each of the five statements is the shared prefix plus one VALUES tuple. For example, the
	 * first is INSERT INTO Company, a newline and tab, (Id, Name, City, CreateBy, CreateDate)
	 * VALUES, a newline and tab, then (1, 'Sukhoi', ...).
	 */
	private List getCompanyInsertSql()
	{
		final List sqlList = new ArrayList();
		final String insertString = getInsertString(TBL_CMPY_NM) +
				"(" + ID_NM +
				", " + NM_NM +
				", " + CMPY_CITY_NM +
				", " + CREATE_BY_NM +
				", " + CREATE_DT_NM +
				") VALUES\n\t";

		String sql = insertString + "(1, 'Sukhoi', 'Moscow', 'UserA', '2006-3-12 01:30:45')";
		sqlList.add(sql);
		sql = insertString + "(2, 'MIG', 'St. Petersburg', 'UserB', '2006-3-19 02:30:45')";
		sqlList.add(sql);
		sql = insertString + "(3, 'North American', 'Denver', 'UserC', '2006-3-29 03:30:45')";
		sqlList.add(sql);
		sql = insertString + "(4, 'Douglas', 'Long Beach', 'UserC', '2006-4-09 04:30:45')";
		sqlList.add(sql);
		sql = insertString + "(5, 'Boeing', 'Chicage', 'UserD', '2006-4-12 05:30:45')";
		sqlList.add(sql);
		return sqlList;
	}


	/**
	 * The IdCompany values 1 to 5 match the Company Ids one to one, so the foreign key holds once
	 * the Company rows are inserted.
	 */
	private List getPlaneInsertSql()
	{
		final List sqlList = new ArrayList();
		final String insertString = getInsertString(TBL_PLANE_NM) +
				"(" + ID_NM +
				", " + NM_NM +
				", " + PLANE_CLASS_NM +
				", " + ID_PLANE_CMPY_NM +
				", " + CREATE_BY_NM +
				", " + CREATE_DT_NM +
				") VALUES\n\t";

		String sql = insertString + "(1, 'SU-25', 'Fighter', 1, 'UserB', '2006-3-12 01:30:45')";
		sqlList.add(sql);
		sql = insertString + "(2, 'MIG-29', 'Fighter', 2, 'UserB', '2006-3-19 02:30:45')";
		sqlList.add(sql);
		sql = insertString + "(3, 'P51', 'Fighter', 3, 'UserE', '2006-3-29 03:30:45')";
		sqlList.add(sql);
		sql = insertString + "(4, 'DC10', 'Transport', 4, 'UserE', '2006-4-09 04:30:45')";
		sqlList.add(sql);
		sql = insertString + "(5, '747-400', 'Civilian', 5, 'UserD', '2006-4-12 05:30:45')";
		sqlList.add(sql);
		return sqlList;
	}

	/**
	 * The prefix ends in a newline and tab, so the column list that callers append starts on its
	 * own indented line.
	 */
	private String getInsertString(String tableNm)
	{
		return "INSERT INTO " + tableNm + "\n\t";
	}

	private int dbmsId_;

	private Version version_;

}
