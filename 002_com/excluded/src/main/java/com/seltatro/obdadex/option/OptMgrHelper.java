/*
 * Singleton that gives the rest of the program access to per-user option managers and to one
 * cached psql manager. getOptionMgr fetches the current user from UserLookup on every call and
 * asks that user for the named manager. The psql manager is fetched once, while the singleton is
 * built at class load, so it belongs to whichever user UserLookup returned at that moment.
 */
package com.seltatro.obdadex.option;

import com.seltatro.obdadex.element.db.ForeignKey;
import com.seltatro.obdadex.element.db.Index;
import com.seltatro.obdadex.element.db.Proc;
import com.seltatro.obdadex.element.db.Sequence;
import com.seltatro.obdadex.element.db.Trigger;
import com.seltatro.obdadex.element.db.View;
import com.seltatro.obdadex.element.db.table.constraint.UniqueConstraint;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

public class OptMgrHelper {

    /**
     * Built eagerly when the class loads, which also runs the psql lookup in the field below.
     */
    private static OptMgrHelper instance__ = new OptMgrHelper()  ;

    private DbUser user_;
    /**
     * Set once through getOptionMgr, which also fills user_ as a side effect.
     */
    private OptionMgr psqlOptMgr_ = getOptionMgr("psql.opt.mgr");

    private OptMgrHelper()  {
    }

    public static OptMgrHelper getIntance(){
        return instance__;
    }

    public OptionMgr getOptionMgr( String optMgrNm)        {
        // Replaces user_ on every call, so it always holds the user from the latest lookup.
        user_    =    UserLookup.getUser();
        return user_.getOptionMgr(optMgrNm);
    }
    
    /**
     * Maps an element class name to the name of its forward-engineering option,
     * or null if the class has none.
     */
    public String getForEngOptionNm(String clsNm)   {
        // Uses equals on clsNm, so a null name throws; the first matching class wins, e.g. Proc's
        // class name gives "forward.engineer.procs".
        if (clsNm.equals(Proc.getClassName()))
            return "forward.engineer.procs";
        else if (clsNm.equals(View.getClassName()))
            return "forward.engineer.views";
        else if (clsNm.equals(Sequence.getClassName()))
            return "forward.engineer.sequences";
        else if (clsNm.equals(ForeignKey.getClassName()))
            return "forward.engineer.foreignKeys";
        else if (clsNm.equals(Trigger.getClassName()))
            return "forward.engineer.triggers";
        else if (clsNm.equals(Index.getClassName()))
            return "forward.engineer.indexes";
        else if (clsNm.equals(UniqueConstraint.getClassName()))
            return "forward.engineer.unique.constraints";
        return null;
    }

    public boolean getPsqlEncloseQuotesOpt()   {
        // If the psql manager has no such option, this returns false.
        return psqlOptMgr_.getBoolValue("psql.enclose.quotes");
    }

    public void setPsqlEncloseQuotesOpt(final boolean value)   {
        // Saves through the current user and notifies the manager's observers; an unknown key is
        // only logged.
        psqlOptMgr_.setBoolValue("psql.enclose.quotes", value);
    }
}
