/*
 * Declares an abstract class with no fields, methods or subclass contract.
 */
package com.seltatro.obdadex.fx.popup;

public abstract class AbstractPopupListener {
}
