/*
 * Reads the current user's forward-engineering option manager once, at construction, and answers
 * each reverse-engineering question from one boolean option in it. Every check passes true as the
 * default value to OptionMgr.getBoolValueSafe, so an object built before the user's options change
 * keeps using the manager it fetched.
 */
package com.seltatro.obdadex.metaData;

import com.seltatro.obdadex.option.OptionMgr;
import com.seltatro.obdadex.security.DbUser;
import com.seltatro.obdadex.system.UserLookup;

// Tells which parts of reverse engineering are switched on in the
// user's forward engineering options.
public class RevEngEnabledCtrl {

  // **************** Constructors ****************
  public RevEngEnabledCtrl() {
    DbUser user = UserLookup.getUser();
    // The manager is fetched only here. Later checks reuse it rather than looking the user up
    // again.
    forEngOptMgr = user.getOptionMgr("forward.engineer.option.mgr");
  }

  public boolean isFkRevEngEnabled() {
    return isEnabled("forward.engineer.foreignKeys");
  }

  public boolean isProcRevEngEnabled() {
    return isEnabled("forward.engineer.procs");
  }

  public boolean isViewRevEngEnabled() {
    return isEnabled("forward.engineer.views");
  }

  public boolean isSeqRevEngEnabled() {
    return isEnabled("forward.engineer.sequences");
  }

  public boolean isIndexRevEngEnabled() {
    return isEnabled("forward.engineer.indexes");
  }

  public boolean isTriggerRevEngEnabled() {
    return isEnabled("forward.engineer.triggers");
  }

  public boolean isUC_RevEngEnabled() {
    return isEnabled("forward.engineer.unique.constraints");
  }

  public boolean isSchemaRevEngEnabled() {
    return isEnabled("forward.engineer.schemas");
  }

  // ********** Privates ************
  private boolean isEnabled(String optNm) {
    // The third argument, true, is the default value passed for every option name.
    return OptionMgr.getBoolValueSafe(
                         forEngOptMgr,
                         optNm,
                         true);
  }

  // *************** Attributes ***************
  private final OptionMgr forEngOptMgr;
}
