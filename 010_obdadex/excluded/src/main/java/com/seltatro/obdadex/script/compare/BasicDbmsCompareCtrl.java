/*
 * Compares one server-side database object with its design-side counterpart and returns a
 * CompareResult describing any differences. isEquivalent picks a per-type method from the pair's
 * class name; each per-type method feeds attribute values into the compare overloads, which call
 * addDiffStr to append a text line to a StringBuffer and a DiffItem to the shared diffItems_ list.
 * buildResult then turns the buffer and the collected items into a result and clears the list.
 * Because diffItems_ lives on the instance, every series of compare calls for one object must end
 * with buildResult before the next object is compared. The case-sensitivity flag, the
 * forward-engineer flag and the JDBC config decide how values are matched and which attributes are
 * checked.
 */
package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.DiffItem;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.PrimaryKey;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.script.compare.formatter.MySqlViewFormatter;
import com.seltatro.obdadex.script.compare.formatter.PsqlViewFormatter;
import com.seltatro.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-type comparison methods are protected, so a subclass can override a single object type
 * and reuse the shared compare and buildResult steps.
 */
public class BasicDbmsCompareCtrl implements IDbmsCompareCtrl {
	/**
	 * @param pJdbCfg default db config info
	 * @param pIsCaseSens true if string comparisons are case sensitive
	 */
	public BasicDbmsCompareCtrl(final JdbcConfig pJdbCfg, final boolean pIsCaseSens) {
		// A null config is only logged by setConfig and is still stored; isFkEquiv and isViewEquiv
		// read config_ later.
		this.setConfig(pJdbCfg);
		this.setSupportsMixedCase(pIsCaseSens);
	}

	/**
	 * @param pJdbCfg default db config info
	 */
	public void setConfig(final JdbcConfig pJdbCfg) { 
		// The null check only logs an error, and the assignment below runs either way.
		if(pJdbCfg == null)
			LogUtil.logErr("BasicDbmsCompareCtrl.config can not be null.");		
		this.config_ = pJdbCfg; 
	}
	
	public JdbcConfig getConfig() { return this.config_; }
	
	/**
	 * @param pSupportsMixedCase true if string comparisons are case sensitive.
	 */
	public void setSupportsMixedCase(final boolean pSupportsMixedCase) { this.supportsMixedCase_ = pSupportsMixedCase; }
	
	/**
	 * When true, comment differences are skipped for columns, tables, schemas, procedures and
	 * sequences; foreign key comments are still compared.
	 */
	public void setForForwardEngineer(final boolean pForForwardEngineer) { this.forForwardEngineer_ = pForForwardEngineer; }
	
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#getSupportsMixedCase
	 **/
	public boolean getSupportsMixedCase() { return this.supportsMixedCase_; }

	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#getForForwardEngineer
	 **/
	public boolean getForForwardEngineer() { return this.forForwardEngineer_; }
	
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#isEquivalent
	 **/
	public CompareResult isEquivalent(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		CompareResult result;
		// One of svr and db design is null
		if(pPair.getHasNull())
		{
			// A pair with one side missing never reaches the type-specific methods, which cast and
			// read both sides.
			result = this.getOneNullResult(pPair, pRenameCtrl);
		}
		else
		{
			// The class name from the pair is matched against each object class's getClassName; an
			// unrecognized name falls through to the final branch, which logs and returns null.
			String type = pPair.getClz();
			if(type.equals(Proc.getClassName()))
				result = this.isProcEquiv(pPair, pRenameCtrl);	
			else if(type.equals(View.getClassName()))
				result = this.isViewEquiv(pPair, pRenameCtrl);	
			else if(type.equals(Sequence.getClassName()))
				result = this.isSequenceEquiv(pPair, pRenameCtrl);
			else if(type.equals(Table.getClassName()))
				result = this.isTableEquiv(pPair, pRenameCtrl);
			else if(type.equals(Schema.getClassName()))
				result = this.isSchemaEquiv(pPair, pRenameCtrl);
			else if(type.equals(Column.getClassName()))
				result = this.isColumnEquiv(pPair, pRenameCtrl);
			else if(type.equals(ForeignKey.getClassName()))
				result = this.isFkEquiv(pPair, pRenameCtrl);
			else if(type.equals(PrimaryKey.getClassName()))
				result = this.isPkEquiv(pPair, pRenameCtrl);
			else if(type.equals(Index.getClassName()))
				result =  this.isIndexEquiv(pPair, pRenameCtrl);
			else if(type.equals(Trigger.getClassName()))
				result = this.isTriggerEquiv(pPair, pRenameCtrl);
			else 
			{
				result = null;
				LogUtil.logErr("BasicDbCompareCtrl.unsupport type: " + type);	
			}
		}
		return result;
	}
	
