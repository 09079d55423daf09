/*
 * Compares one database object as read from a server with its design counterpart and reports what
 * differs. isEquivalent picks a per-type method from the pair's class name, unless one side is
 * missing. Each per-type method feeds field values into the compare overloads, and addDiffStr
 * writes each mismatch both into a text buffer and into the shared diffItems_ list. buildResult
 * then turns the buffer into a CompareResult, copies the list and empties it. Because diffItems_
 * lives on the instance and is cleared only in buildResult, every run of compare calls must end in
 * buildResult before the next object is compared, or their DiffItems mix.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.obdadex.element.db.Column;
import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.PrimaryKey;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Schema;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Table;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.obdadex.element.id.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.obdadex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BasicDbmsCompareCtrl implements IDbmsCompareCtrl
{
	private JdbcConfig config_;
	/**
	 * When true, string fields must match exactly, including case, and null differs from any
	 * string; when false, both sides are lower-cased and null counts as "".
	 */
	private boolean supportsMixedCase_;
	
	/**
	 * Collects the DiffItems produced by addDiffStr for the object now being compared; buildResult
	 * hands a copy to the result and replaces the list.
	 */
	List diffItems_ = new ArrayList();
	
	/**
	 * When true, comment differences are ignored for columns, tables, schemas, procs and
	 * sequences; foreign key comments are still compared.
	 */
	private boolean forForwardEngineer_ = false;
	
	public BasicDbmsCompareCtrl (JdbcConfig config, boolean supportsMixedCase)	
	{
		setConfig(config);
		setSupportsMixedCase(supportsMixedCase);
	}
	
	public void setConfig(JdbcConfig config)
	{
		// A null config is only logged and is still stored; later methods such as
		// compareAutoNumber and isFkEquiv call config_ directly.
		if (config == null)
		{
			LogUtil.logErr("BasicDbmsCompareCtrl.config can not be null.");
		}
		
		config_ = config;
	}
	
	public JdbcConfig getConfig()
	{
		return config_;
	}
	
	public void setSupportsMixedCase(boolean supportsMixedCase)
	{
		supportsMixedCase_ = supportsMixedCase;
	}
	
	public void setForForwardEngineer(boolean forForwardEngineer)
	{
		forForwardEngineer_ = forForwardEngineer;
	}
	
	public boolean getSupportsMixedCase()
	{
		return supportsMixedCase_;
	}
	
	public boolean getForForwardEngineer()
	{
		return forForwardEngineer_;
	}
	
	@Override
	public CompareResult isEquivalent(IIdfPair idfPair, ICollPair collPair)
	{
		// A pair with a missing side is answered here, before any cast, since the per-type methods
		// read both sides.
		if (idfPair.getHasNull())
		{
			return getOneNullResult(idfPair, collPair);
		}
		
		String clzNm = idfPair.getClz();
			
		if (clzNm.equals(Proc.getClassName()))
		{
			return isProcEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(View.getClassName()))
		{
			return isViewEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(Sequence.getClassName()))
		{
			return isSequenceEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(Table.getClassName()))
		{
			return isTableEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(Schema.getClassName()))
		{
			return isSchemaEquiv(idfPair, collPair);
		}
		
		if (clzNm.equals(Column.getClassName()))
		{
			return isColumnEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(ForeignKey.getClassName()))
		{
			return isFkEquiv(idfPair, collPair);
		}
	
		if (clzNm.equals(PrimaryKey.getClassName()))
		{
			return isPkEquiv(idfPair, collPair);
		}
		
	
		if (clzNm.equals(Index.getClassName()))
		{	
			return isIndexEquiv(idfPair, collPair);
		}
		
	
		if (clzNm.equals(UniqueConstraint.getClassName()))
		{
			return isUcEquiv(idfPair, collPair);
		}
		
		if (clzNm.equals(Trigger.getClassName()))
		{
			return isTriggerEquiv(idfPair, collPair);
		}
		
		// An unrecognised class name yields null rather than a result, so callers get no
		// CompareResult for that pair.
		LogUtil.logErr("BasicDbCompareCtrl.unsupport type: " + clzNm);
		return null;
	}
	
	private void compareAutoNumber(StringBuffer sb, Column colSrv, Column colDesign)
	{
		// The auto-number description is compared on every DBMS except PostgreSQL.
		if (!config_.isPsql())
		{
			compare(sb, "Auto Num.",
					colSrv.getAutoNumberDesc(),
					colDesign.getAutoNumberDesc());
		}
	}
	
	/**
	 * Builds its own DiffItem list rather than using diffItems_, so shared state is untouched. A
	 * null server side gives "Not On Server" marked for removal; otherwise the design side is
	 * taken as missing. If both sides were null, the server check wins.
	 */
	private CompareResult getOneNullResult(IIdfPair idfPair, ICollPair collPair)
	{
		List diffItems = new ArrayList();
		if (idfPair.getSvrIdf() == null)
		{
			DiffItem diffItem = new DiffItem("Not On Server" , " -- ", " -- ");
			diffItems.add(diffItem);
			
			CompareResult result = new CompareResult(idfPair,
											collPair,
											"Not On Server",
											" -- ",
											false,
											diffItems);
			result.setIsRemove(true);
			
			return result;
		}
		
		DiffItem diffItem = new DiffItem("Not In Design" , " -- ", " -- ");
		diffItems.add(diffItem);
		
		return new CompareResult(idfPair,
							collPair,
							"Not In Design",
							" -- ",
							false,
							diffItems);
	}
	
	/**
	 * A primary key is judged only by its comma-separated column list, so the key name is not part
	 * of the comparison.
	 */
	protected CompareResult isPkEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();	
		
		PrimaryKey pkSrv = (PrimaryKey)idfPair.getSvrIdf();
		PrimaryKey pkDesign = (PrimaryKey)idfPair.getDesignIdf();
	
		compare(sb,
				"Key Columns",
				pkSrv.getColumnsCsv(),
				pkDesign.getColumnsCsv());
			
		return buildResult(idfPair, collPair, sb);
	}
	
	/**
	 * The order of the compare calls sets the order of lines in the detail text and of the
	 * DiffItems.
	 */
	protected CompareResult isColumnEquiv(IIdfPair colPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		Column colSrv = (Column)colPair.getSvrIdf();
		Column colDesign = (Column)colPair.getDesignIdf();
		
		compare(sb, "Name", colSrv.getName(), colDesign.getName());
		compare(sb, "Data Type", colSrv.getDataTypeDesc(), colDesign.getDataTypeDesc());
		compare(sb, "Length", colSrv.getLengthStr(), colDesign.getLengthStr());
		compare(sb, "Scale", colSrv.getScaleStr(), colDesign.getScaleStr());
		compare(sb, "Nulls", colSrv.getIsNullableDesc(), colDesign.getIsNullableDesc());
		
		compareAutoNumber(sb, colSrv, colDesign);	
		compare(sb, "Is Array", colSrv.getIsArray(), colDesign.getIsArray());
		
		// Defaults go through compareColDefault, which tolerates backticks and a trailing "()" on
		// the design side.
		compareColDefault(sb, colSrv.getDefault(), colDesign.getDefault());
		compare(sb, "ENUM Values", colSrv.getEnumCsv(), colDesign.getEnumCsv());
		
		if (!getForForwardEngineer())
		{
			compare(sb, "Comment", colSrv.getComment(), colDesign.getComment());
		}
		
		return buildResult(colPair, collPair, sb);
	}
	
	protected CompareResult isIndexEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		Index idxSrv = (Index)idfPair.getSvrIdf();
		Index idxDesign = (Index)idfPair.getDesignIdf();
	
		compare(sb,
				"Indexed Columns",
				idxSrv.getIndexColumnDdlTextsCSV(),
				idxDesign.getIndexColumnDdlTextsCSV());
	
		compare(sb, "Unique Flag", idxSrv.getUnique(), idxDesign.getUnique());
		compare(sb, "Full Text", idxSrv.getFullText(), idxDesign.getFullText());
		compare(sb, "Spatial", idxSrv.getSpatial(), idxDesign.getSpatial());
		
		// Index option text is compared only where reverse engineering reads it, which is
		// PostgreSQL or MySQL.
		if (supportsOptionTextRevEng())
		{
			compare(sb, "Option Text", idxSrv.getOptionText(), idxDesign.getOptionText());
		}
	
		return buildResult(idfPair, collPair, sb);
	}
	
	/**
	 * A unique constraint is judged only by its comma-separated column list.
	 */
	private CompareResult isUcEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		UniqueConstraint ucSrv = (UniqueConstraint)idfPair.getSvrIdf();
		UniqueConstraint ucDesign = (UniqueConstraint)idfPair.getDesignIdf();
	
		compare(sb,
				"Unique Columns",
				ucSrv.getColumnsCsv(),
				ucDesign.getColumnsCsv());
	
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isTriggerEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
		
		Trigger trgSrv = (Trigger)idfPair.getSvrIdf();
		Trigger trgDesign = (Trigger)idfPair.getDesignIdf();
		
		// The three firing flags go through the boolean overload, and the trigger body is compared
		// as text.
		compare(sb, "On Delete", trgSrv.getFireOnDeleteFlag(),
									trgDesign.getFireOnDeleteFlag());
		compare(sb, "On Insert", trgSrv.getFireOnInsertFlag(),
									trgDesign.getFireOnInsertFlag());
		compare(sb, "On Update", trgSrv.getFireOnUpdateFlag(),
									trgDesign.getFireOnUpdateFlag());
		compare(	sb,
					"SQL",
					trgSrv.getSql(),
					trgDesign.getSql());
	
			return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isFkEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		ForeignKey fkSrv = (ForeignKey)idfPair.getSvrIdf();
		ForeignKey fkDesign = (ForeignKey)idfPair.getDesignIdf();
	
		compare(sb, "Parent Table",
				fkSrv.getParentTableNameNullSafe(),
				fkDesign.getParentTableNameNullSafe());
	
		compare(sb, "Child Table",
				fkSrv.getChildTableNameNullSafe(),
				fkDesign.getChildTableNameNullSafe());
	
		compare(sb, "Parent Column(s)",
				fkSrv.getParentColumnsCsv(),
				fkDesign.getParentColumnsCsv());
	
		compare(sb, "Child Column(s)", 
				fkSrv.getChildColumnsCsv(),
				fkDesign.getChildColumnsCsv());
		
		// Delete and update actions are skipped for SQL Server 2000 and MS Access; every other
		// DBMS compares them.
		if (!config_.isSqlSvr2000() && !config_.isMsAccess())
		{
			compare(sb, "Delete Action", 
					fkSrv.getDeleteActionStr(),
					fkDesign.getDeleteActionStr());
	
			compare(sb, "Update Action", 
					fkSrv.getUpdateActionStr(),
					fkDesign.getUpdateActionStr());
		}
		
		compare(	sb,
					"Comment",
					fkSrv.getComment(),
					fkDesign.getComment());
	
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isTableEquiv(IIdfPair idfPair, ICollPair collPair)
	{	
		StringBuffer sb = new StringBuffer();
	
		Table tblSrv = (Table)idfPair.getSvrIdf();
		Table tblDesign = (Table)idfPair.getDesignIdf();
		
		compare(sb, "Name", tblSrv.getName(), tblDesign.getName());
		
		// Both option strings are refined first, so on MySQL a changed auto-increment counter
		// alone does not count as a difference.
		compare(sb, "Table Options", 
				getRefinedTableOptions(tblSrv.getTableOptions()),
				getRefinedTableOptions(tblDesign.getTableOptions()));
		
		if (!getForForwardEngineer())
		{
			compare(sb, "Comment", tblSrv.getComment(), tblDesign.getComment());
		}
		
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isSchemaEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		Schema schSrv = (Schema)idfPair.getSvrIdf();
		Schema schDesign = (Schema)idfPair.getDesignIdf();
	
		if (!getForForwardEngineer())
		{
			compare(sb, "Comment", schSrv.getComment(), schDesign.getComment());
		}
	
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isProcEquiv(IIdfPair idfPair, ICollPair collPair)
	{
		StringBuffer sb = new StringBuffer();
	
		Proc procSrv = (Proc)idfPair.getSvrIdf();
		Proc procDesign = (Proc)idfPair.getDesignIdf();
	
		if (!getForForwardEngineer())
		{
			compare(sb, "Comment", procSrv.getComment(), procDesign.getComment());
		}
		
		compare(	sb,
				"Source Code",
				procSrv.getSource(),
				procDesign.getSource());
	
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isViewEquiv(IIdfPair idfPair, ICollPair collPair)
	{	
		StringBuffer sb = new StringBuffer();
	
		View vwSrv = (View)idfPair.getSvrIdf();
		View vwDesign = (View)idfPair.getDesignIdf();
	
		if (config_.isPsql())
		{
			// The PostgreSQL formatter is built around the server view, then pointed at the design
			// view with setView, so the two getFormattedSql calls must stay in this order.
			PsqlViewFormatter formatter = new PsqlViewFormatter(vwSrv);
			
			String textSrv = formatter.getFormattedSql();  
			
			formatter.setView(vwDesign);
			
			String textDesign = formatter.getFormattedSql();
		
			compare(sb, "SQL", textSrv, textDesign);
		}
		else if (config_.isMySql())
		{
			// The MySQL formatter works on raw SQL strings, so one instance formats both sides.
			MySqlViewFormatter formatter = new MySqlViewFormatter();
	
			String textSrv = formatter.getFormattedSql(vwSrv.getSql()); 
			String textDesign = formatter.getFormattedSql(vwDesign.getSql());
	
			compare(sb, "SQL", textSrv, textDesign);
		}
		else
		{
			// Other DBMSs compare the view SQL unformatted, so whitespace or layout differences
			// count.
			compare(	sb,
					"SQL",
					vwSrv.getSql(),
					vwDesign.getSql());
		}
	
		return buildResult(idfPair, collPair, sb);
	}
	
	protected CompareResult isSequenceEquiv(IIdfPair idfPair, ICollPair collPair)
	{	
		StringBuffer sb = new StringBuffer();
	
		Sequence seqSrv = (Sequence)idfPair.getSvrIdf();
		Sequence seqDesign = (Sequence)idfPair.getDesignIdf();
	
		compare(sb, "Increment", seqSrv.getIncrement(),
								seqDesign.getIncrement());
		// Start values are unboxed to long and go through the long overload.
		compare(sb, "Start", seqSrv.getStart().longValue(),
								seqDesign.getStart().longValue());
		
		if (!getForForwardEngineer())
		{
			compare(sb, "Comment", seqSrv.getComment(), seqDesign.getComment());
		}
	
		return buildResult(idfPair, collPair, sb);
	}
	
	
	/**
	 * Records a difference only when the flags differ, printing each as "true" or "false".
	 */
	public void compare(final StringBuffer sb, final String prefix,
								 final boolean boolA, final boolean boolB)
	{	
		if (boolA != boolB)
		{
			addDiffStr(sb, prefix,
						Boolean.toString(boolA),
						Boolean.toString(boolB));
		}
	}
	
	public void compare(final StringBuffer sb, final String prefix,
								final int valueA, final int valueb)
	{	
		if (valueA != valueb)
		{
			addDiffStr(sb, prefix,
						Integer.toString(valueA),
						Integer.toString(valueb));
		}
	}
	
	public void compare(final StringBuffer sb, final String prefix,
								final long valueA, final long valueB)
	{	
		if (valueA != valueB)
		{
			addDiffStr(sb, prefix,
						Long.toString(valueA),
						Long.toString(valueB));
		}
	}
	
	/**
	 * Example with mixed case off: "Name" vs "NAME" become "name" and "name" and match; null vs ""
	 * also match; "Abc" vs "abd" are reported as <abc> and <abd>, in lower case. With mixed case
	 * on, null vs "" is reported as <null> != <>.
	 */
	public void compare(final StringBuffer sb, final String prefix,
								 final String strA, final String strB)
	{	
		String lcA, lcB;
		
		// In mixed-case mode null values are compared as they are, without conversion to "".
		if (getSupportsMixedCase())
		{
			if (strA == null ? strB != null : !strA.equals(strB))
			{
				addDiffStr(sb, prefix,
							strA,
							strB);
			}
			
			return;
		}
		
		lcA = strA != null ? strA.toLowerCase() : ""; 
		lcB = strB != null ? strB.toLowerCase() : ""; 
				
		if (!lcA.equals(lcB))
		{
			addDiffStr(sb, prefix,
						lcA,
						lcB);
		}
		
		return;
	}
	
	/**
	 * Entries after the first are preceded by " \n". Values are wrapped in angle brackets, or in
	 * single quotes for the "Comment" prefix, and a null prints as "null". Example: prefix
	 * "Length", "10" and "12" give "Length: <10> != <12>". If either value holds a newline after
	 * its first character, the "!=" is put on its own line so multi-line SQL stays readable.
	 */
	private void addDiffStr(StringBuffer sb, String prefix, String strA, String strB)
	{
		if (sb.length() > 0)
		{
			sb.append(" \n");
		}
		
		String formattedA = "<" + strA + ">";
		String formattedB = "<" + strB + ">";
		
		if (prefix.equals("Comment"))
		{
			formattedA = "'" + strA + "'";
			formattedB = "'" + strB + "'";
		}
		
		boolean hasCr = (strA != null && strA.indexOf("\n") > 0)
				|| (strB != null && strB.indexOf("\n") > 0);
		String strNotEquals = hasCr ? "\n != \n" : " != ";		

		DiffItem diffItem = new DiffItem(prefix, formattedA, formattedB);
		diffItems_.add(diffItem);

		String diffStr = prefix + ": " + formattedA + strNotEquals + formattedB;

		sb.append(diffStr);
	}
	
	/**
	 * A non-empty buffer gives a "Changed" result carrying the detail text and a copy of
	 * diffItems_; an empty one uses the two-argument constructor. The list is replaced on both
	 * paths, so the next comparison starts empty.
	 */
	public CompareResult buildResult(IIdfPair idfPair, ICollPair
														collPair, StringBuffer sbDetail)
	{
		CompareResult result;
		
		String detail = sbDetail.toString();
		
		if (detail.length() > 0)
		{
			 result = new CompareResult(
						idfPair,
						collPair,
						"Changed",
						detail,
						false,
						new ArrayList(diffItems_));
		}
		else
		{
			 result = new CompareResult(idfPair, collPair);
		}
		
		diffItems_ = new ArrayList();
		
		return result;
	}
	
	/**
	 * Decides whether index option text takes part in isIndexEquiv.
	 */
	private boolean supportsOptionTextRevEng() 
	{
		return config_.isPsql() || config_.isMySql();
	}
	
	/**
	 * Removes only the first backtick from each side. If the server value plus "()" equals the
	 * design value ignoring case, those two strings are compared, so "now" against "NOW()"
	 * compares "now()" with "NOW()". That matches when mixed case is off and is reported when it
	 * is on. Otherwise the stripped server value is compared with the design value.
	 */
	public void compareColDefault(StringBuffer sb, final String svrDefault,
													final String designDefault)
	{
		String designWithoutBackTick = designDefault.replaceFirst("`", "");
		
		String svrClean = svrDefault.replaceFirst("`", "");
		String svrWithBrackets = svrClean + "()";
		
		if (svrWithBrackets.equalsIgnoreCase(designWithoutBackTick))
		{
			compare(sb, "Default", svrWithBrackets, designWithoutBackTick);
		}
		else
		{
			compare(sb, "Default", svrClean, designWithoutBackTick);
		}	
	}
	
	/**
	 * On MySQL the first "AUTO_INCREMENT=<digits>" is masked. For example "ENGINE=InnoDB
	 * AUTO_INCREMENT=57" becomes "ENGINE=InnoDB AUTO_INCREMENT=****", so counters that differ
	 * still compare equal. Other DBMSs get the options unchanged.
	 */
	private String getRefinedTableOptions(String tableOptions)
	{
		if (config_.isMySql())
		{
			String replaced = tableOptions.replaceFirst("AUTO_INCREMENT=\\d+", "AUTO_INCREMENT=****");
			
			return replaced;
		}
		
		return tableOptions;
	}
}
