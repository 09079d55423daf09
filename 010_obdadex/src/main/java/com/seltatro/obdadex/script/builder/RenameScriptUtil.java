/*
 * Pairs the schemas, tables and columns of an old database (server side) with those of a new one
 * (design side), so each object is seen as kept, renamed, transferred, added or dropped.
 * refreshMatches stores both databases, the rename manager and the case rules, then builds
 * schemas, tables and columns in that order, each level reading the pairs made by the one before.
 * Every level makes three passes: exact name matches, renames the RenameMgr knows, then the
 * leftover names as one-sided pairs. The results sit in schPairs_, tblPairsMap_ and colPairsMap_
 * and are read back through getters that can drop one-sided pairs or find a pair by name, ignoring
 * case.
 */
package com.seltatro.obdadex.script.builder;

import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.coreclasses.element.StringPair;
import com.seltatro.coreclasses.help.StrHelper;
import com.seltatro.coreclasses.rename.Rename;
import com.seltatro.coreclasses.rename.RenameContext;
import com.seltatro.coreclasses.rename.RenameMgr;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Column;
import com.seltatro.obdadex.object.Database;
import com.seltatro.obdadex.object.Schema;
import com.seltatro.obdadex.object.Table;
import com.seltatro.obdadex.object.transfer.SchemaTransferHistory;
import com.seltatro.obdadex.script.pair.ColumnPair;
import com.seltatro.obdadex.script.pair.SchemaPair;
import com.seltatro.obdadex.script.pair.TablePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RenameScriptUtil {
    private RenameMgr renameMgr_; //our rename data
    private List schPairs_  = new ArrayList(); //listofSchemaPairs
    private JdbcConfig cnfg_; //config for this db
    /**
     * Stays null until refreshMatches runs, so getTablePairs and getTablePair need a refresh
     * first. The schema pairs of one run all write into this single map.
     */
    private Map tblPairsMap_ = null; //Map:Key=SchemaName.TblName:Value=TablePair
    private Map colPairsMap_ = new HashMap(); //Map:Key=SchemaName.TblName:value=ListofColumnPairs
    private Database oldDb_ = null; //must be server matched class
    private Database newDb_ = null; //must be design matched class
    /**
     * These three flags decide whether names are lowercased before comparison at each level;
     * refreshMatches resets them on every run.
     */
    private boolean tblCaseSens_ = true; //default, revised below
    private boolean schCaseSens_ = true; //default, revised below
    private boolean colCaseSens_ = true; //default, revised below
    private String schClz_ = Schema.getClassName(); //class name is not static
    private String tblClz_ = Table.getClassName(); //class name is not static
    private String colClz_ = Column.getClassName(); //class name is not static

    public void refreshMatches(Database oldDb, Database newDb, JdbcConfig cnfg){
        oldDb_ = oldDb;
        newDb_ = newDb;
        // The rename manager and the case flags are set before refreshMatchesDisp because all
        // three matching levels read them.
        renameMgr_ = newDb_.getRenameMgr();
        schCaseSens_ = false;  //schema names are not case sensitive
        cnfg_ = cnfg;
        tblCaseSens_ = cnfg_.supportsMixedCaseTableName();
        colCaseSens_ = cnfg_.supportsMixedCase();
        refreshMatchesDisp();
    }

    ////////////////////////////private////////////////////////////

    private void refreshMatchesDisp(){
        // Schemas go first because refreshTableMatches reads schPairs_, and columns go last
        // because refreshColumnMatches reads tblPairsMap_.
        refreshSchemaMatches();
        if(cnfg_.supportsSchemas()){
            refreshTableMatches();
        }else{
            refreshTableMatchesSimple();
        }
        refreshColumnMatches();
    }

    private void refreshSchemaMatches(){
        //clear out previous runs
        schPairs_ = new ArrayList();
        // With schCaseSens_ false, the name lists are folded by StrHelper before they are
        // compared, so the intersection below matches names regardless of case.
        List oldNms = StrHelper.checkLowerCaseSet(schCaseSens_,oldDb_.getKeys(schClz_));
        List newNms = StrHelper.checkLowerCaseSet(schCaseSens_,newDb_.getKeys(schClz_));
        List usedOldNms = new ArrayList();  //keys present in matches
        List usedNewNms = new ArrayList();  //keys present in matches
        //first check for exact matches by name
        List interSect = new ArrayList(oldNms);
        // retainAll leaves only the names present on both sides; e.g. old [a,b] and new [b,c] give
        // [b], which becomes one complete pair.
        interSect.retainAll(newNms);
        for(Object key : interSect){
            schPairs_.add(new SchemaPair(oldDb_.getSchema((String)key),
                    newDb_.getSchema((String)key)));
            usedOldNms.add((String)key);
            usedNewNms.add((String)key);
        }

        //second pass for RenameMgr matches
        RenameContext ctx = new RenameContext(schClz_,newDb_.getName(),
                newDb_.getMapName(),null,null);
        // Only names from oldNms and newNms are offered, so a rename counts only when both its old
        // and new names exist.
        for(Object rawNm : renameMgr_.getRenameMatches(ctx, oldNms, newNms, schCaseSens_)){
            Rename nm = (Rename)rawNm;
            schPairs_.add(new SchemaPair(oldDb_.getSchema(nm.getOldName()),
                    newDb_.getSchema(nm.getNewName())));
            usedOldNms.add(nm.getOldName());
            usedNewNms.add(nm.getNewName());
        }
        //third pass for unused names
        for(Object rawPair : getUnusedNmPairs(oldNms,newNms,usedOldNms,usedNewNms, schCaseSens_)){
            StringPair pair = (StringPair)rawPair;
            String nmA = pair.getStrA();
            String nmB = pair.getStrB();
            Schema oldSch = nmA==null ? null : oldDb_.getSchema(nmA);
            Schema newSch = nmB==null ? null : newDb_.getSchema(nmB);
            SchemaPair sp = new SchemaPair(oldSch, newSch);
            schPairs_.add(sp);
        }
        // Sorting relies on SchemaPair being Comparable and gives callers of getSchemaPairs a
        // stable order.
        Collections.sort(schPairs_);
    }

    /**
     * Used when the configuration reports no schema support; table transfers are not checked on
     * this path.
     */
    private void refreshTableMatchesSimple(){
        tblPairsMap_ = new HashMap();
        for(Object obj : newDb_.values(Schema.getClassName())) {
            Schema newSch = (Schema)obj;
            Schema oldSch = null;
            String newNm = newSch.getName();
            if(oldDb_.contains(Schema.getClassName(),newNm)){
                oldSch = oldDb_.getSchema(newNm);
            } else {
                // When no old schema has the new schema's name, the old schema stored under this
                // fixed name stands in as the old side.
                oldSch = oldDb_.getSchema("schemaA");
            }
            SchemaPair schPair = new SchemaPair(oldSch,newSch);
            matchTablesDisp(schPair);
        }
    }

    private void refreshTableMatches(){
        tblPairsMap_ = new HashMap();
        // Passing true keeps one-sided schema pairs as well, so tables of dropped or added schemas
        // still become one-sided table pairs.
        List schPairs = getSchemaPairs(true);
        for(Object obj : schPairs){
            SchemaPair pair = (SchemaPair)obj;
            matchTablesDisp(pair);
        }

        //table transfers
        List oldTblNoMatch = new ArrayList(); //tblPairsMap value with just the lh side
        List newTblNoMatch = new ArrayList(); //tblPairsMap value with just the rh side
        Collection tblPairVals = tblPairsMap_.values();
        // The values are copied into an array so that the loop reads a fixed snapshot of the map.
        Object[] arr = tblPairVals.toArray();
        for(Object obj : arr){
            TablePair pair = (TablePair)obj;
            Table oldTbl = pair.getSvrTable();
            Table newTbl = pair.getDesignTable();
            if(newTbl == null){
                oldTblNoMatch.add(oldTbl);
            }
            if(oldTbl == null){
                newTblNoMatch.add(newTbl);
            }
        }
        // Only one-sided leftovers are offered for transfer matching: old tables with no design
        // table and new tables with no server table.
        matchTransferredTables(oldTblNoMatch,newTblNoMatch);
    }

    private void matchTablesDisp(SchemaPair schPair){
        Schema oldSch = schPair.getSvrSchema();
        Schema newSch = schPair.getDesignSchema();
        List oldNms = new ArrayList();
        // A missing schema side leaves its name list empty, so the passes below yield only
        // one-sided pairs for the other side.
        if(oldSch != null) oldNms = StrHelper.checkLowerCaseSet(tblCaseSens_,oldSch.getKeys(tblClz_));
        List newNms = new ArrayList();
        if(newSch != null) newNms = StrHelper.checkLowerCaseSet(tblCaseSens_,newSch.getKeys(tblClz_));
        List usedOldNms = new ArrayList();  //keys present in matches
        List usedNewNms = new ArrayList();  //keys present in matches
        //first check for exact matches by name
        List interSect = new ArrayList(oldNms);
        interSect.retainAll(newNms);
        for(Object key : interSect){
            TablePair tP = new TablePair(oldSch.getTable((String)key),
                    newSch.getTable((String)key));
            // Exact and rename matches use put and replace any entry already stored under the same
            // pair name.
            tblPairsMap_.put(tP.getName(),tP);
            usedOldNms.add((String)key);
            usedNewNms.add((String)key);
        }

        //second pass for RenameMgr matches
        if(newSch != null){
            RenameContext ctx = new RenameContext(tblClz_,newSch.getName(),
                    schClz_,null,null);
            for(Object rawNm : renameMgr_.getRenameMatches(ctx, oldNms, newNms, tblCaseSens_)){
                Rename nm = (Rename)rawNm;
                TablePair tP = new TablePair(oldSch.getTable(nm.getOldName()),
                        newSch.getTable(nm.getNewName()));
                tblPairsMap_.put(tP.getName(),tP);
                usedOldNms.add(nm.getOldName());
                usedNewNms.add(nm.getNewName());
            }
        }
        //third pass for unused names
        for(Object rawPair : getUnusedNmPairs(oldNms,newNms,usedOldNms,usedNewNms, tblCaseSens_)){
            StringPair pair = (StringPair)rawPair;
            String nmA = pair.getStrA();
            String nmB = pair.getStrB();
            Table oldTbl = nmA==null ? null : oldSch.getTable(nmA);
            Table newTbl = nmB==null ? null : newSch.getTable(nmB);
            TablePair tP = new TablePair(oldTbl, newTbl);
            //don't overwrite an existing one
            if(!tblPairsMap_.containsKey(tP.getName()))tblPairsMap_.put(tP.getName(),tP);
        }

    }

    //for now transfers are by schema
    public void matchTransferredTables(List oldTblNoMatch, List newTblNoMatch){
        // Only new tables with at least one recorded schema transfer are tested against the
        // unmatched old tables.
        for(Object rawNew : newTblNoMatch){
            Table newTbl = (Table)rawNew;
            SchemaTransferHistory sth = newTbl.getSchemaTransferHistory();
            if(sth.getTransferCount() > 0){
                boolean flag = false;
                for(Object rawOld : oldTblNoMatch){
                    Table oldTbl = (Table)rawOld;
                    // getSchemaPairs(false) gives the transfer check only the schema pairs that
                    // the getHasNull() test keeps.
                    if(sth.getIsTransferredMatch(oldTbl,getSchemaPairs(false)).getPassed()){
                        TablePair tP = new TablePair(oldTbl, newTbl);
                        tP.setWasTransferred(true);
                        tblPairsMap_.put(tP.getName(),tP);
                        // The one-sided entry keyed by the old table's dot notation is removed so
                        // the old table is no longer listed as dropped.
                        tblPairsMap_.remove(oldTbl.getDotNote());
                        flag = true;
                    }
                    //if not transferred the table may have also had a rename
                    if(!flag)flag = getRenamedTransferredMatch(oldTbl,newTbl);
                }
            }
        }
    }

    /**
     * Walks the table's transfer history and, for each old schema name, asks the RenameMgr whether
     * oldNm was renamed to newNm in that schema's table namespace. It stops at the first hit,
     * stores a transferred pair and returns true; otherwise it returns false and leaves the map
     * unchanged.
     */
    private boolean getRenamedTransferredMatch(Table oldTbl, Table newTbl){
        String oldNm = oldTbl.getName();
        String newNm = newTbl.getName();
        SchemaTransferHistory sth = newTbl.getSchemaTransferHistory();
        Iterator iter = sth.getTransferPairs().iterator();
        boolean flag = false;
        while(!flag && iter.hasNext()){
            StringPair pair = (StringPair)iter.next();
            String schNmOld = pair.getStrA();
            String schNmNew = pair.getStrB();
            //see if there is an old table name in the schNmOld namespace
            //that is equal to oldNm
            RenameContext ctx = new RenameContext(tblClz_, schNmOld,
                    schClz_,null,null);
            List oldLst = new ArrayList();
            List newLst = new ArrayList();
            // The single-name lists are lowercased the same way as the name lists elsewhere, so
            // that the RenameMgr compares names in one case form.
            if(tblCaseSens_){
                oldLst.add(oldNm);
                newLst.add(newNm);
            }else{
                oldLst.add(oldNm.toLowerCase());
                newLst.add(newNm.toLowerCase());
            }
            List nMatches = renameMgr_.getRenameMatches(ctx, oldLst, newLst,
                    tblCaseSens_);
            if(!nMatches.isEmpty()){
                TablePair tP = new TablePair(oldTbl, newTbl);
                tP.setWasTransferred(true);
                tblPairsMap_.put(tP.getName(),tP);
                tblPairsMap_.remove(oldTbl.getDotNote());//remove old outer
                flag = true;
            }
        }
        return flag;
    }

    private void refreshColumnMatches(){
        colPairsMap_ = new HashMap(); //key is table dot note, value is list of column pairs
        // false keeps only the table pairs whose getHasNull() is false; both tables of each pair
        // are used directly below.
        List tblPairs = getTablePairs(false);
        for(Object obj : tblPairs){
            TablePair pair = (TablePair)obj;
            Table oldTbl = pair.getSvrTable();
            Table newTbl = pair.getDesignTable();
            List pairs = new ArrayList();
            List oldNms = StrHelper.checkLowerCaseSet(colCaseSens_,oldTbl.getKeys(colClz_));
            List newNms = StrHelper.checkLowerCaseSet(colCaseSens_,newTbl.getKeys(colClz_));
            List usedOldNms = new ArrayList();  //keys present in matches
            List usedNewNms = new ArrayList();  //keys present in matches
            //first check for exact matches by name
            List interSect = new ArrayList(oldNms);
            interSect.retainAll(newNms);
            for(Object key : interSect){
                ColumnPair cP = new ColumnPair(newTbl,oldTbl.getColumn((String)key),
                        newTbl.getColumn((String)key));
                pairs.add(cP);
                usedOldNms.add((String)key);
                usedNewNms.add((String)key);
            }

            //second pass for RenameMgr matches
            RenameContext ctx = new RenameContext(colClz_,newTbl.getName(),
                    tblClz_,newTbl.getSchema().getName(),schClz_);
            for(Object rawNm : renameMgr_.getRenameMatches(ctx, oldNms, newNms, colCaseSens_)){
                Rename nm = (Rename)rawNm;
                ColumnPair cP = new ColumnPair(newTbl,oldTbl.getColumn(nm.getOldName()),
                        newTbl.getColumn(nm.getNewName()));
                pairs.add(cP);
                usedOldNms.add(nm.getOldName());
                usedNewNms.add(nm.getNewName());
            }
            //third pass for unused names
            for(Object rawPr : getUnusedNmPairs(oldNms,newNms,usedOldNms,usedNewNms, colCaseSens_)){
                StringPair pr = (StringPair)rawPr;
                String nmA = pr.getStrA();
                String nmB = pr.getStrB();
                Column oldCol = nmA==null ? null : oldTbl.getColumn(nmA);
                Column newCol = nmB==null ? null : newTbl.getColumn(nmB);
                ColumnPair tPair = new ColumnPair(newTbl,oldCol,newCol);
                pairs.add(tPair);
            }
            // Keyed by the design table's dot notation, which is the key getColumnPairs uses to
            // look the list up.
            colPairsMap_.put(newTbl.getDotNote(),pairs);
        }
    }

    /**
     * Returns a one-sided StringPair for each name not used by the earlier passes: (name, null)
     * for old names and (null, name) for new ones. Both lists go through the same case treatment
     * before removeAll, since the used names came from rename records in their own case. Example:
     * old [a,b], new [b,c], used [b] and [b] give (a,null) and (null,c).
     */
    public List getUnusedNmPairs(List oldNms, List newNms,
                                 List usedOldNms,List usedNewNms, boolean caseSens){
        List pairs = new ArrayList();
        // checkLowerCase returns a new list, so removeAll does not change the caller's oldNms.
        List tNms = StrHelper.checkLowerCase(caseSens,oldNms);//returns new list
        tNms.removeAll(StrHelper.checkLowerCase(caseSens,usedOldNms));
        for(Object key : tNms){
            StringPair npr = new StringPair((String)key, null);
            pairs.add(npr);
        }
        tNms = StrHelper.checkLowerCase(caseSens,newNms);
        tNms.removeAll(StrHelper.checkLowerCase(caseSens,usedNewNms));
        for(Object key : tNms){
            StringPair npr = new StringPair(null,(String)key);
            pairs.add(npr);
        }
        return pairs;
    }


    ///////////////////////////getters setters///////////////////////
    public List getSchemaPairs(boolean ignoreNull){
        return getPairsDisp(schPairs_,ignoreNull);
    }

    public List getTablePairs(boolean ignoreNull){
        // Values are copied into a new list and sorted, so each call returns a fresh list in a
        // stable order.
        List sorted = new ArrayList(tblPairsMap_.values());
        Collections.sort(sorted);
        return getPairsDisp(sorted,ignoreNull);
    }

    public List getColumnPairs(Table newTbl, boolean ignoreNull){
        List list = (List)colPairsMap_.get(newTbl.getDotNote());
        if(list != null){
            return getPairsDisp(list,ignoreNull);
        } else {
            // A design table that had no column matching run, or an unknown table, gives an empty
            // list.
            return new ArrayList(); //return an empty list - not null for safety
        }
    }

    private List getPairsDisp(List pairs, boolean ignoreNull){
        // A copy is returned, so callers can change the result without touching the stored pairs.
        if(ignoreNull)return new ArrayList(pairs);
        List tLst = new ArrayList();
        for(Object obj : pairs){
            IIdfPair pair = (IIdfPair)obj;
            if(!pair.getHasNull())tLst.add(pair);
        }
        return tLst;
    }

    public SchemaPair getSchemaPair(String schNm){
        return (SchemaPair) getPairDisp(getSchemaPairs(true),schNm);
    }

    public ColumnPair getColumnPair(Table tbl, String colNm){
        return (ColumnPair) getPairDisp(getColumnPairs(tbl,true),colNm);
    }

    /**
     * Table pairs are looked up by the dot notation of schema name and table name, compared
     * without regard to case.
     */
    public TablePair getTablePair(Schema sch, String tblNm){
        return (TablePair) getPairDisp(getTablePairs(true),
                StrHelper.getDotNote(sch.getName(),tblNm));
    }

    /**
     * Linear search that returns the first pair whose name equals nm ignoring case, or null if
     * none does; the loop stops at the first hit.
     */
    private IIdfPair getPairDisp(List pairs,String nm){
        IIdfPair tPair = null;
        Iterator iter = pairs.iterator();
        while(tPair == null && iter.hasNext()){
            IIdfPair rp = (IIdfPair)iter.next();
            if(rp.getName().equalsIgnoreCase(nm)){
                tPair = rp;
            }
        }
        return tPair;
    }
}