	/**
	 * Builds a failing result with one placeholder DiffItem. Server missing gives "Not On Server"
	 * and sets the remove flag; design missing keeps the default "Not In Design" and leaves the
	 * flag unset.
	 */
	private CompareResult getOneNullResult(final IIdfPair pPair, final ICollPair pColPair)
	{
		CompareResult result;
		List diffItems = new ArrayList();
		String sNative = "Not In Design";
		
		if(pPair.getSvrIdf() == null)
		{
			sNative =  "Not On Server";
			diffItems.add(new DiffItem(sNative , " -- " , " -- "));
			result = new CompareResult(pPair, pColPair, sNative, " -- ", false, diffItems);
			result.setIsRemove(true);
		}
		else
			
		{
			diffItems.add(new DiffItem(sNative , " -- " , " -- "));
			result = new CompareResult(pPair, pColPair, sNative, " -- ", false, diffItems);
		}
		
		return result;
	}
	

	/**
	 * Only the key's column list is compared, so two primary keys with the same columns in the
	 * same CSV order count as equal whatever their names.
	 */
	protected CompareResult isPkEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		PrimaryKey pkA = (PrimaryKey) pPair.getSvrIdf();
		PrimaryKey pkB = (PrimaryKey) pPair.getDesignIdf();
		
		this.compare(sb, "Key Columns", pkA.getColumnsCsv(), pkB.getColumnsCsv());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	protected CompareResult isColumnEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		
		Column cA = (Column) pPair.getSvrIdf();
		Column cB = (Column) pPair.getDesignIdf();
		
		// With case-insensitive matching, a column name that differs only in letter case is not
		// reported.
		this.compare(sb, "Name", cA.getName(), cB.getName());
		
		// DataType
		this.compare(sb, "Data Type", cA.getDataTypeDesc(), cB.getDataTypeDesc());
		
		// Length
		this.compare(sb, "Length", cA.getLengthStr(), cB.getLengthStr());
		
		// Scale
		this.compare(sb, "Scale", cA.getScaleStr(), cB.getScaleStr());
		
		// Nulls
		this.compare(sb, "Nulls", cA.getIsNullableDesc(), cB.getIsNullableDesc());
		
		// Auto Number
		this.compare(sb, "Auto Num.", cA.getAutoNumberDesc(), cB.getAutoNumberDesc());
		
		// Default
		this.compareColDefault(sb, cA.getDefault(), cB.getDefault());
		
		// ENUM Values
		this.compare(sb, "ENUM Values", cA.getEnumCsv(), cB.getEnumCsv());
		
