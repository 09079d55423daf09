package com.seltatro.obdadex.script.compare;

import com.seltatro.coreclasses.dataEntry.CompareResult;
import com.seltatro.coreclasses.element.ICollPair;
import com.seltatro.coreclasses.element.IIdfPair;
import com.seltatro.obdadex.jdbc.JdbcConfig;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.script.compare.itemizer.PsqlProcItemizer;
import com.seltatro.obdadex.script.converter.PostgreSqlDataTypeConverter;

/**
 * Compares objects in a PostgreSQL database.
 */
public class PsqlCompareCtrl extends BasicDbmsCompareCtrl {
    /* Fields. */
    private PostgreSqlDataTypeConverter converter_;

    public PsqlCompareCtrl (JdbcConfig aConfig) {
        super (aConfig, false);
        converter_ = new PostgreSqlDataTypeConverter (aConfig);
    }

    /* (non-Javadoc)
     * @see com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl#isTriggerEquiv(com
     * .seltatro.coreclasses.element.IIdfPair, com.seltatro.coreclasses.element.ICollPair)
     */
    @Override
    protected CompareResult isTriggerEquiv (IIdfPair pair, ICollPair svrColl) {
        Trigger svrTrigger = (Trigger) pair.getSvrIdf ();

        Trigger designTrigger = (Trigger) pair.getDesignIdf ();

        StringBuffer details = new StringBuffer ();

        compare (details, TRG_ON_DEL, svrTrigger.getFireOnDeleteFlag (), 
                                      designTrigger.getFireOnDeleteFlag ());
        compare (details, TRG_ON_INS, svrTrigger.getFireOnInsertFlag (), 
                                      designTrigger.getFireOnInsertFlag ());
        compare (details, TRG_ON_UPD, svrTrigger.getFireOnUpdateFlag (), 
                                      designTrigger.getFireOnUpdateFlag ());
        
        compare (details, TRG_EXEC_WHEN, svrTrigger.getExecBefore (), 
                                         designTrigger.getExecBefore ());
        compare (details, TRG_FOR_EACH, svrTrigger.getForEachRow (), 
                                        designTrigger.getForEachRow ());

        /* The server trigger might have schema names, while the design might not, 
         * and vice versa. Normalise the two trigger SQL statements by adding
         * schema names where missing. */
        String svrSql = svrTrigger.getSql ();
        String designSql = designTrigger.getSql ();

        // A statement counts as schema-qualified when it contains at least one dot anywhere, so a
        // dot elsewhere in the SQL also sets this flag.
        boolean svrTriggerHasSchema = svrSql.split ("\\.").length > 1;
        boolean designTriggerHasSchema = designSql.split ("\\.").length > 1;

        /* If one trigger has a schema name, and the other doesn't, add apply 
         * this schema to the other trigger for comparison. */
        if (svrTriggerHasSchema && !designTriggerHasSchema) {
            /* Design does not have schema name, but svr does. */
            String schemaName = svrSql.split ("\\.")[0];
            // The prefix is prepended to the whole statement, so only differences after it still
            // count as mismatches.
            designSql = schemaName + "." + designSql;

        } else if (!svrTriggerHasSchema && designTriggerHasSchema) {
            /* Design has schema name, but svr does not. */
            String schemaName = designSql.split ("\\.")[0];
            svrSql = schemaName + "." + svrSql;
        }

        // The SQL is compared only after the schema has been normalised, and the flag comparisons
        // above add their mismatches to the same details first.
        compare (details, TRG_SQL, svrSql, designSql);

        // All mismatches collected in details go into one result; an empty buffer means a match.
        return buildResult (pair, svrColl, details);
    }

    /*
     * (non-Javadoc)
     * @see com.seltatro.obdadex.script.compare.BasicDbmsCompareCtrl#isProcEquiv(com.seltatro.coreclasses.element.IIdfPair, com.seltatro.coreclasses.element.ICollPair)
     */
    @Override
    protected CompareResult isProcEquiv (IIdfPair pair, ICollPair svrColl) {
        StringBuffer details = new StringBuffer ();

        Proc svrProc = (Proc) pair.getSvrIdf ();

        Proc designProc = (Proc) pair.getDesignIdf ();

        // Each side is parsed by its own itemizer so body, return type and language are compared
        // as separate items.
        PsqlProcItemizer ctrlSvr = new PsqlProcItemizer (svrProc);
        PsqlProcItemizer ctrlDesign = new PsqlProcItemizer (designProc);

        // Compare the source code body.
        compare (details, PROC_BODY, ctrlSvr.getBodyRemoveEscapes (),
                                     ctrlDesign.getBodyRemoveEscapes ());

        // The procedure parameters are embedded into the PostgreSQL source code 
        // body and are not compared separately.

        // Compare other items.
        compare (details, PROC_RET_TYPE, ctrlSvr.getReturnType (), ctrlDesign.getReturnType ());
        compare (details, PROC_LANG, ctrlSvr.getLanguage (), ctrlDesign.getLanguage ());

        // Comments are skipped when forward engineering, so a comment difference alone never fails
        // that comparison.
        if (!this.getForForwardEngineer ()) {
            // Compare procedure comment.
            compare (details, COMM, svrProc.getComment (), designProc.getComment ());
        }

        return buildResult (pair, svrColl, details);
    }
}
