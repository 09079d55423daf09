/*
 * Compares a server object with its design counterpart and reports the differences as a
 * CompareResult. isEquivalent handles pairs with a missing side itself and otherwise dispatches on
 * class name to a per-type method. Each per-type method feeds field pairs through the compare
 * overloads, which append text to a StringBuffer and record DiffItems in the shared diffItems_
 * list, then calls buildResult, which snapshots and resets that list. Because the list is instance
 * state, one comparison must finish with buildResult before the next starts. String comparison is
 * exact or lowercased depending on mixed-case support, and in forward-engineer mode comments are
 * left out for most types.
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

public class BasicDbmsCompareCtrl implements IDbmsCompareCtrl
{
    private JdbcConfig config_;
    private boolean supportsMixedCase_;
    /**
     * Collects DiffItems between buildResult calls; after each result it is replaced with a new
     * list rather than cleared.
     */
    List diffItems_ = new ArrayList();
    /**
     * When true, comments are not compared for columns, tables, schemas, procedures and sequences.
     */
    private boolean forForwardEngineer_ = false;

    public BasicDbmsCompareCtrl(JdbcConfig config, boolean supportsMixedCase)
    {
        this.setConfig(config);
        this.setSupportsMixedCase(supportsMixedCase);
    }
    public void setConfig(JdbcConfig config)
    {
        // A null config is only logged, not rejected, and is still stored.
        if (config == null) {LogUtil.logErr("BasicDbmsCompareCtrl.config can not be null.");}
        this.config_ = config;
    }
    public JdbcConfig getConfig(){return this.config_;}
    public void setSupportsMixedCase(boolean supportsMixedCase){this.supportsMixedCase_  = supportsMixedCase;}
    public void setForForwardEngineer(boolean forForwardEngineer){this.forForwardEngineer_ = forForwardEngineer;}
    public boolean getSupportsMixedCase() {return this.supportsMixedCase_;}
    public boolean getForForwardEngineer() {return this.forForwardEngineer_;}
    public CompareResult isEquivalent(IIdfPair idfPair, ICollPair collPair)
    {
        CompareResult compRslt;
        // Pairs with one side missing never reach the per-type methods, which dereference both
        // sides.
        if (idfPair.getHasNull()) {return this.getOneNullResult(idfPair, collPair);}
        String clzNm = idfPair.getClz();
        if (clzNm.equals(Proc.getClassName())) {compRslt = this.isProcEquiv(idfPair, collPair);}
        else if (clzNm.equals(View.getClassName())) {compRslt = this.isViewEquiv(idfPair, collPair);}
        else if (clzNm.equals(Sequence.getClassName())) {compRslt = this.isSequenceEquiv(idfPair, collPair);}
        else if (clzNm.equals(Table.getClassName())) {compRslt = this.isTableEquiv(idfPair, collPair);}
        else if (clzNm.equals(Schema.getClassName())) {compRslt = this.isSchemaEquiv(idfPair, collPair);}
        else if (clzNm.equals(Column.getClassName())) {compRslt = this.isColumnEquiv(idfPair, collPair);}
        else if (clzNm.equals(ForeignKey.getClassName())) {compRslt = this.isFkEquiv(idfPair, collPair);}
        else if (clzNm.equals(PrimaryKey.getClassName())) {compRslt = this.isPkEquiv(idfPair, collPair);}
        else if (clzNm.equals(Index.getClassName())) {compRslt = this.isIndexEquiv(idfPair, collPair);}
        else if (clzNm.equals(Trigger.getClassName())) {compRslt = this.isTriggerEquiv(idfPair, collPair);}
        else {LogUtil.logErr("BasicDbCompareCtrl.unsupport type: " + clzNm); return null;}
        return compRslt;
    }
    private CompareResult getOneNullResult(IIdfPair idfPair, ICollPair collPair)
    {
        DiffItem diffItem;
        List diffItems = new ArrayList();
        // A missing server object means the item exists only in the design; the result is marked
        // not equal.
        if(idfPair.getSvrIdf() == null)
        {
            String diffText = "Not On Server";
            diffItem = new DiffItem(diffText, " -- "," -- ");
            diffItems.add(diffItem);
            return new CompareResult(idfPair, collPair, diffText, " -- ",false, diffItems);
        }
        else
        {
            // A missing design object means the server item is to be dropped, which
            // setIsRemove(true) flags below.
            String diffText = "Not In Design";
            diffItem = new DiffItem(diffText, " -- "," -- ");
            diffItems.add(diffItem);
            CompareResult result = new CompareResult(idfPair, collPair, diffText, " -- ", false, diffItems);
            result.setIsRemove(true);
            return result;
        }
    }
    protected CompareResult isPkEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        PrimaryKey pkSrv = (PrimaryKey)idfPair.getSvrIdf();
        PrimaryKey pkDesign = (PrimaryKey)idfPair.getDesignIdf();
        // Key columns are compared as CSV strings, so column order matters and the case rules of
        // compare apply.
        this.compare(sb, "Key Columns", pkSrv.getColumnsCsv(), pkDesign.getColumnsCsv());
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isColumnEquiv(IIdfPair colPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Column colSrv = (Column)colPair.getSvrIdf();
        Column colDesign = (Column)colPair.getDesignIdf();
        // Each field is checked in turn and every mismatch is appended, so one column can yield
        // several diff lines.
        this.compare(sb, "Name", colSrv.getName(), colDesign.getName());
        this.compare(sb, "Data Type", colSrv.getDataTypeDesc(), colDesign.getDataTypeDesc());
        this.compare(sb, "Length", colSrv.getLengthStr(), colDesign.getLengthStr());
        this.compare(sb, "Scale", colSrv.getScaleStr(), colDesign.getScaleStr());
        this.compare(sb, "Nulls", colSrv.getIsNullableDesc(), colDesign.getIsNullableDesc());
        this.compare(sb, "Auto Num.", colSrv.getAutoNumberDesc(), colDesign.getAutoNumberDesc());
        this.compare(sb, "Unique", colSrv.getUnique (), colDesign.getUnique());
        // Defaults go through compareColDefault, which tolerates a backtick and trailing brackets.
        this.compareColDefault(sb, colSrv.getDefault(), colDesign.getDefault());
        this.compare(sb, "ENUM Values", colSrv.getEnumCsv(), colDesign.getEnumCsv());
        if( ! this.getForForwardEngineer()){this.compare(sb, "Comment", colSrv.getComment(), colDesign.getComment());}
        return this.buildResult(colPair, collPair, sb);
    }
    protected CompareResult isIndexEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Index idxSrv = (Index)idfPair.getSvrIdf();
        Index idxDesign = (Index)idfPair.getDesignIdf();
        // Column CSV strings and the unique flag are the only index properties compared.
        this.compare(sb, "Indexed Columns", idxSrv.getColumnsCsv(), idxDesign.getColumnsCsv());
        this.compare(sb, "Unique Flag", idxSrv.getUnique(), idxDesign.getUnique());
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isTriggerEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Trigger trgSrv = (Trigger)idfPair.getSvrIdf();
        Trigger trgDesign = (Trigger)idfPair.getDesignIdf();
        // Fire flags use the boolean overload and SQL uses the string overload, so without
        // mixed-case support a difference only in SQL case is ignored.
        this.compare(sb, "On Delete", trgSrv.getFireOnDeleteFlag(), trgDesign.getFireOnDeleteFlag());
        this.compare(sb, "On Insert", trgSrv.getFireOnInsertFlag(), trgDesign.getFireOnInsertFlag());
        this.compare(sb, "On Update", trgSrv.getFireOnUpdateFlag(), trgDesign.getFireOnUpdateFlag());
        this.compare(sb, "SQL", trgSrv.getSql(), trgDesign.getSql());
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isFkEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        ForeignKey fkSrv = (ForeignKey)idfPair.getSvrIdf();
        ForeignKey fkDesign = (ForeignKey)idfPair.getDesignIdf();
        this.compare(sb, "Parent Table", fkSrv.getParTbl().getName(), fkDesign.getParTbl().getName());
        this.compare(sb, "Child Table", fkSrv.getChdTbl().getName(), fkDesign.getChdTbl().getName());
        this.compare(sb, "Parent Column(s)", fkSrv.getParentColumnsCsv(), fkDesign.getParentColumnsCsv());
        this.compare(sb, "Child Column(s)", fkSrv.getChildColumnsCsv(), fkDesign.getChildColumnsCsv());
        // Delete and update actions are not compared for SQL Server 2000 or MS Access
        // configurations.
        if (!this.config_.isSqlSvr2000() && !this.config_.isMsAccess())
        {
            this.compare(sb, "Delete Action", fkSrv.getDeleteActionStr(), fkDesign.getDeleteActionStr());
            this.compare(sb, "Update Action", fkSrv.getUpdateActionStr(), fkDesign.getUpdateActionStr());
        }
        // The comment is compared whatever the value of forForwardEngineer_.
        this.compare(sb, "Comment", fkSrv.getComment(), fkDesign.getComment());
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isTableEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Table tblSrv = (Table)idfPair.getSvrIdf();
        Table tblDesign = (Table)idfPair.getDesignIdf();
        this.compare(sb, "Name", tblSrv.getName(), tblDesign.getName());
        this.compare(sb, "Table Options", tblSrv.getTableOptions(), tblDesign.getTableOptions());
        if( ! this.getForForwardEngineer() ){this.compare(sb, "Comment", tblSrv.getComment(), tblDesign.getComment());}
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isSchemaEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Schema schSrv = (Schema)idfPair.getSvrIdf();
        Schema schDesign = (Schema)idfPair.getDesignIdf();
        if( ! this.getForForwardEngineer() ){this.compare(sb, "Comment", schSrv.getComment(), schDesign.getComment());}
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isProcEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Proc procSrv = (Proc)idfPair.getSvrIdf();
        Proc procDesign = (Proc)idfPair.getDesignIdf();
        if( ! this.getForForwardEngineer() ){this.compare(sb, "Comment", procSrv.getComment(), procDesign.getComment());}
        this.compare(sb, "Source Code", procSrv.getSrc(), procDesign.getSrc());
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isViewEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        String textSrv; String textDesign;
        StringBuffer sb = new StringBuffer();
        View vwSrv = (View)idfPair.getSvrIdf();
        View vwDesign = (View)idfPair.getDesignIdf();
        // PostgreSQL views are compared after formatting both with one PsqlViewFormatter, switched
        // to the design view by setView; MySQL views go through MySqlViewFormatter; other DBMSs
        // compare the raw SQL.
        if (this.config_.isPsql())
        {
            PsqlViewFormatter formatter = new PsqlViewFormatter(vwSrv);
            textSrv = formatter.getFormattedSql();
            formatter.setView(vwDesign);
            textDesign = formatter.getFormattedSql();
            this.compare(sb, "SQL", textSrv, textDesign);
        }
        else if (this.config_.isMySql())
        {
            MySqlViewFormatter formatter = new MySqlViewFormatter();
            textSrv = formatter.getFormattedSql(vwSrv.getSql());
            textDesign = formatter.getFormattedSql(vwDesign.getSql());
            this.compare(sb, "SQL", textSrv, textDesign);
        }
        else
        {
            this.compare(sb, "SQL", vwSrv.getSql(), vwDesign.getSql());
        }
        return this.buildResult(idfPair, collPair, sb);
    }
    protected CompareResult isSequenceEquiv(IIdfPair idfPair, ICollPair collPair)
    {
        StringBuffer sb = new StringBuffer();
        Sequence seqSrv = (Sequence)idfPair.getSvrIdf();
        Sequence seqDesign = (Sequence)idfPair.getDesignIdf();
        // Uses the int overload; for example, 1 against 5 appends "Increment: <1> != <5>".
        this.compare(sb, "Increment", seqSrv.getIncrement(), seqDesign.getIncrement());
        if( ! this.getForForwardEngineer() ){this.compare(sb, "Comment", seqSrv.getComment(), seqDesign.getComment());}
        return this.buildResult(idfPair, collPair, sb);
    }
    /**
     * Booleans are reported as "true" or "false".
     */
    public void compare(StringBuffer sb, String prefix, boolean boolA, boolean boolB)
    {
        if (boolA != boolB)
        {
            this.addDiffStr(sb, prefix, Boolean.toString(boolA), Boolean.toString(boolB));
        }
    }
    public void compare(StringBuffer sb, String prefix, int intA, int intB)
    {
        if (intA != intB)
        {
            this.addDiffStr(sb, prefix, Integer.toString(intA), Integer.toString(intB));
        }
    }
    public void compare(StringBuffer sb, String prefix, String strA, String strB)
    {
        String lcA, lcB;
        // With mixed-case support the strings must match exactly; otherwise both are lowercased
        // first and the diff shows the lowercased values. Both arguments must be non-null, since
        // methods are called on each of them.
        if (this.getSupportsMixedCase())
        {
            if (! strA.equals(strB)){this.addDiffStr( sb, prefix, strA, strB);}
        }
        else
        {
            lcA = strA.toLowerCase();
            lcB = strB.toLowerCase();
            if (! lcA.equals(lcB)){this.addDiffStr(sb, prefix, lcA, lcB);}
        }
    }
    private void addDiffStr(StringBuffer sb, String prefix, String strA, String strB)
    {
        String formattedA;
        String formattedB;
        String diffStr;
        DiffItem diffItem;
        // Entries after the first are separated by a space and a newline.
        if (sb.length() > 0){sb.append(" \n");}
        formattedA = "<" + strA + ">";
        formattedB = "<" + strB + ">";
        if(prefix.equals("Comment")){formattedA = "'" + strA + "'"; formattedB = "'" + strB + "'";}// comments are shown in quotes
        // Only a newline after the first character counts; it puts != on a line of its own.
        // Example: Length 10 against 20 gives "Length: <10> != <20>".
        boolean hasCr = (strA.indexOf("\n") > 0 || strB.indexOf("\n") > 0);
        String strNotEquals = hasCr ? "\n != \n" : " != ";
        // The DiffItem keeps the formatted values, with their brackets or quotes.
        diffItem = new DiffItem(prefix, formattedA, formattedB);
        this.diffItems_.add(diffItem);
        diffStr = prefix + ": " + formattedA + strNotEquals + formattedB;
        sb.append(diffStr);
        return;
    }
    public CompareResult buildResult(IIdfPair idfPair, ICollPair collPair, StringBuffer sbDetail)
    {
        CompareResult result;
        String detail = sbDetail.toString ();
        // Any appended text means at least one difference; the DiffItems are passed as a copy, so
        // the reset below leaves the result's list intact.
        if (detail.length() > 0)
        {
            result = new CompareResult(idfPair, collPair, "Changed", detail, false, new ArrayList(this.diffItems_));
        }
        else
        {
            // With no differences, the two-argument constructor gives the equal result.
            result = new CompareResult(idfPair, collPair);
        }
        this.diffItems_ = new ArrayList();// start a fresh list for the next comparison
        return result;
    }
    // ignores the first backtick and lets a server default plus "()" match the design default
    public void compareColDefault(StringBuffer sb, String svrDefault, String designDefault)
   {
        // replaceFirst removes only the first backtick on each side. Example: server now with
        // design now() gives now() on both sides and no diff; server 0 with design 1 reports
        // "Default: <0> != <1>".
        String designWithoutBackTick = designDefault.replaceFirst("`","" ) ;
        String svrClean = svrDefault.replaceFirst("`","" ) ;
        String svrWithBrackets = svrClean + "()" ;
        // The bracketed form is compared only when it matches ignoring case; with mixed-case
        // support a case difference is still reported by compare.
        if( svrWithBrackets.equalsIgnoreCase( designWithoutBackTick)){
            this.compare(sb, "Default", svrWithBrackets, designWithoutBackTick);
        }else{
            this.compare(sb, "Default", svrClean, designWithoutBackTick);
        }
    }     
}
