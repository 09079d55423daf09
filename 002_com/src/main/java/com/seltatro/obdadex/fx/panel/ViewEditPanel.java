/*
 * Declares a deprecated final class with no members or behaviour.
 */
package com.seltatro.obdadex.fx.panel;

@Deprecated
public final class ViewEditPanel {

}
