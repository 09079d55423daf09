/*
 * Final class with no state or behaviour; UndoCtrl holds one as redoAction.
 */
package com.seltatro.obdadex.fx.text.undo;

public final class RedoAction{}
