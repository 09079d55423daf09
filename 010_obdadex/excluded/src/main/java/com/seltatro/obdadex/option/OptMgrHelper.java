/*
 * Gives one shared access point for reading and writing the psql quote-enclosing option, using the
 * option manager of the current App user, which is looked up once when the class is initialized.
 */
package com.seltatro.obdadex.option;

import com.seltatro.coreclasses.option.IOptionMgr;
import com.seltatro.obdadex.security.App;
import com.seltatro.obdadex.security.DbUser;

public class OptMgrHelper {
    /**
     * Runs once during class initialization, so App.getUser() must already return a user whose
     * psql manager exists.
     */
    private OptMgrHelper() {
        this.user_ = App.getUser();
        this.psqlOptMgr_ = this.user_.getOptionMgr(DbwOptionMgrSvr.PSQL_OPT_MGR);
    }

    public static OptMgrHelper getIntance() {
        return instance__;
    }

    /**
     * Reads from the cached manager, so it reflects values set through the same manager object.
     */
    public boolean getPsqlEncloseQuotesOpt() {
        return this.psqlOptMgr_.getBoolValue(DbwOptionMgrSvr.PSQL_ENCLOSE_QUOTES);
    }

    public void setPsqlEncloseQuotesOpt(boolean value) {
        this.psqlOptMgr_.setBoolValue(DbwOptionMgrSvr.PSQL_ENCLOSE_QUOTES, value);
    }

    // fields
    private IOptionMgr psqlOptMgr_;
    private DbUser user_;

    private static OptMgrHelper instance__ = new OptMgrHelper();
}
