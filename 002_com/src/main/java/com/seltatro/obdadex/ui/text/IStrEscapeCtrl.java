package com.seltatro.obdadex.ui.text;

/**
 * Encloses a name the way a DBMS quotes its identifiers.
 */
public interface IStrEscapeCtrl {

    /**
     * Returns str enclosed in the DBMS's quote characters, with its content left as given.
     */
    String escapeStr(String str);
}
