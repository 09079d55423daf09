/*
 * A single shared helper for option lookups. getOptionMgr fetches a manager from the current user
 * each time it is called. The PSQL manager is fetched once, while the singleton is built during
 * class initialisation, and is reused by the quote-option getter and setter. Schema object class
 * names are mapped to their forward-engineering option names.
 */
package com.seltatro.obdadex.option;

import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.object.ForeignKey;
import com.seltatro.obdadex.object.Index;
import com.seltatro.obdadex.object.Proc;
import com.seltatro.obdadex.object.Sequence;
import com.seltatro.obdadex.object.Trigger;
import com.seltatro.obdadex.object.View;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

public class OptMgrHelper {
    private static OptMgrHelper instance__ = new OptMgrHelper();
    private DbUser user_;
    /**
     * Set from whichever user is current when the class is first initialised, and not refreshed
     * afterwards.
     */
    private IOptionMgr psqlOptMgr_;
    
    private OptMgrHelper() {
        psqlOptMgr_ = getOptionMgr(DbwOptionMgrSvr.PSQL_OPT_MGR);
    }
    public static OptMgrHelper getIntance() {
        return instance__;
    }
    /**
     * Reads the current user from App (the JavaFX program sets it in UserLookup only) on each
     * call and remembers it in user_.
     */
    public IOptionMgr getOptionMgr(String optMgrNm) {
        user_ = App.getUser() != null ? App.getUser() : UserLookup.getUser();
        return user_.getOptionMgr(optMgrNm);
    }

    /**
     * Matches the static class names of the object classes. For example, View.getClassName() gives
     * "View", which maps to FOR_ENG_VIEWS. Any other name returns null, and a null argument throws
     * NullPointerException.
     */
    public String getForEngOptionNm(String clsNm) {
        if (clsNm.equals(Proc.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_PROCS;
        } else if (clsNm.equals(View.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_VIEWS;
        } else if (clsNm.equals(Sequence.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_SEQS;
        } else if (clsNm.equals(ForeignKey.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_FKS;
        } else if (clsNm.equals(Trigger.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_TRGS;
        } else if (clsNm.equals(Index.getClassName())) {
            return DbwOptionMgrSvr.FOR_ENG_IDXS;
        }
        return null;
    }

    /**
     * Reads from the manager cached in the constructor, not from a fresh lookup through
     * getOptionMgr.
     */
    public boolean getPsqlEncloseQuotesOpt() {
        return psqlOptMgr_.getBoolValue(DbwOptionMgrSvr.PSQL_ENCLOSE_QUOTES);
    }
    
    public void setPsqlEncloseQuotesOpt(boolean value) {
        psqlOptMgr_.setBoolValue(DbwOptionMgrSvr.PSQL_ENCLOSE_QUOTES, value);
    }
    
}
