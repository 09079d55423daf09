/*
 * Declares an interface with no methods, so implementers owe no code.
 */
package com.seltatro.obdadex.fx.panel;

public interface IUndoRedoEditor {



}
