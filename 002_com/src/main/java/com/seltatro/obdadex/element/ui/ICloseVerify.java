/*
 * allowClose returns whether a close may go ahead.
 */
package com.seltatro.obdadex.element.ui;

public interface ICloseVerify {

    boolean allowClose();
}
