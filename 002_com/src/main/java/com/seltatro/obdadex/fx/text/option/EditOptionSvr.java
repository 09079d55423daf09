/*
 * Returns the current user's editor OptionMgr: UserLookup supplies the DbUser, and its manager
 * stored under "editor.option.mgr" is returned.
 */
package com.seltatro.obdadex.fx.text.option;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

public final class EditOptionSvr {

    public static OptionMgr getEditOptionMgr(){

        DbUser dbUser = UserLookup.getUser();

        OptionMgr editOptionMgr = dbUser.getOptionMgr("editor.option.mgr");

        return editOptionMgr;
    }
}
