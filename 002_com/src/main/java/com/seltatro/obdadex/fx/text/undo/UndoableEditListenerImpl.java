/*
 * Final class with no fields or methods beyond the default constructor.
 */
package com.seltatro.obdadex.fx.text.undo;

public final class UndoableEditListenerImpl{
}