		// Comment
		if (!this.getForForwardEngineer())
			this.compare(sb, "Comment", cA.getComment(), cB.getComment());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	/**
	 * The unique flag goes through the boolean overload, so a difference appears as "Unique Flag:
	 * <true> != <false>".
	 */
	protected CompareResult isIndexEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl)
	{
		StringBuffer sb = new StringBuffer();
		Index indA = (Index) pPair.getSvrIdf();
		Index indB = (Index) pPair.getDesignIdf();
		
		this.compare(sb,"Indexed Columns",indA.getColumnsCsv(),indB.getColumnsCsv());
		this.compare(sb,"Unique Flag",indA.getUnique(),indB.getUnique());
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	protected CompareResult isTriggerEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl)
	{
		// The three firing flags use the boolean overload and the trigger body is compared as
		// plain text.
		StringBuffer sb = new StringBuffer();
		
		Trigger trigA = (Trigger) pPair.getSvrIdf();
		Trigger trigB = (Trigger) pPair.getDesignIdf();
		
		this.compare(sb,"On Delete",trigA.getFireOnDeleteFlag(),trigB.getFireOnDeleteFlag());
		this.compare(sb,"On Insert",trigA.getFireOnInsertFlag(),trigB.getFireOnInsertFlag());
		this.compare(sb,"On Update",trigA.getFireOnUpdateFlag(),trigB.getFireOnUpdateFlag());
		this.compare(sb,"SQL",trigA.getSql(),trigB.getSql());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}

	/**
	 * Delete and update actions are compared only when the config is neither SQL Server 2000 nor
	 * MS Access. The comment is compared even in forward-engineer mode.
	 */
	protected CompareResult isFkEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		
		ForeignKey fkA = (ForeignKey) pPair.getSvrIdf();
		ForeignKey fkB = (ForeignKey) pPair.getDesignIdf();

		// Parent Table
		this.compare(sb, "Parent Table", fkA.getParTbl().getName(), fkB.getParTbl().getName());
		
		// Child Table
		this.compare(sb, "Child Table", fkA.getChdTbl().getName(), fkB.getChdTbl().getName());
		
		// Parent Column(s)
		this.compare(sb, "Parent Column(s)", fkA.getParentColumnsCsv(), fkB.getParentColumnsCsv());
		
		// Child Column(s)
		this.compare(sb, "Child Column(s)", fkA.getChildColumnsCsv(), fkB.getChildColumnsCsv());
		
		// delete/update actions are not compared for SQL Server 2000 and MS Access
		if(!config_.isSqlSvr2000() && !config_.isMsAccess()){
			
			//Delete Action
			this.compare(sb, "Delete Action", fkA.getDeleteActionStr(), fkB.getDeleteActionStr());
		
			//Update Action
			this.compare(sb, "Update Action", fkA.getUpdateActionStr(), fkB.getUpdateActionStr());
		}
		
		
		// Comment
		this.compare(sb, "Comment", fkA.getComment(), fkB.getComment());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	/**
	 * Columns and keys are not checked here; this covers only the table's own name, options and
	 * comment.
	 */
	protected CompareResult isTableEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		
		Table tA = (Table) pPair.getSvrIdf();
		Table tB = (Table) pPair.getDesignIdf();

		// Name
		this.compare(sb, "Name", tA.getName(), tB.getName());
		
		// Table Options
		this.compare(sb, "Table Options", tA.getTableOptions(), tB.getTableOptions());
		
		// Comment
		if (!this.getForForwardEngineer())
			this.compare(sb, "Comment", tA.getComment(), tB.getComment());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	/**
	 * Only the comment is compared, so in forward-engineer mode the buffer stays empty and
	 * buildResult always produces the no-difference result.
	 */
	protected CompareResult isSchemaEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		
		Schema a = (Schema) pPair.getSvrIdf();
		Schema b = (Schema) pPair.getDesignIdf();

		// Comment
		if (!this.getForForwardEngineer())
			this.compare(sb, "Comment", a.getComment(), b.getComment());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	/**
	 * Procedure source is compared as text after the optional comment, so the comment line, when
	 * present, comes first in the diff text.
	 */
	protected CompareResult isProcEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();
		
		Proc a = (Proc) pPair.getSvrIdf();
		Proc b = (Proc) pPair.getDesignIdf();
		
		//Comment
		if (!this.getForForwardEngineer())
			this.compare(sb, "Comment", a.getComment(), b.getComment());
		
		// src
		this.compare(sb, "Source Code", a.getSrc(),b.getSrc());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	protected CompareResult isViewEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();	
		View viewA = (View) pPair.getSvrIdf();
		View viewB = (View) pPair.getDesignIdf();
		String strA, strB;
		
		// PostgreSQL views are normalized by a formatter built around one view and then pointed at
		// the other with setView; MySQL views pass their raw SQL through a stateless formatter;
		// other databases compare the stored SQL directly.
		if (config_.isPsql())
		{
			PsqlViewFormatter vf = new PsqlViewFormatter(viewA);
			strA = vf.getFormattedSql();
			vf.setView(viewB);
			strB = vf.getFormattedSql();
			this.compare(sb, "SQL", strA, strB);
		}
		else if (config_.isMySql())
		{
			MySqlViewFormatter vf = new MySqlViewFormatter();
			strA = vf.getFormattedSql(viewA.getSql());
			strB = vf.getFormattedSql(viewB.getSql());
			this.compare(sb, "SQL", strA, strB);
		}
		else
			this.compare(sb,"SQL",viewA.getSql(),viewB.getSql());
		
		return buildResult(pPair, pRenameCtrl, sb);
	}
	
	protected CompareResult isSequenceEquiv(final IIdfPair pPair, final ICollPair pRenameCtrl) {
		StringBuffer sb = new StringBuffer();	
		
		Sequence seqA = (Sequence) pPair.getSvrIdf();
		Sequence seqB = (Sequence) pPair.getDesignIdf();
		
		// Increment
		this.compare(sb, "Increment", seqA.getIncrement(), seqB.getIncrement());
	
		// Comment
		if (!this.getForForwardEngineer())
			this.compare(sb, "Comment", seqA.getComment(), seqB.getComment());
		
		return buildResult(pPair, pRenameCtrl, sb);	
	}
	

	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#compare(StringBuffer,String,boolean,boolean)
	 **/
	public void compare(StringBuffer pSb, String pAttrDesc, boolean pIsSvr, boolean pIsDb){
		// Unequal flags are rendered with Boolean.toString, giving the values "true" and "false".
		if(pIsSvr != pIsDb)
			this.addDiffStr(pSb, pAttrDesc, Boolean.toString(pIsSvr), Boolean.toString(pIsDb));
	}
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#compare(StringBuffer,String,int,int)
	 **/
	public void compare(StringBuffer pSb, String pAttrDesc, int pSvrVal, int pDbVal) {
		if(pSvrVal != pDbVal)
			this.addDiffStr(pSb, pAttrDesc, Integer.toString(pSvrVal), Integer.toString(pDbVal));
	}
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#compare(StringBuffer,String,String,String)
	 **/
	public void compare(StringBuffer pSb, String pAttrDesc, String pSvrVal, String pDbVal){
		// pSvrVal and pDbVal are both dereferenced, so callers must pass non-null strings. In
		// case-sensitive mode equals is used; otherwise both values are lowercased and the
		// lowercased forms are what appear in the diff text.
		if(this.getSupportsMixedCase())
		{
			if (!pSvrVal.equals(pDbVal))
				this.addDiffStr(pSb, pAttrDesc, pSvrVal, pDbVal);
		}
		else
		{
			String svrValUpper = pSvrVal.toLowerCase();
			String dbUpper = pDbVal.toLowerCase();
			if (!svrValUpper.equals(dbUpper))
				this.addDiffStr(pSb, pAttrDesc, svrValUpper, dbUpper);
		}
	}
	
	/**
	 * Formats one difference and records it twice: as text in the buffer and as a DiffItem in
	 * diffItems_ for the next buildResult call.
	 */
	private void addDiffStr(StringBuffer pSb, String pAttrDesc, String pSvrVal, String pDbVal){
		
		// we will add a line if there was already a diff
		if(pSb.length() > 0)
			pSb.append(" \n");
		
		// Values are wrapped in angle brackets, except that comments use single quotes, e.g.
		// Comment: 'old' != 'new'.
		String svrIdf = "<" + pSvrVal + ">";
		String dbIdf = "<" + pDbVal + ">";
		
		// use single quote for comment
		if (pAttrDesc.equals("Comment"))
		{
			svrIdf = "'" + pSvrVal + "'";
			dbIdf = "'" + pDbVal + "'";
		}
		
		// Test if there is a line break after the first character of either value
		boolean hasCarriageReturn = false;
		// indexOf greater than zero ignores a newline in the very first position. For "a\nb" the
		// index is 1, so the operator is placed on its own line, making multi-line SQL easier to
		// read.
		if (pSvrVal.indexOf("\n") > 0 || pDbVal.indexOf("\n") > 0)
			hasCarriageReturn = true;
		
		String sOp = " != ";
		if (hasCarriageReturn)
			sOp = "\n != \n";
		
		// Create new diff item and add to array
		DiffItem di =  new DiffItem(pAttrDesc, svrIdf, dbIdf);
		// diffItems_ keeps growing until buildResult copies and clears it.
		diffItems_.add(di);
		
		pSb.append(pAttrDesc + ": " + svrIdf + sOp + dbIdf);
	}
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#buildResult(IIdfPair,ICollPair,StringBuffer) 
	 **/
	public CompareResult buildResult(final IIdfPair pPair, final ICollPair pRenameCtrl, StringBuffer pSb){
		// A non-empty buffer yields a failing "Changed" result; an empty one uses the two-argument
		// constructor for an object with no differences.
		CompareResult result;
		String diffStr = pSb.toString();
		if(diffStr.length() > 0)
		{
			// The items are copied into a new list because diffItems_ is replaced right after, so
			// the result keeps its own items.
			result = new CompareResult(pPair, pRenameCtrl, "Changed", diffStr, false, new ArrayList(diffItems_));	
		}
		else
		{
			result = new CompareResult(pPair, pRenameCtrl);
		}
		
		// Reset diff items array -- no matter pass or not, we will reset
		diffItems_ = new ArrayList();

		return result;		
	}
	
	/**
	 * @see com.seltatro.obdadex.script.compare.IDbmsCompareCtrl#compareColDefault(StringBuffer, String, String)
	 */
	public void compareColDefault(StringBuffer pSb, String pSvrVal, String pDbVal) {
		// removes the first ` from each value
		pDbVal = pDbVal.replaceFirst("`", "");
		// replaceFirst removes only the first backtick of each value, e.g. "`abc`" becomes "abc`".
		pSvrVal = pSvrVal.replaceFirst("`", "");
		
		// a server default lacking a trailing () is compared with the () appended
		String checkStr = pSvrVal + "()";
		// A server default that matches the design value once "()" is added is compared in that
		// extended form. For server "now" and design "now()", checkStr is "now()" and no
		// difference is recorded; in case-sensitive mode "NOW()" would still be reported.
		if (checkStr.equalsIgnoreCase(pDbVal))
			this.compare(pSb, "Default", checkStr, pDbVal);
		else
			this.compare(pSb, "Default", pSvrVal, pDbVal);
	}
	
	
	/**
	 * true if string comparisons are case sensitive.
	 */
	private boolean supportsMixedCase_;
	/**
	 * db config used to choose dbms-specific comparisons
	 */
	private JdbcConfig config_;
	/**
	 * Package-private scratch list shared by addDiffStr and buildResult, holding the DiffItems of
	 * the object currently being compared.
	 */
	List diffItems_ = new ArrayList();
	private boolean forForwardEngineer_ = false;
}
