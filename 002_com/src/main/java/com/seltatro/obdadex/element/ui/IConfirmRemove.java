/*
 * Exposes one boolean flag about confirming a removal.
 */
package com.seltatro.obdadex.element.ui;

public interface IConfirmRemove {
    boolean getConfirmRemove();
}
