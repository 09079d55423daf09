/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.seltatro.obdadex.option;

public final class BasicOptionMgrSvr {

}
